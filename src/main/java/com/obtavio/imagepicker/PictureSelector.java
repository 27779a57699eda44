package com.obtavio.imagepicker;

import android.app.Activity;

/** Picks images through the system's image picker (see PictureSelectorActivity). */
public final class PictureSelector {
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** @param mimeType PictureMimeType.ofImage(): the system picker offers images only. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity);
    }
}
