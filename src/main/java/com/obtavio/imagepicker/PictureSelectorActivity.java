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
import java.util.ArrayList;
import java.util.List;

/** A screen without views: asks the system picker for images, compresses them and hands them to the listener. */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MULTIPLE = "multiple", EXTRA_MAX = "max", EXTRA_COMPRESS = "compress", EXTRA_SAVE_PATH = "savePath";
    private static final int REQUEST_PICK = 1;
    /** Longest side of a compressed image. */
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 90;
    static OnResultListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
            if (pick.resolveActivity(getPackageManager()) == null) {
                pick = new Intent(Intent.ACTION_PICK).setType("image/*");
            }
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnResultListener listener = sListener;
        sListener = null;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                int n = Math.min(data.getClipData().getItemCount(), getIntent().getIntExtra(EXTRA_MAX, 9));
                for (int i = 0; i < n; i++) uris.add(data.getClipData().getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size(); i++) result.add(compress(uris.get(i), i));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            result.clear();
        }
        finish();
        if (listener != null && !result.isEmpty()) listener.onResult(result);
    }

    /** Decodes the image (scaled down to MAX_SIDE) and writes it as a JPEG into the save path. */
    private LocalMedia compress(Uri uri, int index) throws IOException {
        LocalMedia media = new LocalMedia(uri.toString());
        if (!getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) return media;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IOException("无法读取图片: " + uri);
        String dir = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        File out = new File(dir != null ? new File(dir) : getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("无法写入图片: " + out);
        }
        media.setCompressPath(out.getAbsolutePath());
        media.setCompressed(true);
        return media;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("无法读取图片: " + uri);
        return in;
    }
}
