/*
 * Gives the camera module two storage locations: the app's cache folder, using external storage
 * when available and internal storage otherwise, and the public DCIM Camera path.
 */
package com.obtavio.waterpicture;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class PictureFileUtils {
    /** The app's external (else internal) cache. */
    public static File getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        // The result is ignored, because an existing folder also returns false.
        dir.mkdirs();
        return dir;
    }

    public static String getDCIMCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
    }
}
