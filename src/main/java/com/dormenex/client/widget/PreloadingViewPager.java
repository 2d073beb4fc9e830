/*
 * A ViewPager that asks a listener to load more pages as the user nears either end. It keeps its
 * own page-change listener registered and forwards every event to the one passed to
 * setOnPageChangeListener. When a page within preloadingCount of an end is selected, it requests
 * the position just beyond the known left or right boundary. leftPageInfo and rightPageInfo hold
 * those boundaries and are set by updatePreloadInfo. A non-null target marks a pending request, so
 * further selections start no new request for that side until resetLeftPreloading or
 * resetRightPreloading records success or repeats the request.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreloadingViewPager extends ViewPager
{
    /**
     * How many pages from each end trigger a request; with 1, only the first and last adapter
     * positions do.
     */
    private int preloadingCount = 1;
    private PreloadingListener preloadingListener;
    /**
     * Non-null while a request for that side is pending; also serves as the retry target.
     */
    private PageInfo leftTargetPageInfo;
    private PageInfo rightTargetPageInfo;
    /**
     * Outermost loaded position on each side, in the caller's numbering, not adapter positions.
     */
    private PageInfo leftPageInfo;
    private PageInfo rightPageInfo;
    private OnPageChangeListener userPageChangeListener;
    private OnPageChangeListener internalPageChangeListener = new OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (userPageChangeListener != null)
            {
                userPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (userPageChangeListener != null)
            {
                userPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            if (userPageChangeListener != null)
            {
                userPageChangeListener.onPageSelected(position);
            }
            // For example, with preloadingCount 2, positions 0 and 1 trigger the left side, and
            // with 10 adapter items positions 8 and 9 trigger the right.
            if ((position + 1) <= preloadingCount)
            {
                if (loadLeftEnable && leftTargetPageInfo == null)
                {
                    leftTargetPageInfo = new PageInfo();
                    // leftPageInfo is created only by updatePreloadInfo, so that call must come
                    // before a left-end selection while left loading is enabled; the same holds
                    // for the right side.
                    leftTargetPageInfo.position = leftPageInfo.position - 1;
                    if (preloadingListener != null)
                    {
                        preloadingListener.onLeftPreloading(leftTargetPageInfo.position, position);
                    }
                }
            }
            if (position >= getAdapter().getCount() - preloadingCount)
            {
                if (loadRightEnable && rightTargetPageInfo == null)
                {
                    rightTargetPageInfo = new PageInfo();
                    rightTargetPageInfo.position = rightPageInfo.position + 1;
                    if (preloadingListener != null)
                    {
                        preloadingListener.onRightPreloading(rightTargetPageInfo.position, position);
                    }
                }
            }
        }

    };

    private boolean loadLeftEnable;
    private boolean loadRightEnable;

    public PreloadingViewPager(Context context)
    {
        super(context);
        init();
    }

    public PreloadingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Calls the superclass directly because the override below only stores a listener; this
        // keeps the internal listener as the one actually registered.
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    public void setLoadLeftEnable(boolean loadLeftEnable)
    {
        this.loadLeftEnable = loadLeftEnable;
    }

    public void setLoadRightEnable(boolean loadRightEnable)
    {
        this.loadRightEnable = loadRightEnable;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        // The internal listener stays in place; this listener receives events through forwarding.
        userPageChangeListener = listener;
    }

    /**
     * 预加载监听器
     * 
     * @param listener
     */
    public void setPreloadingListener(PreloadingListener listener)
    {
        preloadingListener = listener;
    }

    /**
     * 提前预加载数目
     * 
     * @param preloadingCount
     */
    public void setPreloadingCount(int preloadingCount)
    {
        this.preloadingCount = preloadingCount;
    }

    /**
     * Both boundaries start at position. Requests go out only when currentPage is near an end:
     * left when position is over 1, right when it is under count. Position 3 with count 5 requests
     * 2 and 4. These requests ignore the enable flags.
     */
    public void updatePreloadInfo(int position, int count, int currentPage)
    {
        leftPageInfo = new PageInfo();
        leftPageInfo.position = position;
        rightPageInfo = new PageInfo();
        rightPageInfo.position = position;

        if ((currentPage + 1 <= preloadingCount) || (currentPage >= getAdapter().getCount() - preloadingCount))
        {
            if (leftPageInfo.position > 1 && leftTargetPageInfo == null)
            {
                leftTargetPageInfo = new PageInfo();
                leftTargetPageInfo.position = leftPageInfo.position - 1;
                preloadingListener.onLeftPreloading(leftTargetPageInfo.position, currentPage);
            }
            // 预加载右页
            if (rightPageInfo.position < count && rightTargetPageInfo == null)
            {
                rightTargetPageInfo = new PageInfo();
                rightTargetPageInfo.position = rightPageInfo.position + 1;
                preloadingListener.onRightPreloading(rightTargetPageInfo.position, currentPage);
            }
        }
    }

    public void resetLeftPreloading(boolean isSuccess, int currentLeftPosition, int currentPage)
    {
        // Success records the new boundary and clears the pending target so a later edge selection
        // can request again. Failure reissues the same target and keeps it pending.
        if (isSuccess)
        {
            leftPageInfo.position = currentLeftPosition;
            leftTargetPageInfo = null;
        }
        else
        {
            if (preloadingListener != null && leftTargetPageInfo != null)
            {
                preloadingListener.onLeftPreloading(leftTargetPageInfo.position, currentPage);
            }

        }
    }

    public void resetRightPreloading(boolean isSuccess, int currentRightPosition, int currentPage)
    {
        if (isSuccess)
        {
            rightPageInfo.position = currentRightPosition;
            rightTargetPageInfo = null;
        }
        else
        {
            if (preloadingListener != null && rightTargetPageInfo != null)
            {
                preloadingListener.onRightPreloading(rightTargetPageInfo.position, currentPage);
            }
        }
    }

    public PageInfo getmLeftPageInfo()
    {
        return leftPageInfo;
    }

    public PageInfo getmRightPageInfo()
    {
        return rightPageInfo;
    }

    public PageInfo getmLeftTargetPageInfo()
    {

        return leftTargetPageInfo;
    }

    public PageInfo getmRightTargetPageInfo()
    {
        return rightTargetPageInfo;
    }

    public static class PageInfo
    {
        public int position;
    }

    public interface PreloadingListener
    {
        void onLeftPreloading(int position, int currentPage);

        void onRightPreloading(int position, int currentPage);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // An IllegalArgumentException from the base class is caught and the event is treated as
        // not intercepted.
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }
    }

}
