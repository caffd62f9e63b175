/*
 * Draws a 270-degree arc with a round-capped 3 dp stroke. Its start angle is driven by an
 * endlessly repeating, linear 1.2 s ValueAnimator from 0 to 360. The indeterminate flag (true by
 * default) decides whether the animator starts on attach and whether onDraw draws anything at all.
 * stopAnimation cancels and drops the animator, and detaching always calls it.
 */
package com.prilavan.k12_p.component.circleprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc. In indeterminate mode it turns from when it is attached (or startAnimation is
 * called) until it is detached.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate = true;
    private float startAngle;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2DB87A);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Turning the mode on while detached only sets the flag, and onAttachedToWindow starts the
        // animator later. Turning it off stops the animator, and onDraw then draws nothing.
        if (indeterminate && isAttachedToWindow()) {
            startAnimation();
        } else if (!indeterminate) {
            stopAnimation();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        // Stopping first means repeated calls never leave two animators driving the view.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1200);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame stores the new angle and requests a redraw, giving one full turn every 1200
        // ms.
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indeterminate) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!indeterminate) {
            return;
        }
        // The bounds are inset by half the stroke width so the stroke, which is centered on the
        // path, stays inside the padded area; e.g. a 6 px stroke with no padding in a 100×100 view
        // gives bounds from 3 to 97.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // useCenter is false, so only the arc line is drawn, not a pie wedge.
        canvas.drawArc(bounds, startAngle, 270f, false, paint);
    }
}
