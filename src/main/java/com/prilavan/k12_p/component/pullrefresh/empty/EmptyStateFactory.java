/*
 * The adapter has one row, which is disabled. Its view is built again on each getView by
 * createView, without reusing convertView. The row is a centred TextView at least 200 dp tall,
 * with a message chosen by type: 2 selects the photo message, and any other value selects the
 * general one.
 */
package com.prilavan.k12_p.component.pullrefresh.empty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prilavan.k12_p.R;

/**
 * Builds the one-row "nothing here" content that lists show instead of their items.
 * Type 2 is a photo list; any other type is a plain list.
 */
public class EmptyStateFactory {

    public static ListAdapter create(final Context context, final int type) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // Always one row, whatever the type, so the list shows just the message.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                // The row cannot be clicked or selected.
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = createView(context, type);
                // AbsListView params are the kind a list row needs; the row fills the list's width
                // and its height wraps the text.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }
        };
    }

    public static View createView(Context context, int type) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 200 dp in px, truncated: 600 px at density 3.
        view.setMinHeight((int) (200 * context.getResources().getDisplayMetrics().density));
        view.setText(type == 2 ? R.string.empty_state_no_photo : R.string.empty_state_no_data);
        return view;
    }
}
