package com.prilavan.k12_p.component.xrecycleview.adapter;

import android.content.Context;
import android.view.View;

import com.prilavan.k12_p.activity.main.adapter.ViewHolder;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter with one item layout whose holder is activity.main.adapter.ViewHolder.
 */
public abstract class CommonAdapter<T> extends RecyclerItemClickHelper<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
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
                CommonAdapter.this.convert((ViewHolder) holder, item, position);
            }
        });
    }

    @Override
    protected RecyclerViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
