/*
 * Implements every Animation.AnimationListener callback as a no-op, so subclasses override only
 * what they need.
 */
package com.dormenex.client.animation

import android.view.animation.Animation

abstract class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {}
}
