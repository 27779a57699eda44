package com.obtavio.kss.entity;

/** Answer to an upload: data is the new record's id. */
public class UpLoadDataResult {
    public String data;
}
