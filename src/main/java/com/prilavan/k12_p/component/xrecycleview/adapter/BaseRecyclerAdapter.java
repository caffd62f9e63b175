/*
 * Registers a single ItemViewDelegate in the constructor that accepts every item, returns the
 * given layout id and hands binding to the subclass's convert. The item view type is therefore
 * always 0.
 */
package com.prilavan.k12_p.component.xrecycleview.adapter;

import android.content.Context;

import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter with one item layout; subclasses bind items in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerItemClickHelper<T> {

    /**
     * Lets callers name the click listener through this class; it adds no methods to
     * ItemClickListener.
     */
    public interface OnItemClickListener extends ItemClickListener {
    }

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T item, int position) {
                BaseRecyclerAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
