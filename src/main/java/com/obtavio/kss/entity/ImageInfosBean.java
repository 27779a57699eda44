package com.obtavio.kss.entity;

import com.obtavio.ucrop.ImageAttr;

/** One photo slot of a record: type ("1" water, "4" sky, "3"/"5" reference cards, "2"/"6" crops), file and colour. */
public class ImageInfosBean {
    public String path, imageName, imageType, imageA, imageI;
    private int imageColorR, imageColorG, imageColorB;
    private double imageRRrs, imageGRrs, imageBRrs;

    public ImageInfosBean() { }
    public ImageInfosBean(String imageType) { this.imageType = imageType; }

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
