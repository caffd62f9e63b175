// Stand-in for the Baidu face SDK ImageFrame: one camera preview frame.
package com.baidu.aip;

import android.graphics.Bitmap;

public class ImageFrame {
    private final Bitmap bitmap;

    public ImageFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
