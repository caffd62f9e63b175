package com.prilavan.k12_p.activity.main.adapter;

import android.view.View;

import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

/**
 * The item holder of component.xrecycleview.adapter.CommonAdapter.
 */
public class ViewHolder extends RecyclerViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
