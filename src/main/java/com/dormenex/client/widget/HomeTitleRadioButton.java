/*
 * Radio button that, on API 24 and above, sends runnables given to post straight to a main-thread
 * Handler instead of the view's own queue; older versions use the normal View.post. Each
 * constructor creates that Handler, so it exists before any post call.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HomeTitleRadioButton extends RadioButton {
    private Handler handler;

    public HomeTitleRadioButton(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
    }

    public HomeTitleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
    }

    public HomeTitleRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * API 24 起改由主线程 Handler 投递
     */
    @Override
    public boolean post(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Returns the Handler's result, which is true when the runnable was queued.
            return handler.post(action);
        }
        return super.post(action);
    }
}
