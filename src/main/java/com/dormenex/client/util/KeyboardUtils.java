/*
 * Gives a view focus and asks the input method service, obtained through the application context,
 * to show the soft keyboard forcibly; if the service is unavailable the view keeps focus but no
 * keyboard is requested.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dormenex.client.comm.AppContext;

public final class KeyboardUtils {
    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // 显示软键盘
        InputMethodManager inputMgr = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr == null)
            return;
        inputMgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
