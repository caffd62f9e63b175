/*
 * Pages a ViewPager through a list of fragments that can be replaced as a whole or one at a time.
 * Each replacement first removes the old fragments from the FragmentManager and runs that
 * transaction at once, then calls notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, the pager then drops every page and rebuilds it from the new list.
 */
package com.prilavan.k12_p.activity.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment列表
 *
 */
public class FragmentListAdapter extends FragmentStatePagerAdapter {
    protected Context context;
    protected FragmentManager fragmentManager;
    protected List<Fragment> list;

    public FragmentListAdapter(List<Fragment> list, Context context,
                               FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.list = list;
    }

    /**
     * 设置列表并刷新
     */
    public void setFragments(List<Fragment> fragments) {
        if (this.list != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.list) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // executePendingTransactions runs the removal now rather than later, so the old
            // fragments are gone before the pager asks for new pages. commitAllowingStateLoss lets
            // this run even after the activity's state has been saved.
            fragmentManager.executePendingTransactions();
        }
        // The new list is held by reference, so the caller's later changes to it show up after the
        // next notifyDataSetChanged.
        this.list = fragments;
        this.notifyDataSetChanged();
    }

    /**
     * 修改FragmentItem并刷新
     */
    public void setFragment(Fragment oldFragment, Fragment newFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(oldFragment);
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        // newFragment takes the page of oldFragment, or becomes the first page.
        int index = list.indexOf(oldFragment);
        // Example: with [A, B, C], setFragment(B, D) gives [A, D, C]; setFragment(X, D), where X
        // is not in the list, gives [D, A, B, C].
        if (index >= 0) {
            list.set(index, newFragment);
        } else {
            list.add(0, newFragment);
        }
        notifyDataSetChanged();
    }

    /**
     * 获得总数
     */
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
        // instead of keeping the ones already shown.
        return POSITION_NONE;
    }

    /**
     * 获取指定位置的Fragment
     */
    public Fragment getItem(int position) {
        return list.get(position);
    }
}
