package com.prilavan.k12_p.component.xrecycleview.adapter.base;

/**
 * One item type of a RecyclerItemClickHelper: its layout, which items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, T item, int position);
}
