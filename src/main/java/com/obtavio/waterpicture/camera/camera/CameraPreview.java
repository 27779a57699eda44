package com.obtavio.waterpicture.camera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Shows the back camera's preview (portrait) while its surface exists and the screen is started. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private boolean mSurfaceReady;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera and starts the preview when the surface is ready and the camera is not open yet. */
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

    /** Tap to focus; a tap also retries a camera that could not be opened before. */
    public void focus() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) {
            onStart();
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
            // focusing while the preview is stopped fails; the next tap tries again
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
