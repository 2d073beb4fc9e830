package com.dormenex.client.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout whose background (fill, stroke, corner radii) is set through its RoundViewDelegate.
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
