/*
 * Shows a tip view only once by growing its height from zero to a fixed offset, with two sibling
 * views hidden while it is open. After a pause it shrinks the tip back and shows the siblings
 * again. show() starts slideIn, whose end listener schedules slideOut three seconds later.
 * slideOut records in UserSession that the tip was shown, so later show() calls do nothing. Both
 * directions resize the view through createHeightAnimator.
 */
package com.dormenex.client.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.client.session.UserSession;

public class SlideVisibilityAnimator {

	private View mainView;
	private View altViewA;
	private View altViewB;
	/**
	 * Target height in pixels, converted once from the dp offset passed to create.
	 */
	private int offsetPx;

	public static SlideVisibilityAnimator create(Context context, View mainView, int offset, View altViewA, View altViewB) {
		return new SlideVisibilityAnimator(context, mainView, offset, altViewA, altViewB);
	}

	private SlideVisibilityAnimator(Context context, View mainView, int offset, View altViewA, View altViewB) {
		this.mainView = mainView;
		this.altViewA = altViewA;
		this.altViewB = altViewB;
		// dp to px
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and offset 15 give
		// 22.5 + 0.5 = 23.
		offsetPx = (int) (dm.density * offset + 0.5);
	}

	// slide in
	public void show() {
		// Animates only when the tip was never completed and the view is GONE, so calls while it
		// is VISIBLE or INVISIBLE are ignored.
		if (!UserSession.hasShownSlideTip() && View.GONE == mainView.getVisibility()) {
			slideIn(mainView);
		}
	}

	private void slideIn(final View view) {
		ValueAnimator animator = createHeightAnimator(view, 0, offsetPx);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
				altViewA.setVisibility(View.GONE);
				altViewB.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mainView.getVisibility() == View.VISIBLE) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							slideOut(mainView);
						}
					}, 3000);
				}
			}
		});
		animator.setDuration(800);
		animator.start();
	}

	// slide out
	private void slideOut(final View view) {
		// Starts from the view's current height rather than offsetPx.
		ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				UserSession.setShownSlideTip(true);
				view.setVisibility(View.GONE);
				altViewA.setVisibility(View.VISIBLE);
				altViewB.setVisibility(View.VISIBLE);
			}
		});
		animator.setDuration(800);
		animator.start();
	}

	private ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Reassigning the edited LayoutParams on every frame is what makes the new height
				// take effect.
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

}
