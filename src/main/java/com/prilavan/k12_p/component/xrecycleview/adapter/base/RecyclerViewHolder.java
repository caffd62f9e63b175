/*
 * Finds each child view by id once and keeps it in a SparseArray, so rebinding a recycled holder
 * skips findViewById. Each setter fetches the view through getView, casts it to the type it needs,
 * applies one change and returns this.
 */
package com.prilavan.k12_p.component.xrecycleview.adapter.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Item holder that caches the views it looks up. The setters return the holder so calls chain.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked. Asking for the wrong view type throws ClassCastException where the
     * result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the layout stores null, so it is looked up again on every call, and
        // the setter then throws NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the item.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Loads url into the ImageView; animate false shows the image without the fade-in. */
    public RecyclerViewHolder loadImage(Context context, int viewId, String url, boolean animate,
                                        int placeholderRes, int errorRes) {
        // The placeholder shows while the image loads, and errorRes replaces it if the load fails.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .placeholder(placeholderRes).error(errorRes);
        if (!animate) {
            request = request.dontAnimate();
        }
        // Glide ties the request to this ImageView, so loading into a recycled holder replaces the
        // earlier request.
        request.into((ImageView) getView(viewId));
        return this;
    }
}
