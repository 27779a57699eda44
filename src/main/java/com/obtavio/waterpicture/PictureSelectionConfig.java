package com.obtavio.waterpicture;

import android.os.Parcel;
import android.os.Parcelable;

/** The camera screen's settings, shared between the builder and the screen as one instance. */
public final class PictureSelectionConfig implements Parcelable {
    public boolean zoomAnim;
    public double longitude;
    public double latitude;
    public int type;
    public String outputCameraPath;
    public int imageType;
    public int cropCompressQuality = 90;

    private static PictureSelectionConfig sInstance = new PictureSelectionConfig();

    public PictureSelectionConfig() {
    }

    public static PictureSelectionConfig getInstance() {
        return sInstance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        sInstance = new PictureSelectionConfig();
        return sInstance;
    }

    private PictureSelectionConfig(Parcel in) {
        zoomAnim = in.readByte() != 0;
        longitude = in.readDouble();
        latitude = in.readDouble();
        type = in.readInt();
        outputCameraPath = in.readString();
        imageType = in.readInt();
        cropCompressQuality = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (zoomAnim ? 1 : 0));
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(type);
        dest.writeString(outputCameraPath);
        dest.writeInt(imageType);
        dest.writeInt(cropCompressQuality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel in) {
            return new PictureSelectionConfig(in);
        }

        @Override
        public PictureSelectionConfig[] newArray(int size) {
            return new PictureSelectionConfig[size];
        }
    };
}
