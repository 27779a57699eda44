/*
 * Converts raw camera preview bytes into a bitmap and writes bitmaps to files.
 */
package com.obtavio.waterpicture.camera.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /** Camera preview frame (NV21: luma, then V,U per 2x2 block) to an ARGB bitmap, BT.601 full range. */
    public static Bitmap getBitmapFromByte(byte[] nv21, int w, int h) {
        // Makes one opaque ARGB int per pixel. For even w and h the input needs at least w*h*3/2
        // bytes, or the indexing below throws.
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Each chroma row serves two luma rows. For a 4x4 frame, rows 0 and 1 read chroma from
            // offset 16 and rows 2 and 3 from offset 20.
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int lum = nv21[y * w + x] & 0xff;
                // x & ~1 rounds x down to an even number, so pixels 4 and 5 share the V,U pair at
                // uv+4 and uv+5.
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp(lum + 1.402f * v);
                int g = clamp(lum - 0.344136f * u - 0.714136f * v);
                int b = clamp(lum + 1.772f * u);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Writes the bitmap at full quality; false when it can't. */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
