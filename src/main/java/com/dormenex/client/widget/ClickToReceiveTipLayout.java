/*
 * Tip view that inflates a bubble image and a text label and animates both. The label's alpha runs
 * from 0 to 1 over 2.5 seconds with a WaveInterpolator and repeats forever, while the bubble image
 * plays its frame animation. startAnimation records the request in animationRequested. Detaching
 * stops both animations, and attaching again restarts them only if they had been requested.
 */
package com.dormenex.client.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.widget.interpolator.WaveInterpolator;
import com.elderio.ui.R;

/**
 * 显示点击领取提示
 */
public class ClickToReceiveTipLayout extends FrameLayout {
    private Context context;
    private ImageView bubblesView;
    private TextView tipText;
    private ObjectAnimator alphaAnimator;
    private AnimationDrawable bubbleAnimation;
    private boolean animationRequested;

    public ClickToReceiveTipLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ClickToReceiveTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ClickToReceiveTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // 1. 初始化布局
        LayoutInflater.from(context).inflate(R.layout.comm_click_to_receive_tip_view, this);

        // 2. 初始化内部子View
        bubblesView = (ImageView) findViewById(R.id.iv_bubbles_view);
        tipText = (TextView) findViewById(R.id.tv_click_to_receive_view);
        // The image's drawable must be an AnimationDrawable from the layout, otherwise this cast
        // throws when the view is built.
        bubbleAnimation = (AnimationDrawable) bubblesView.getDrawable();
        alphaAnimator = ObjectAnimator.ofFloat(tipText, "alpha", 0f, 1f);
        alphaAnimator.setDuration(2500);
        alphaAnimator.setInterpolator(new WaveInterpolator());
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }


    public void startAnimation() {
        animationRequested = true;
        // If either animation is already running, neither is started, so repeated calls do not
        // restart the fade.
        if (bubbleAnimation.isRunning() || alphaAnimator.isRunning()) {
            return;
        }

        // 3. 启动点击领取提示的渐显动画
        alphaAnimator.start();

        // 4. 启动Bubble泡泡动画
        bubbleAnimation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needed after a detach because onDetachedFromWindow stops both animations but leaves the
        // flag set.
        if (animationRequested) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is cancelled so it stops updating the label while the view is off
        // the window.
        alphaAnimator.cancel();
        bubbleAnimation.stop();
        super.onDetachedFromWindow();
    }

}
