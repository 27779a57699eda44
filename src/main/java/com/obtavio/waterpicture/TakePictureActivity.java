/*
 * An Activity that lets the user take a photo only while the phone is held at an allowed angle,
 * then passes the photo on as a LocalMedia result. Once the permission request succeeds, initView
 * and initData set the title and help text and pick the angle windows from config.type. They also
 * register for orientation-sensor events, build a scrolling ruler and compute mAzimuthAngle from
 * the current time, latitude and longitude. Each sensor event scrolls the ruler, rotates
 * mFangxiang and mFangxiangIcon, and turns the shutter on or off. A photo comes either from one
 * preview frame or from the gallery and goes to handlerResult. Cropped results return through
 * onActivityResult, where getImageInfo measures their colours on a worker thread before calling
 * onResult.
 */
package com.obtavio.waterpicture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obtavio.imagepicker.OnResultListener;
import com.obtavio.imagepicker.PictureSelector;
import com.obtavio.ucrop.ImageAttr;
import com.obtavio.ucrop.LocalMedia;
import com.obtavio.ucrop.UCrop;
import com.obtavio.ucrop.UCropMulti;
import com.obtavio.ucrop.model.CutInfo;
import com.obtavio.waterpicture.camera.camera.CameraPreview;
import com.obtavio.waterpicture.camera.camera.CameraUtils;
import com.obtavio.waterpicture.camera.global.Constant;
import com.obtavio.waterpicture.camera.utils.FileUtils;
import com.obtavio.waterpicture.camera.utils.ImageUtils;
import com.obtavio.waterpicture.camera.utils.SolarAngle;
import com.obtavio.waterpicture.config.PictureMimeType;
import com.obtavio.waterpicture.permissions.RxPermissions;
import com.obtavio.waterpicture.screenfit.AutoLinearLayout;
import com.obtavio.waterpicture.screenfit.AutoRelativeLayout;
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TakePictureActivity extends PictureBaseActivity implements View.OnClickListener , SensorEventListener {

    private CameraPreview mCameraPreview;
    private TextView mBtnShutter;
    private TextView mBtnChooce;
    private ImageView mFangxiang;
    private ImageView mFangxiangIcon;
    private View mSuoding;
    private TextView mNotice;

    /**
     * Clamping range for the tilt angle shown on the ruler; initData replaces these defaults for
     * each config.type.
     */
    private int mJiaoAllMin=0;
    private int mJiaoAllMax=180;

    /**
     * Tilt window in which the shutter may be enabled; also replaced in initData.
     */
    private int mJiaoYouxiaoMin=160;
    private int mJiaoYouxiaoMax=180;

    private ScrollView mScrollView;
    private AutoLinearLayout vruler_layout;
    /**
     * Stays 0 until the ruler has been laid out, and onSensorChanged does not scroll before then.
     */
    private int vruler_height=0;
    /**
     * A value of 0 means the angle is not available yet: mFangxiang stays invisible and
     * getAzimuthAngle keeps retrying.
     */
    private double mAzimuthAngle=0;
    private AutoRelativeLayout bottom_lyout;
    private AutoRelativeLayout fangxiang_left;

    private AutoLinearLayout base_titlebar_back;
    private TextView base_titlebar_text;

    /**
     * Folder that the gallery picker writes its compressed copies to.
     */
    public String CACHEPATH;
    private RxPermissions rxPermissions;
    /**
     * Receives the latest heading and tilt on every sensor event and is handed on as the result of
     * a capture or a gallery pick, so those angles go with the photo.
     */
    public LocalMedia mLocalMedia;
    public double mLongitude;
    public double mLatitude;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        // Created before the permission request, so a gallery result always has a save folder.
        CACHEPATH = FileUtils.getImageCacheDir(this, "ImageSelect").getAbsolutePath();
        rxPermissions = new RxPermissions(this);
        // Setup runs on every create, a recreated screen included, and only after the permission
        // result is true; a denial shows a message and closes the screen.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                initView();
                                initData();
                            } else {
                                showToast(getString(R.string.picture_camera));
                                closeActivity();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }

    /**
     * Must run before the first sensor event, because onSensorChanged writes into mLocalMedia and
     * the views found here.
     */
    public void initView() {
        this.mLongitude = config.longitude;
        this.mLatitude = config.latitude;
        this.mLocalMedia = new LocalMedia();

        base_titlebar_back = findViewById(R.id.titlebar_back);
        base_titlebar_text = findViewById(R.id.titlebar_text);

        mNotice = findViewById(R.id.notice);
        mCameraPreview = findViewById(R.id.camera_preview);
        mCameraPreview.setOnClickListener(this);

        mBtnShutter = findViewById(R.id.btn_shutter);
        mBtnChooce = findViewById(R.id.btn_chooce);

        bottom_lyout= findViewById(R.id.bottom_lyout);
        fangxiang_left= findViewById(R.id.fangxiang_left);

        mSuoding=findViewById(R.id.suoding);

        mBtnShutter.setOnClickListener(this);
        mBtnChooce.setOnClickListener(this);

        base_titlebar_back.setOnClickListener(this);
        String title,notice;
        // config.type 0 shows the mFangxiang panel and one pair of texts; any other type hides the
        // panel. imageType 0 picks the first text in each pair.
        if(config.type==0){
            fangxiang_left.setVisibility(View.VISIBLE);
            if(config.imageType==0){
                title = "拍摄水体";
                notice = "寻找合适的拍摄角度，尽量使箭头落在绿色区域，避免落在红色区域。最佳拍摄角度是太阳位于身体侧后方，手机水平向下，再向外倾斜20度左右。";
            }else{
                title = "同时拍摄水体和参考卡";
                notice = "寻找合适的拍摄角度，尽量使箭头落在绿色区域，避免落在红色区域。最佳拍摄角度是太阳位于身体侧后方，手机水平向下，再向外倾斜20度左右。五色阶参考卡保持水平，各色阶条指向前方；尽量远离身体，置于图像中间左侧（或右侧）。";
            }
        }else{
            fangxiang_left.setVisibility(View.GONE);
            if(config.imageType==0){
                title = "拍摄天空";
                notice = "拍摄正上方天空照片，\n箭头尽量落在绿色区域。";
            }else{
                title = "同时拍摄天空和参考卡";
                notice = "保持拍摄水体照片时的方位，竖立手机，拍摄正前方照片。参考卡保持水平，各色阶条指向前方，尽量远离身体，置于图像最下方。";
            }
        }
        base_titlebar_text.setText(title);
        mNotice.setText(notice);
    }

    /**
     * Type 0 clamps tilt to -30..150 and enables the shutter at 15..45; any other type clamps to
     * 90..270 and enables it only at 179..183.
     */
    public void initData(){
        if(config.type==0){
            mJiaoAllMin=-30;
            mJiaoAllMax=150;

            mJiaoYouxiaoMin=15;
            mJiaoYouxiaoMax=45 ;
        }else
        {
            mJiaoAllMin=90;
            mJiaoAllMax=270;

            mJiaoYouxiaoMin=179;
            mJiaoYouxiaoMax=183 ;
        }
        // The check keeps the listener from being registered twice if initData runs again on the
        // same instance.
        if(sensorManager==null||sensor==null) {
            initSensor();
        }
        initRule();
        initFangxiang();
    }

    /**
     * 初始化传感器
     */
    private void initSensor(){
        // TYPE_ORIENTATION events give the heading in values[0] and the pitch in values[1], both
        // in degrees; SENSOR_DELAY_FASTEST sends them as often as the device allows.
        sensorManager =  (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener( this, sensor,SensorManager.SENSOR_DELAY_FASTEST);
    }


    private void initRule() {
        mScrollView = findViewById(R.id.vruler);
        vruler_layout=findViewById(R.id.vruler_layout);
        // The ruler is built 300 ms later rather than at once, giving the layout time to settle
        // before views are added.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                constructRuler();
            }
        }, 300);
    }

    private void constructRuler() {
        // Returning true consumes every touch, so the user cannot scroll the ruler; only
        // onSensorChanged moves it.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Blank space of 640 design units above the 180 ticks, and 1280 below them, so that the
        // first and last ticks can still be scrolled into the visible area.
        View area = new View( TakePictureActivity.this);
        area.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) PxTransUtils.auto2px( TakePictureActivity.this, 640)));
        vruler_layout.addView(area);
        for (int i = 0; i < 180; i++) {
            View increase = LayoutInflater.from( TakePictureActivity.this).inflate(R.layout.vrulerunit,
                    null);
            ImageView icon = increase.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.line);
            // Type 0 colours ticks 44–53 and 64–73 yellow, 54–63 green and the rest red; the other
            // type has one green tick, 90, with yellow ticks 89 and 91 beside it.
            if(config.type==0){
                if (i > 43 && i <= 53) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_yellow));
                } else if (i > 53 && i <= 63) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_green));
                } else if (i > 63 && i <= 73) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_yellow));
                } else {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_red));
                }
            }else{
                if (i == 89) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_yellow));
                } else if (i == 90) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_green));
                } else if (i == 91) {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_yellow));
                } else {
                    icon.setColorFilter( ContextCompat.getColor(TakePictureActivity.this, R.color.bklib_red));
                }
            }

            vruler_layout.addView(increase);
        }
        View decrease = new View( TakePictureActivity.this);
        decrease.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) PxTransUtils.auto2px( TakePictureActivity.this, 1280)));
        vruler_layout.addView(decrease);

        // The height is read in a posted runnable because it is only known after the layout pass
        // that follows adding the ticks.
        vruler_layout.post(new Runnable() {
            @Override
            public void run() {
                vruler_height = vruler_layout.getHeight();
            }

        });
    }

    private void initFangxiang(){
        mFangxiang=findViewById(R.id.fangxiang);
        mFangxiangIcon=findViewById(R.id.fangxiang_icon);
        // Posted so that bottom_lyout has been measured; fangxiang_left becomes a square whose
        // side equals that height.
        mFangxiang.post(new Runnable() {
            @Override
            public void run() {
                getAzimuthAngle();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottom_lyout.getHeight(), bottom_lyout.getHeight());
                fangxiang_left.setLayoutParams(params);
            }
        });
    }

    /**
     * 获取方位角
     */
    private double getAzimuthAngle(){
        SolarAngle solarAngle = new SolarAngle();
        // The formatted date is split into six integers (year, month, day, hour, minute, second)
        // that feed both the day-of-year and the angle calculation.
        String yyyy_MM_dd_HH_mm_ss = DateUtils.getCurDateStr("yyyy-MM-dd-HH-mm-ss");
        String[] split = yyyy_MM_dd_HH_mm_ss.split("-");
        int   nDayOfYear= solarAngle.GetDayOfYear(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
        mAzimuthAngle = solarAngle.GetSolarAngle(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]),Integer.parseInt(split[3]),
                Integer.parseInt(split[4]),Integer.parseInt(split[5]),mLatitude,mLongitude, DateUtils.getTimeZone(),nDayOfYear);

        // A result of exactly 0 is treated as not available and the calculation runs again a
        // second later, at a new time.
        if(mAzimuthAngle==0){
            // The retry is scheduled on mFangxiang's handler and repeats every second for as long
            // as the result stays 0.
            mFangxiang.postDelayed(this::getAzimuthAngle, 1000);
        }
        return mAzimuthAngle;
    }


    private Sensor sensor;
    private SensorManager sensorManager;
    boolean isFirst=true;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is rounded to two decimals; for example 123.4567 becomes 123.46.
        float zangle = Math.round(event.values[0] * 100.0F) / 100.0F;//z轴上的角度   手机自身的东南西北
        isFirst=false;
        // Pitch is rounded to two decimals and its sign is flipped; for example -30.456 gives
        // round(-3045.6) = -3046, then -30.46, then 30.46.
        float xangle =- ( float )Math.round(event.values[1] * 100) / 100;
        mLocalMedia.setDirectionalAngle(zangle);
        mLocalMedia.setRollingAngle(xangle);

        // For the non-water type a negative tilt is moved into 0..360, so -1 becomes 359 and is
        // then clamped down to 270.
        if(config.type==1){
            if(xangle<0){
                xangle+=360;
            }
        }

        if(xangle>mJiaoAllMax){
            xangle=mJiaoAllMax;
        }
        if(xangle<mJiaoAllMin){
            xangle=mJiaoAllMin;
        }
        // The ruler is scrolled 24 design units per degree above the lower limit. Example for type
        // 0: a tilt of 30 is (30 - (-30)) * 24 = 1440 units, converted to pixels.
        if(vruler_height!=0) {
            if(mJiaoAllMax>=xangle&&xangle>=mJiaoAllMin){
                float dvy = PxTransUtils.auto2px(this, 24);
                float  dvy1 = (xangle-mJiaoAllMin) * dvy;
                mScrollView.smoothScrollTo(0, (   int  )dvy1);
            }
        }
        // mFangxiang is shown only once a non-zero angle has been computed, but it is rotated on
        // every event either way.
        if(mAzimuthAngle!=0) {
            mFangxiang.setVisibility(View.VISIBLE);
        }else{
            mFangxiang.setVisibility(View.INVISIBLE);
        }
        // Rotating by 360 - heading turns mFangxiang against the phone's own turning; a heading of
        // 90 gives 270.
        mFangxiang.setRotation(360 - zangle);
        // The icon angle is 270 - mAzimuthAngle, wrapped into 0..360; for example 300 gives -30,
        // which becomes 330.
        float iconAngle=(float)(180-mAzimuthAngle+90);
        if(iconAngle<0){
            iconAngle+=360;
        }
        mFangxiangIcon.setRotation(iconAngle);

            // The relative angle works out to (heading - mAzimuthAngle + 270) mod 360. Example:
            // heading 90 and mAzimuthAngle 180 give icon 90 and mFangxiang 270, so (90 + 360 -
            // 270) % 360 = 180.
            double fang=(mFangxiangIcon.getRotation() + 360 - mFangxiang.getRotation()) % 360;
            // The shutter is enabled only while the tilt is inside the window and the relative
            // angle is outside 200..340, which leaves 180 gives accepted. For the non-water type
            // the angle check is skipped and only the tilt matters.
            if(xangle<=mJiaoYouxiaoMax&&xangle>=mJiaoYouxiaoMin&&(fang>=340&&fang<=360||(fang>=0&&fang<=200)||config.type==1)){
                mSuoding.setBackgroundResource(R.drawable.corners_green_line_10px);
                mBtnShutter.setBackgroundResource(R.drawable.btn_orange_selector);
                mBtnShutter.setEnabled(true);
            }else{
                mSuoding.setBackgroundResource(R.drawable.corners_gray_line_10px);
                mBtnShutter.setBackgroundResource(R.drawable.btn_gray_selector);
                mBtnShutter.setEnabled(false);
            }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: back closes the screen, a tap on the preview refocuses, the shutter
        // captures, and the other button opens the gallery.
        int i1 = v.getId();
        if (i1 ==R.id.titlebar_back) {
            closeActivity();
        }else if (i1 ==R.id.camera_preview) {
            mCameraPreview.focus();

        }else if (i1 ==R.id.btn_shutter) {
            takePhoto();

        }else if (i1 ==R.id.btn_chooce) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .selectionMode(1)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .isGif(true)
                    .compressSavePath(CACHEPATH)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .openClickSound(false)
                    .selectionMedia(new ArrayList<com.obtavio.imagepicker.entity.LocalMedia>())
                    .forResult(new OnResultListener() {
                        @Override
                        public void onResult(List<com.obtavio.imagepicker.entity.LocalMedia> list) {
                            // Only the first picked image is used; its compressed copy takes the
                            // place of the photo in mLocalMedia, which keeps the angles of the
                            // last sensor event.
                            if(list.size()>0) {
                                mLocalMedia.setPath(list.get(0).getCompressPath());
                                mLocalMedia.setPictureType("jpg");
                                List<LocalMedia> locals=new ArrayList<>();
                                locals.add(mLocalMedia);
                                handlerResult(locals);
                            }
                        }
                    });
        }
    }

    private void takePhoto() {
        // 点击拍摄, 停止预览
        mCameraPreview.setEnabled(false);
            CameraUtils.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] bytes, Camera camera) {
                    // The preview size is read before stopping the preview, because the raw frame
                    // bytes carry no dimensions of their own.
                    final Camera.Size size = camera.getParameters().getPreviewSize();
                    camera.stopPreview();
                    // Turning the frame into a Bitmap, rotating it and saving it are done off the
                    // UI thread; confirm therefore also runs on this worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int w = size.width;
                            int h = size.height;
                            Bitmap bmp = ImageUtils.getBitmapFromByte(bytes, w, h);
                            confirm(bmp);
                        }
                    }).start();
                }
            });
    }

    private void setCropLayout() {
        mCameraPreview.setVisibility(View.GONE);
    }

    /**
     * 恢复摄像头
     */
    private void setTakePhotoLayout() {
        mCameraPreview.setVisibility(View.VISIBLE);
        mCameraPreview.focus();
    }

    /**
     * 完成拍摄，整理数据
     */
    private void confirm(Bitmap temp) {
        // A 90-degree rotation swaps width and height, so a 640x480 frame is saved as 480x640.
        Bitmap bmp = rotateImage(temp, 90);
        if (bmp == null) {
            Toast.makeText(getApplicationContext(), "拍摄失败", Toast.LENGTH_SHORT).show();
            TakePictureActivity.this.finish();
        }
        if (FileUtils.createOrExistsDir(Constant.DIR_ROOT)) {
            // The file name ends in the current time in milliseconds, so each capture gets a new
            // file.
            String cameraPath = new StringBuffer().append(Constant.DIR_ROOT).append("WildmaIDCardCamera").append(".temp_")
                    .append(System.currentTimeMillis()).append(".jpg").toString();
            boolean success = ImageUtils.save(bmp, cameraPath, Bitmap.CompressFormat.JPEG);
            if (success) {
                mLocalMedia.setPath(cameraPath);
                mLocalMedia.setPictureType("jpg");
                List<LocalMedia> locals=new ArrayList<>();
                locals.add(mLocalMedia);
                // Called from the worker thread, not the UI thread.
                handlerResult(locals);
            } else {
                // Back on the UI thread: tell the user and restart the preview for a retake.
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "拍摄失败", Toast.LENGTH_SHORT).show();
                    mCameraPreview.setEnabled(true);
                    mCameraPreview.onStop();
                    mCameraPreview.onStart();
                });
            }
        }
    }

    public Bitmap rotateImage(Bitmap source,   float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag is true, so the pixels are smoothed while the bitmap is rotated.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mCameraPreview is assigned only in initView, after the permission result arrives, so it
        // can still be null here.
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the sensor events registered in initSensor so that this Activity no longer
        // receives them after it is destroyed.
        if (sensorManager != null)
            sensorManager.unregisterListener( this );
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are routed by request code: 69 is a single crop and 609 is a
        // multi-crop list; other codes are ignored.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> result = new ArrayList<>();
            switch (requestCode) {
                case 69://裁剪结果
                    Uri resultUri = UCrop.getOutput(data);
                    LocalMedia localMedia = new LocalMedia();
                    // The cropped file takes the heading and tilt saved in mLocalMedia at capture
                    // time, because the crop screen does not supply them.
                    localMedia.setPath(resultUri.getPath());
                    localMedia.setPictureType("jpg");
                    localMedia.setDirectionalAngle(mLocalMedia.getDirectionalAngle());
                    localMedia.setRollingAngle(mLocalMedia.getRollingAngle());
                    result.add(localMedia);
                    onResult(result);
                    break;
                case 609://多图结果
                    getImageInfo(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            closeActivity();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The crop error comes back as a Throwable in the intent's extras, and its message is
            // shown.
            Throwable throwable = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            showToast(throwable.getMessage());
        }

    }

    private void getImageInfo(Intent data){
        // Each cut becomes one entry; at most one more entry, for the cropped non-card image, is
        // appended after the loop.
        final List<LocalMedia> mInfos=new ArrayList<>();
        final List<CutInfo> cuts = UCropMulti.getOutput(data);
        // The bitmap decoding and histogram work run on a new thread, and onResult is called from
        // that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistogramAnalysisAlg histogramAnalysisAlg=new HistogramAnalysisAlg();
                CutInfo correction=null;
                CutInfo cutinfo=null;
                for (CutInfo cutInfo:cuts){
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPictureType("jpg");
                    localMedia.setDirectionalAngle(mLocalMedia.getDirectionalAngle());
                    localMedia.setRollingAngle(mLocalMedia.getRollingAngle());
                    localMedia.setDesc(cutInfo.getDesc());
                    // For entries whose description contains the card marker the cropped file is
                    // used; all others keep the original path.
                    if(cutInfo.getDesc().contains("参考卡")){
                        localMedia.setPath(cutInfo.getCutPath());
                    }else{
                        localMedia.setPath(cutInfo.getPath());
                    }
                    Bitmap bit = BitmapFactory.decodeFile(localMedia.getPath());
                    //拍照时（原始数据）的rgb
                    int[] rgb = histogramAnalysisAlg.getBitmapMedium(bit);
                    ImageAttr imageAttr=new ImageAttr();
                    imageAttr.setImageColorR(rgb[0]);
                    imageAttr.setImageColorG(rgb[1]);
                    imageAttr.setImageColorB(rgb[2]);
                    localMedia.setImageAttr(imageAttr);
                    mInfos.add(localMedia);
                    // Only cuts with a crop path are remembered, one card and one non-card; when
                    // there are several, the last one of each kind wins.
                    if(!TextUtils.isEmpty(cutInfo.getCutPath())) {
                        if(cutInfo.getDesc().contains("参考卡")){
                            correction=cutInfo;
                        }else{
                            cutinfo=cutInfo;
                        }
                    }
                }
                double[][] gammaanddb = null;
                if(correction!=null) {
                    Bitmap detBit = BitmapFactory.decodeFile(correction.getCutPath());
                    try {
                        // If getHistogram throws, gammaanddb stays null, and the cropped entry
                        // below is still added but without the Rrs values.
                        gammaanddb = histogramAnalysisAlg.getHistogram(detBit);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(cutinfo!=null) {
                    Bitmap bit = BitmapFactory.decodeFile(cutinfo.getCutPath());
                    try {
                        //裁剪后rgb
                        int[] rgb = histogramAnalysisAlg.getBitmapMedium(bit);
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(cutinfo.getCutPath());
                        localMedia.setPictureType("jpg");
                        localMedia.setDirectionalAngle(mLocalMedia.getDirectionalAngle());
                        localMedia.setRollingAngle(mLocalMedia.getRollingAngle());
                        localMedia.setDesc(cutinfo.getDesc() + "裁剪");
                        ImageAttr imageAttr = new ImageAttr();
                        imageAttr.setImageColorR(rgb[0]);
                        imageAttr.setImageColorG(rgb[1]);
                        imageAttr.setImageColorB(rgb[2]);
                        if (gammaanddb != null) {

                            // Each channel row holds {exponent, log factor}, and Rrs = exp(factor)
                            // * value^exponent. Example: row {2, 0} and R = 10 give 1 * 10^2 =
                            // 100.
                            double rrs = Math.exp(gammaanddb[0][1]) * Math.pow(rgb[0], gammaanddb[0][0]);
                            double gRrs = Math.exp(gammaanddb[1][1]) * Math.pow(rgb[1], gammaanddb[1][0]);
                            double bRrs = Math.exp(gammaanddb[2][1]) * Math.pow(rgb[2], gammaanddb[2][0]);
                            imageAttr.setImageRRrs(rrs);
                            imageAttr.setImageGRrs(gRrs);
                            imageAttr.setImageBRrs(bRrs);
                        }
                        localMedia.setImageAttr(imageAttr);
                        mInfos.add(localMedia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when no cut had a crop path, passing only the per-cut entries, or an
                // empty list if there were no cuts.
                onResult(mInfos);
            }
        }).start();
    }
}
