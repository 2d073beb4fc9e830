/*
 * Covers sign-in without a password: third-party sign-in buttons, and confirming a sign-in read
 * from a scanned QR code. start() only starts the stub server and grants permissions. Each test
 * sets the session itself, clearing it for the third-party case and setting the default seed token
 * for the QR case.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.AuthByQRCodeActivity;
import com.dormenex.client.ui.CaptureWineCameraActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party sign-in (the SDKs answer that the user cancelled) and the QR sign-in confirm. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	@Test
	public void cancelledThirdPartySignInLeavesTheUserSignedOut() throws Exception {
		// Cleared, so the mine tab's wallet entry opens the sign-in screen.
		UserSession2.clearUserData();
		Activity main = MineTabTest.mineTab();
		MineTabTest.mine(main, R.id.my_wallet_item).performClick();
		Activity code = MineTabTest.next(main);
		// For each of the two buttons, the latest dialog is showing right after the click and is
		// no longer showing after 500 ms of settling.
		for (int id : new int[] {R.id.third_party_login_qq, R.id.third_party_login_weibo}) {
			code.findViewById(id).performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			AppRunner.settle(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		code.findViewById(R.id.third_party_login_wechat).performClick();
		// The WeChat button starts an activity, and launching it shows that activity finishing at
		// once. The sign-in screen stays open and starts nothing further.
		Activity wx = AppRunner.launch(shadowOf(code).getNextStartedActivity());
		assertTrue(wx.isFinishing());
		assertFalse(code.isFinishing());
		assertNull(shadowOf(code).getNextStartedActivity());
		assertTrue(android.text.TextUtils.isEmpty(UserSession2.getUserToken()));
	}

	@Test
	public void scannedQrSignInIsConfirmed() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		CaptureWineCameraActivity scanner = (CaptureWineCameraActivity) AppRunner.launch(Tests.intent(CaptureWineCameraActivity.class));
		AppRunner.settle(1000);
		// Feeds a decode result straight into the scanner, so no camera frame is needed. The next
		// started activity must be AuthByQRCodeActivity.
		scanner.handleDecode(new Result("dormenex_login:QR2026", null, null, BarcodeFormat.QR_CODE), null);
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(AuthByQRCodeActivity.class.getName(), next.getComponent().getClassName());
		Activity auth = Tests.open(next, 1000);
		// The confirm button must be shown before it is clicked. After confirming, the test checks
		// for a success toast and that the screen is finishing.
		assertEquals(View.VISIBLE, auth.findViewById(R.id.sure).getVisibility());
		auth.findViewById(R.id.sure).performClick();
		AppRunner.settle(1000);
		assertEquals(auth.getString(R.string.qr_code_auth_success), ShadowToast.getTextOfLatestToast());
		assertTrue(auth.isFinishing());
	}
}
