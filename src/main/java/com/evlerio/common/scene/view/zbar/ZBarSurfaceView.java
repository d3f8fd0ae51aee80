/*
 * Shows a camera preview on this surface and owns the camera passed to its constructor. Surface
 * callbacks drive its life: creation starts the preview, a size or format change stops and
 * restarts it, and destruction stops it, clears the preview callback and releases the camera. Each
 * start also sets the display orientation and requests one autofocus pass.
 */
package com.evlerio.common.scene.view.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview of the scanner. Each preview frame goes to the preview callback. The camera is
 * released when the surface goes away, and getCamera then returns null.
 */
public class ZBarSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "ZBarSurfaceView";

    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.AutoFocusCallback mAutoFocusCallback;

    @SuppressWarnings("deprecation")
    public ZBarSurfaceView(Context context, Camera camera, Camera.PreviewCallback previewCallback,
            Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mCamera = camera;
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;

        // Registers this view for the surface callbacks that start and end the preview.
        getHolder().addCallback(this);
        // Needed before Android 3.0 for a camera preview.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getCamera() {
        return mCamera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing happens when the surface is not ready or the camera has already been released.
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            // The callback is cleared before release so that no more frames are delivered to it.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            // With the field null, later surface callbacks and startPreview do nothing, so the
            // released camera is not used again.
            mCamera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // The scanner runs in portrait.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
            Log.e(TAG, "startPreview", e);
        }
    }
}
