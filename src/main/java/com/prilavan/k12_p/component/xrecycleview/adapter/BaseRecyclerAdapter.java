package com.prilavan.k12_p.component.xrecycleview.adapter;

import android.content.Context;
import android.view.View;

import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter with one item layout. Subclasses bind items by overriding one of convert(base holder),
 * bindItem or convert(holder.RecyclerViewHolder); each default passes on to the next.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerItemClickHelper<T> {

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

    @Override
    protected RecyclerViewHolder createHolder(View itemView) {
        return new com.prilavan.k12_p.component.xrecycleview.adapter.holder.RecyclerViewHolder(itemView);
    }

    protected void convert(RecyclerViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(RecyclerViewHolder holder, T item, int position) {
        convert((com.prilavan.k12_p.component.xrecycleview.adapter.holder.RecyclerViewHolder) holder, item, position);
    }

    protected void convert(com.prilavan.k12_p.component.xrecycleview.adapter.holder.RecyclerViewHolder holder,
                           T item, int position) {
    }
}
