/*
 * Implements pull-to-refresh for an AppBarLayout by growing the view tagged "refresh" and pushing
 * the app bar's bottom edge down while the user drags a list that is already at its top. On first
 * layout it finds that view, measures its content height before drawing to use as the refresh
 * threshold, and records the app bar's original height. Nested pre-scroll events turn finger
 * travel into a stretch. When the nested scroll stops, the header either animates to the threshold
 * height and notifies the listener, or springs back. The host calls finishRefresh to collapse it;
 * isRecovering and isRefreshing keep stretching, refreshing and recovery from overlapping.
 */
package com.dormenex.client.widget.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dormenex.client.widget.DisInterceptNestedScrollView;

public class CoAliRefreshBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "refresh";

    private RefreshListener refreshListener;
    private View refreshView;
    /**
     * Static, so it is shared by every instance and overwritten by each pre-draw measurement; it
     * stays -1 until the refresh view has been measured.
     */
    private static int targetRefreshHeight = -1;//目标高度
    private int refreshHeight = -1;//刷新view的高度
    private int parentHeight;//parent原始的高度
    /**
     * Extra height currently given to the refresh view, always targetBottom minus parentHeight;
     * onStopNestedScroll compares it with the threshold.
     */
    private int viewMoveDy;//view需要偏移的距离
    private int targetBottom;//目标bottom值
    /**
     * Accumulated downward drag in pixels, capped at 1500; triggerRefresh does not reset it, so
     * finishRefresh still finds it above zero and collapses the header.
     */
    private float fingerMoveDy;//手指滑动的距离
    private float stretchRatio;//伸展的倍率
    private boolean isRecovering = false;
    private boolean isRefreshing = false;
    /**
     * Set true when a handled nested scroll starts and false by a fast upward fling; recoverHeader
     * uses it to choose between an animated collapse and an instant snap.
     */
    private boolean animateRecovery;
    private AppBarLayout appBarLayout;

    public interface RefreshListener {
        void onRefresh();
    }

    public CoAliRefreshBehavior() {
        super();
    }

    public CoAliRefreshBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 结束刷新，恢复顶部布局
     */
    public void finishRefresh() {
        if (isRefreshing && appBarLayout != null) {
            recoverHeader(appBarLayout);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // The lookup happens only until a tagged view is found; without one the behavior acts as a
        // plain AppBarLayout.Behavior and retries on the next layout.
        if(refreshView == null) {
            refreshView = parent.findViewWithTag("refresh");
            if (refreshView == null) {
                return handled;
            }
            // Measurement waits for pre-draw because measureContentHeight reads child heights,
            // which are only valid after layout; returning false cancels this one drawing pass.
            refreshView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    refreshView.getViewTreeObserver().removeOnPreDrawListener(this);
                    targetRefreshHeight = measureContentHeight(refreshView);
                    refreshHeight = targetRefreshHeight;
                    return false;
                }
            });
            if (refreshView != null) {
                initAppBar(child);
            }
        }
        return handled;
    }

    /**
     * parentHeight is the app bar height at the layout where the refresh view was first found, and
     * every stretch and recovery is measured from this bottom.
     */
    private void initAppBar(AppBarLayout child) {
        appBarLayout = child;
        child.setClipChildren(false);
        parentHeight = child.getHeight();
    }

    /**
     * onStartNestedScroll决定是否要消费处理子view滑动事件
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Claims every nested scroll from these two target types regardless of axis, and
        // re-enables animated recovery for the new gesture.
        if (target instanceof RecyclerView || target instanceof DisInterceptNestedScrollView) {
            Log.d(TAG, "onStartNestedScroll  1");
            animateRecovery = true;
            return true;
        }
        Log.d(TAG, "onStartNestedScroll  2");
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * 在onNestedPreScroll分发中进行对view的拉伸,dy>0 向上滚动，dy < 0 表示向下滚动
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        Log.d(TAG, "onNestedPreScroll    : " + isRecovering + " child.getBottom() :" + child.getBottom() + "mParentHeight : " + parentHeight + "  dy : " + dy);
        if (!isRecovering && refreshView != null) {
            // Pulling down stretches only once the app bar is fully expanded; pushing up shrinks
            // only while it is still stretched. The consumed array is never written, so the target
            // still receives the whole dy.
            if ((dy < 0 && child.getBottom() >= parentHeight)
                    || dy > 0 && child.getBottom() > parentHeight) {
                if (!isRefreshing) {
                    stretchHeader(child, dy, target);
                }
            }
        }
    }

    /**
     * 是否滚动到顶部，{@link RecyclerView}
     */
    private boolean isAtTop(View target) {
        // Only a RecyclerView with a LinearLayoutManager can report "not at top" (first fully
        // visible item other than 0); every other target counts as at top.
        if (target instanceof RecyclerView) {
            RecyclerView listView = (RecyclerView) target;
            if (listView.getLayoutManager() instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) listView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * view fling时的处理
     *
     * @param velocityY         >0 向上滚动，<0向下滚动
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // An upward fling faster than 100 makes the next recovery snap to the original height
        // instead of animating.
        if (velocityY > 100) {
            Log.d(TAG, "onNestedPreFling    : 秒弹回了");
            animateRecovery = false;
        } else {
            Log.d(TAG, "onNestedPreFling    :  没有 秒弹回了");
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {

        if (isOverRefreshThreshold()) {
            Log.d(TAG, "onStopNestedScroll    :   达到刷新临界值" + "   mViewMoveDy : " + viewMoveDy + "  TARGET_REFESH_HEIGHT  :" + targetRefreshHeight);
            triggerRefresh();
        } else {
            Log.d(TAG, "onStopNestedScroll    :  没有  达到刷新临界值");
            recoverHeader(abl);
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target);
    }

    /**
     * 拉伸刷新view
     */
    private void stretchHeader(AppBarLayout child, int dy, View target) {
        // While the list is not at its top, a downward drag scrolls the list rather than
        // stretching the header.
        if (dy < 0 && !isAtTop(target)) {
            return;
        }

        //向下滑动，dy 为负
        fingerMoveDy += -dy;
        fingerMoveDy = Math.min(fingerMoveDy, 1500);
        // The ratio never drops below 1, so an upward drag that makes fingerMoveDy negative
        // collapses the stretch to zero rather than shrinking the bar.
        stretchRatio = Math.max(1f, fingerMoveDy / 200 + 1f);

        // Example: refreshHeight 120, fingerMoveDy 400 gives ratio 3 and bottom parentHeight + 60
        // * 2 = parentHeight + 120, which just reaches the threshold. The 1500 cap limits the
        // stretch to 60 * 7.5 = 450 px.
        targetBottom = parentHeight + (int) (refreshHeight / 2 * (stretchRatio - 1f));
        viewMoveDy = targetBottom - parentHeight;

        setRefreshViewHeight(viewMoveDy);
        // setBottom moves the app bar's edge directly, without a layout pass.
        child.setBottom(targetBottom);
    }

    /**
     * 动态获取view高度，因为高度可能	wrap_content，那么测量一次之后挂载布局时会出现此问题
     */
    public int measureContentHeight(View v) {
        if (v == null) {
            return 0;
        }

        int result = 0;

        // Children are summed vertically whatever the orientation; margins count only for
        // LinearLayout children, and other ViewGroups add bare heights.
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                result += view.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                result += view.getHeight();
            }
        } else {
            result = v.getHeight();
        }

        Log.e("height", "" + result);

        return result;
    }

    /**
     * fling的恢复setBottom 与刷新无关
     * 恢复view顶部布局
     */
    private void recoverHeader(AppBarLayout layout) {
        // A recovery already in progress is not restarted, so repeated stop events during the
        // animation are ignored.
        if (isRecovering) {
            return;
        }
        // fingerMoveDy above zero means the header was stretched by a drag.
        if (fingerMoveDy > 0) {
            Log.d(TAG, "recovery   mFingerMoveDy > 0");
            isRecovering = true;
            if (animateRecovery) {
                // The animated float values are never read; only the fraction is used. Example:
                // viewMoveDy 120 at fraction 0.5 gives height 60 and bottom parentHeight + 60,
                // ending exactly at parentHeight.
                ValueAnimator animator = ValueAnimator.ofFloat(stretchRatio, 1f).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setRefreshViewHeight((int) (viewMoveDy * (1f - animation.getAnimatedFraction())));
                        layout.setBottom((int) (targetBottom - viewMoveDy * animation.getAnimatedFraction()));
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.d(TAG, "onAnimationStart  ");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d(TAG, "onAnimationEnd  ");
                        // Clearing all gesture state here lets the next drag start stretching from
                        // zero.
                        isRecovering = false;
                        viewMoveDy = 0;
                        fingerMoveDy = 0;
                        isRefreshing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.d(TAG, "onAnimationCancel  ");
                        isRefreshing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        Log.d(TAG, "onAnimationRepeat  ");
                    }
                });
                animator.start();
            } else {
                // Instant collapse when a fast fling disabled animation.
                setRefreshViewHeight(0);
                layout.setBottom(parentHeight);
                viewMoveDy = 0;
                fingerMoveDy = 0;
                isRecovering = false;
                isRefreshing = false;
            }
        } else {
            // Nothing was stretched, so only the refresh flag needs clearing.
            Log.d(TAG, "recovery   mFingerMoveDy 不大于 0    mFingerMoveDy is :" + fingerMoveDy);
            isRefreshing = false;
        }
    }

    /**
     * 触发刷新操作：刷新view动画到目标高度，并通知监听器
     */
    public void triggerRefresh() {
        if (isRefreshing) {
            return;
        }
        // The flag is set before the animation so onNestedPreScroll stops stretching. The listener
        // is called at once, not after the animation ends.
        isRefreshing = true;
        animateToRefreshHeight();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 动画过渡到 {@link #targetRefreshHeight}
     */
    private void animateToRefreshHeight() {
        // Moves from the current stretch to the threshold, shrinking the header if it was pulled
        // past it. Updating viewMoveDy and targetBottom on every frame lets a later recoverHeader
        // collapse from the shown position.
        ValueAnimator animator = ValueAnimator.ofInt(viewMoveDy, targetRefreshHeight).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRefreshViewHeight((int) animation.getAnimatedValue());
                viewMoveDy = (int) animation.getAnimatedValue();
                targetBottom = parentHeight + viewMoveDy;
                appBarLayout.setBottom(targetBottom);
            }
        });
        animator.start();
    }

    public boolean isOverRefreshThreshold() {
        // The threshold is the measured content height of the refresh view; without one there is no refresh.
        return refreshView != null && viewMoveDy >= targetRefreshHeight;
    }

    private void setRefreshViewHeight(int height) {
        // Writes a fixed pixel height and reassigns the params so the view is laid out again at
        // that height.
        ViewGroup.LayoutParams layoutParams = refreshView.getLayoutParams();
        layoutParams.height = height;
        refreshView.setLayoutParams(layoutParams);
    }
}
