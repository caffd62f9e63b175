// Stand-in for the Baidu face SDK CameraImageSource under the obfuscated name the app imports (face.b).
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.face.camera.CameraControl;

public class b extends CameraImageSource {
    public b(Context context) {
        super(context);
    }

    public void a(PreviewView view) {
        setPreviewView(view);
    }

    public CameraControl a() {
        return getCameraControl();
    }
}
