/*
 * Shows a centred spinner, with an optional label, in a dialog that has a transparent background
 * and a dimmed backdrop; callers set it up through chained setters and then call show(). The
 * setters store their values in the outer fields, and the inner dialog reads dimAmount, the box
 * size and the spinner speed in its onCreate, which Android runs when the dialog is first shown.
 * So those settings take effect only if they are set before the first show(). The label is
 * different: setLabel updates a dialog that is already built, and onCreate applies the stored
 * label otherwise.
 */
package com.prilavan.k12_p.component.com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;

/**
 * A spinner HUD shown in a dialog.
 */
public class KProgressHUD {

    /**
     * The single constant is never read, since setStyle ignores its argument.
     */
    public enum Style { SPIN_INDETERMINATE }

    private final Context context;
    private final HudDialog dialog;
    private String label;
    /**
     * Stays 0 unless setDimAmount is called, in which case the dim flag is set but nothing is
     * darkened.
     */
    private float dimAmount;
    private float animateSpeed = 1f;
    /**
     * Box size in dp; while either is 0, the size from the layout file is kept.
     */
    private int width, height;

    public KProgressHUD(Context context) {
        this.context = context;
        dialog = new HudDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the spinner style exists. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        // Before onCreate has found the label view this does nothing, and onCreate then applies
        // the stored label itself.
        dialog.updateLabel();
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Speed scale of the spinner: 2 turns twice as fast. */
    public KProgressHUD setAnimationSpeed(int scale) {
        // The int is widened to float, so only whole-number scales can be set here.
        animateSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Size of the HUD box in dp. */
    public KProgressHUD setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public KProgressHUD show() {
        // Calling show() on a visible HUD does nothing, so repeated calls do not stack dialogs.
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class HudDialog extends Dialog {
        private TextView labelText;

        HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView, so these two
            // steps cannot swap.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);
            Window window = getWindow();
            // The transparent window background leaves only the layout's own box visible over the
            // dimmed screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            LinearLayout container = (LinearLayout) findViewById(R.id.kprogresshud_container);
            // Both must be set: setSize(120, 0) keeps the layout's size in both directions.
            if (width != 0 && height != 0) {
                ViewGroup.LayoutParams boxParams = container.getLayoutParams();
                boxParams.width = HudDensityUtil.dp2px(width, context);
                boxParams.height = HudDensityUtil.dp2px(height, context);
                container.setLayoutParams(boxParams);
            }
            SpinView spinView = new SpinView(context);
            spinView.setScale(animateSpeed);
            int size = HudDensityUtil.dp2px(40, context);
            // Index 0 makes the 40 dp spinner the container's first child, ahead of the label.
            container.addView(spinView, 0, new LinearLayout.LayoutParams(size, size));
            labelText = (TextView) findViewById(R.id.kprogresshud_label);
            updateLabel();
        }

        void updateLabel() {
            if (labelText != null) {
                labelText.setText(label);
                // A null or empty label uses GONE, so the hidden text takes no space in the box.
                labelText.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
