package com.obtavio.kss.entity;

import java.util.List;

/** Computed detail of a record, as the backend answers it. */
public class DataDetailResult {
    public List<DataBean> data;

    public static class DataBean {
        public long createTime;
        public String fui, sd, tsiStr, bloomStr, boStr, waterQualityStr;
    }
}
