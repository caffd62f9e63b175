package com.prilavan.k12_p.component.xrecycleview.adapter.holder;

import android.view.View;

/**
 * The holder BaseRecyclerAdapter creates; its second convert method takes this type.
 */
public class RecyclerViewHolder extends com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
