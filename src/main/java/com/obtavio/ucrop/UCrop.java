package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Crops one image on UCropMultiActivity; the result comes back to request 69 (getOutput gives the crop's Uri). */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.obtavio.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.obtavio.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.obtavio.ucrop.Error";
    static final String EXTRA_ASPECT_X = "com.obtavio.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.obtavio.ucrop.AspectRatioY";

    private final Bundle mBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mBundle.putParcelable(EXTRA_INPUT_URI, source);
        mBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The crop frame's starting shape. */
    public UCrop withAspectRatio(float x, float y) {
        mBundle.putFloat(EXTRA_ASPECT_X, x);
        mBundle.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        mBundle.putAll(options.mBundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropMultiActivity.class).putExtras(mBundle), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Look and behaviour of the crop screen. */
    public static class Options {
        static final String TOOLBAR_COLOR = "com.obtavio.ucrop.ToolbarColor";
        static final String STATUS_BAR_COLOR = "com.obtavio.ucrop.StatusBarColor";
        static final String WIDGET_COLOR = "com.obtavio.ucrop.UcropToolbarWidgetColor";
        static final String QUALITY = "com.obtavio.ucrop.CompressionQuality";
        static final String SHOW_FRAME = "com.obtavio.ucrop.ShowCropFrame";
        static final String SHOW_GRID = "com.obtavio.ucrop.ShowCropGrid";
        static final String FREE_STYLE = "com.obtavio.ucrop.FreeStyleCrop";
        static final String CIRCLE = "com.obtavio.ucrop.CircleDimmedLayer";
        static final String HIDE_BOTTOM = "com.obtavio.ucrop.HideBottomControls";
        final Bundle mBundle = new Bundle();

        public void setToolbarColor(int color) { mBundle.putInt(TOOLBAR_COLOR, color); }
        public void setStatusBarColor(int color) { mBundle.putInt(STATUS_BAR_COLOR, color); }
        /** Colour of the title and the buttons on the toolbar. */
        public void setToolbarWidgetColor(int color) { mBundle.putInt(WIDGET_COLOR, color); }
        /** JPEG/WEBP quality of the written crop, 0..100. */
        public void setCompressionQuality(int quality) { mBundle.putInt(QUALITY, quality); }
        public void setShowCropFrame(boolean show) { mBundle.putBoolean(SHOW_FRAME, show); }
        public void setShowCropGrid(boolean show) { mBundle.putBoolean(SHOW_GRID, show); }
        /** true: the frame's corners can be dragged to any shape; false: the frame only moves. */
        public void setFreeStyleCropEnabled(boolean enabled) { mBundle.putBoolean(FREE_STYLE, enabled); }
        /** Dims all but an oval inside the frame; the crop written is still the frame's rectangle. */
        public void setCircleDimmedLayer(boolean circle) { mBundle.putBoolean(CIRCLE, circle); }
        /** Hides the step counter below the photo. */
        public void setHideBottomControls(boolean hide) { mBundle.putBoolean(HIDE_BOTTOM, hide); }
    }
}
