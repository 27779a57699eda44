/*
 * The integer code for the image media type, available as a constant and a getter.
 */
package com.obtavio.waterpicture.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
