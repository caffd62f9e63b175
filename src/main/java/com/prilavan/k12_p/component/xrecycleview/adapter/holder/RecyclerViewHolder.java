package com.prilavan.k12_p.component.xrecycleview.adapter.holder;

import android.view.View;

/**
 * The base RecyclerViewHolder under a second package name.
 */
public class RecyclerViewHolder extends com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
