package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dormenex.client.widget.roundedimageview.RoundedImageView;

/**
 * Image with rounded corners (the rounded image view under its widget-package name).
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
