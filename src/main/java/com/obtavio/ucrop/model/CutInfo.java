package com.obtavio.ucrop.model;

import java.io.Serializable;

/** One crop of the multi-crop screen: the source photo, the written crop and the item's desc. */
public class CutInfo implements Serializable {
    private String path;
    private String cutPath;
    private String desc;

    public CutInfo(String path, String cutPath, String desc) {
        this.path = path;
        this.cutPath = cutPath;
        this.desc = desc;
    }

    public String getPath() { return path; }
    public String getCutPath() { return cutPath; }
    public String getDesc() { return desc; }
}
