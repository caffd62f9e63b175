/*
 * onTouchEvent grows the header by half the finger's travel while the list is at its top. It
 * switches to the release state once the header passes a 60 dp threshold. When the finger lifts,
 * it either starts a refresh, holding the header at the threshold and calling onRefresh, or
 * collapses the header. Load-more starts from a footer tap or when scrolling stops with the last
 * row visible. The loading flag and refreshState keep a load from starting while one is running or
 * a refresh is in progress. Callers end each one with stopRefresh, stopLoadMore or finishLoading.
 * The list is its own scroll listener and forwards events to the listener given through
 * setOnScrollListener.
 */
package com.prilavan.k12_p.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavan.k12_p.R;

/**
 * ListView with pull-to-refresh (a header that grows while pulled down at the top) and load-more
 * (a footer, tapped or reached by scrolling to the end). The refresh header is always the first
 * list header, so item i is reported at position i + 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnListScrollListener extends OnScrollListener {
        void onScrolling(View view);
    }

    /**
     * Header states: pulled but below the threshold, past the threshold (lifting refreshes), and
     * refreshing.
     */
    private static final int STATE_NORMAL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

    private TextView headerText;
    private TextView footerText;
    private LinearLayout footerView;
    /**
     * Makes sure a second setAdapter call does not add the footer again.
     */
    private boolean footerAdded;
    private PullRefreshListener listener;
    private OnScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean loading;
    private int refreshState;
    /**
     * The header text's current layout height in px, which the touch code adds to.
     */
    private int headerHeight;
    /**
     * 60 dp in px, for example 180 at density 3; it is both the release point and the height the
     * header keeps while refreshing.
     */
    private int refreshThreshold;
    /**
     * -1 means no reference point, so the next move counts as zero travel.
     */
    private float lastY = -1;
    /**
     * When set, it is shown as a second line under the header text.
     */
    private String refreshTime;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout headerView = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // The header text starts 0 px tall, so the header takes no space until it is pulled.
        headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header row not selectable, and it stays first, moving item
        // positions by one.
        addHeaderView(headerView, null, false);
        setRefreshState(STATE_NORMAL);

        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        // Vertical padding of a quarter of the threshold, which is 15 dp above and below.
        int padding = refreshThreshold / 4;
        footerText.setPadding(0, padding, 0, padding);
        // The footer text stays hidden until setPullLoadEnable(true).
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(v -> startLoadMore());
        footerView.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Collapses a header that is partly pulled open when pulling is switched off.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Also clears any load in progress and resets the footer text.
        loading = false;
        footerText.setText(R.string.pull_refresh_load_more);
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (refreshState == STATE_REFRESHING) {
            setRefreshState(STATE_NORMAL);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerText.setText(R.string.pull_refresh_load_more);
        }
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // Applies the current state again so the header text is redrawn with the new time.
        setRefreshState(refreshState);
    }

    /** Puts header and footer back to their resting state after a refresh or load. */
    public void finishLoading() {
        loading = false;
        stopRefresh();
        setHeaderHeight(0);
        footerText.setText(R.string.pull_refresh_load_more);
        footerText.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void startLoadMore() {
        // A load starts only when load-more is enabled, no load is running, no refresh is in
        // progress and a listener is set.
        if (pullLoadEnabled && !loading && refreshState != STATE_REFRESHING && listener != null) {
            loading = true;
            footerText.setText(R.string.pull_refresh_loading);
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }

    private void setRefreshState(int state) {
        refreshState = state;
        String text = getResources().getString(state == STATE_REFRESHING ? R.string.pull_refresh_refreshing
                : state == STATE_RELEASE ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
        headerText.setText(refreshTime == null ? text : text + "\n" + refreshTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a reset, the first move only records its position and moves the header by
                // 0.
                float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && refreshState != STATE_REFRESHING && getFirstVisiblePosition() == 0
                        && (dy > 0 || headerHeight > 0)) {
                    // Half the travel with a floor at 0: a 100 px drag adds 50 px, and dragging up
                    // cannot make the height negative.
                    setHeaderHeight(Math.max(0, headerHeight + (int) (dy / 2)));
                    setRefreshState(headerHeight > refreshThreshold ? STATE_RELEASE : STATE_NORMAL);
                    // Keeps the list pinned to its top while the header changes height.
                    setSelection(0);
                    // Consuming the move stops the list from scrolling along with the pull.
                    return true;
                }
                break;
            // Covers up, cancel and every other action: it clears the reference point and settles
            // the header.
            default:
                lastY = -1;
                if (refreshState == STATE_RELEASE) {
                    setRefreshState(STATE_REFRESHING);
                    // While refreshing, the header stays open at exactly the threshold height
                    // until stopRefresh or finishLoading.
                    setHeaderHeight(refreshThreshold);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (refreshState != STATE_REFRESHING) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so with 10 items the count is 12 and the test
        // passes when row 11, the footer, is visible at rest.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (scrollListener instanceof OnListScrollListener) {
                ((OnListScrollListener) scrollListener).onScrolling(this);
            }
        }
    }
}
