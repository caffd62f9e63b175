/*
 * A focusable, full-width PopupWindow inflated from popup_action_sheet. The constructor adds one
 * centered TextView row per string to action_sheet_ll_items. A row click dismisses the popup
 * first, then passes the same list and the row's index to the listener. The handlers read the
 * listener field at click time, so setOnActionSelectListener may be called after construction. The
 * cancel row only dismisses.
 */
package com.prilavan.k12_p.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavan.k12_p.R;

import java.util.ArrayList;

/**
 * Bottom sheet with one row per action and a cancel row. Tapping an action closes the sheet and
 * reports the action list and the tapped index.
 */
public class ActionSheetPopup extends PopupWindow {

    public interface OnActionSelectListener {
        void onActionSelected(ArrayList<String> actions, int position);
    }

    private OnActionSelectListener actionSelectListener;

    public ActionSheetPopup(Context context, final ArrayList<String> actions) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_action_sheet, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        LinearLayout itemsLayout = (LinearLayout) content.findViewById(R.id.action_sheet_ll_items);
        // 14 dp of vertical padding converted to pixels; at density 3.0 that is 42 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actions.size(); i++) {
            TextView item = new TextView(context);
            item.setText(actions.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setPadding(0, padding, 0, padding);
            // Copied into a final local because the lambda cannot capture the loop variable i,
            // which keeps changing.
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (actionSelectListener != null) {
                    actionSelectListener.onActionSelected(actions, position);
                }
            });
            itemsLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        content.findViewById(R.id.action_sheet_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnActionSelectListener(OnActionSelectListener listener) {
        actionSelectListener = listener;
    }
}
