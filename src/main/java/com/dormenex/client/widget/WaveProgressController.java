/*
 * Drives a WaveView's water animation. setWaterLevel builds an AnimatorSet that scrolls the wave,
 * raises the level from 0 and swings the amplitude together, and startWave shows the wave and
 * plays that set. animateTo then raises the level step by step toward a target through a Handler
 * message loop, which writes currentRatio into the view. setWaterLevel must run before startWave,
 * or startWave only shows the wave without animating.
 */
package com.dormenex.client.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveProgressController {

	private static float MAX_RATIO = 1.0f;

	private Activity activity;
	private WaveView waveView;

	/**
	 * Shared by the step loop and waveRunnable; the loop only ever increases it.
	 */
	private float currentRatio = 0.4f;
	private float targetRatio;
	private float lowRatio = 0.3f;
	private float highRatio = 0.7f;

	private boolean paused = false;
	private AnimatorSet animatorSet;

	public WaveProgressController(Activity context, WaveView view) {
		activity = context;
		waveView = view;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void startWave(){
		waveView.setShowWave(true);
		if(animatorSet != null) {
			animatorSet.start();
		}
	}

	public void setWaterLevel(float level) {
		currentRatio = level;
		targetRatio = currentRatio;
		// Rebuilds the set on each call. ObjectAnimator finds setters by property name, so
		// WaveView needs setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio.
		createAnimatorSet(level);
	}

	public void animateTo(float target) {
		targetRatio = target;
		// Starts the step loop after 50 ms. Each step adds 0.01 and reschedules in 20 ms, so going
		// from 0.4 to 0.5 takes about ten steps, roughly 250 ms in all. A target below the current
		// level changes nothing.
		animHandler.sendEmptyMessageDelayed(1, 50);
	}

	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A paused tick returns without rescheduling, so the loop stops. Calling
			// setPaused(false) alone does not resume it; a new animateTo is needed.
			if (paused) {
				return;
			}
			if (msg.what == 1) {
				// Once the ratio passes 1.0, the next tick ends the animator set instead of
				// stepping.
				if (currentRatio <= MAX_RATIO) {
					if(currentRatio < targetRatio) {
						currentRatio += 0.01f;
						activity.runOnUiThread(waveRunnable);
						sendEmptyMessageDelayed(1, 20);
					}
				} else {
					stopAnimation();
				}
			}
		}
	};

	private void createAnimatorSet(float start) {
		ObjectAnimator animatorWaveShift;
		ObjectAnimator animatorLevel;
		ObjectAnimator animatorAmplitude;

		//波形水平移动动画
		animatorWaveShift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
		animatorWaveShift.setRepeatCount(ValueAnimator.INFINITE);
		animatorWaveShift.setDuration(2000);
		animatorWaveShift.setInterpolator(new LinearInterpolator());

		//波形垂直移动动画
		animatorLevel = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, start);
		animatorLevel.setDuration(2000);
		animatorLevel.setInterpolator(new DecelerateInterpolator());

		//波动振幅动画
		animatorAmplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.02f, 0.06f);
		animatorAmplitude.setRepeatCount(ValueAnimator.INFINITE);
		animatorAmplitude.setRepeatMode(ValueAnimator.REVERSE);
		animatorAmplitude.setDuration(2000);
		animatorAmplitude.setInterpolator(new LinearInterpolator());

		List<Animator> animatorList = new ArrayList<Animator>();
		animatorList.add(animatorWaveShift);
		animatorList.add(animatorLevel);
		animatorList.add(animatorAmplitude);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
	}

	//刷新水位
	Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			waveView.setWaterLevelRatio(currentRatio);
		}
	};

	public void stopAnimation(){
		if(animHandler != null && waveRunnable != null){
			animHandler.removeCallbacks(waveRunnable);
		}
		if(animatorSet != null)
			animatorSet.end();
	}

}
