/*
 * ViewPager that measures itself as a square whose side is the screen width, read once from the
 * default display when it is constructed.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.WindowManager;

public class IdeaViewPager extends ViewPager {
    private Point screenSize;

    public IdeaViewPager(Context context) {
        this(context, null);
    }

    public IdeaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The base measure still runs for the pages, then the parent's specs are overridden; on a
        // 1080x1920 screen the pager is 1080x1080.
        setMeasuredDimension(screenSize.x, screenSize.x);
    }
}
