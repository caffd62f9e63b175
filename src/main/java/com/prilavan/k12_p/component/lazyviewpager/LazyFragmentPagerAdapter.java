package com.prilavan.k12_p.component.lazyviewpager;

import android.support.v4.app.FragmentManager;

/**
 * The lazy fragment adapter under the name some callers use.
 */
public abstract class LazyFragmentPagerAdapter extends LazyPagerAdapter {

    public LazyFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
