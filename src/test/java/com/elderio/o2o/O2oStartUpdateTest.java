package com.elderio.o2o;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.UpdateDialog;
import com.elderio.Tests;
import com.elderio.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A start offers the server's newer version: the first start on the main screen, a later one already on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class O2oStartUpdateTest {
	private static boolean offeredOn(Activity screen) {
		boolean offered = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			offered |= d instanceof UpdateDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen;
		}
		return offered;
	}

	@Test
	public void newerVersionOfferedOnStart() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = AppRunner.follow(AppRunner.launch(Tests.intent(LogoActivity.class)), 4000);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		assertTrue(offeredOn(main));

		// the next start, with the storage question not yet answered (the launcher waits on it)
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity logo = Tests.open(LogoActivity.class, 3000);
		assertTrue(offeredOn(logo));
	}
}
