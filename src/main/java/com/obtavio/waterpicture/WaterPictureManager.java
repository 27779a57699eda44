package com.obtavio.waterpicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obtavio.ucrop.LocalMedia;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Entry point of the camera module: opens TakePictureActivity and carries its result. */
public final class WaterPictureManager {
    private static final String EXTRA_RESULT = "extra_result_media";
    private final WeakReference<Activity> mActivity;

    private WaterPictureManager(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static WaterPictureManager create(Activity activity) {
        return new WaterPictureManager(activity);
    }

    public PictureSelectionModel openCamera() {
        return new PictureSelectionModel(this);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /** Only the Activity form of create exists, so there is never a fragment to launch from. */
    public Fragment getFragment() {
        return null;
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(EXTRA_RESULT, (Serializable) new ArrayList<>(data));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
