/*
 * Wraps a single view from EmptyStateFactory in an adapter with exactly one row, so a RecyclerView
 * shows the empty state by swapping adapters.
 */
package com.prilavan.k12_p.component.xrecycleview.adapter.empty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prilavan.k12_p.component.pullrefresh.empty.EmptyStateFactory;

/**
 * Builds a one-item RecyclerView adapter showing the "nothing here" view of the given type.
 */
public class EmptyViewFactory {

    public static RecyclerView.Adapter createEmptyView(final Context context, final int type) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = EmptyStateFactory.createView(context, type);
                // The view is not inflated against the parent, so layout params are set here: full
                // width, its own height.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, hence the empty subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            // Nothing to bind; the view is complete when it is created.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
    }
}
