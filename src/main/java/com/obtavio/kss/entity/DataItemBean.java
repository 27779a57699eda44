/*
 * Serializable so it can travel as an Intent extra. It holds only a record's id and map location.
 */
package com.obtavio.kss.entity;

import java.io.Serializable;

/** A submitted record handed to DataDetailActivity (extra "PARAM"). */
public class DataItemBean implements Serializable {
    private String recordId;
    private String recordMapLocation;

    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getRecordMapLocation() { return recordMapLocation; }
    public void setRecordMapLocation(String v) { recordMapLocation = v; }
}
