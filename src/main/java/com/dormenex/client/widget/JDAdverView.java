/*
 * Vertical ticker that shows one headline at a time from a HeadlineAdapter and slides to the next
 * at a fixed interval. setAdapter must come before startAutoScroll, which builds two item views,
 * binds the first two items and posts a repeating task. Each run slides both views up by one item
 * height, then rebinds the view that left the top with the following item and moves it below the
 * other. With fewer than two items nothing scrolls; stopAutoScroll, also called on detach, cancels
 * the task.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dormenex.client.adapter.HeadlineAdapter;
import com.elderio.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class JDAdverView extends LinearLayout {
    /**
     * 条目间隔时间
     */
    private final int scrollInterval = 2000;
    /**
     * Length of each slide animation in milliseconds.
     */
    private final int animDuration = 500;
    private final float textSize = 20;

    private View currentView;
    private View nextView;
    private HeadlineAdapter adapter;
    /**
     * 是否正在自动切换
     */
    private boolean scrolling;
    /**
     * Index of the item bound last; it only grows and is reduced modulo the item count when
     * binding.
     */
    private int currentIndex;
    private Paint paint;

    /**
     * Pixel height of each item and of this view, from 32dp: 96px at density 3.
     */
    private float itemHeight = 0;
    private final float defaultHeight = 32;
    /**
     * A single task instance is reused, so removeCallbacks in stopAutoScroll can cancel it.
     */
    private AutoScrollTask autoScrollTask = new AutoScrollTask();


    /**
     * 构造函数
     */
    public JDAdverView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * 构造函数
     */
    public JDAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public JDAdverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    /**
     * 初始化属性、样式
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.JDAdverView);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, getResources().getDisplayMetrics());
        a.getInteger(R.styleable.JDAdverView_autoScrollInterval, scrollInterval);
        a.getInteger(R.styleable.JDAdverView_animDuration, animDuration);
        a.recycle();
    }

    /**
     * 配置adapter
     */
    public void setAdapter(HeadlineAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置自动切换
     */
    public void startAutoScroll() {
        // setupViews resets the flag when there are two or more items, so the earlier value is
        // saved and restored; a ticker that is already running is not posted twice and carries on
        // with the rebuilt views.
        boolean wasScrolling = scrolling;
        setupViews();
        scrolling = wasScrolling;
        // The adapter must be set, since its count is read here and in setupViews.
        if (!scrolling && adapter.getCount() > 1) {
            scrolling = true;
            postDelayed(autoScrollTask, 0);
        }
    }

    /**
     * 停止自动切换
     */
    public void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
        scrolling = false;
    }

    /**
     * 初始化view对象
     */
    private void setupViews() {
        // Old item views are removed first so repeated calls don't stack children; an empty
        // adapter leaves the view empty.
        removeAllViews();
        if (adapter.getCount() == 0) { //适配器没东西
            return;
        }

        if (adapter.getCount() == 1) { //适配器只有一项
            currentView = adapter.createHeadlineView(this);
            adapter.bindView(currentView, adapter.getItem(0));
            addView(currentView);
        } else {
            currentView = adapter.createHeadlineView(this);
            nextView = adapter.createHeadlineView(this);
            adapter.bindView(currentView, adapter.getItem(0));
            adapter.bindView(nextView, adapter.getItem(1));

            addView(currentView);
            addView(nextView);
            // Items 0 and 1 are on screen, so the next item to bind comes after index 1.
            currentIndex = 1;
            scrolling = false;
        }
    }


    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both branches force the same fixed item height onto this view and onto each item view,
        // whatever height the layout asked for.
        if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            getLayoutParams().height = (int) itemHeight;
        } else {
            getLayoutParams().height = (int) itemHeight;
        }

        if (currentView != null) {
            currentView.getLayoutParams().height = (int) itemHeight;
        }

        if (nextView != null) {
            nextView.getLayoutParams().height = (int) itemHeight;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText("", 20, getHeight() * 2 / 3, paint);
    }

    /**
     * 定时切换下一条的任务
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            animateNext();
            // The next run is posted right after the slide starts, so slides begin every
            // scrollInterval milliseconds.
            postDelayed(this, scrollInterval);
        }
    }

    /**
     * 切换下一条新闻动画 结束后把第一个子View绑定新数据并移到末尾
     */
    private void animateNext() {
        // Targets are taken from the current translation, which the end listener sets back to 0
        // after each slide.
        ObjectAnimator transRunToUp = ObjectAnimator.ofFloat(currentView, "translationY", new float[]{ViewHelper.getTranslationY(currentView) - itemHeight});
        ObjectAnimator transRunToUp1 = ObjectAnimator.ofFloat(nextView, "translationY", new float[]{ViewHelper.getTranslationY(nextView) - itemHeight});
        // 设置动画集
        AnimatorSet setAnimNext = new AnimatorSet();
        setAnimNext.playTogether(transRunToUp, transRunToUp1);

        setAnimNext.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Guards against setupViews having replaced the children with fewer than two views
                // while the slide ran.
                if (getChildCount() < 2) {
                    return;
                }

                ViewHelper.setTranslationY(currentView, 0f);
                ViewHelper.setTranslationY(nextView, 0f);

                // Child 0 is the view that slid off the top. With 3 items, after the first slide
                // currentIndex becomes 2 and it shows item 2; the next slide gives 3 % 3 = 0, so
                // the list wraps.
                View child = getChildAt(0);
                currentIndex++;
                adapter.bindView(
                        child,
                        adapter.getItem(currentIndex % adapter.getCount()));
                removeView(child);
                // Index 1 puts it below the visible item, ready to slide in next time.
                addView(child, 1);
            }
        });

        setAnimNext.setDuration(animDuration);
        setAnimNext.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending task so it does not keep running for a detached view.
        stopAutoScroll();
    }

    /**
     * 配置变更
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
