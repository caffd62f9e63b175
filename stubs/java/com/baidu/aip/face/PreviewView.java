// Stand-in for the Baidu face SDK PreviewView: the view the camera shows its frames on.
package com.baidu.aip.face;

import android.graphics.Bitmap;

public interface PreviewView {
    enum ScaleType {
        FIT_WIDTH, FIT_HEIGHT
    }

    void setScaleType(ScaleType scaleType);

    void showFrame(Bitmap frame);
}
