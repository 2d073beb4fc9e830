package com.dormenex.client.animation;

import android.annotation.TargetApi;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Shared-element transition of the product detail page: the picture moves, scales and
 * changes its bounds together.
 */
@TargetApi(21)
public class DetailTransition extends TransitionSet {

	public DetailTransition() {
		setOrdering(ORDERING_TOGETHER);
		addTransition(new ChangeBounds());
		addTransition(new ChangeTransform());
		addTransition(new ChangeImageTransform());
	}
}
