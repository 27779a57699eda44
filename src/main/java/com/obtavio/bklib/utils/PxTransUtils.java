package com.obtavio.bklib.utils;

import com.obtavio.bklib.BKApplication;

public class PxTransUtils {
    /** Design units (a 1080-wide screen) to pixels of this screen. */
    public static float auto2px(float value) {
        return value * BKApplication.mScreenWidth / 1080f;
    }
}
