/*
 * Wraps the caller's adapter so its items sit after a refresh header and any added header views,
 * followed by a load-more footer. Dragging down from the top grows the refresh header by half the
 * finger travel. Releasing past the threshold keeps the header open, sets the refreshing state and
 * calls onRefresh. The caller must then call refreshComplete. When scrolling stops with the last
 * row visible, onLoadMore fires once; loadingData blocks repeats until loadMoreComplete or
 * setNoMore. Changes in the inner adapter reach the wrapper through dataObserver, with every
 * position shifted by headerCount().
 */
package com.prilavan.k12_p.component.xrecycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavan.k12_p.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter is wrapped: position 0 is always the
 * refresh header (also when pull refresh is off), then added header views, the items, and the
 * load-more footer while loading more is enabled.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Both callbacks run on the UI thread: onRefresh from the touch handler when a pull is
     * released, onLoadMore from the scroll-state callback.
     */
    public interface OnLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The inner adapter's view types must stay below 10000. getItemViewType and onCreateViewHolder
     * test the wrapper types first, so an inner type of 10000 or more would get the header or
     * footer view.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /**
     * Added headers take consecutive types from here: the header at wrapped position 1 is 10002,
     * at position 2 it is 10003, and so on.
     */
    private static final int TYPE_HEADER_BASE = 10002;
    /**
     * NORMAL while pulled below the threshold, RELEASE once past it, REFRESHING from release until
     * refreshComplete.
     */
    private static final int STATE_NORMAL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

    private final List<View> headerViews = new ArrayList<>();
    private TextView refreshHeader;
    private TextView footerView;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private OnLoadMoreListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private int refreshState;
    /**
     * Mirrors the refresh header's layout height in pixels; 0 means the header is collapsed.
     */
    private int headerHeight;
    /**
     * 60dp in pixels, e.g. 120 at density 2. It is the pull needed to trigger a refresh, the
     * height held while refreshing, and four times the footer padding.
     */
    private int refreshThreshold;
    /**
     * -1 means there is no reference point, so the next move computes dy as 0 instead of jumping.
     */
    private float lastY = -1;

    /**
     * Inner positions are shifted by headerCount(). With one added header, an insert at inner
     * position 0 is reported as wrapped position 2.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not shifted; the whole wrapped list is refreshed instead.
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        // Zero height keeps the refresh header invisible until the user pulls.
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // A quarter of the threshold, 15dp, above and below the footer text.
        int padding = refreshThreshold / 4;
        footerView.setPadding(0, padding, 0, padding);
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until load-more starts or setNoMore(true) is called.
        footerView.setVisibility(GONE);
    }

    /**
     * The refresh header is always counted, even with pull refresh off, so the first item is never
     * at position 0.
     */
    private int headerCount() {
        return 1 + headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches from the old adapter so its later changes are not forwarded into the new
        // wrapper.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        // adapter must not be null. It is registered after the wrapper is installed, so every
        // forwarded change uses the new wrapAdapter.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void addHeaderView(View view) {
        // Before setAdapter the header is only stored. Afterwards every item shifts down one
        // position, so the whole list is rebound.
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Only checked in onTouchEvent; the zero-height header row stays at position 0 either way.
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning loading off also drops the footer row from getItemCount, so the list is rebound.
        if (!enabled) {
            footerView.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also ends any load in progress. While noMore is true, onScrollStateChanged never fires
     * onLoadMore.
     */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footerView.setText(R.string.pull_refresh_no_more);
        footerView.setVisibility(noMore ? VISIBLE : GONE);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footerView.setVisibility(GONE);
    }

    /**
     * Collapses the header and clears noMore, so load-more can fire again after a fresh refresh.
     */
    public void refreshComplete() {
        setRefreshState(STATE_NORMAL);
        setHeaderHeight(0);
        setNoMore(false);
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        // The params are set again so the header is laid out at its new height.
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = height;
        refreshHeader.setLayoutParams(params);
    }

    private void setRefreshState(int state) {
        refreshState = state;
        refreshHeader.setText(state == STATE_REFRESHING ? R.string.pull_refresh_refreshing
                : state == STATE_RELEASE ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
    }

    // At the top when the (zero-height) refresh header is the first child at the top edge.
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0 && getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0
                && getChildAt(0).getTop() >= getPaddingTop()) {
            return false;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // lastY tracks raw screen coordinates so that dy stays correct while the list scrolls
        // under the finger.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            // A second finger going down or up would make the raw Y jump, so the reference point
            // is dropped.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, lastY 500 and a raw Y of 540 give dy 40, which grows the header by
                // 20px.
                float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling only starts on a downward move while the header is attached, i.e. the
                // list is at its top. Once the header is open, upward moves shrink it again.
                if (pullRefreshEnabled && refreshState != STATE_REFRESHING && refreshHeader.getParent() != null
                        && (dy > 0 || headerHeight > 0)) {
                    setHeaderHeight(Math.max(0, headerHeight + (int) (dy / 2)));
                    // At 120px the threshold needs 240px of finger travel; a height of 121
                    // switches to RELEASE.
                    setRefreshState(headerHeight > refreshThreshold ? STATE_RELEASE : STATE_NORMAL);
                    if (headerHeight > 0) {
                        // The event is not passed to RecyclerView, so the list does not scroll
                        // while the header is open. Once the header is back at 0, the event falls
                        // through to super.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action. A pull past the threshold is held open at
                // threshold height and onRefresh fires. A shorter pull collapses, unless a refresh
                // is already running.
                lastY = -1;
                if (refreshState == STATE_RELEASE) {
                    setRefreshState(STATE_REFRESHING);
                    setHeaderHeight(refreshThreshold);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (refreshState != STATE_REFRESHING) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Load-more is checked only at idle, and never during a refresh or while a previous load
        // is pending.
        if (state != SCROLL_STATE_IDLE || listener == null || loadingData || noMore || !loadingMoreEnabled
                || refreshState == STATE_REFRESHING || layoutManager == null) {
            return;
        }
        int last = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // In a staggered grid, each span reports its own last visible row; the largest one
            // counts.
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else {
            // Any other layout manager must extend LinearLayoutManager (GridLayoutManager does)
            // for this cast.
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Positions here are wrapped ones, footer row included. The second test keeps a list that
        // fits on screen from loading more. With 25 rows and 10 children, a last visible row of 24
        // fires.
        if (last >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            // Set before the callback, so a nested scroll event cannot fire onLoadMore twice.
            loadingData = true;
            footerView.setText(R.string.pull_refresh_loading);
            footerView.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    /**
     * Holds the refresh header, footer and added header views, which need no binding.
     */
    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wrapped layout: 0 is the refresh header, 1 to n are the added headers, then the inner items,
     * then the footer while loading more is enabled.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        /**
         * True for header rows and for the footer slot after the last item.
         */
        boolean isWrapperItem(int position) {
            return position < headerCount() || position >= headerCount() + innerAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // For example, 2 headers, 5 items and loading on give 1 + 2 + 5 + 1 = 9 rows.
            return headerCount() + innerAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int index = position - headerCount();
            // With one added header, wrapped position 4 is inner index 2. Anything past the inner
            // items is the footer.
            return index < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(index) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Header and footer holders reuse the single view instances built in the
                // constructor and in addHeaderView.
                return new SimpleHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footerView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Wrapper rows have nothing to bind. Item positions are shifted back to inner indexes.
            if (!isWrapperItem(position)) {
                innerAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Runs when the wrapper is attached, so the GridLayoutManager must be set before
            // setAdapter. Any span lookup set on it earlier is replaced.
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Headers and the footer take a full row; every item takes one span.
                        return isWrapperItem(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
