/*
 * Converts dp to pixels by screen density, rounding half up: 3dp at density 1.5 gives 5px.
 */
package com.web.webproject.Tools;

import android.content.Context;

/**
 * dp / px 换算
 */
public class DimenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
