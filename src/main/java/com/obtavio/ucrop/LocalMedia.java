/*
 * One item carried from the camera module to the crop screen and back. It is serializable, so a
 * list of these fits inside the crop options extra.
 */
package com.obtavio.ucrop;

import java.io.Serializable;

/** One photo of the camera module, with what the crop screen shows for it and what was measured. */
public class LocalMedia implements Serializable {
    /**
     * A plain file path, which the crop screen decodes directly. The crop's CutInfo keeps it as
     * the source.
     */
    private String path;
    private String desc;
    /**
     * When the title is null, the crop screen shows its default heading.
     */
    private String title;
    private String notice;
    private String pictureType;
    /**
     * The two angles and the measured ImageAttr are only stored here, for whoever holds the item.
     */
    private float directionalAngle;
    private float rollingAngle;
    private ImageAttr imageAttr;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public void setPictureType(String pictureType) { this.pictureType = pictureType; }
    public float getDirectionalAngle() { return directionalAngle; }
    public void setDirectionalAngle(float directionalAngle) { this.directionalAngle = directionalAngle; }
    public float getRollingAngle() { return rollingAngle; }
    public void setRollingAngle(float rollingAngle) { this.rollingAngle = rollingAngle; }
    public ImageAttr getImageAttr() { return imageAttr; }
    public void setImageAttr(ImageAttr imageAttr) { this.imageAttr = imageAttr; }
}
