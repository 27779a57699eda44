package com.obtavio.kss.entity;

import com.obtavio.ucrop.ImageAttr;

/** One photo slot of a record: type ("1" water, "4" sky, "3"/"5" reference cards, "2"/"6" crops), file and colour. */
public class ImageInfosBean {
    private String path;
    private String imageName;
    private String imageType;
    private String imageA;
    private String imageI;
    private int imageColorR, imageColorG, imageColorB;
    private double imageRRrs, imageGRrs, imageBRrs;

    public ImageInfosBean() { }
    public ImageInfosBean(String imageType) { this.imageType = imageType; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
    public String getImageType() { return imageType; }
    public void setImageType(String imageType) { this.imageType = imageType; }
    public String getImageA() { return imageA; }
    public void setImageA(String imageA) { this.imageA = imageA; }
    public String getImageI() { return imageI; }
    public void setImageI(String imageI) { this.imageI = imageI; }

    /** Takes the colour analysis of the picture (median RGB and, for crops, Rrs). */
    public void copyImageAttr(ImageAttr a) {
        if (a == null) return;
        imageColorR = a.getImageColorR();
        imageColorG = a.getImageColorG();
        imageColorB = a.getImageColorB();
        imageRRrs = a.getImageRRrs();
        imageGRrs = a.getImageGRrs();
        imageBRrs = a.getImageBRrs();
    }
}
