package com.obtavio.waterpicture.camera.camera;

import android.hardware.Camera;

/** Holds the one back camera that CameraPreview opens. */
public final class CameraUtils {
    private static Camera sCamera;

    /** The back camera; null when missing, busy or not permitted. */
    static Camera openCamera() {
        if (sCamera == null) {
            try {
                sCamera = Camera.open();
            } catch (RuntimeException e) {
                sCamera = null;
            }
        }
        return sCamera;
    }

    public static Camera getCamera() {
        return sCamera;
    }

    static void releaseCamera() {
        if (sCamera != null) {
            sCamera.setOneShotPreviewCallback(null);
            sCamera.stopPreview();
            sCamera.release();
            sCamera = null;
        }
    }
}
