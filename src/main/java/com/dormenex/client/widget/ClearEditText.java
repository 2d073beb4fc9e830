/*
 * EditText that uses its right compound drawable, taken from the layout at construction, as a
 * clear button. The icon is shown only while the field has focus and holds text, updated from
 * focus changes and text changes, and a touch near the right edge empties the field. The view
 * registers itself as its own focus and text listener. A focus listener set from outside is stored
 * and called first from onFocusChange instead of replacing the internal one.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 带有清空功能的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Rect clearBounds;

    private Drawable leftDrawable, clearDrawable;

    private OnFocusChangeListener focusListener;

    private boolean focused = false;

    private boolean touchClearEnabled;

    private int clearMode = 0;

    private boolean clearWhenEmpty = true;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }



    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(attrs);
    }

    private void initDrawables(AttributeSet attrs){
        try {
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon
            // kept at all times and index 2 the clear icon; both must be read before
            // updateClearDrawable removes the right one from the view.
            leftDrawable = getCompoundDrawables()[0];
            clearDrawable = getCompoundDrawables()[2];
            updateClearDrawable();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Update the clear button
     */
    private void updateClearDrawable(){
        try {
            // A field that starts empty starts without the clear icon.
            if (TextUtils.isEmpty(getText())) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }else{
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
            registerListeners();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void registerListeners(){
        try {
            // Calls the superclass setter because this class's own setOnFocusChangeListener only
            // stores an external listener.
            super.setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Register new focus listener
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener){
        // Stores the listener for forwarding; onFocusChange calls it before updating the icon.
        this.focusListener = focusChangeListener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter){
        // Text changes while unfocused are ignored, since losing focus already hides the icon.
        if (focused) {
            if (TextUtils.isEmpty(s)){
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }else{
                // Falls back to whatever right drawable is set now when none was found at
                // construction.
                if (clearDrawable == null) {
                    clearDrawable = getCompoundDrawables()[2];
                }
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // With touch-clear enabled, any touch action can clear the text; otherwise only ACTION_UP
        // does. The hit zone is 1.5 icon widths from the right edge, e.g. width 1080 and icon
        // width 40 gives x > 1020.
        if (getCompoundDrawables()[2] != null && (touchClearEnabled || event.getAction() == MotionEvent.ACTION_UP)) {
            if (clearDrawable == null) {
                clearDrawable = getCompoundDrawables()[2];
            }
            // The bounds come from setCompoundDrawablesWithIntrinsicBounds, so the width used
            // below is the icon's intrinsic width.
            clearBounds = clearDrawable.getBounds();
            int x = (int) event.getX();
            if (x > getWidth() - 1.5 * clearBounds.width()) {
                setText("");
                // Turning the event into ACTION_CANCEL before it reaches the superclass keeps the
                // tap from moving the cursor or counting as a click.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // The external listener runs first, then the icon follows the new focus state.
        if (focusListener != null) {
            focusListener.onFocusChange(view, focus);
        }
        try {
            focused = focus;
            if (focus) {
                if (TextUtils.isEmpty(getText())) {
                    // With clearWhenEmpty off, gaining focus on an empty field leaves the
                    // drawables as they were.
                    if (clearWhenEmpty)
                        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                } else {
                        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
                }
            } else {
                    // Losing focus hides the clear icon and keeps the left one.
                    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clearDrawable = null;
        clearBounds = null;
        super.finalize();
    }

    @Override
    protected void onDetachedFromWindow() {
        // clearDrawable is kept so the clear icon can show again after the view is reattached.
        clearBounds = null;
        super.onDetachedFromWindow();
    }

    public void enableTouchClear() {
        // Lets any touch action in the hit zone clear the text, not only the finger lift.
        this.touchClearEnabled = true;
    }

    public void disableClearWhenEmpty() {
        // Stops onFocusChange from hiding the icon when focus arrives on an empty field.
        this.clearWhenEmpty = false;
    }
}
