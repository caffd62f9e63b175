// Stand-in for the Baidu face SDK FaceDetectManager under the obfuscated name the app imports (face.e).
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class e extends FaceDetectManager {
    public interface a extends OnFaceDetectListener {
        void a(int status, FaceInfo[] infos, com.baidu.aip.c frame);

        @Override
        default void onDetectFace(int status, FaceInfo[] infos, ImageFrame frame) {
            a(status, infos, new com.baidu.aip.c(frame));
        }
    }

    public e(Context context) {
        super(context);
    }

    public void a(a listener) {
        setOnFaceDetectListener(listener);
    }

    public void a(FaceFilter.a listener) {
        setOnTrackListener(listener);
    }

    public void a(b source) {
        setImageSource(source);
    }

    public void a(c processor) {
        addPreProcessor(processor);
    }

    public void b() {
        start();
    }

    public void c() {
        stop();
    }
}
