/*
 * Focusable, full-width popup inflated from popup_description that shows the given text. A tap on
 * the text, or outside the popup (enabled by the transparent background and the outside-touch
 * flag), dismisses it.
 */
package com.prilavan.k12_p.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavan.k12_p.R;

/**
 * Bottom popup showing a whole description text; a tap on it closes it.
 */
public class DescriptionPopup extends PopupWindow {

    public DescriptionPopup(Activity activity, String text) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_description, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        TextView textView = (TextView) content.findViewById(R.id.description_tv_text);
        textView.setText(text);
        textView.setOnClickListener(v -> dismiss());
    }
}
