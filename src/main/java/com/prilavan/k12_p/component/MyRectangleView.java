/*
 * ImageView that clips its drawing to the full view bounds with 4 dp rounded corners. The clip
 * path is rebuilt on each draw, so it follows size changes.
 */
package com.prilavan.k12_p.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class MyRectangleView extends ImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * Field initializers run after the superclass constructor returns, so getResources works here;
     * at density 2.0 the radius is 8 px.
     */
    private final float radius = 4 * getResources().getDisplayMetrics().density;

    public MyRectangleView(Context context) {
        super(context);
    }

    public MyRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to this view's drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
