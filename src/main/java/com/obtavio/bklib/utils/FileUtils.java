/*
 * Returns a named folder under the app's cache directory, creating it and any parent folders when
 * missing.
 */
package com.obtavio.bklib.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static File getImageCacheDir(Context context, String dir) {
        File file = new File(context.getCacheDir(), dir);
        file.mkdirs();
        return file;
    }
}
