package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtavio.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops a list of photos one after another on UCropMultiActivity; the result comes back to
 * request 609 and getOutput gives one CutInfo per item.
 */
public class UCropMulti {
    public static final int REQUEST_MULTI_CROP = 609;
    static final String EXTRA_CUT_LIST = "com.obtavio.ucrop.CutList";
    static final String EXTRA_OUTPUT_CUT_INFO = "com.obtavio.ucrop.OutputCutInfo";

    private final Bundle mBundle = new Bundle();

    private UCropMulti(Uri source, Uri destination) {
        mBundle.putParcelable(UCrop.EXTRA_INPUT_URI, source);
        mBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destination);
    }

    /** source: the first item's photo; destination: the first crop's file, the others go beside it. */
    public static UCropMulti of(Uri source, Uri destination) {
        return new UCropMulti(source, destination);
    }

    public UCropMulti withAspectRatio(float x, float y) {
        mBundle.putFloat(UCrop.EXTRA_ASPECT_X, x);
        mBundle.putFloat(UCrop.EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCropMulti withOptions(Options options) {
        mBundle.putAll(options.mBundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropMultiActivity.class).putExtras(mBundle), REQUEST_MULTI_CROP);
    }

    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        return (List<CutInfo>) intent.getSerializableExtra(EXTRA_OUTPUT_CUT_INFO);
    }

    public static class Options extends UCrop.Options {
        static final String SCALE = "com.obtavio.ucrop.ScaleEnabled";
        static final String ROTATE = "com.obtavio.ucrop.RotateEnabled";

        /** Accepted for uCrop's API; the photo is always shown whole, fitted to the screen, so it does not zoom. */
        public void setScaleEnabled(boolean enabled) { mBundle.putBoolean(SCALE, enabled); }
        /** Turn the photo by quarter turns with the toolbar's rotate button. */
        public void setRotateEnabled(boolean enabled) { mBundle.putBoolean(ROTATE, enabled); }
        /** The items to crop, each shown with its title and notice. */
        public void setCutListData(ArrayList<LocalMedia> list) { mBundle.putSerializable(EXTRA_CUT_LIST, list); }
    }
}
