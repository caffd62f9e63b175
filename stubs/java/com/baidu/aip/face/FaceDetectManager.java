// Stand-in for the Baidu face SDK FaceDetectManager: cuts camera frames to the detect region and reports one centred face per frame.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.camera.CameraControl;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {
    public interface OnFaceDetectListener {
        void onDetectFace(int status, FaceInfo[] infos, ImageFrame frame);
    }

    private final FaceFilter faceFilter = new FaceFilter();
    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private CameraImageSource imageSource;
    private OnFaceDetectListener listener;

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource source) {
        imageSource = source;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        faceFilter.setOnTrackListener(listener);
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void start() {
        imageSource.setOnFrameListener(new CameraControl.OnFrameListener() {
            @Override
            public void onPreviewFrame(Bitmap bitmap) {
                detect(new ImageFrame(bitmap));
            }
        });
        imageSource.start();
    }

    public void stop() {
        imageSource.stop();
    }

    private void detect(ImageFrame frame) {
        for (DetectRegionProcessor processor : preProcessors) {
            frame = processor.process(frame);
        }
        Bitmap bitmap = frame.getBitmap();
        // Every frame reports exactly one face, centred, with width half the shorter side,
        // whatever the picture holds, and status 0, unlike the SDK, which runs real detection on
        // the image; a 480x640 frame gives centre (240, 320) and width 240.
        FaceInfo[] faces = {new FaceInfo(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2)};
        if (listener != null) {
            listener.onDetectFace(0, faces, frame);
        }
        faceFilter.filter(faces, frame);
    }
}
