/*
 * Holds the camera screen's options as public fields on one shared static instance.
 * getCleanInstance swaps that instance for a fresh one with default values. Parcelling goes
 * through Java serialization of the whole object.
 */
package com.obtavio.waterpicture;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** The camera screen's settings, shared between the builder and the screen as one instance. */
public final class PictureSelectionConfig implements Parcelable, Serializable {
    public boolean zoomAnim;
    public double longitude;
    public double latitude;
    public int type;
    public String outputCameraPath;
    public int imageType;
    public int cropCompressQuality = 90;

    /**
     * Static, so every getInstance caller sees the same object until getCleanInstance replaces it.
     * References taken earlier keep pointing at the old object.
     */
    private static PictureSelectionConfig sInstance = new PictureSelectionConfig();

    public static PictureSelectionConfig getInstance() {
        return sInstance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        return sInstance = new PictureSelectionConfig();
    }

    /** Parcelled as one serialized object. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel in) {
            // Returns a newly deserialized object and leaves sInstance unchanged.
            return (PictureSelectionConfig) in.readSerializable();
        }

        @Override
        public PictureSelectionConfig[] newArray(int size) {
            return new PictureSelectionConfig[size];
        }
    };
}
