package com.obtavio.ucrop;

import android.content.Intent;
import android.net.Uri;

import com.obtavio.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

/** Crops a list of photos one after another on UCropMultiActivity; request 609 gets one CutInfo per item (getOutput). */
public class UCropMulti {
    static final String EXTRA_OUTPUT_CUT_INFO = "cuts";

    /** destination: the first crop's file, the others go beside it. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination, 609);
    }

    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        return (List<CutInfo>) intent.getSerializableExtra(EXTRA_OUTPUT_CUT_INFO);
    }

    public static class Options extends UCrop.Options {
        public void setScaleEnabled(boolean enabled) { }
        public void setRotateEnabled(boolean enabled) { }
        /** The items to crop, each shown with its title and notice. */
        public void setCutListData(ArrayList<LocalMedia> list) { cutList = list; }
    }
}
