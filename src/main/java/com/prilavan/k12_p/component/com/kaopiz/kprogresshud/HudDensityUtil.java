/*
 * Converts dp to whole pixels, reading the display density from the first context passed in and
 * caching it in a static field for every later call.
 */
package com.prilavan.k12_p.component.com.kaopiz.kprogresshud;

import android.content.Context;

class HudDensityUtil {

    private static float density;

    public static int dp2px(float dp, Context context) {
        if(density == 0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dp * density);
    }
}
