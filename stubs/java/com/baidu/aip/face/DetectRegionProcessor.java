// Stand-in for the Baidu face SDK DetectRegionProcessor: cuts each frame to the region faces are looked for in.
package com.baidu.aip.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.aip.ImageFrame;

public class DetectRegionProcessor {
    private RectF detectedRect;

    public void setDetectedRect(RectF rect) {
        detectedRect = rect;
    }

    ImageFrame process(ImageFrame frame) {
        Bitmap bitmap = frame.getBitmap();
        Rect region = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (detectedRect == null || !region.intersect(Math.round(detectedRect.left), Math.round(detectedRect.top),
                Math.round(detectedRect.right), Math.round(detectedRect.bottom))
                || region.width() == bitmap.getWidth() && region.height() == bitmap.getHeight()) {
            return frame;
        }
        return new ImageFrame(Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height()));
    }
}
