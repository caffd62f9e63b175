/*
 * Image view that spins its spinner drawable in 30-degree steps. A runnable posted on the view
 * advances the angle, asks for a redraw, and reposts itself while running is true. Attaching to a
 * window sets running and starts the loop; detaching clears it so the next run stops reposting.
 * setScale changes the delay between steps.
 */
package com.prilavan.k12_p.component.com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilavan.k12_p.R;

class SpinView extends ImageView implements SpinScalable {

    private boolean running;
    private Runnable spinRunnable;
    private int delay;
    private float rotation;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.kprogresshud_spinner);
        // Integer division gives 83 ms, about 12 steps a second, so 30 degrees per step makes
        // roughly one full turn per second.
        delay = 1000 / 12;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle within 0 to 360: 330 + 30 = 360 wraps to 0.
                rotation = rotation < 360 ? rotation : rotation - 360f;
                invalidate();
                if(running) {
                    postDelayed(this, delay);
                }
            }
        };
    }

    @Override
    public void setScale(float scale) {
        // Scale 2 gives 41 ms per step, about twice as fast; scale 0.5 gives 166 ms.
        delay = (int) (83f / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates the canvas about the view's centre before the image is drawn, so the drawable
        // spins in place.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }
}
