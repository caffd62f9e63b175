/*
 * Watches the pager's scroll to find the page being revealed. If the LazyPagerAdapter still holds
 * that page's fragment unadded, it adds it in a full startUpdate, addLazyItem and finishUpdate
 * cycle, so the fragment is committed straight away.
 */
package com.prilavan.k12_p.component.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that adds a LazyPagerAdapter's waiting page as soon as it starts to scroll into view.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // An offset of 0 means the pager has come to rest on a page and nothing is being revealed.
        if (offset > 0 && getAdapter() instanceof LazyPagerAdapter) {
            LazyPagerAdapter adapter = (LazyPagerAdapter) getAdapter();
            // position is the left page of the pair shown: with current 3, (3, 0.2) means dragging
            // toward 4, so 4 is revealed, while (2, 0.8) means dragging back, so 2 is revealed.
            int revealed = position == getCurrentItem() ? position + 1 : position;
            if (adapter.isLazyItem(revealed)) {
                adapter.startUpdate(this);
                adapter.addLazyItem(this, revealed);
                adapter.finishUpdate(this);
            }
        }
    }
}
