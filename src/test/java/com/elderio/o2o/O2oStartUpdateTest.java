/*
 * Starts the server, grants permissions and launches LogoActivity. It follows the launch to the
 * next activity, which must be MainActivity. Then it checks that one of the dialogs shown was an
 * UpdateDialog on that MainActivity.
 */
package com.elderio.o2o;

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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** A start, from the launcher on to the main screen, offers the server's newer version there. */
@RunWith(RobolectricTestRunner.class)
public class O2oStartUpdateTest {
	@Test
	public void newerVersionOfferedOnStart() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		// follow waits up to 4000 for the activity LogoActivity starts.
		Activity main = AppRunner.follow(AppRunner.launch(Tests.intent(LogoActivity.class)), 4000);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		boolean offered = false;
		// Every shown dialog is scanned because other dialogs can be shown too; |= keeps a single
		// match.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog's context is a wrapper, so its base context is compared with main by
			// identity; an update dialog on another activity does not count.
			offered |= d instanceof UpdateDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main;
		}
		assertTrue(offered);
	}
}
