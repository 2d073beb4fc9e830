package com.elderio.content;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.result.CheckUpdateResult;
import com.dormenex.client.service.ApkDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.UpdateDialog;
import com.dormenex.client.util.AppUpdateManager;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a start after the first (storage permission not yet answered), the server's newer version shows the update dialog; download fetches the APK from the server's link, keeps it and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private String server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		UserSession.updateVersionCode(1);
	}

	@Test
	public void newerVersionOffered() throws Exception {
		AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class));
		AppRunner.settle(4000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		assertEquals("1. 新增门店自提\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
		dialog.findViewById(R.id.download).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(server + "/download/shop-9.0.0.apk", ((CheckUpdateResult) download.getSerializableExtra("data")).mApkUrl);
		// The service fetches the APK from the server and keeps it; once it checks out, the dialog hands it to the installer,
		// which the app may start: the storage request is still open, so a second request would only be cancelled.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
		Robolectric.buildService(ApkDownloadService.class, download).create().startCommand(0, 1);
		AppRunner.settle(3000);
		assertNotNull(AppUpdateManager.findDownloadedApk((CheckUpdateResult) download.getSerializableExtra("data")));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.install).getVisibility());
		assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
	}
}
