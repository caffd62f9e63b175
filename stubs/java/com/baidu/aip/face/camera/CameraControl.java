// Stand-in for the Baidu face SDK camera control: once CAMERA is granted, a preview frame from a bitmap every 300 ms on the main thread.
package com.baidu.aip.face.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.baidu.aip.face.PreviewView;

public class CameraControl {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;
    private static final long FRAME_INTERVAL = 300;
    private static Bitmap frameSource;

    public interface OnFrameListener {
        void onPreviewFrame(Bitmap frame);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PermissionCallback permissionCallback;
    private PreviewView previewView;
    private OnFrameListener frameListener;
    private int displayOrientation;
    private int cameraFacing = CAMERA_FACING_BACK;
    private boolean running;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            Bitmap frame = frameSource();
            if (previewView != null) {
                previewView.showFrame(frame);
            }
            if (frameListener != null) {
                frameListener.onPreviewFrame(frame);
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public CameraControl(Context context) {
        this.context = context;
    }

    public static void setFrameSource(Bitmap bitmap) {
        frameSource = bitmap;
    }

    private static Bitmap frameSource() {
        if (frameSource == null) {
            frameSource = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            frameSource.eraseColor(0xFFD8B89A);
        }
        return frameSource;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        frameListener = listener;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    public void setPreviewView(PreviewView view) {
        previewView = view;
    }

    /**
     * Stored but never read here, so frames are not rotated and both facings give the same bitmap.
     */
    public void setDisplayOrientation(int rotation) {
        displayOrientation = rotation;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    /**
     * No camera is opened: once CAMERA is granted, one shared bitmap is posted on the main thread
     * every 300 ms, unlike the SDK, which streams live camera preview frames.
     */
    public void start() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onRequestPermission();
            }
            return;
        }
        if (!running) {
            running = true;
            handler.post(frameTick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(frameTick);
    }
}
