/*
 * Multiplies dp by the display density and rounds to the nearest pixel: 9 dp at density 2.5 gives
 * 22.5, which rounds to 23.
 */
package com.dormenex.client.widget;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DpUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
