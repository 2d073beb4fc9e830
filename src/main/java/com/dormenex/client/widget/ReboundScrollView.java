/*
 * A horizontal scroller that builds its row from a BaseAdapter plus a footer view and lets the
 * content be pulled past its right end with a rebound. populateItems fills an inner row held in an
 * outer layout, reusing earlier item views by index. onFinishInflate and onLayout record the first
 * child and its resting bounds. dispatchTouchEvent shifts that child by half the drag while
 * pulling left at the right edge, snaps it back on release, and sends message 0 to the handler
 * when the pull went far enough. When no child exists after inflation, touches go straight to the
 * normal scrolling.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持拉动回弹效果
 * 
 */
public class ReboundScrollView extends HorizontalScrollView
{

    // 最外面的容器
    private LinearLayout outerLayout = null;
    // 存放条目数据项的容器
    private ViewGroup itemsLayout;
    /**
     * Used to create the spacer views between items.
     */
    private Context context = null;
    // 管理data的适配器
    private BaseAdapter adapter;
    // 存储每个条目的间隔(目前是px)
    private int itemSpacing = 0;
    // 用于存放缓存条目数据项的view
    private List<View> cachedViews;
    // 拉动时回弹的内容视图
    private View contentView;
    // 原始的长方形
    private Rect originalBounds = new Rect();
    // 是否到了左划或右划的边界
    private boolean isAtLeftEdge = false;
    /**
     * Both edge flags are captured at touch-down and refreshed during moves made away from an
     * edge; they decide whether a move drags the content.
     */
    private boolean isAtRightEdge = false;
    // 是否移动了布局
    private boolean moved = false;

    // 记录首次按下位置
    private float downX;
    // 当前偏移位置
    public int offsetX;

    /**
     * Receives message 0 when a pull ends more than 150 px past the edge, so it must be set before
     * such a pull can happen.
     */
    private Handler handler;// 拉动超过阈值时发送消息

    private View footerView;

    /**
     * When true, moves at an edge are ignored, so no rebound drag takes place.
     */
    private boolean pullToRightEnabled = false;

    public ReboundScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // 最外面的容器设定
        outerLayout = new LinearLayout(context);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outerLayout.setLayoutParams(outerParams);
        // 里层容器设定
        itemsLayout = new LinearLayout(context);
        ((LinearLayout) itemsLayout).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) itemsLayout).setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemsLayout.setLayoutParams(innerParams);
        // 条目缓存
        cachedViews = new ArrayList<View>();
        // The outer layout becomes this scroller's single child, which keeps getChildCount nonzero
        // for populateItems.
        this.addView(outerLayout);
    }

    public ReboundScrollView(Context context)
    {
        super(context);
    }

    /**
     * 设置适配器
     * 
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter, View footerView)
    {
        this.adapter = adapter;
        this.footerView = footerView;
        populateItems();
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * 填充条目
     */
    public void populateItems()
    {
        // Both containers are emptied first so repeated calls do not add items twice or nest the
        // inner row twice.
        outerLayout.removeAllViews();
        itemsLayout.removeAllViews();
        // With no adapter, the empty inner row is still put back so the container structure stays
        // the same.
        if (this.getChildCount() == 0 || adapter == null)
        {
            outerLayout.addView(itemsLayout);
            return;
        }

        View cachedView;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // 使用条目缓存
            if (cachedViews.size() > i)
            {
                cachedView = cachedViews.get(i);
            }
            else
            {
                cachedView = null;
            }
            View itemView = adapter.getView(i, cachedView, itemsLayout);
            if(!cachedViews.contains(itemView)){
                cachedViews.add(itemView);  
            }
            itemsLayout.addView(itemView);
            // Three items with nonzero spacing give item, gap, item, gap, item, then the footer;
            // no gap follows the last item.
            if (itemSpacing != 0 && (i != adapter.getCount() - 1))
            {
                View hView = new View(context);
                itemsLayout.addView(hView, new FrameLayout.LayoutParams(itemSpacing, LayoutParams.WRAP_CONTENT));
            }
        }
        itemsLayout.addView(footerView);
        outerLayout.addView(itemsLayout);
    }

    /**
     * 初始化界面视图
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if (getChildCount() > 0)
        {
            // This child is the one shifted and restored during the rebound.
            this.contentView = getChildAt(0);
        }
    }

    /**
     * 视图对齐后设置长方形的边界
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null)
        {
            return;
        }
        // 重置边界
        this.originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (contentView == null)
        {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 按下时记录当前是否到左划的边界或者右划的边界
                isAtLeftEdge = isAtLeftEdge();
                isAtRightEdge = isAtRightEdge();
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isAtLeftEdge || isAtRightEdge)
                {
                    // Leaving with break still passes the event to normal scrolling below.
                    if (pullToRightEnabled)
                    {
                        break;
                    }
                    int moveDeltaX = (int) (ev.getX() - downX);
                    boolean canMove = false;
                    // Only a leftward drag at the right edge moves the content; pulls at the left
                    // edge shift nothing here.
                    if ((isAtRightEdge && moveDeltaX < 0))
                    {
                        canMove = true;
                    }
                    if (canMove)
                    {
                        // 按一半的拉动距离偏移内容视图
                        offsetX = (int) (moveDeltaX * 0.5f);
                        contentView.layout(originalBounds.left + offsetX, originalBounds.top, originalBounds.right + offsetX, originalBounds.bottom);
                        moved = true;
                    }
                }
                else
                {
                    // 如果在中间部位则移动时候记录当前是否到左划的边界或者右划的边界
                    downX = ev.getX();
                    isAtLeftEdge = isAtLeftEdge();
                    isAtRightEdge = isAtRightEdge();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (moved)
                {
                    TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);
                    ta.setDuration(300);
                    contentView.startAnimation(ta);
                    // Content returns to its recorded bounds at once; the flags are then cleared
                    // for the next gesture.
                    contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                    // An offset under -150 means a leftward drag of more than 300 px, since the
                    // offset is half the drag.
                    if (offsetX < -150)
                    {
                        handler.sendEmptyMessage(0);
                    }
                    isAtLeftEdge = false;
                    isAtRightEdge = false;
                    moved = false;

                }
                break;
        }
        // Every event still reaches the normal scroll handling, whether or not the content was
        // shifted.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 为 true 时不再拉动回弹
     * @param allow
     */
    public void setPull2RightFlag(boolean allow){
        pullToRightEnabled = allow;
    }
    
    /**
     * 判断是否一直滚到X方向的最左边了
     * @return
     */
     private boolean isAtLeftEdge()
     {
         // True at scroll position 0, or when the content is narrower than the visible width plus
         // the scroll offset.
         return this.getScrollX() == 0 || contentView.getWidth() < this.getWidth() + this.getScrollX();
     }
     /**
      * 判断是否一直滚到X方向的最右边了
      * @return
      */
     private boolean isAtRightEdge()
     {
       // True when the visible right side reaches or passes the content's right end; content
       // narrower than the view counts as being at the edge.
       return contentView.getWidth() <= this.getWidth() + this.getScrollX();
     }

}
