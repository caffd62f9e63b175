package com.prilavan.k12_p.component.touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a touch goes down outside the focused text field. It never consumes
 * the event, so the touch is still dispatched as usual.
 */
public class TouchHelper {

    private final Window window;
    private final Rect bounds = new Rect();

    public TouchHelper(Window window) {
        this.window = window;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        View focused = window.getCurrentFocus();
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focused instanceof EditText) {
            focused.getGlobalVisibleRect(bounds);
            if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                focused.clearFocus();
            }
        }
        return false;
    }
}
