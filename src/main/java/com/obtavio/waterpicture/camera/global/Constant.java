package com.obtavio.waterpicture.camera.global;

import android.os.Environment;

public final class Constant {
    /** Where shots are saved, with a trailing slash. */
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WaterPicture/";
}
