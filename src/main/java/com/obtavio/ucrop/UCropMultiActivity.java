package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obtavio.ucrop.model.CutInfo;
import com.obtavio.waterpicture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The crop screen for UCrop (one image) and UCropMulti (a list): each item's photo with its
 * title and notice and a movable crop frame; "next" writes the crop and shows the next item.
 */
public class UCropMultiActivity extends Activity implements View.OnClickListener {
    private final ArrayList<CutInfo> mCuts = new ArrayList<>();
    private ArrayList<LocalMedia> mItems;
    private boolean mMulti;
    private Uri mOutput;
    private Bundle mExtras;
    private Bitmap mBitmap;
    private CropView mCropView;
    private TextView mTitle, mNotice, mDone, mStep;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_multi);
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mOutput = mExtras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        mItems = (ArrayList<LocalMedia>) mExtras.getSerializable(UCropMulti.EXTRA_CUT_LIST);
        mMulti = mItems != null;
        if (!mMulti) {
            Uri input = mExtras.getParcelable(UCrop.EXTRA_INPUT_URI);
            LocalMedia media = new LocalMedia();
            media.setPath(input == null ? null : "file".equals(input.getScheme()) ? input.getPath() : input.toString());
            mItems = new ArrayList<>();
            mItems.add(media);
        }
        mTitle = findViewById(R.id.ucrop_title);
        mNotice = findViewById(R.id.ucrop_notice);
        mDone = findViewById(R.id.ucrop_done);
        mStep = findViewById(R.id.ucrop_step);
        mCropView = findViewById(R.id.ucrop_view);
        mCropView.showFrame = mExtras.getBoolean(UCrop.Options.SHOW_FRAME, true);
        mCropView.showGrid = mExtras.getBoolean(UCrop.Options.SHOW_GRID, true);
        mCropView.freeStyle = mExtras.getBoolean(UCrop.Options.FREE_STYLE, false);
        mCropView.circle = mExtras.getBoolean(UCrop.Options.CIRCLE, false);
        float ax = mExtras.getFloat(UCrop.EXTRA_ASPECT_X), ay = mExtras.getFloat(UCrop.EXTRA_ASPECT_Y);
        mCropView.aspect = ax > 0 && ay > 0 ? ax / ay : 0;
        int widget = mExtras.getInt(UCrop.Options.WIDGET_COLOR, Color.WHITE);
        findViewById(R.id.ucrop_toolbar).setBackgroundColor(mExtras.getInt(UCrop.Options.TOOLBAR_COLOR, Color.BLACK));
        if (mExtras.containsKey(UCrop.Options.STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(mExtras.getInt(UCrop.Options.STATUS_BAR_COLOR));
        }
        View rotate = findViewById(R.id.ucrop_rotate);
        rotate.setVisibility(mExtras.getBoolean(UCropMulti.Options.ROTATE) ? View.VISIBLE : View.GONE);
        mStep.setVisibility(mExtras.getBoolean(UCrop.Options.HIDE_BOTTOM) ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.ucrop_cancel, R.id.ucrop_title, R.id.ucrop_done, R.id.ucrop_rotate}) {
            ((TextView) findViewById(id)).setTextColor(widget);
            findViewById(id).setOnClickListener(this);
        }
        showItem();
    }

    private void showItem() {
        LocalMedia item = mItems.get(mCuts.size());
        mBitmap = decode(item.getPath());
        if (mBitmap == null) {
            fail(new IOException("无法读取图片: " + item.getPath()));
            return;
        }
        mCropView.setImage(mBitmap);
        mTitle.setText(item.getTitle() != null ? item.getTitle() : "裁剪");
        mNotice.setText(item.getNotice());
        mNotice.setVisibility(item.getNotice() != null ? View.VISIBLE : View.GONE);
        mStep.setText((mCuts.size() + 1) + "/" + mItems.size());
        mDone.setText(mCuts.size() + 1 < mItems.size() ? "下一张" : "完成");
    }

    private Bitmap decode(String path) {
        if (path == null || !path.contains("://")) return path == null ? null : BitmapFactory.decodeFile(path);
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ucrop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ucrop_rotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            mCropView.setImage(mBitmap);
        } else if (id == R.id.ucrop_done) {
            cropCurrent();
        }
    }

    /** Writes the frame's part of the photo, then shows the next item or returns the result. */
    private void cropCurrent() {
        LocalMedia item = mItems.get(mCuts.size());
        File out = outputFile(mCuts.size());
        Rect r = mCropView.getCropRect();
        Bitmap crop = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        String name = out.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream os = new FileOutputStream(out)) {
            if (!crop.compress(format, mExtras.getInt(UCrop.Options.QUALITY, 90), os)) {
                throw new IOException("无法写入裁剪图片: " + out);
            }
        } catch (IOException e) {
            fail(e);
            return;
        }
        mCuts.add(new CutInfo(item.getPath(), out.getAbsolutePath(), item.getDesc()));
        if (mCuts.size() < mItems.size()) {
            showItem();
        } else if (mMulti) {
            setResult(RESULT_OK, new Intent().putExtra(UCropMulti.EXTRA_OUTPUT_CUT_INFO, mCuts));
            finish();
        } else {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
            finish();
        }
    }

    /** Item 0 goes to the output Uri's file, item i beside it with "_i" before the suffix. */
    private File outputFile(int index) {
        File first = mOutput != null ? new File(mOutput.getPath())
                : new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        first.getParentFile().mkdirs();
        if (index == 0) return first;
        String name = first.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, suffix = dot > 0 ? name.substring(dot) : "";
        return new File(first.getParentFile(), base + "_" + index + suffix);
    }

    private void fail(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }

    /** The photo fitted to the view, the area outside the frame dimmed; drag inside to move the frame, drag a corner to resize it. */
    public static class CropView extends View {
        boolean showFrame = true, showGrid = true, freeStyle, circle;
        float aspect;
        private Bitmap mImage;
        private final RectF mImageRect = new RectF(), mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mTouch = 24 * getResources().getDisplayMetrics().density;
        private int mDrag; // 0 none, 1 move, 2..5 the corner left-top, right-top, left-bottom, right-bottom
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

        /** Fits the photo to the view and starts the frame at 80 % of it, in the aspect ratio when one is set. */
        private void fit() {
            if (mImage == null || getWidth() == 0) return;
            float s = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
            float w = mImage.getWidth() * s, h = mImage.getHeight() * s;
            mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            float fw = w * 0.8f, fh = h * 0.8f;
            if (aspect > 0) {
                if (fw / fh > aspect) fw = fh * aspect;
                else fh = fw / aspect;
            }
            mFrame.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2, mImageRect.centerX() + fw / 2, mImageRect.centerY() + fh / 2);
        }

        /** The frame in the photo's pixels; the whole photo before the view has been laid out. */
        Rect getCropRect() {
            if (mFrame.isEmpty()) return new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
            float s = mImageRect.width() / mImage.getWidth();
            Rect r = new Rect(Math.round((mFrame.left - mImageRect.left) / s), Math.round((mFrame.top - mImageRect.top) / s),
                    Math.round((mFrame.right - mImageRect.left) / s), Math.round((mFrame.bottom - mImageRect.top) / s));
            r.intersect(0, 0, mImage.getWidth(), mImage.getHeight());
            if (r.isEmpty()) r.set(0, 0, 1, 1);
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mImage == null) return;
            canvas.drawBitmap(mImage, null, mImageRect, null);
            if (mFrame.isEmpty()) return;
            Path dim = new Path();
            dim.setFillType(Path.FillType.EVEN_ODD);
            dim.addRect(mImageRect, Path.Direction.CW);
            if (circle) dim.addOval(mFrame, Path.Direction.CW);
            else dim.addRect(mFrame, Path.Direction.CW);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawPath(dim, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            if (showGrid) {
                mPaint.setStrokeWidth(1);
                for (int i = 1; i < 3; i++) {
                    float x = mFrame.left + mFrame.width() * i / 3, y = mFrame.top + mFrame.height() * i / 3;
                    canvas.drawLine(x, mFrame.top, x, mFrame.bottom, mPaint);
                    canvas.drawLine(mFrame.left, y, mFrame.right, y, mPaint);
                }
            }
            if (showFrame) {
                mPaint.setStrokeWidth(3);
                canvas.drawRect(mFrame, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDrag = 0;
                    if (freeStyle) {
                        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top}, {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
                        for (int i = 0; i < 4 && mDrag == 0; i++) {
                            if (Math.abs(x - corners[i][0]) < mTouch && Math.abs(y - corners[i][1]) < mTouch) mDrag = i + 2;
                        }
                    }
                    if (mDrag == 0 && mFrame.contains(x, y)) mDrag = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    drag(x - mLastX, y - mLastY);
                    invalidate();
                    break;
                default:
                    mDrag = 0;
            }
            mLastX = x;
            mLastY = y;
            return true;
        }

        /** Moves the frame, or one corner of it, keeping it inside the photo and at least two touch sizes wide. */
        private void drag(float dx, float dy) {
            RectF in = mImageRect;
            float min = 2 * mTouch;
            if (mDrag == 1) {
                dx = Math.max(in.left - mFrame.left, Math.min(in.right - mFrame.right, dx));
                dy = Math.max(in.top - mFrame.top, Math.min(in.bottom - mFrame.bottom, dy));
                mFrame.offset(dx, dy);
            } else if (mDrag > 1) {
                if (mDrag == 2 || mDrag == 4) mFrame.left = Math.max(in.left, Math.min(mFrame.right - min, mFrame.left + dx));
                else mFrame.right = Math.min(in.right, Math.max(mFrame.left + min, mFrame.right + dx));
                if (mDrag <= 3) mFrame.top = Math.max(in.top, Math.min(mFrame.bottom - min, mFrame.top + dy));
                else mFrame.bottom = Math.min(in.bottom, Math.max(mFrame.top + min, mFrame.bottom + dy));
            }
        }
    }
}
