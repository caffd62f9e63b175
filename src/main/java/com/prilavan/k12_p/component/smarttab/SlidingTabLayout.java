/*
 * Builds one TextView tab per adapter page inside the inner TabStrip, which draws the selection
 * line along its bottom. setViewPager adds a page-change listener. While the pager scrolls, it
 * passes position and offset to the strip and scrolls the row to keep the moving tab centred. On
 * selection it recolours the tabs. populateTabs rebuilds every tab from the pager's adapter, so
 * the pager must already have an adapter when setViewPager, setTabWidth or setDistributeEvenly is
 * called. Line and text colours go through indicatorColors in turn by position.
 */
package com.prilavan.k12_p.component.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a line under the selected tab that follows
 * the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Text colour of every tab except the selected one.
     */
    private static final int TEXT_COLOR = 0xFF666666;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * In px; 0 lets each tab wrap its text.
     */
    private int tabWidth;
    /**
     * In px; 0 makes the line as wide as the tab.
     */
    private int indicatorWidth;
    private boolean distributeEvenly;
    /**
     * Tab i uses colors[i % length] for its line and selected text, so a single colour covers
     * every tab.
     */
    private int[] indicatorColors = {0xFF2DB87A};

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, which equally weighted tabs
        // need to fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private int dp(int value) {
        // Truncated toward zero: 12 dp at density 1.5 is 18 px, and at 1.33 it is 15.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Width of each tab in dp. */
    public void setTabWidth(int widthDp) {
        tabWidth = dp(widthDp);
        populateTabs();
    }

    /** Width of the selected-tab line in dp; 0 makes it as wide as the tab. */
    public void setIndicatorWidth(int widthDp) {
        indicatorWidth = dp(widthDp);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        populateTabs();
    }

    /**
     * Tab i uses colors[i % colors.length], so three colours repeat every three tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        updateTabColors();
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                tabStrip.onPageScrolled(position, offset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    // Target x is the tab's left edge plus the scrolled part of its width, minus
                    // half the space left around it: left 300, width 200, offset 0.5 and view 1000
                    // give 300 + 100 - 400 = 0.
                    smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the offset back to 0 so the line snaps fully under the selected tab.
                tabStrip.onPageScrolled(position, 0f);
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabs();
    }

    /**
     * viewPager must be set through setViewPager before this is called.
     */
    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        // With no pager or adapter, the strip is left empty.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setPadding(dp(12), dp(10), dp(12), dp(10));
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // With even distribution, width 0 and weight 1 split the row equally; otherwise each
            // tab gets tabWidth or wraps its text.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(tabWidth > 0 ? tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (distributeEvenly && tabWidth > 0) {
                // In the even layout tabWidth acts only as a minimum width.
                tab.setMinWidth(tabWidth);
            }
            tabStrip.addView(tab, params);
        }
        // Makes the line and colours match the current page as soon as the tabs are built.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
        updateTabColors();
    }

    private void updateTabColors() {
        // -1 matches no tab, so every tab gets the plain colour.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == current
                    ? indicatorColors[i % indicatorColors.length] : TEXT_COLOR);
        }
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns drawing on for the line.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selectedPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Moves both edges toward the next tab by the offset: tab 0–100, next 100–300 and
            // offset 0.5 give a line from 50 to 200.
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // A fixed line width is kept centred on the moving span.
            if (indicatorWidth > 0) {
                float center = (left + right) / 2;
                left = center - indicatorWidth / 2f;
                right = center + indicatorWidth / 2f;
            }
            paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // A bar 2 dp tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), paint);
        }
    }
}
