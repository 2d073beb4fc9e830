package com.elderio.area6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.elderio.start.AppRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Area 6 tests: the signed-in seed user, screens opened as the app opens them, views found by their text. */
final class Screens {
	private Screens() {
	}

	static void signIn() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	static Activity open(Class<? extends Activity> screen, Intent extras) throws Exception {
		Activity a = AppRunner.launch(extras.setClass(RuntimeEnvironment.getApplication(), screen));
		AppRunner.settle(1500);
		return a;
	}

	/** Opens the screen the given one started last. */
	static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity a = AppRunner.launch(next);
		AppRunner.settle(1500);
		return a;
	}

	/** The first shown view whose text is text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view showing button in the first list row that also shows text, or null. */
	static View inRow(View v, String text, String button) {
		if (v.getParent() instanceof android.widget.AbsListView && find(v, text) != null && find(v, button) != null) {
			return find(v, button);
		}
		for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = inRow(((ViewGroup) v).getChildAt(i), text, button);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the screen told the user msg, as a toast or as a note shown in it. */
	static boolean told(Activity a, String msg) {
		return ShadowToast.showedToast(msg) || find(a, msg) != null;
	}

	static void click(View v) {
		v.performClick();
		AppRunner.settle(1500);
	}
}
