package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid of the quick-entry pages and the store items.
 */
public class MultiGridView extends FullGridView {

    public MultiGridView(Context context) {
        super(context);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
