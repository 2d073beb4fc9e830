/*
 * A ScrollView whose height is capped at the commend_bigpic_expansion dimension: it grows with its
 * content up to that size.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elderio.ui.R;

/**
 * 限制最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    private Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright by an AT_MOST cap, so the cap holds even
        // when the parent offers more room.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) (context.getResources().getDimension(R.dimen.commend_bigpic_expansion)), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
