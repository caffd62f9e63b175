/*
 * Focusable, full-width popup from popup_monitor_choice. It adds one RadioButton per RechargeBean,
 * labelled with the item's name and bean cost, checks the first, and shows the bean balance.
 * selectedIndex follows the checked button. Both the purchase and recharge actions pass
 * selectedIndex to the listener and leave the popup open. Only cancel or an outside tap dismisses
 * it.
 */
package com.prilavan.k12_p.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.childwindow.RechargeBean;

import java.util.List;

/**
 * Bottom popup to buy viewing time: one choice per RechargeBean (the first is selected), the
 * bean balance, and two actions that report the selected index: buy with beans, or recharge the
 * wallet. The caller closes it.
 */
public class MonitorChoicePopup extends PopupWindow {

    public interface ChoiceListener {
        void onBeanPurchase(int index);

        void onWalletRecharge(int index);
    }

    private ChoiceListener listener;
    /**
     * Zero-based index into choices. Its default of 0 matches the first button, which is checked
     * below.
     */
    private int selectedIndex;

    public MonitorChoicePopup(Activity activity, List<RechargeBean> choices, int beanBalance) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_monitor_choice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        RadioGroup group = (RadioGroup) content.findViewById(R.id.monitor_choice_rg_items);
        for (int i = 0; i < choices.size(); i++) {
            RechargeBean choice = choices.get(i);
            RadioButton button = new RadioButton(activity);
            // Ids are index + 1, so the change listener recovers the index as checkedId - 1; e.g.
            // the third choice has id 3 and index 2.
            button.setId(i + 1);
            button.setText(activity.getString(R.string.monitor_choice_item, choice.getItemName(), choice.getNeedBean()));
            group.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // check(1) runs before the change listener is attached, so it does not fire it.
        // selectedIndex is already 0 for that first choice.
        group.check(1);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> selectedIndex = checkedId - 1);
        ((TextView) content.findViewById(R.id.monitor_choice_tv_balance))
                .setText(activity.getString(R.string.monitor_choice_balance, beanBalance));
        // Purchase and recharge both pass the current index and leave the popup open.
        content.findViewById(R.id.monitor_choice_tv_purchase).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBeanPurchase(selectedIndex);
            }
        });
        content.findViewById(R.id.monitor_choice_tv_recharge).setOnClickListener(v -> {
            if (listener != null) {
                listener.onWalletRecharge(selectedIndex);
            }
        });
        content.findViewById(R.id.monitor_choice_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }
}
