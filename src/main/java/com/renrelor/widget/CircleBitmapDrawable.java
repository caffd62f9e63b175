/*
 * Draws a bitmap cropped to a circle centred in the drawable's bounds, scaled so that the image
 * covers the bounds. Paint, bitmap, tile modes and density live in CircleBitmapState, which serves
 * as the ConstantState. Drawables created from one state share its Paint until mutate gives a
 * drawable its own copy. The intrinsic size is the bitmap's size scaled to the target density, or
 * -1 when there is no bitmap.
 */
package com.renrelor.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class CircleBitmapDrawable extends Drawable {
    private final Rect destRect;
    private Bitmap bitmap;
    private CircleBitmapState state;
    private int targetDensity;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private boolean mutated;
    private boolean boundsChanged;

    @Deprecated
    public CircleBitmapDrawable() {
        this.destRect = new Rect();
        this.state = new CircleBitmapState((Bitmap)null);
    }

    /**
     * Density comes from the resources when they are given, then from the shared state, and
     * otherwise falls back to 160.
     */
    private CircleBitmapDrawable(CircleBitmapState state, Resources res) {
        this.destRect = new Rect();
        this.state = state;
        if(res != null) {
            this.targetDensity = res.getDisplayMetrics().densityDpi;
        } else if(state != null) {
            this.targetDensity = state.targetDensity;
        } else {
            this.targetDensity = 160;
        }

        this.setBitmap(state.bitmap);
    }

    public CircleBitmapDrawable(Resources res, Bitmap bitmap) {
        this(new CircleBitmapState(bitmap), res);
        // Writing the resolved density back means drawables later made by newDrawable() without
        // resources use the same density.
        this.state.targetDensity = this.targetDensity;
    }

    /**
     * getScaledWidth converts from the bitmap's own density: a 100-pixel bitmap at density 160
     * reports 200 at target 320.
     */
    private void updateDimensions() {
        intrinsicWidth = bitmap.getScaledWidth(targetDensity);
        intrinsicHeight = bitmap.getScaledHeight(targetDensity);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if(this.bitmap != null) {
            this.updateDimensions();
        } else {
            // -1 is the Drawable convention for having no intrinsic size.
            intrinsicHeight = -1;
            intrinsicWidth = intrinsicHeight;
        }

    }

    public void setFilterBitmap(boolean filter) {
        this.state.paint.setFilterBitmap(filter);
    }

    public void setDither(boolean dither) {
        this.state.paint.setDither(dither);
    }

    /**
     * Combines this drawable's own flags with those recorded in the shared state.
     */
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | this.state.changingConfigurations;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // draw reads this flag to refresh destRect from the new bounds.
        this.boundsChanged = true;
    }

    /**
     * The circle is centred in the bounds, and its radius is half the smaller side of the bounds.
     * For example, bounds of 200x100 at the origin give centre (100,50) and radius 50.
     */
    public void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if(bitmap != null) {
            canvas.save();
            // A new shader is made on every draw, so a change of bitmap or tile mode shows at
            // once. Unset tile modes default to CLAMP.
            BitmapShader bitmapShader = new BitmapShader(bitmap, state.tileModeX == null ? Shader.TileMode.CLAMP : state.tileModeX,
                    state.tileModeY == null ? Shader.TileMode.CLAMP : state.tileModeY);
            state.paint.setShader(bitmapShader);
            state.paint.setAntiAlias(true);

            this.copyBounds(this.destRect);

            if(this.boundsChanged) {
                destRect.set(getBounds());
                this.boundsChanged = false;
            }
            Matrix shaderMatrix = new Matrix();
            // Taking the larger ratio makes the image cover both dimensions. Bounds of 200x100
            // with a 50x50 bitmap give a scale of 4, which yields a 200x200 image.
            float scale = Math.max(destRect.width() / (float) bitmap.getWidth(), destRect.height() / (float) bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Centres the scaled image. In that case the offset is (0, -50), so the middle band of
            // the image lies under the circle.
            shaderMatrix.postTranslate(destRect.exactCenterX() - bitmap.getWidth() * scale / 2f,
                    destRect.exactCenterY() - bitmap.getHeight() * scale / 2f);
            bitmapShader.setLocalMatrix(shaderMatrix);
            canvas.drawCircle(destRect.exactCenterX(), destRect.exactCenterY(),
                    Math.min(destRect.width(), destRect.height()) / 2f, state.paint);
        }

    }

    /**
     * Alpha and colour filter are set on the shared Paint, so without mutate they affect every
     * drawable made from the same state.
     */
    public void setAlpha(int alpha) {
        this.state.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        this.state.paint.setColorFilter(cf);
    }

    /**
     * Always translucent, because only a circle is drawn and the corners stay transparent, even
     * when the bitmap has no alpha and the paint alpha is full.
     */
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Drawable mutate() {
        // The state is copied only once, so later paint changes stay local to this drawable and
        // leave other drawables from the original state untouched.
        if(!this.mutated && super.mutate() == this) {
            this.state = new CircleBitmapState(this.state);
            this.mutated = true;
        }

        return this;
    }

    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    public final ConstantState getConstantState() {
        // Records the current changing configurations before handing out the state.
        this.state.changingConfigurations = super.getChangingConfigurations();
        return this.state;
    }

    /**
     * The copy constructor copies each field and builds a new Paint, but the bitmap reference
     * itself is shared.
     */
    static final class CircleBitmapState extends ConstantState {
        Bitmap bitmap;
        int changingConfigurations;
        int gravity;
        Shader.TileMode tileModeX;
        Shader.TileMode tileModeY;
        Paint paint;
        int targetDensity;

        CircleBitmapState(Bitmap bitmap) {
            this.gravity = Gravity.FILL;
            this.paint = new Paint(6);
            this.targetDensity = 160;
            this.bitmap = bitmap;
            paint.setAntiAlias(true);
        }

        CircleBitmapState(CircleBitmapState state) {
            this(state.bitmap);
            this.changingConfigurations = state.changingConfigurations;
            this.gravity = state.gravity;
            this.tileModeX = state.tileModeX;
            this.tileModeY = state.tileModeY;
            this.targetDensity = state.targetDensity;
            this.paint = new Paint(state.paint);
            paint.setAntiAlias(true);
        }

        /**
         * With no resources, the new drawable takes the density stored in this state.
         */
        public Drawable newDrawable() {
            return new CircleBitmapDrawable(this, (Resources)null);
        }

        public Drawable newDrawable(Resources res) {
            return new CircleBitmapDrawable(this, res);
        }

        public int getChangingConfigurations() {
            return this.changingConfigurations;
        }
    }
}
