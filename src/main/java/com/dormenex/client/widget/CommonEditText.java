package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Input field of the forms: a clear-button field whose focus can be switched on and off.
 */
public class CommonEditText extends ClearEditText {

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false leaves the field unfocusable and drops its focus; true lets it take focus again.
     */
    public void setFocus(boolean focus) {
        setFocusable(focus);
        setFocusableInTouchMode(focus);
        if (!focus) {
            clearFocus();
        }
    }
}
