/*
 * Base activity that keeps the selection config and camera paths across recreation, opens other
 * screens behind a double-tap guard, and turns picked photos into crop jobs or a final result.
 * handlerResult is the central step: it copies each picked item and labels it for the water or sky
 * case, and can add a second copy for the reference card. It then either launches UCropMulti
 * through startCrop or, for sky photos without a card, attaches colour values and returns them
 * through onResult. getLastImageId and removeImage look up and delete MediaStore rows for the
 * camera folder.
 */
package com.obtavio.waterpicture;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obtavio.bklib.utils.GsonUtils;
import com.obtavio.ucrop.ImageAttr;
import com.obtavio.ucrop.LocalMedia;
import com.obtavio.ucrop.UCrop;
import com.obtavio.ucrop.UCropMulti;
import com.obtavio.ucrop.util.AttrsUtils;
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureBaseActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * Shared with subclasses; written to the bundle under "PictureSelectorConfig" in
     * onSaveInstanceState and read back from that key in onCreate.
     */
    protected PictureSelectionConfig config;
    protected String cameraPath;
    protected String originalPath;
    /**
     * Not saved in the bundle; initConfig copies it from config again on every onCreate.
     */
    protected String outputCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are restored before super.onCreate, so they are already set when the
        // framework restores fragments.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("PictureSelectorConfig");
            cameraPath = savedInstanceState.getString("CameraPath");
            originalPath = savedInstanceState.getString("OriginalPath");
        } else {
            // On a fresh start the shared singleton is used, and cameraPath and originalPath stay
            // null.
            config = PictureSelectionConfig.getInstance();
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        initConfig();
    }

    private void initConfig() {
        // 自定义相机输出目录
        outputCameraPath = config.outputCameraPath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CameraPath", cameraPath);
        outState.putString("OriginalPath", originalPath);
        outState.putParcelable("PictureSelectorConfig", config);
    }

    /**
     * Both startActivity overloads drop the launch without any message when DoubleUtils reports a
     * fast double click.
     */
    protected void startActivity(Class cls, Bundle bundle) {
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    protected void startActivity(Class cls, Bundle bundle, int code) {
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            intent.putExtras(bundle);
            startActivityForResult(intent, code);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Single-image crop with a square starting ratio, a draggable crop frame and visible bottom
     * controls; the output is written to the disk cache as current millis plus the source suffix,
     * for example "12345.jpg".
     */
    protected void startCrop(LocalMedia media) {
        UCrop.Options options = new UCrop.Options();
        int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_status_color);
        int titleBarBackColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleBarBackColor);
        options.setCircleDimmedLayer(false);// 是否圆形裁剪
        options.setShowCropFrame(true);// 是否显示裁剪边框
        options.setShowCropGrid(true);// 是否显示裁剪网格
        options.setCompressionQuality(config.cropCompressQuality); // 裁切后保存图片的压缩质量
        options.setHideBottomControls(false);// 是否隐藏底部控制栏
        options.setFreeStyleCropEnabled(true);// 裁剪框是否可拖拽
        // An http path is parsed as it stands, while a local path is wrapped with Uri.fromFile so
        // it becomes a file URI.
        boolean isHttp = isHttp(media.getPath());
        Uri uri;
        Uri destUri;
        String suffixType = getLastImgType(media.getPath());
        if (isHttp) {
            uri = Uri.parse(media.getPath());
            destUri = Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this)
                    , System.currentTimeMillis() + suffixType));
        } else {
            uri = Uri.fromFile(new File(media.getPath()));
            destUri = Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this)
                    , System.currentTimeMillis() + suffixType));
        }
        UCrop.of(uri, destUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(this);
    }

    /**
     * The whole list goes to setCutListData, but only the first entry picks the source URI and the
     * suffix; an empty list falls back to "", which gives isHttp false and the suffix ".png".
     */
    protected void startCrop(ArrayList<LocalMedia> list) {
        UCropMulti.Options options = new UCropMulti.Options();
        int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_status_color);
        int titleBarBackColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleBarBackColor);
        options.setCircleDimmedLayer(false);// 是否圆形裁剪
        options.setShowCropFrame(true);// 是否显示裁剪边框
        options.setShowCropGrid(true);// 是否显示裁剪网格
        // Unlike the single crop, scaling and rotation are switched on and the bottom controls are
        // hidden.
        options.setScaleEnabled(true);
        options.setRotateEnabled(true);
        options.setHideBottomControls(true);
        options.setCompressionQuality(config.cropCompressQuality); // 裁切后保存图片的压缩质量
        options.setCutListData(list);
        options.setFreeStyleCropEnabled(true);// 裁剪框是否可拖拽
        boolean isHttp = isHttp(list.size() > 0 ? list.get(0).getPath() : "");
        Uri uri;
        Uri destUri;
        String suffixType = getLastImgType(list.size() > 0 ? list.get(0).getPath() : "");
        if (isHttp) {
            uri = Uri.parse(list.size() > 0 ? list.get(0).getPath() : "");
            destUri = Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this)
                    , System.currentTimeMillis() + suffixType));
        } else {
            uri = Uri.fromFile(new File(list.size() > 0 ? list.get(0).getPath() : ""));
            destUri = Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this)
                    , System.currentTimeMillis() + suffixType));
        }
        UCropMulti.of(uri, destUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(this);
    }

    /**
     * Any non-empty path starting with "http" returns true, which already covers "https"; a null
     * or empty path returns false.
     */
    public static boolean isHttp(String path) {
        if (!TextUtils.isEmpty(path))
            return path.startsWith("http") || path.startsWith("https");
        return false;
    }

    /**
     * Matching is case-sensitive: "a/b.jpg" gives ".jpg", "a/b.JPG" gives ".png", and "photo" with
     * no dot gives ".png". A dot at index 0 is ignored because position must be above 0, and a
     * null path throws inside the try and also ends as ".png".
     */
    public static String getLastImgType(String imagePath) {
        String imgType = ".png";
        try {
            int position = imagePath.lastIndexOf(".");
            if (position > 0) {
                // Takes everything after the last dot, so "dir.v2/photo" yields ".v2/photo", which
                // falls to the default.
                String suffixType = imagePath.substring(position, imagePath.length());
                switch (suffixType) {
                    case ".png":
                    case ".PNG":
                    case ".jpg":
                    case ".jpeg":
                    case ".JPEG":
                    case ".WEBP":
                    case ".bmp":
                    case ".BMP":
                    case ".webp":
                        imgType = suffixType;
                        break;
                    default:
                        imgType = ".png";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgType;
    }

    protected void handlerResult(List<LocalMedia> result) {
        // Each entry is copied by a Gson round trip, so labels set on one copy do not change the
        // caller's list or the other copy.
        ArrayList<LocalMedia> medias = new ArrayList<>();
        // Type 0 is the water case; any other value takes the sky branch. The water case always
        // ends in a crop.
        if (config.type == 0) {
            for (int i = 0; i < result.size(); i++) {
                String serializableString = GsonUtils.toJson(result.get(i));
                LocalMedia media = GsonUtils.fromJson(serializableString, LocalMedia.class);
                media.setDesc("水体");
                media.setTitle("裁剪水体均匀区域");
                media.setNotice("拖动裁剪框，裁剪图像中间区域比较均匀的水体，\n尽量避开太阳耀斑、漂浮物、阴影、倒影等区域");
                medias.add(media);
                // With imageType 1, every photo is followed by a card copy: two photos give
                // photo1, card1, photo2, card2.
                if (config.imageType == 1) {
                    LocalMedia mediaParam = GsonUtils.fromJson(serializableString, LocalMedia.class);
                    mediaParam.setDesc("水体参考卡");
                    mediaParam.setTitle("裁剪五色阶参考卡");
                    mediaParam.setNotice("拖动裁剪框，覆盖五色阶参考卡，\n参考卡的四个边都在裁剪框之外。");
                    medias.add(mediaParam);
                }
            }
            startCrop(medias);
        } else {
            for (int i = 0; i < result.size(); i++) {
                String serializableString = GsonUtils.toJson(result.get(i));
                LocalMedia media = GsonUtils.fromJson(serializableString, LocalMedia.class);
                media.setDesc("天空");
                media.setTitle("裁剪均匀天空");
                media.setNotice("裁剪偏上面的天空区域，避开地面目标区域！");
                medias.add(media);
                if (config.imageType == 1) {
                    LocalMedia mediaParam = GsonUtils.fromJson(serializableString, LocalMedia.class);
                    mediaParam.setDesc("天空参考卡");
                    mediaParam.setTitle("裁剪五色阶参考卡");
                    mediaParam.setNotice("裁剪参考卡局部区域，覆盖参考卡全部色阶，\n不要保留其他目标！");
                    medias.add(mediaParam);
                } else {
                    /* 获取到bitmap的数据 */
                    HistogramAnalysisAlg histogramAnalysisAlg = new HistogramAnalysisAlg();
                    // Sky without a card: the file is decoded at full size and the first three
                    // values from getBitmapMedium are stored as R, G and B. The attribute is set
                    // on the same object already added to medias, so it travels with the result.
                    Bitmap bitmap = BitmapFactory.decodeFile(media.getPath());
                    int[] rgb = histogramAnalysisAlg.getBitmapMedium(bitmap);
                    ImageAttr imageAttr = new ImageAttr();
                    imageAttr.setImageColorR(rgb[0]);
                    imageAttr.setImageColorG(rgb[1]);
                    imageAttr.setImageColorB(rgb[2]);
                    media.setImageAttr(imageAttr);
                }
            }
            // Like the water branch, the crop starts, or the result is returned, once after all
            // entries are built.
            if (config.imageType == 1) {
                // Card copies still need cropping, so the list goes to the crop screen.
                startCrop(medias);
            } else {
                // With no crop needed, the labelled entries are returned at once.
                onResult(medias);
            }
        }
    }

    protected void onResult(List<LocalMedia> images) {
        // The list is packed by WaterPictureManager.putIntentResult and returned with RESULT_OK
        // before the activity closes.
        Intent intent = WaterPictureManager.putIntentResult(images);
        setResult(RESULT_OK, intent);
        closeActivity();
    }

    protected void closeActivity() {
        finish();
        // Called after finish, so there is no enter animation and picture_a3 plays as the exit.
        overridePendingTransition(0, R.anim.picture_a3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取最近一张的照片
     *
     * @return lastImageId
     */
    protected int getLastImageId(boolean eqVideo) {
        // Finds the newest image or video whose path starts with the DCIM camera path (LIKE with a
        // trailing %), sorted by _ID descending so the first row has the highest id. It returns -1
        // when no row matches, when DateUtils.dateDiffer of DATE_ADDED is over 30, or on any
        // exception.
        try {
            String path = PictureFileUtils.getDCIMCameraPath() + "%";
            String selection = eqVideo ? MediaStore.Video.Media.DATA + " like ?" : MediaStore.Images.Media.DATA + " like ?";
            String[] selectionArgs = new String[]{path};
            String sortOrder = eqVideo ? MediaStore.Video.Media._ID + " DESC" : MediaStore.Images.Media._ID + " DESC";
            Uri uri = eqVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = getContentResolver().query(uri, null, selection,
                    selectionArgs, sortOrder);
            int imageId = -1;
            if (cursor.moveToFirst()) {
                imageId = cursor.getInt(eqVideo ? cursor.getColumnIndex(MediaStore.Video.Media._ID) : cursor.getColumnIndex(MediaStore.Images.Media._ID));
                long dateTaken = DateUtils.dateDiffer(eqVideo ? cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                        : cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                if (dateTaken > 30) {
                    imageId = -1;
                }
            }
            cursor.close();
            return imageId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 从媒体库中删除指定 id 的图片或视频
     */
    protected void removeImage(int id, boolean eqVideo) {
        // Deletes the row with the given id from the image or video table; any exception is
        // printed and swallowed.
        try {
            ContentResolver resolver = getContentResolver();
            Uri uri = eqVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            resolver.delete(uri, MediaStore.Images.Media._ID + "=?", new String[]{
                    Long.toString(id)
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
