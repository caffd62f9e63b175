package com.prilavan.k12_p.component;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for use inside a CoordinatorLayout: it takes part in nested scrolling so the
 * collapsing header above it follows the pages' lists.
 */
public class CoordinatorViewPager extends ViewPager {

    public CoordinatorViewPager(Context context) {
        this(context, null);
    }

    public CoordinatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }
}
