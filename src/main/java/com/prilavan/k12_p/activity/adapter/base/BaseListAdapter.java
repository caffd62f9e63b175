package com.prilavan.k12_p.activity.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilavan.k12_p.common.MainApplication;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义的BaseAdapter基类
 *
 * @param <T> the type parameter
 */
public class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int layoutId;
    protected DisplayMetrics displayMetrics;
    protected MainApplication app;
    //是否打开Item的选择功能
    protected boolean selectionEnabled;
    //Item选择结果的map
    protected HashMap<Integer, Boolean> selectionMap;


    /**
     * Instantiates a new Base list adapter.
     *
     * @param context  the context
     * @param items    the items
     * @param layoutId the layout id
     */
    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        super();
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        displayMetrics = context.getResources().getDisplayMetrics();
        // The context must be an Activity whose Application is a MainApplication, otherwise the
        // casts throw ClassCastException.
        app = (MainApplication) ((Activity) context).getApplication();
    }

    /**
     * Gets items.
     *
     * @return the items
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * Clears the items and redraws the list.
     */
    public void reset() {
        clearItems();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }


    /**
     * Clear items.
     */
    public void clearItems() {
        this.items.clear();
        // selectionMap is cleared only while selection is enabled, so it must be assigned before
        // selectionEnabled is set.
        if (this.selectionEnabled) {
            this.selectionMap.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the adapter's own context, list and layout to the per-row hook.
        View view = getItemView(context, items, layoutId, position, convertView);
        return view;

    }

    /**
     * Gets item view.
     *
     * @param context     the context
     * @param items       the items
     * @param layoutId    the layout id
     * @param position    the position
     * @param convertView the convert view
     * @return the item view
     */
    public View getItemView(Context context, List<T> items, int layoutId, final int position, View convertView) {
        // Returns null here, so subclasses must override this or getView.
        return null;
    }

}
