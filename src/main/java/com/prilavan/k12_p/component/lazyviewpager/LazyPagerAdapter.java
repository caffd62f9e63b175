/*
 * Fragments returned by createItem are kept in lazyItems by position instead of being added to the
 * fragment manager. setPrimaryItem, or LazyViewPager while scrolling, adds them later. All
 * fragment operations go into one transaction that transaction() opens on first need and
 * finishUpdate commits synchronously. Each added fragment gets a tag built from the container id
 * and position, which lets instantiateItem find it and show it again instead of creating a new
 * one. Pages that leave are hidden, not removed, so their fragments stay in the manager.
 */
package com.prilavan.k12_p.component.lazyviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that creates the fragment of a neighbouring page but adds it to the
 * fragment manager only when its page becomes current, or (in a LazyViewPager) when it scrolls
 * into view. Subclasses supply pages in createItem.
 */
public abstract class LazyPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Created but not yet added fragments, keyed by position; an entry is removed when its
     * fragment is added or its page is destroyed.
     */
    private final SparseArray<Fragment> lazyItems = new SparseArray<>();
    private FragmentTransaction transaction;
    /**
     * The fragment whose menu and user-visible hint are currently switched on.
     */
    private Fragment currentItem;

    public LazyPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The result is cast to Fragment, so it must be one.
     */
    protected abstract Object createItem(ViewGroup container, int position);

    /**
     * Does nothing because transaction() opens the transaction lazily, the first time an operation
     * needs one.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(makeTag(container, position));
        if (fragment != null) {
            // A fragment hidden when its page left is made visible again in the pending
            // transaction.
            transaction().show(fragment);
        } else {
            fragment = (Fragment) createItem(container, position);
            lazyItems.put(position, fragment);
        }
        // Each page other than the current one starts with its menu and user-visible hint switched
        // off.
        if (fragment != currentItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    boolean isLazyItem(int position) {
        return lazyItems.get(position) != null;
    }

    /** Adds the waiting fragment of this page; call between startUpdate and finishUpdate. */
    public void addLazyItem(ViewGroup container, int position) {
        Fragment fragment = lazyItems.get(position);
        if (fragment != null) {
            lazyItems.remove(position);
            transaction().add(container.getId(), fragment, makeTag(container, position));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentItem) {
            if (currentItem != null) {
                currentItem.setMenuVisibility(false);
                currentItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentItem = fragment;
        }
        // Adds the current page's fragment if it is still waiting, so a selected page is added by
        // this point at the latest.
        addLazyItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A fragment that was never added is simply dropped, since the manager holds nothing to
        // hide.
        if (lazyItems.get(position) == object) {
            lazyItems.remove(position);
        } else {
            // Hidden, not detached: a page keeps its view, and the list adapter its fragment bound to it.
            transaction().hide((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitNow runs the batched operations at once, before the pager continues, and the
            // state-loss variant does not throw if the activity's state is already saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment still waiting has no view yet, so it matches no page view until it is added.
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    private static String makeTag(ViewGroup container, int position) {
        // Example: container id 7 and position 2 give "lazy:7:2"; the same pair must come back for
        // findFragmentByTag to find it.
        return "lazy:" + container.getId() + ":" + position;
    }
}
