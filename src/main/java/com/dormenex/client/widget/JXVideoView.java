/*
 * VideoView that makes itself focusable, including in touch mode, and requests focus as soon as it
 * is constructed; the other constructors delegate to the three-argument one, so this setup runs
 * once per instance.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class JXVideoView extends VideoView {

    private Context context;

    public JXVideoView(Context context) {
        this(context, null);
    }

    public JXVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JXVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

    }
}
