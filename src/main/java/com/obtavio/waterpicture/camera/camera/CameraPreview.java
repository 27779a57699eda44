package com.obtavio.waterpicture.camera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** The back camera's preview while its surface exists and the screen is started. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private boolean mSurfaceReady;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera and starts the preview once the surface is ready. */
    public void onStart() {
        if (!mSurfaceReady || CameraUtils.getCamera() != null) return;
        Camera camera = CameraUtils.openCamera();
        if (camera == null) return;
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            focus();
        } catch (IOException | RuntimeException e) {
            CameraUtils.releaseCamera();
        }
    }

    public void onStop() {
        CameraUtils.releaseCamera();
    }

    /** Tap to focus; also retries a camera that could not be opened. */
    public void focus() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) {
            onStart();
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException ignored) { // preview stopped; the next tap tries again
        }
    }

    /** Back from the permission dialog: the camera may be allowed now. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) onStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        onStart();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        onStop();
    }
}
