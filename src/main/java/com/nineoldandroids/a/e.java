/*
 * Computes float values for an animation fraction from a list of float keyframes. With exactly two
 * keyframes b(float) uses cached end values and the interpolator d; otherwise fractions outside
 * (0, 1) extrapolate along the first or last interval, and fractions inside search for the
 * interval that holds them. Each result is a linear blend, or this.f's a(fraction, start, end)
 * when this.f is set.
 */
package com.nineoldandroids.a;

import android.view.animation.Interpolator;

import java.util.ArrayList;

class e extends h {
	/**
	 * g, h and i hold the first value, second value and their difference for the two-keyframe
	 * path; j stays true until they are filled.
	 */
	private float g;
	private float h;
	private float i;
	private boolean j = true;

	public e(g.a... keyframes) {
		super(keyframes);
	}

	@Override
	public Object a(float fraction) {

		return b(fraction);
	}

	/**
	 * The new instance is built from e() of each keyframe and starts with j true, so it fills its
	 * own cache.
	 */
	public e a() {
		ArrayList<g> keyframes = this.e;
		int numKeyframes = this.e.size();
		g.a[] newKeyframes = new g.a[numKeyframes];
		for (int i = 0; i < numKeyframes; ++i) {
			newKeyframes[i] = (g.a) keyframes.get(i).e();
		}
		return new e(newKeyframes);
	}

	@Override
	public h b() {
		return a();
	}

	public float b(float f) {

		// Two keyframes: the end values are cached on the first call.
		if (a == 2) {
			// With values 10 and 30, no interpolator and no this.f, f = 0.25 gives 10 + 0.25 * 20
			// = 15; the cache is filled once, so later changes to those keyframe values are not
			// seen here.
			if (j) {
				j = false;
				g = ((g.a) e.get(0)).f();
				h = ((g.a) e.get(1)).f();
				this.i = h - g;
			}

			if (d != null)
				f = d.getInterpolation(f);
			if (this.f == null) {
				return g + f * this.i;
			} else {
				return ((Number) this.f.a(f, g, h)).floatValue();
			}

		}

		// Before the start: extrapolate from the first interval.
		if (f <= 0f) {
			// The interval fraction can go negative here, extending the first interval's line
			// before the first value.
			final g.a prevKeyframe = (g.a) e.get(0);
			final g.a nextKeyframe = (g.a) e.get(1);
			final float prevValue = prevKeyframe.f();
			final float nextValue = nextKeyframe.f();
			final float prevFraction = prevKeyframe.c();
			final float nextFraction = nextKeyframe.c();
			final Interpolator interpolator = nextKeyframe.d();
			if (interpolator != null) {
				f = interpolator.getInterpolation(f);
			}
			final float intervalFraction = (f - prevFraction)
					/ (nextFraction - prevFraction);
			if (this.f == null) {
				return prevValue
						+ intervalFraction * (nextValue - prevValue);
			} else {
				return ((Number) this.f.a(intervalFraction, Float.valueOf(prevValue),
						Float.valueOf(nextValue))).floatValue();
			}
		} else if (f >= 1f) {
			// Past the end: extrapolate from the last interval.
			final g.a prevKeyframe = (g.a) e
					.get(a - 2);
			final g.a nextKeyframe = (g.a) e
					.get(a - 1);
			final float prevValue = prevKeyframe.f();
			final float nextValue = nextKeyframe.f();
			final float prevFraction = prevKeyframe.c();
			final float nextFraction = nextKeyframe.c();
			final Interpolator interpolator = nextKeyframe.d();
			if (interpolator != null) {
				f = interpolator.getInterpolation(f);
			}
			// With fractions 0, 0.5, 1 and values 0, 100, 50, f = 1.2 gives (1.2 - 0.5) / 0.5 =
			// 1.4 and 100 + 1.4 * -50 = 30.
			final float intervalFraction = (f - prevFraction)
					/ (nextFraction - prevFraction);
			if (this.f == null) {
				return prevValue
						+ intervalFraction * (nextValue - prevValue);
			} else {
				return ((Number) this.f.a(intervalFraction, Float.valueOf(prevValue),
						Float.valueOf(nextValue))).floatValue();
			}
		} else {
			g.a prevKeyframe = (g.a) e
					.get(0);
			// Stops at the first keyframe whose fraction exceeds f; with the same keyframes, f =
			// 0.25 stops at index 1 and gives 0 + 0.5 * 100 = 50.
			for (int i = 1; i < a; ++i) {
				g.a nextKeyframe = (g.a) e
						.get(i);
				if (f < nextKeyframe.c()) {
					final Interpolator interpolator = nextKeyframe.d();
					if (interpolator != null) {
						// The interpolator reshapes the whole fraction f before the interval
						// fraction is derived from it.
						f = interpolator.getInterpolation(f);
					}
					final float intervalFraction = (f - prevKeyframe
							.c())
							/ (nextKeyframe.c() - prevKeyframe
									.c());
					final float prevValue = prevKeyframe.f();
					final float nextValue = nextKeyframe.f();
					if (this.f == null) {
						return prevValue
								+ intervalFraction
								* (nextValue - prevValue);
					} else {
						return ((Number) this.f.a(
								intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue)))
								.floatValue();
					}
				}
				prevKeyframe = nextKeyframe;
			}
		}
		// Reached only when f is not below any later keyframe's fraction, as with a last keyframe
		// at 0.8 and f = 0.9; the last keyframe's b() is returned unblended.
		return ((Number) e
				.get(a - 1).b()).floatValue();
	}

}
