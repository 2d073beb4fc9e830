/*
 * Converts dp to pixels by screen density; 3 dp at density 1.5 is 4.5 and rounds to 5.
 */
package com.tencent.qcloud.ui;

import android.content.Context;

public class Utils {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
