package com.obtavio.kss.entity;

/** Answer to an upload: data is the new record's id. */
public class UpLoadDataResult {
    private int code;
    private String msg;
    private String data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
