/*
 * Starts the app from its launcher intent under Robolectric, against the local server, and follows
 * the started activities for up to 4000 ms, expecting to end on MainActivity. The lines from
 * AppRunner.describe are joined with newlines and must include a product name from the server in
 * the home list.
 */
package com.elderio.core;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.MainActivity;
import com.elderio.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The launcher goes on to the main screen, whose home tab shows what the stub server served. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesHomeTabWithServerData() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), LogoActivity.class.getName());
		Activity shown = AppRunner.follow(AppRunner.launch(launcher), 4000);

		assertTrue(shown instanceof MainActivity);
		String screen = String.join("\n", AppRunner.describe(shown));
		assertTrue(screen, screen.contains("item_phone_only_name (TextView): 酱香型白酒 53度 100ml 品鉴装"));
	}
}
