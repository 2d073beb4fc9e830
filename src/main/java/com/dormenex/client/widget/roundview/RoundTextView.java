package com.dormenex.client.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text whose background (fill, stroke, corner radii) is set through its RoundViewDelegate.
 */
public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
