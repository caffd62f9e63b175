package com.prilavan.k12_p.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a logo and a line of text onto the bottom-left corner of a copy of a picture.
 */
public class WatermarkUtil {

    /**
     * @param textSizeDp   text size in dp
     * @param paddingLeftDp distance of logo and text from the left edge, in dp
     * @param paddingBottomDp distance from the bottom edge, in dp
     */
    public static Bitmap addWatermark(Context context, Bitmap logo, Bitmap src, String text, int textSizeDp,
                                      int color, int paddingLeftDp, int paddingBottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float x = paddingLeftDp * density;
        float bottom = result.getHeight() - paddingBottomDp * density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSizeDp * density);
        if (logo != null) {
            canvas.drawBitmap(logo, x, bottom - logo.getHeight(), paint);
            x += logo.getWidth() + 4 * density;
        }
        canvas.drawText(text, x, bottom - paint.descent(), paint);
        return result;
    }
}
