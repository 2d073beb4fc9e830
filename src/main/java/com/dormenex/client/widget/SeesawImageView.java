/*
 * ImageView that bobs upward forever, starting as soon as it is constructed; each cycle is one
 * full hop, then a half-height hop, then a rest.
 */
package com.dormenex.client.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.elderio.ui.R;

/**
 * 跳动的图片
 *
 *
 */
public class SeesawImageView extends ImageView {
	//动画
	private ObjectAnimator animator;
	//一次动画执行时间
	private int duration;
	//跳动的距离
	private int bounceDistance;

	public SeesawImageView(Context context) {
		this(context,null);
	}
	public SeesawImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeesawImageView);
		// Index 1 gives the cycle length in ms (default 2200); index 0 gives the hop height in px
		// (default 50).
		this.duration = a.getInt(1,2200);
		this.bounceDistance = a.getInt(0,50);
		a.recycle();
		startAnimation();
	}

	private void startAnimation(){
		animator = ObjectAnimator.ofFloat(this, "translationY", 0, -bounceDistance).setDuration(duration);
		animator.setInterpolator(new BounceInterpolator() {
			@Override
			public float getInterpolation(float input) {
				// With the defaults, the first hop spans 0–1100 ms and peaks at -50 px, the second
				// spans 1100–1540 ms and peaks at -25, then 660 ms at rest.
				if (input <= 0.5) {
					return (float)Math.sin(Math.PI * input * 2);//第一次跳起
				} else if (input <= 0.7) {
					return (float)(Math.sin(5 * Math.PI * (input - 0.5)) * 0.5);//第二次小幅跳起
				} else {
					return 0;
				}
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.start();
	}
}
