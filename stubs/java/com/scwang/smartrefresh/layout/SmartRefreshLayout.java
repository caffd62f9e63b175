// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a pull-to-refresh frame. Pulling the content down while nothing in it can scroll up shows a spinner; releasing far enough starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar header;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is always a plain spinner, unlike SmartRefreshLayout, whose header can be
        // replaced.
        header = new ProgressBar(context);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(headerHeight / 2, headerHeight / 2, Gravity.CENTER_HORIZONTAL));
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        moveContent(0, true);
        return this;
    }

    /**
     * Only a downward pull is handled; pulling up never loads more, unlike SmartRefreshLayout,
     * which also offers pull-up loading.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && isEnabled()
                && ev.getY() - downY > touchSlop && content() != null && !canScrollUp(content())) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    moveContent(Math.min(Math.max(0, (ev.getY() - downY) / 2), headerHeight * 2), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                View content = content();
                if (!refreshing && content != null && content.getTranslationY() >= headerHeight) {
                    refreshing = true;
                    moveContent(headerHeight, true);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    moveContent(0, true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveContent(float offset, boolean animate) {
        View content = content();
        if (content == null) {
            return;
        }
        header.setVisibility(offset > 0 || refreshing ? VISIBLE : INVISIBLE);
        header.bringToFront();
        if (animate) {
            content.animate().translationY(offset).setDuration(200).start();
            header.animate().translationY(offset / 2 - headerHeight / 4f).setDuration(200).start();
        } else {
            content.setTranslationY(offset);
            header.setTranslationY(offset / 2 - headerHeight / 4f);
        }
    }

    // A view can scroll up if it says so, or if something inside it is scrolled up (e.g. a collapsed app bar).
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && (child.getTop() < 0 || canScrollUp(child))) {
                    return true;
                }
            }
        }
        return false;
    }
}
