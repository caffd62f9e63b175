/*
 * Small helpers: picks the data toast icon, reads the screen height in pixels, and formats server
 * times by forwarding to TimeUtils.formatTime.
 */
package com.prilavan.k12_p.util;

import android.content.Context;

import com.prilavan.k12_p.R;

public class ResourceUtils {

    // Icon of the data toast: 0 = no content, 1 = error.
    public static int getDataToastIcon(int type) {
        // Any type other than 1, not just 0, gets the empty icon.
        return type == 1 ? R.drawable.data_toast_error : R.drawable.data_toast_empty;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String formatTime(String serverTime) {
        return TimeUtils.formatTime(serverTime);
    }
}
