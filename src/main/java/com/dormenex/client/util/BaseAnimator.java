/*
 * Base for view animations built on one AnimatorSet. play resets the view to a neutral transform
 * and lets the subclass add animators through applyAnimation. It then applies the duration,
 * optional interpolator, start delay and listener before starting the set.
 */
package com.dormenex.client.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {
    protected long duration = 500;
    /**
     * Created once per instance and reused by every play call, so settings applied to it persist
     * across runs.
     */
    protected AnimatorSet animatorSet;

    public BaseAnimator() {
        animatorSet = new AnimatorSet();
    }

    public void play(View target) {
        animate(target);
    }

    /**
     * The reset runs before applyAnimation, so animators start from alpha 1, scale 1 and no
     * translation or rotation, not from the view's previous end state. A null interpolator, a
     * delay of zero or less, or a null listener leaves the set's own value unchanged.
     */
    protected void animate(View target) {
        resetView(target);
        applyAnimation(target);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        if (listener != null) {
            // Forwards each Animator callback to the matching AnimationListener method.
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onCancel(animation);
                }
            });
        }
        animatorSet.start();
    }

    public static void resetView(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }

    public abstract void applyAnimation(View target);

    private Interpolator interpolator;
    private AnimationListener listener;
    private long startDelay;

    public interface AnimationListener {
        void onStart(Animator animator);

        void onRepeat(Animator animator);

        void onEnd(Animator animator);

        void onCancel(Animator animator);
    }
    
    /**
     * Returns this for chaining. The new duration takes effect at the next play.
     */
    public BaseAnimator setDuration2(long duration) {
        this.duration = duration;
        return this;
    }
}
