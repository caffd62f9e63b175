// Stand-in for the Baidu face SDK TexturePreviewView: an ImageView showing the camera frames.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TexturePreviewView extends ImageView implements PreviewView {
    public TexturePreviewView(Context context) {
        super(context);
    }

    public TexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(PreviewView.ScaleType scaleType) {
        setScaleType(scaleType == PreviewView.ScaleType.FIT_WIDTH
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void showFrame(Bitmap frame) {
        setImageBitmap(frame);
    }
}
