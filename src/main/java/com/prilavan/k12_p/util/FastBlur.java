/*
 * Blurs a bitmap into a new ARGB_8888 bitmap and leaves the source unchanged. It runs a
 * sliding-window box blur over the rows and then the columns, three times. blurRows writes its
 * output transposed, so two calls bring the buffer back to the original layout without a separate
 * column routine.
 */
package com.prilavan.k12_p.util;

import android.content.Context;
import android.graphics.Bitmap;

// Gaussian-like blur: three box-blur passes in each direction, any radius.
public class FastBlur {

    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The box radius is half the requested radius, at least 1: radius 10 gives r = 5 and an
        // 11-pixel window, while radius 0 or 1 gives r = 1 and a 3-pixel window.
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, temp, w, h, r);
            // temp holds the image transposed, so this call blurs the original columns and writes
            // them back into pixels in row order.
            blurRows(temp, pixels, h, w, r);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Box-blurs each row of src (w x h) and writes it transposed into dst (h x w).
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the window sum for x = 0; positions past an edge are clamped, so edge pixels
            // count several times instead of being read from outside the row.
            for (int i = -r; i <= r; i++) {
                int p = src[row + clamp(i, w)];
                // Alpha uses >>>, so the top byte stays in 0..255 instead of turning negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Each channel is its window sum divided by div; then the window slides by one
                // pixel as x + r + 1 enters and x - r leaves. With r = 1, the sum at x = 0 is
                // p0+p0+p1 and becomes p0+p1+p2 for x = 1.
                dst[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[row + clamp(x + r + 1, w)];
                int out = src[row + clamp(x - r, w)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
