/*
 * Launches the system content picker for any image type, then in onActivityResult takes and clears
 * the static listener, finishes itself and, on success, writes a downsampled JPEG copy of the
 * chosen image. compress decodes twice, first for size only and then with a power-of-two sample
 * size, and decode opens a fresh stream for each pass. The listener gets a one-element list; read
 * errors become a long toast instead.
 */
package com.obtavio.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obtavio.imagepicker.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/** Without views: asks the system picker for an image and hands its JPEG copy to the listener. */
public class PictureSelectorActivity extends Activity {
    static OnResultListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the launch on recreation, so a rotation while the picker is open does not start a
        // second one.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnResultListener listener = sListener;
        // Cleared first so the static field does not keep the caller's listener alive after this
        // pick.
        sListener = null;
        finish();
        // Cancellation, an empty result or a missing listener end silently, with the activity
        // already finishing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || listener == null) return;
        try {
            listener.onResult(Collections.singletonList(new LocalMedia(compress(data.getData()))));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Writes the image, at most 1920 px a side, as a JPEG into the save path. */
    private String compress(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(uri, opts);
        opts.inJustDecodeBounds = false;
        // Doubles until the longer side fits: 4000 x 3000 gives 1 (4000 > 1920), 2 (4000 > 3840),
        // then 4, decoding to 1000 x 750. A failed bounds pass leaves outWidth and outHeight at
        // -1, so the sample stays 1 and the null check below reports any failed decode as an
        // IOException.
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) > 1920 * opts.inSampleSize) opts.inSampleSize *= 2;
        Bitmap bitmap = decode(uri, opts);
        if (bitmap == null) throw new IOException("无法读取图片: " + uri);
        // Millisecond timestamps keep file names distinct across picks.
        File out = new File(getIntent().getStringExtra("savePath"), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out.getAbsolutePath();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        // A stream is consumed by one decode, so each pass opens its own; it is closed on return.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
