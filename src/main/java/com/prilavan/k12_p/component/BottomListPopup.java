/*
 * A focusable, full-width PopupWindow inflated from popup_bottom_list that shows the strings in a
 * ListView using the platform's simple_list_item_1 rows. Tapping a row dismisses the popup, then
 * gives the listener the same list and the tapped index. The cancel view only dismisses. The
 * listener field is read at tap time, so it can be set after construction.
 */
package com.prilavan.k12_p.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilavan.k12_p.R;

import java.util.ArrayList;

/**
 * Bottom popup listing strings; tapping one closes it and reports the list and the index.
 */
public class BottomListPopup extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(ArrayList<String> items, int position);
    }

    private OnItemSelectedListener listener;

    public BottomListPopup(Activity activity, final ArrayList<String> items) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_bottom_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background plus outside-touchable lets a tap outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        ListView listView = (ListView) content.findViewById(R.id.bottom_list_lv_items);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // position is the adapter position, which is the same as the index into items.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemSelected(items, position);
            }
        });
        content.findViewById(R.id.bottom_list_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
