/*
 * Scrolls rows bound from a HomeItemBinder upward one at a time, each row 32 dp tall.
 * AutoScrollTask calls scrollNext and reposts itself every 2 seconds. scrollNext slides firstChild
 * and secondChild up by one row over 500 ms, then resets their offsets, binds the next adapter
 * item into the top child and moves that child to index 1. currentIndex counts completed scrolls
 * and picks the item modulo the adapter count. stopScroll, also called on detach, removes the
 * pending task and clears running.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.client.adapter.HomeItemBinder;
import com.elderio.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class O2OJDAdverView extends LinearLayout {
    private HomeItemBinder adapter;
    private int currentIndex;
    private boolean running;
    private Paint paint;
    private float itemHeight = 0f;
    private View firstChild;
    private View secondChild;
    private final int scrollInterval = 2000;
    private final int animDuration = 500;
    private final float textSize = 20;
    private final float itemHeightDp = 32.0f;
    public O2OJDAdverView(Context context) {
        super(context);
        init(context, null);
    }

    public O2OJDAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public O2OJDAdverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JDAdverView);
        // Row height in pixels: 32 dp at the screen density, e.g. 64 px at density 2.0.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp, getResources()
                .getDisplayMetrics());
        typedArray.getInteger(1, scrollInterval);
        typedArray.getInteger(0, animDuration);
        typedArray.recycle();
    }

    public void setAdapter(HomeItemBinder adapter) {
        this.adapter = adapter;
    }

    private AutoScrollTask scrollTask = new AutoScrollTask();

    public void stopScroll() {
        removeCallbacks(scrollTask);
        running = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These heights are written into layout params after measuring, so they do not change the
        // size that was just measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (LayoutParams.WRAP_CONTENT == lp.height) {
            getLayoutParams().height = (int) itemHeight;
        } else {
            getLayoutParams().height = (int) itemHeight;
        }
        if (firstChild != null) {
            firstChild.getLayoutParams().height = (int) itemHeight;
        }
        if (secondChild != null) {
            secondChild.getLayoutParams().height = (int) itemHeight;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);//字体空心装饰
        canvas.drawText("", 20, getHeight() * 2 / 3, paint);
    }

    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            scrollNext();
            // Reposts after every scroll, so scrolling goes on until stopScroll removes the
            // pending callback.
            postDelayed(this, scrollInterval);
        }
    }

    private void scrollNext() {
        // Each child animates from its current offset to one row higher, so both rows move up
        // together by itemHeight.
        ObjectAnimator scrollEvent1 = ObjectAnimator.ofFloat(firstChild, "translationY",
            new float[] { ViewHelper.getTranslationY(firstChild) - itemHeight});
        ObjectAnimator scrollEvent2 = ObjectAnimator.ofFloat(secondChild, "translationY",
            new float[] {ViewHelper.getTranslationY(secondChild) - itemHeight});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scrollEvent1, scrollEvent2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The recycling below needs two children. With fewer, the offsets are left as
                // animated.
                if (getChildCount() < 2) {
                    return;
                }
                // Offsets go back to 0 before the reorder. Once the top view moves below the
                // other, the former second row sits at the top with no visible jump.
                ViewHelper.setTranslationY(firstChild, 0.0f);
                ViewHelper.setTranslationY(secondChild, 0.0f);
                // recycle the top child as the next item below
                View view = getChildAt(0);
                // currentIndex grows without bound and the modulo keeps it inside the adapter:
                // with 5 items, currentIndex 7 binds item 2. A count of 0 throws
                // ArithmeticException here.
                currentIndex++;
                adapter.bindView(view, adapter.getItem(currentIndex % adapter.getCount()));
                removeView(view);
                addView(view, 1);
            }

        });

        set.setDuration(animDuration);
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the posted task stops the runnable from firing once the view has left the
        // window.
        stopScroll();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
