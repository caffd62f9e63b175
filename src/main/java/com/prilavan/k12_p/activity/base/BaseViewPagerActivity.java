/*
 * Base activity that turns view clicks and ViewPager page selection into the two abstract hooks
 * below. It implements BaseFragment.FragmentCallBack so that BaseFragment.onAttach accepts it as a
 * host.
 */
package com.prilavan.k12_p.activity.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.prilavan.k12_p.activity.fragment.base.BaseFragment;

public abstract class BaseViewPagerActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    /**
     * The back listener calls onRetry and does not finish the activity.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRetry();
        }
    };

    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            doClick(view);
        }
    };

    /**
     * Only page selection is forwarded, so selectPage sees each newly selected index; scroll
     * callbacks are ignored.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            selectPage(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public abstract void selectPage(int page);

    public abstract void doClick(View v);

}
