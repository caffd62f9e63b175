/*
 * Subclasses bind through activity.main.adapter.ViewHolder. createHolder builds that holder for
 * each inflated item, and the final convert casts it back before calling the subclass.
 */
package com.prilavan.k12_p.component.xrecycleview.adapter;

import android.content.Context;
import android.view.View;

import com.prilavan.k12_p.activity.main.adapter.ViewHolder;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter with one item layout whose holder is activity.main.adapter.ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected RecyclerViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected final void convert(RecyclerViewHolder holder, T item, int position) {
        // The cast holds only because createHolder above makes every holder; overriding
        // createHolder with another type would break it.
        convert((ViewHolder) holder, item, position);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
