// Stand-in for the Baidu face SDK ImageFrame under the obfuscated name the app imports (com.baidu.aip.c).
package com.baidu.aip;

public class c extends ImageFrame {
    public c(ImageFrame frame) {
        super(frame.getBitmap());
    }
}
