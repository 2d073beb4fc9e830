package com.dormenex.client.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dormenex.client.widget.PictureScanView;

/**
 * The scanner's viewfinder: a clear frame in a dark mask, the moving scan line and, after a
 * decode, the decoded image.
 */
public class ViewfinderView extends PictureScanView {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
