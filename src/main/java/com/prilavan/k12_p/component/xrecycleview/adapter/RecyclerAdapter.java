package com.prilavan.k12_p.component.xrecycleview.adapter;

/**
 * Holds the item click listener under the name some callers use.
 */
public final class RecyclerAdapter {

    public interface OnItemClickListener extends RecyclerItemClickHelper.ItemClickListener {
    }

    private RecyclerAdapter() {
    }
}
