/*
 * Loads images into ImageViews through Glide, using the placeholder and error drawables each call
 * passes in. loadImage and loadImageSimple both cache on disk with DiskCacheStrategy.ALL and
 * differ only in crossFade versus dontAnimate, and displayImage forwards unchanged to loadImage.
 * loadCircleImage sets no disk cache strategy and runs each image through the nested
 * CircleTransform, which crops the centred square of the bitmap and paints it as a circle.
 */
package com.prilavan.k12_p.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

// Glide 3 image loading; url may be http(s) or "file://" + path.
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(view);
    }

    public static void displayImage(Context context, ImageView view, String url, int placeholder, int error) {
        loadImage(context, view, url, placeholder, error);
    }

    // Without the fade animation (zoomable PhotoViews).
    public static void loadImageSimple(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(view);
    }

    public static void loadCircleImage(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error)
                .transform(new CircleTransform(context)).into(view);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The square side is the shorter edge, so a 200x100 source gives size 100 and a
            // 100-pixel circle; outWidth and outHeight are not used.
            int size = Math.min(source.getWidth(), source.getHeight());
            // Reuses a pooled bitmap of that size and config when Glide has one, and allocates a
            // new one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            // Shifts the shader so the centre square of the source lands at the result's origin:
            // for a 200x100 source the translation is (-50, 0), trimming 50 pixels from each side.
            m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(m);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float r = size / 2f;
            // Only pixels inside the circle of radius size/2, centred in the square, are painted
            // by the shader.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 uses this id in the cache key of transformed images, so it must differ from
            // other transformations' ids and should change if the drawing changes.
            return "k12_p.CircleTransform";
        }
    }
}
