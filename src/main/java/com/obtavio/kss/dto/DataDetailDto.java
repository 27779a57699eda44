package com.obtavio.kss.dto;

/** Query of one record's computed detail. */
public class DataDetailDto {
    private String recordId;

    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
}
