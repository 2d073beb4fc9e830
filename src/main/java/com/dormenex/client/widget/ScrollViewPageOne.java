/*
 * Inner ScrollView that decides, on each move, whether the view two levels up may intercept
 * touches. It records its own scroll offset in onScrollChanged and subtracts it from the child's
 * measured height. Only when the finger moves up while that remainder equals maxScrollDistance
 * does it release the grandparent; otherwise it keeps the grandparent from intercepting. The view
 * needs at least two ancestors, because every touch path calls getParent().getParent().
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dormenex.client.comm.DeviceUtils;

/*
 * 内层ScrollView:滑动到底部后继续上滑时,把滑动事件交还给外层控件处理
 */
public class ScrollViewPageOne extends ScrollView {

    /**
     * Y of the last ACTION_DOWN, set by both touch handlers; a negative difference from it means
     * the finger moved up.
     */
    public float downY;
    private int scrollY;
    private Context context;
    private float lastX;
    private float lastY;
    //滑动到底部时内容剩余的可见高度
    private int maxScrollDistance;
    public ScrollViewPageOne(Context context) {
        this(context, null);
    }
    public ScrollViewPageOne(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ScrollViewPageOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Screen height minus 96 dp minus the status bar height. The bottom is found by exact
        // equality, so with a 2000 px child and this value at 1500, the release happens only at
        // scroll offset 500.
        maxScrollDistance = DeviceUtils.getScreenHeight(context)
                - DeviceUtils.dpToPx(context, 96.0F)
                - DeviceUtils.getStatusBarHeightReflect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按手指起始点
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://手指滑动时
                float direction = ev.getY() - downY;//判断手指滑动方向
                View itemView = getChildAt(0);
                int safeContentHeight = itemView.getMeasuredHeight()-scrollY;//剩余内容高度
                if (direction < 0 && safeContentHeight == maxScrollDistance) {
                    //向上滑动且已处于最底部
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP://手指滑动抬起时
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 调用询问是否拦截子view--onTouchEvent()的滑动事件
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (action != MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(ev);
        }
        float y = ev.getY();
        float x= ev.getX();
        float dery = y - downY;
        View itemView = getChildAt(0);
        int safeContentHeight = itemView.getMeasuredHeight()-scrollY;
        //判断x轴与Y轴那个更大，更大的那个即允许响应
        if(Math.abs(x-lastX)>Math.abs(y-lastY)){
            // A mostly horizontal move keeps the grandparent out but returns false, so this view
            // does not intercept either and the move goes to its children.
            lastX=x;
            lastY=y;
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
        if (dery < 0 && safeContentHeight == maxScrollDistance) {
            getParent().getParent().requestDisallowInterceptTouchEvent(false);
            lastX=x;
            lastY=y;
            return false;
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            lastX=x;
            lastY=y;
            return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the offset that both touch handlers use for the remaining-height check.
        scrollY = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
