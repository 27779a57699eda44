/*
 * Fluent entry point for picking an image: create wraps the calling activity, compressSavePath
 * sets the output folder, and forResult launches PictureSelectorActivity. The listener travels
 * through a static field on that activity, since an Intent cannot carry it, and the save path
 * travels as the "savePath" extra.
 */
package com.obtavio.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.obtavio.imagepicker.entity.LocalMedia;

import java.util.List;

/** Picks one image by the system picker (PictureSelectorActivity); an in-app gallery's settings are unused. */
public final class PictureSelector {
    private final Activity mActivity;
    /**
     * Must name an existing, writable directory; the JPEG copy is created directly inside it.
     */
    private String mCompressSavePath;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector compressSavePath(String path) {
        mCompressSavePath = path;
        return this;
    }

    public PictureSelector openGallery(int mimeType) { return this; }
    public PictureSelector theme(int themeId) { return this; }
    public PictureSelector maxSelectNum(int num) { return this; }
    public PictureSelector minSelectNum(int num) { return this; }
    public PictureSelector selectionMode(int mode) { return this; }
    public PictureSelector previewImage(boolean enable) { return this; }
    public PictureSelector previewVideo(boolean enable) { return this; }
    public PictureSelector enablePreviewAudio(boolean enable) { return this; }
    public PictureSelector isCamera(boolean enable) { return this; }
    public PictureSelector enableCrop(boolean enable) { return this; }
    public PictureSelector compress(boolean compress) { return this; }
    public PictureSelector glideOverride(int width, int height) { return this; }
    public PictureSelector previewEggs(boolean enable) { return this; }
    public PictureSelector withAspectRatio(int x, int y) { return this; }
    public PictureSelector hideBottomControls(boolean hide) { return this; }
    public PictureSelector isGif(boolean enable) { return this; }
    public PictureSelector freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelector circleDimmedLayer(boolean enable) { return this; }
    public PictureSelector showCropFrame(boolean show) { return this; }
    public PictureSelector showCropGrid(boolean show) { return this; }
    public PictureSelector openClickSound(boolean enable) { return this; }
    public PictureSelector selectionMedia(List<LocalMedia> selected) { return this; }

    /**
     * Only one pick can be pending: a second forResult before the first returns replaces the
     * stored listener.
     */
    public void forResult(OnResultListener listener) {
        PictureSelectorActivity.sListener = listener;
        mActivity.startActivity(new Intent(mActivity, PictureSelectorActivity.class).putExtra("savePath", mCompressSavePath));
    }
}
