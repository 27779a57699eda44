/*
 * Setters fill the record field by field, and the upload call then turns it into JSON. Only the
 * map location can be read back here.
 */
package com.obtavio.kss.dto;

import com.obtavio.kss.entity.ImageInfosBean;

import java.util.List;

/** One collected record as uploaded (sent as JSON in the multipart field "data"). */
public class UpLoadDataDto {
    /**
     * Coordinates and observations are all strings, so the caller settles any number formatting
     * before setting them.
     */
    private String recordLongitude, recordDimension, recordMapLongitude, recordMapDimension, recordMapLocation,
            userPhone, recordWaterSmell, recordBottom, recordModel;
    /**
     * The photo slots, each carrying its type, file and colour values.
     */
    private List<ImageInfosBean> imageInfos;

    public void setRecordLongitude(String v) { recordLongitude = v; }
    public void setRecordDimension(String v) { recordDimension = v; }
    public void setRecordMapLongitude(String v) { recordMapLongitude = v; }
    public void setRecordMapDimension(String v) { recordMapDimension = v; }
    public String getRecordMapLocation() { return recordMapLocation; }
    public void setRecordMapLocation(String v) { recordMapLocation = v; }
    public void setUserPhone(String v) { userPhone = v; }
    public void setRecordWaterSmell(String v) { recordWaterSmell = v; }
    public void setRecordBottom(String v) { recordBottom = v; }
    public void setRecordModel(String v) { recordModel = v; }
    public void setImageInfos(List<ImageInfosBean> v) { imageInfos = v; }
}
