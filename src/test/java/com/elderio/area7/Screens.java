package com.elderio.area7;

import android.app.Activity;
import android.content.Intent;

import com.elderio.start.AppRunner;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Opens the account screens as the tests walk them: a screen, or the one the last screen started. */
class Screens {
	static Activity open(Class<? extends Activity> screen) throws Exception {
		Activity a = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
		AppRunner.settle(1000);
		return a;
	}

	static Activity next(Activity from) throws Exception {
		Activity a = AppRunner.launch(shadowOf(from).getNextStartedActivity());
		AppRunner.settle(1000);
		return a;
	}
}
