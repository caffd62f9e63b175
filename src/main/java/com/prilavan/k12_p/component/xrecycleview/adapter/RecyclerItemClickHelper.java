/*
 * Picks each item's view type by asking the delegates in the order they were added. It inflates
 * the chosen delegate's layout and wires click and long-click on the whole item view to one shared
 * listener. The data list is kept by reference, and addData and clearData change it without
 * notifying. Callers must call a notify method themselves, and with XRecyclerView the notify is
 * forwarded through its observer.
 */
package com.prilavan.k12_p.component.xrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose item types are ItemViewDelegates. Positions given to convert and to
 * the click listener are the holder's adapter position: inside an XRecyclerView that counts the
 * refresh header, so item i arrives as i + 1.
 */
public class RecyclerItemClickHelper<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context context;
    protected List<T> datas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public RecyclerItemClickHelper(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public RecyclerItemClickHelper<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching delegate wins and its index becomes the view type, so delegates must
        // not be reordered or removed once items are shown.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails here, when the list lays out that position.
        throw new IllegalArgumentException("No ItemViewDelegate takes the item at position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the delegate index returned by getItemViewType.
        View itemView = LayoutInflater.from(context).inflate(delegates.get(viewType).getItemLayoutId(), parent, false);
        final RecyclerViewHolder holder = createHolder(itemView);
        // The lambdas read the listener and position at click time. A listener set after holders
        // exist still gets clicks, and positions stay correct after items move.
        itemView.setOnClickListener(v -> onItemClick(holder, v));
        // Without a listener the long-click returns false, so it is not consumed.
        itemView.setOnLongClickListener(v -> itemClickListener != null
                && itemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    protected RecyclerViewHolder createHolder(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    /** Called when an item view is clicked; passes the click to the listener. */
    public void onItemClick(RecyclerViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The delegate is found by the holder's view type, the same index getItemViewType
        // returned.
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public List<T> getData() {
        return datas;
    }

    /**
     * The list passed to the constructor must allow addAll and clear.
     */
    public void addData(List<T> data) {
        datas.addAll(data);
    }

    public void clearData() {
        datas.clear();
    }
}
