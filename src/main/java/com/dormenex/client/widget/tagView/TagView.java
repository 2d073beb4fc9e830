package com.dormenex.client.widget.tagView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * ToggleButton that keeps its own label when toggled and can have checking switched off.
 */
public class TagView extends ToggleButton {
    /**
     * Field initializers run after the superclass constructor, so this is still false there;
     * constructed below lets any setChecked made from that constructor through.
     */
    private boolean checkEnabled = true;

    /** False only while the superclass constructor runs, since field initializers come after it. */
    private boolean constructed = true;

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; 0 is used instead.
        super(context, attrs, 0);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Null on and off texts keep ToggleButton from replacing the label when the state changes.
        setTextOn(null);
        setTextOff(null);
        setText("");
        // setAllCaps exists from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setAllCaps(false);
        }
    }

    public void setCheckEnable(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
        if (!this.checkEnabled) {
            // Calls super to get past the override below, which drops calls while disabled.
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // While disabled, every request is dropped, including toggles from clicks.
        if (checkEnabled || !constructed) {
            super.setChecked(checked);
        }
    }
}
