package com.obtavio.imagepicker.entity;

/** A picked image: the JPEG copy written for the app. */
public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
