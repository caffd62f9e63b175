// Stand-in for the Baidu face SDK DetectRegionProcessor under the obfuscated name the app imports (face.c).
package com.baidu.aip.face;

import android.graphics.RectF;

public class c extends DetectRegionProcessor {
    public void a(RectF rect) {
        setDetectedRect(rect);
    }
}
