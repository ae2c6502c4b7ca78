/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives (int) 15.5,
 * which is 15.
 */
package com.plugin.gamecloud;

import android.content.Context;

public class DpiConvert {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
