/*
 * Clears the input method manager's cached view references through reflection, so that views of a
 * finished activity are not kept reachable through that system service. fixInputMethodLeak applies
 * this to the application context taken from AppContext.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dormenex.client.comm.AppContext;

import java.lang.reflect.Field;

public class InputMethodLeakFixer {
    public static void fixInputMethodLeak() {
        clearInputMethodViews(AppContext.context());
    }

    // 通过反射清除InputMethodManager持有的View引用，避免内存泄漏
    private static void clearInputMethodViews(Context context) {
        if (context == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            // All four fields are looked up before any is cleared, so if one is missing on this
            // platform getDeclaredField throws and none of them are cleared.
            final Field mCurRootViewField = imm.getClass().getDeclaredField("mCurRootView");
            final Field mServedViewField = imm.getClass().getDeclaredField("mServedView");
            final Field mNextServedViewField = imm.getClass().getDeclaredField("mNextServedView");
            final Field mLastSrvViewField = imm.getClass().getDeclaredField("mLastSrvView");
            // Each field is made accessible and then nulled only when it currently holds a
            // reference.
            if (!mCurRootViewField.isAccessible()) {
                mCurRootViewField.setAccessible(true);
            }
            if (mCurRootViewField.get(imm) != null) {
                mCurRootViewField.set(imm, null);
            }
            if (!mServedViewField.isAccessible()) {
                mServedViewField.setAccessible(true);
            }
            if (mServedViewField.get(imm) != null) {
                mServedViewField.set(imm, null);
            }
            if (!mNextServedViewField.isAccessible()) {
                mNextServedViewField.setAccessible(true);
            }
            if (mNextServedViewField.get(imm) != null) {
                mNextServedViewField.set(imm, null);
            }
            if (!mLastSrvViewField.isAccessible()) {
                mLastSrvViewField.setAccessible(true);
            }
            if (mLastSrvViewField.get(imm) != null) {
                mLastSrvViewField.set(imm, null);
            }
        } catch (Throwable t) {
            // Catching Throwable means reflection failures, including missing fields or access
            // errors, only print a stack trace and never reach the caller.
            t.printStackTrace();
        }
    }
}
