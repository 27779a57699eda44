package com.obtavio.kss.dto;

/** Query of one record's computed detail. */
public class DataDetailDto {
    public String recordId;
}
