package com.obtavio.kss.entity;

import java.util.List;

/** Computed detail of a record, as the backend answers it. */
public class DataDetailResult {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private long createTime;
        private String fui, sd, tsiStr, bloomStr, boStr, waterQualityStr;

        public long getCreateTime() { return createTime; }
        public String getFui() { return fui; }
        public String getSd() { return sd; }
        public String getTsiStr() { return tsiStr; }
        public String getBloomStr() { return bloomStr; }
        public String getBoStr() { return boStr; }
        public String getWaterQualityStr() { return waterQualityStr; }
    }
}
