/*
 * ViewPager with a page transformer that shrinks each page according to its distance from the
 * centre.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager whose side pages are drawn smaller than the page in the middle.
 */
public class ScaleViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;

    public ScaleViewPager(Context context) {
        this(context, null);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false keeps the normal drawing order of the pages.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position 0 is the centred page and ±1 a neighbour. Scale falls linearly from 1
                // to 0.85 at ±1 and stays at 0.85 beyond that; 0.5 gives 0.925.
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
