package com.obtavio.waterpicture;

import android.content.Context;

/** Design units (a 1080-wide screen) to pixels of this screen. */
public final class PxTransUtils {
    private static final float DESIGN_WIDTH = 1080f;

    public static float auto2px(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
