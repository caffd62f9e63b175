// Stand-in for the Baidu face SDK CameraImageSource: frames of the camera device, handed to the face detector.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.face.camera.CameraControl;

public class CameraImageSource {
    private final CameraControl cameraControl;

    public CameraImageSource(Context context) {
        cameraControl = new CameraControl(context);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView view) {
        cameraControl.setPreviewView(view);
    }

    public void setOnFrameListener(CameraControl.OnFrameListener listener) {
        cameraControl.setOnFrameListener(listener);
    }

    public void start() {
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }
}
