/*
 * Taps the settings page's root five times, first with EnvironmentConfig.overrideEnabled unset and
 * then set. Only the second round may start the server-mode screen, and that screen's title button
 * then starts the config screen.
 */
package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.ui.ConfigTestActivity;
import com.dormenex.client.ui.ServerModeActivity;
import com.dormenex.client.ui.SettingActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** In a test build, five taps within 3 s on the settings page open the server screen, and its title button the switch screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
	@Test
	public void hiddenEntries() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity settings = Tests.open(SettingActivity.class, 1000);
		tapFive(settings);
		// Without the override, the same five taps start nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());

		EnvironmentConfig.overrideEnabled = true;
		tapFive(settings);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ServerModeActivity.class.getName(), next.getComponent().getClassName());
		Activity server = Tests.open(next, 500);
		server.findViewById(R.id.title_right).performClick();
		assertEquals(ConfigTestActivity.class.getName(), shadowOf(server).getNextStartedActivity().getComponent().getClassName());
	}

	private static void tapFive(Activity settings) {
		for (int k = 0; k < 5; k++) {
			settings.findViewById(R.id.root).performClick();
			// With 100 ms between taps, all five fall within about 500 ms, well inside the 3 s
			// window.
			SystemClock.sleep(100);
		}
	}
}
