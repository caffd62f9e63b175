/*
 * Registers itself as a global-layout listener on the root view's tree when constructed and runs a
 * check after each layout pass. The check compares the full height of the root view with the
 * height of the window's visible frame. A gap larger than a quarter of the root height means the
 * keyboard is open. The keyboardOpened flag makes listeners hear only changes, so repeated layouts
 * in the same state send nothing.
 */
package com.prilavan.k12_p.component.functionboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

// Tells listeners when the soft keyboard opens (with its height) or closes, from the visible frame of the window.
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    private boolean keyboardOpened;

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root 2000 px tall and a visible frame 1200 px tall give 800, which is above
        // 500, so listeners get onSoftKeyboardOpened(800).
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardOpened && heightDiff > rootView.getRootView().getHeight() / 4) {
            keyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (keyboardOpened && heightDiff < rootView.getRootView().getHeight() / 4) {
            keyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
