/*
 * Adjusts an Activity's status bar through window flags and system UI visibility bits, and does
 * nothing on API levels that lack the feature a method needs. setImmersive, setStatusBarTinted and
 * setStatusBarMode each forward their flag to setDarkText, and init forwards to initStatusBar.
 * setStatusBarColor only colours the bar, while initStatusBar also lets content lay out behind it,
 * so a screen using it must leave room for the bar itself.
 */
package com.prilavan.k12_p.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status has to be cleared and the system bar background flag set, or the
            // colour passed to setStatusBarColor is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a resource id, resolved to a colour value here.
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    // Dark status bar icons and text (for light status bar colours).
    public static void setDarkText(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                // Setting or clearing the single LIGHT_STATUS_BAR bit keeps every other system UI
                // flag already on the decor view.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        setDarkText(activity, immersive);
    }

    public static void setStatusBarTinted(Activity activity, boolean tinted) {
        setDarkText(activity, tinted);
    }

    public static void setStatusBarMode(Activity activity, boolean lightMode) {
        setDarkText(activity, lightMode);
    }

    public static void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar; nothing in this class clears it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Transparent status bar with the content drawn behind it.
    public static void initStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN draws content under the bar and LAYOUT_STABLE keeps the insets
            // steady; OR-ing keeps the flags already set.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void init(Activity activity) {
        initStatusBar(activity);
    }
}
