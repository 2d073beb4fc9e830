package com.dormenex.client.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scanner screen: opens the device camera onto the preview surface and
 * hands single preview frames to the decoder.
 */
public class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private CameraCallback cameraCallback;
    private Camera.PreviewCallback pendingCallback;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Must run before get(); the second argument is not used.
     */
    public static void init(Context context, String unused) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static void destroy() {
        if (cameraManager != null) {
            cameraManager.closeCamera();
            cameraManager = null;
        }
    }

    public void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    /**
     * Opens the camera (once) and starts its preview on the holder's surface.
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
                previewing = true;
                requestPreviewFrame(pendingCallback);
            } catch (RuntimeException e) {
                if (cameraCallback != null) {
                    cameraCallback.onPreviewExceptionListener();
                }
            }
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void closeCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame; the callback receives its NV21 bytes. Asked before the
     * preview runs, it gets the first frame once the preview starts.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        pendingCallback = callback;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Told when the preview cannot be started.
     */
    public interface CameraCallback {
        void onPreviewExceptionListener();
    }
}
