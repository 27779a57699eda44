/*
 * Fluent builder that fills a PictureSelectionConfig with location, capture type, image type,
 * output path and animation flag, then launches TakePictureActivity. Each setter writes one config
 * field and returns this, so calls can be chained before a final forResult.
 */
package com.obtavio.waterpicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class PictureSelectionModel {
    private WaterPictureManager selector;
    private PictureSelectionConfig selectionConfig;

    public PictureSelectionModel(WaterPictureManager selector) {
        this.selector = selector;
        // The config comes from getCleanInstance and is filled only through the setters below.
        selectionConfig = PictureSelectionConfig.getCleanInstance();
    }

    /**
     * 是否开启缩放动画
     */
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        selectionConfig.zoomAnim = zoomAnim;
        return this;
    }

    /**
     * 传入经度
     */
    public PictureSelectionModel setLongitude(double longitude) {
        selectionConfig.longitude = longitude;
        return this;
    }

    /**
     * 传入纬度
     */
    public PictureSelectionModel setLatitude(double latitude) {
        selectionConfig.latitude = latitude;
        return this;
    }

    /**
     * 设置拍摄类别
     *
     * @param type 0 水体，其他为天空
     */
    public PictureSelectionModel setType(int type) {
        selectionConfig.type = type;
        return this;
    }

    /**
     * 设置相机生成路径
     */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        selectionConfig.outputCameraPath = outputCameraPath;
        return this;
    }

    /**
     * 设置图片类型，为 1 时额外裁剪参考卡
     */
    public PictureSelectionModel setImageType(int imageType) {
        selectionConfig.imageType = imageType;
        return this;
    }

    /**
     * 跳转到拍照页面
     */
    public void forResult(int requestCode) {
        // A fast double click or a null activity ends the call with nothing launched.
        if (!DoubleUtils.isFastDoubleClick()) {
            Activity activity = selector.getActivity();
            if (activity == null) {
                return;
            }

            Intent intent = new Intent(activity, TakePictureActivity.class);
            Fragment fragment = selector.getFragment();
            // Launching from the fragment sends the result to the fragment, not to its activity.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            // Plays picture_a5 as the enter animation, with no exit animation on the caller.
            activity.overridePendingTransition(R.anim.picture_a5, 0);
        }
    }
}
