package com.obtavio.ucrop.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class AttrsUtils {
    /** The colour a theme attribute holds, 0 when the theme does not set it. */
    public static int getTypeValueColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
