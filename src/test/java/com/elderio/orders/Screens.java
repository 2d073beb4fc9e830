package com.elderio.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elderio.Tests;
import com.elderio.start.AppRunner;

import org.robolectric.shadows.ShadowToast;

/** Area 6 tests: a list row's button, what the screen told the user, a click and its wait. */
final class Screens {
	private Screens() {
	}

	/** The view showing button in the first list row that also shows text, or null. */
	static View inRow(View v, String text, String button) {
		if (v.getParent() instanceof android.widget.AbsListView && Tests.find(v, text) != null && Tests.find(v, button) != null) {
			return Tests.find(v, button);
		}
		for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = inRow(((ViewGroup) v).getChildAt(i), text, button);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the screen told the user msg, as a toast or as a note shown in it. */
	static boolean told(Activity a, String msg) {
		return ShadowToast.showedToast(msg) || Tests.find(a, msg) != null;
	}

	static void click(View v) {
		v.performClick();
		AppRunner.settle(1500);
	}
}
