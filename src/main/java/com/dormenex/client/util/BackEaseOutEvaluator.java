/*
 * Maps an animation fraction to a back ease-out value that overshoots endValue and settles on it.
 * evaluate divides by progress, so setProgress must give a nonzero value first.
 */
package com.dormenex.client.util;

import com.nineoldandroids.animation.TypeEvaluator;

public class BackEaseOutEvaluator implements TypeEvaluator<Float>{

	float progress;
	private final float overshoot = 1.70158f;  
	
	public BackEaseOutEvaluator() {
		this.progress = 0;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		return easeOut(progress*fraction, startValue, endValue-startValue, progress);
	}

	public Float easeOut(float time, float start, float f, float duration) {
		Float s = overshoot;
		// When time equals duration the inner term is 0, so the result is start + f, the end
		// value.
		return f*((time=time/duration-1)*time*((s+1)*time + s) + 1) + start;
	}
	
}
