package com.obtavio.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * The gallery builder. The choosing itself is the system picker's (one image, or several when
 * selectionMode is 2 and maxSelectNum above 1), so the settings of an in-app gallery
 * (preview, crop, grid, sounds, theme) are accepted and have nothing to act on.
 */
public class PictureSelectionModel {
    private final Activity mActivity;
    private int mMaxSelectNum = 9;
    private int mSelectionMode = 2;
    private boolean mCompress;
    private String mCompressSavePath;

    PictureSelectionModel(Activity activity) {
        mActivity = activity;
    }

    public PictureSelectionModel maxSelectNum(int num) { mMaxSelectNum = num; return this; }
    /** 1: one image; 2: several. */
    public PictureSelectionModel selectionMode(int mode) { mSelectionMode = mode; return this; }
    /** Writes each picked image as a JPEG into compressSavePath (getCompressPath()). */
    public PictureSelectionModel compress(boolean compress) { mCompress = compress; return this; }
    public PictureSelectionModel compressSavePath(String path) { mCompressSavePath = path; return this; }

    public PictureSelectionModel theme(int themeId) { return this; }
    public PictureSelectionModel minSelectNum(int num) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel previewVideo(boolean enable) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }
    public PictureSelectionModel isCamera(boolean enable) { return this; }
    public PictureSelectionModel enableCrop(boolean enable) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }
    public PictureSelectionModel previewEggs(boolean enable) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }
    public PictureSelectionModel isGif(boolean enable) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }
    public PictureSelectionModel showCropFrame(boolean show) { return this; }
    public PictureSelectionModel showCropGrid(boolean show) { return this; }
    public PictureSelectionModel openClickSound(boolean enable) { return this; }
    public PictureSelectionModel selectionMedia(List<com.obtavio.imagepicker.entity.LocalMedia> selected) { return this; }

    /** Opens the system picker; the listener gets the picked images, and nothing on cancel. */
    public void forResult(OnResultListener listener) {
        PictureSelectorActivity.sListener = listener;
        mActivity.startActivity(new Intent(mActivity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MULTIPLE, mSelectionMode == 2 && mMaxSelectNum > 1)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, mMaxSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_COMPRESS, mCompress)
                .putExtra(PictureSelectorActivity.EXTRA_SAVE_PATH, mCompressSavePath));
    }
}
