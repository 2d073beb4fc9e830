/*
 * Launches the logo screen, then takes every service start it recorded and runs the two download
 * services by hand, since Robolectric records service starts but does not run the services. It
 * then checks that the home icon and the selected community icon are non-empty files, that the
 * welcome image is enabled and saved, and that its link points at the server's promotion page.
 */
package com.elderio.content;

import android.app.Application;
import android.content.Intent;

import com.dormenex.client.comm.AppConstants;
import com.dormenex.client.service.TabIconDownloadService;
import com.dormenex.client.service.WelcomeImageDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.util.TabIconCache;
import com.elderio.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's services fetch the server's tab icons and welcome image from the server and keep them. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {
	@Test
	public void tabIconsAndWelcomeImageKept() throws Exception {
		String server = AppRunner.startServer();
		AppRunner.grantPermissions();
		Application app = RuntimeEnvironment.getApplication();
		AppRunner.launch(new Intent(app, LogoActivity.class));
		AppRunner.settle(2000);
		Intent started;
		// getNextStartedService removes each intent it returns, so the loop ends once all are
		// taken; starts of any other service are dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(TabIconDownloadService.class.getName())) {
				// create() then startCommand(0, 1) runs onCreate and then onStartCommand with
				// flags 0 and start id 1.
				Robolectric.buildService(TabIconDownloadService.class, started).create().startCommand(0, 1);
			} else if (started.getComponent().getClassName().equals(WelcomeImageDownloadService.class.getName())) {
				Robolectric.buildService(WelcomeImageDownloadService.class, started).create().startCommand(0, 1);
			}
		}
		// This gives both downloads time to write their files before the checks.
		AppRunner.settle(3000);
		assertTrue(new File(TabIconCache.getHomeIconPath()).length() > 0);
		assertTrue(new File(TabIconCache.getCommunitySelectedIconPath()).length() > 0);
		assertTrue(UserSession.isWelcomeEnabled());
		assertTrue(new File(AppConstants.IMAGE_DIR + "welcome_6.1.4.png").length() > 0);
		assertEquals(server + "/web/promotion/7.htm", UserSession.getWelcomeLink());
	}
}
