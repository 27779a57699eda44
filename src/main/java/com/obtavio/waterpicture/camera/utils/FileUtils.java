package com.obtavio.waterpicture.camera.utils;

import android.content.Context;

import com.obtavio.waterpicture.PictureFileUtils;

import java.io.File;

public final class FileUtils {
    /** A folder in the app's external (else internal) cache, made if missing. */
    public static File getImageCacheDir(Context context, String dir) {
        File file = new File(PictureFileUtils.getDiskCacheDir(context), dir);
        file.mkdirs();
        return file;
    }

    public static boolean createOrExistsDir(String path) {
        File file = new File(path);
        return file.isDirectory() || file.mkdirs();
    }
}
