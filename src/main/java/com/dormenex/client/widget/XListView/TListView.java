package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Plain list used as the scrolling view of a ScrollableLayout.
 */
public class TListView extends ListView {

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
