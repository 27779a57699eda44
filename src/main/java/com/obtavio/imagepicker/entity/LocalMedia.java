package com.obtavio.imagepicker.entity;

import java.io.Serializable;

/** A picked image: where it came from and the compressed copy written for the app. */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
}
