/*
 * Runs one crop session over a list of photos. onCreate reads the output file, the options and
 * their item list from the Intent. Then showItem and cropCurrent take turns, with the size of
 * mCuts as the index of the item on screen. Each crop is written and recorded as a CutInfo, and
 * after the last one the list goes back with RESULT_OK. An unreadable photo or a failed write ends
 * the whole session through fail.
 */
package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obtavio.ucrop.model.CutInfo;
import com.obtavio.ucrop.util.AttrsUtils;
import com.obtavio.waterpicture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The crop screen of UCrop (one photo) and UCropMulti (a list): each item's photo under its title
 * and notice, with a movable crop frame; "done" writes the crop and shows the next item.
 */
public class UCropMultiActivity extends Activity {
    /**
     * The size of this list is also the progress counter, so it grows by exactly one per finished
     * crop.
     */
    private final ArrayList<CutInfo> mCuts = new ArrayList<>();
    private ArrayList<LocalMedia> mItems;
    private UCrop.Options mOptions;
    private File mOutput;
    private Bitmap mBitmap;
    private CropView mCropView;
    private TextView mTitle, mNotice, mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_multi);
        Intent intent = getIntent();
        // The Uri's path is used as a file path, so the destination must be a file Uri.
        mOutput = new File(((Uri) intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        mOptions = (UCrop.Options) intent.getSerializableExtra(UCrop.EXTRA_OPTIONS);
        mItems = mOptions.cutList;
        if (mItems == null) { // UCrop: the one photo of the input Uri
            LocalMedia media = new LocalMedia();
            media.setPath(((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
            mItems = new ArrayList<>();
            mItems.add(media);
        }
        mTitle = findViewById(R.id.ucrop_title);
        mNotice = findViewById(R.id.ucrop_notice);
        mDone = findViewById(R.id.ucrop_done);
        mCropView = findViewById(R.id.ucrop_view);
        // A missing aspect extra gives 0, which CropView treats as a free-shaped frame.
        mCropView.aspect = intent.getFloatExtra(UCrop.EXTRA_ASPECT, 0);
        getWindow().setStatusBarColor(AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_status_color));
        findViewById(R.id.ucrop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        mDone.setOnClickListener(v -> cropCurrent());
        showItem();
    }

    private void showItem() {
        LocalMedia item = mItems.get(mCuts.size());
        mBitmap = BitmapFactory.decodeFile(item.getPath());
        if (mBitmap == null) {
            fail(new IOException("无法读取图片: " + item.getPath()));
            return;
        }
        mCropView.setImage(mBitmap);
        mTitle.setText(item.getTitle() != null ? item.getTitle() : "裁剪");
        mNotice.setText(item.getNotice());
        // With three items, the button shows the next label for the first two and the done label
        // for the last.
        mDone.setText(mCuts.size() + 1 < mItems.size() ? "下一张" : "完成");
    }

    /** Writes the crop (item i > 0 beside the output as "i_name"), then shows the next item or returns. */
    private void cropCurrent() {
        LocalMedia item = mItems.get(mCuts.size());
        // For example, with output /x/crop.jpg the three items land in /x/crop.jpg, /x/1_crop.jpg
        // and /x/2_crop.jpg.
        File out = mCuts.isEmpty() ? mOutput : new File(mOutput.getParent(), mCuts.size() + "_" + mOutput.getName());
        Rect r = mCropView.getCropRect();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // The extension picks the format: .png in any case writes PNG, and anything else
            // writes JPEG. Both get the options' quality, which PNG ignores.
            Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height()).compress(out.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, mOptions.quality, os);
        } catch (IOException e) {
            fail(e);
            return;
        }
        mCuts.add(new CutInfo(item.getPath(), out.getAbsolutePath(), item.getDesc()));
        if (mCuts.size() < mItems.size()) {
            showItem();
        } else {
            // The output extra now names the last file written, so a one-item crop returns the
            // destination it was given.
            setResult(RESULT_OK, new Intent().putExtra(UCropMulti.EXTRA_OUTPUT_CUT_INFO, mCuts).putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
            finish();
        }
    }

    private void fail(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }

    /** The photo, dimmed outside the frame; drag the frame to move it, its bottom-right corner to resize it. */
    public static class CropView extends View {
        float aspect;
        private Bitmap mImage;
        /**
         * mImageRect is where the photo is drawn and mFrame is the crop frame, both in view
         * pixels. mFrame stays empty until fit runs on a laid-out view.
         */
        private final RectF mImageRect = new RectF(), mFrame = new RectF();
        private final Paint mPaint = new Paint();
        /**
         * 24 dp in pixels, which is 72 at density 3. It is the grab radius of the resize corner
         * and half the frame's smallest size.
         */
        private final float mTouch = 24 * getResources().getDisplayMetrics().density;
        private boolean mMove, mResize;
        private float mLastX, mLastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setImage(Bitmap bitmap) {
            mImage = bitmap;
            fit();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fit();
        }

        /** Fits the photo to the view; the frame starts at 80 % of it, in the aspect ratio. */
        private void fit() {
            if (mImage == null || getWidth() == 0) return;
            // Scales the photo to fit whole. A 4000 by 3000 photo in a 1000 by 1500 view gets s =
            // min(0.25, 0.5) = 0.25, so it is drawn 1000 by 750 with a frame of 800 by 600.
            float s = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
            float w = mImage.getWidth() * s, h = mImage.getHeight() * s, fw = w * 0.8f, fh = h * 0.8f;
            mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            if (aspect > 0) {
                // The side that is too long for the ratio shrinks. With that 800 by 600 frame and
                // aspect 1, 800 / 600 exceeds 1, so the width drops to 600.
                if (fw / fh > aspect) fw = fh * aspect;
                else fh = fw / aspect;
            }
            mFrame.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2, mImageRect.centerX() + fw / 2, mImageRect.centerY() + fh / 2);
        }

        /** The frame in the photo's pixels; the whole photo before the view has been laid out. */
        Rect getCropRect() {
            if (mFrame.isEmpty()) return new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
            // Undoes fit's scale. At s 0.25, a frame left edge 100 view pixels right of the
            // photo's edge is photo column 400.
            float s = mImageRect.width() / mImage.getWidth();
            Rect r = new Rect(Math.round((mFrame.left - mImageRect.left) / s), Math.round((mFrame.top - mImageRect.top) / s),
                    Math.round((mFrame.right - mImageRect.left) / s), Math.round((mFrame.bottom - mImageRect.top) / s));
            r.intersect(0, 0, mImage.getWidth(), mImage.getHeight());
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mImage == null) return;
            canvas.drawBitmap(mImage, null, mImageRect, null);
            canvas.save();
            // DIFFERENCE clips away the frame, so the fill of 0x99 alpha (about 60 %) darkens only
            // the outside.
            canvas.clipRect(mFrame, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mFrame, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The corner is tested first, so a touch near the bottom-right corner resizes even
                // though it is also inside the frame. A touch on neither sets no flag, and its
                // drag does nothing.
                mResize = Math.hypot(x - mFrame.right, y - mFrame.bottom) < mTouch;
                mMove = !mResize && mFrame.contains(x, y);
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                RectF in = mImageRect;
                float dx = x - mLastX, dy = y - mLastY;
                if (mMove) {
                    // Each step is clamped to keep the frame inside the photo. With the frame's
                    // left edge 10 px from the photo's left edge, a dx of -30 moves it only -10.
                    mFrame.offset(Math.max(in.left - mFrame.left, Math.min(in.right - mFrame.right, dx)),
                            Math.max(in.top - mFrame.top, Math.min(in.bottom - mFrame.bottom, dy)));
                } else if (mResize) { // at least two touch sizes wide and high, inside the photo
                    // The right and bottom edges stay within the photo and at least 2 * mTouch
                    // from the opposite edge, which is 144 px at density 3.
                    mFrame.right = Math.min(in.right, Math.max(mFrame.left + 2 * mTouch, mFrame.right + dx));
                    mFrame.bottom = Math.min(in.bottom, Math.max(mFrame.top + 2 * mTouch, mFrame.bottom + dy));
                }
                invalidate();
            }
            // The last point is stored on every event, DOWN included, so the first MOVE measures
            // from the touch-down point.
            mLastX = x;
            mLastY = y;
            return true;
        }
    }
}
