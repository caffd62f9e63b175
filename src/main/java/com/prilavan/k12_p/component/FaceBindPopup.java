/*
 * Focusable, full-width popup from popup_face_bind. Its message is the face_bind_message string
 * formatted with price and balance, in that order. Confirm and recharge only forward to the
 * BindActionListener and leave the popup open, so the caller has to dismiss it. Only cancel or an
 * outside tap closes the popup here. Clicks made before a listener is set do nothing.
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
 * Bottom popup that asks to open a face binding: it shows the price and the caller's balance,
 * and offers confirm (pay with the balance) or recharge. The caller closes it.
 */
public class FaceBindPopup extends PopupWindow {

    public interface BindActionListener {
        void onConfirm();

        void onRecharge();
    }

    private BindActionListener listener;

    public FaceBindPopup(Activity activity, int price, int balance) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_face_bind, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background lets outside taps dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.face_bind_tv_message))
                .setText(activity.getString(R.string.face_bind_message, price, balance));
        // The listener is looked up at click time, so setBindActionListener may be called after
        // the popup is shown.
        content.findViewById(R.id.face_bind_tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        content.findViewById(R.id.face_bind_tv_recharge).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecharge();
            }
        });
        content.findViewById(R.id.face_bind_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setBindActionListener(BindActionListener listener) {
        this.listener = listener;
    }
}
