/*
 * Builds the crop screen's Intent by chaining. of fixes the source, the destination and the
 * request code. The with methods add extras, and start launches UCropMultiActivity for a result.
 */
package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

/** Opens the crop screen (UCropMultiActivity) for one photo; request 69 gets the crop's Uri (getOutput). */
public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_ERROR = "com.obtavio.ucrop.Error";
    /**
     * Keys shared with UCropMultiActivity, which reads these same extras back.
     */
    static final String EXTRA_INPUT_URI = "input", EXTRA_OUTPUT_URI = "output", EXTRA_ASPECT = "aspect", EXTRA_OPTIONS = "options";
    private final Intent mIntent;
    private final int mRequestCode;

    UCrop(Uri source, Uri destination, int requestCode) {
        mIntent = new Intent().putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
        mRequestCode = requestCode;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination, 69);
    }

    /** The crop frame's starting shape. */
    public UCrop withAspectRatio(float x, float y) {
        // Stored as one ratio, so 16 by 9 becomes about 1.78. When this is not called, the crop
        // screen reads 0 and leaves the frame's shape free.
        mIntent.putExtra(EXTRA_ASPECT, x / y);
        return this;
    }

    public UCrop withOptions(Options options) {
        mIntent.putExtra(EXTRA_OPTIONS, options);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(mIntent.setClass(activity, UCropMultiActivity.class), mRequestCode);
    }

    /**
     * Reads back the file the crop screen reports under the output key. When several photos were
     * cropped, this is the last one written.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop's quality; colours come from the theme attributes, and the frame is always drawn and resizable. */
    public static class Options implements Serializable {
        /**
         * Passed to Bitmap.compress, whose range is 0 to 100; PNG output ignores it.
         */
        int quality = 90;
        ArrayList<LocalMedia> cutList;

        public void setCompressionQuality(int quality) { this.quality = quality; }
        public void setToolbarColor(int color) { }
        public void setStatusBarColor(int color) { }
        public void setToolbarWidgetColor(int color) { }
        public void setShowCropFrame(boolean show) { }
        public void setShowCropGrid(boolean show) { }
        public void setFreeStyleCropEnabled(boolean enabled) { }
        public void setCircleDimmedLayer(boolean circle) { }
        public void setHideBottomControls(boolean hide) { }
    }
}
