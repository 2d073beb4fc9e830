/*
 * ListView that measures tall enough to show every item instead of scrolling, with fading edges
 * off and an option to ignore touches entirely.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class FullListView extends ListView {

    /**
     * When false, dispatchTouchEvent returns false without passing the event on, so neither the
     * list nor its items see the touch.
     */
    private boolean itemTouchEnabled = true;

    public FullListView(Context context) {
        super(context);
        disableFadingEdges();
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFadingEdges();
    }

    public FullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFadingEdges();
    }

    public void setItemTouchEnable(boolean value) {
        itemTouchEnabled = value;
    }

    private void disableFadingEdges() {
        setHorizontalFadingEdgeEnabled(false); //取消水平渐变边缘
        setVerticalFadingEdgeEnabled(false); //取消垂直渐变边缘
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (itemTouchEnabled ? super.dispatchTouchEvent(ev) : false);
    }

    /**
     * 重写方法使ListView完全展开
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry. With AT_MOST, ListView measures every item and takes their summed height,
        // whatever the parent offered.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
