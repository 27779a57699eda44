/*
 * A serializable value holder, so it can travel inside LocalMedia across Intents.
 * ImageInfosBean.copyImageAttr copies all six values out of it.
 */
package com.obtavio.ucrop;

import java.io.Serializable;

/** A photo's measured colour: median R, G, B, and the remote-sensing reflectance from the card fit. */
public class ImageAttr implements Serializable {
    /**
     * Unset fields stay 0 and 0.0, and a copy carries those zeros on unchanged.
     */
    private int imageColorR;
    private int imageColorG;
    private int imageColorB;
    private double imageRRrs;
    private double imageGRrs;
    private double imageBRrs;

    public int getImageColorR() { return imageColorR; }
    public void setImageColorR(int imageColorR) { this.imageColorR = imageColorR; }
    public int getImageColorG() { return imageColorG; }
    public void setImageColorG(int imageColorG) { this.imageColorG = imageColorG; }
    public int getImageColorB() { return imageColorB; }
    public void setImageColorB(int imageColorB) { this.imageColorB = imageColorB; }
    public double getImageRRrs() { return imageRRrs; }
    public void setImageRRrs(double imageRRrs) { this.imageRRrs = imageRRrs; }
    public double getImageGRrs() { return imageGRrs; }
    public void setImageGRrs(double imageGRrs) { this.imageGRrs = imageGRrs; }
    public double getImageBRrs() { return imageBRrs; }
    public void setImageBRrs(double imageBRrs) { this.imageBRrs = imageBRrs; }
}
