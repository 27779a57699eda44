/*
 * Starts the camera flow from an Activity. It also packs and unpacks the LocalMedia result list in
 * an Intent under one private extra key, so the sender and receiver must both use putIntentResult
 * and obtainMultipleResult.
 */
package com.obtavio.waterpicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obtavio.ucrop.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** Entry point of the camera module: opens TakePictureActivity and carries its result. */
public final class WaterPictureManager {
    private static final String EXTRA_RESULT = "extra_result_media";
    private final Activity mActivity;

    private WaterPictureManager(Activity activity) {
        mActivity = activity;
    }

    public static WaterPictureManager create(Activity activity) {
        return new WaterPictureManager(activity);
    }

    public PictureSelectionModel openCamera() {
        return new PictureSelectionModel(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** create only takes an Activity. */
    public Fragment getFragment() {
        return null;
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        // The list is copied into an ArrayList, which is Serializable, so putExtra takes the
        // Serializable overload whatever List type the caller passed.
        return new Intent().putExtra(EXTRA_RESULT, new ArrayList<>(data));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // A null Intent gives null, not an empty list.
        return data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
