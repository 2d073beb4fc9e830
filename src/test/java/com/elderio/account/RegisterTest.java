/*
 * Runs sign-up, password recovery and third-party binding against the test server with no user
 * signed in, since start clears the session and does not sign in. The first two flows start from
 * the SMS sign-in page behind the mine tab's wallet entry, reached through MineTabTest's helpers;
 * binding opens its screen directly. submit fills the mobile and code fields and returns the
 * latest toast, and setPassword opens the next screen and submits a password there. Results are
 * checked through toasts, isFinishing and the session token.
 */
package com.elderio.account;

import android.app.Activity;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.ThirdSquareBindingActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration and password recovery from the sign-in page; the SMS code is the mobile's last six digits. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Before
	public void start() throws Exception {
		// The server starts before the session is cleared, and nothing signs in afterwards, so
		// codePage's wallet click meets a signed-out user.
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.clearUserData();
	}

	/** The SMS sign-in page the mine tab's wallet entry asks for. */
	private static Activity codePage() throws Exception {
		Activity main = MineTabTest.mineTab();
		MineTabTest.mine(main, R.id.my_wallet_item).performClick();
		// MineTabTest.next skips any return to MainActivity that the signed-out call starts and
		// lands on the sign-in page.
		return MineTabTest.next(main);
	}

	/** Fills mobile and code on a registration or recovery page and goes on; returns the toast. */
	private static String submit(Activity page, String mobile, String code) {
		((TextView) page.findViewById(R.id.register_phonenum_edit)).setText(mobile);
		((TextView) page.findViewById(R.id.register_securitycode_edit)).setText(code);
		page.findViewById(R.id.register_next_btn).performClick();
		AppRunner.settle(2500);
		// Robolectric keeps the last toast shown, so if a step shows none, an earlier toast is
		// returned.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity setPassword(Activity page, String password) throws Exception {
		// The password page is the next screen the given page started; it reuses
		// register_securitycode_edit as its password field.
		Activity next = MineTabTest.next(page);
		((TextView) next.findViewById(R.id.register_securitycode_edit)).setText(password);
		next.findViewById(R.id.register_next_ok).performClick();
		AppRunner.settle(2500);
		return next;
	}

	@Test
	public void newUserRegisters() throws Exception {
		Activity code = codePage();
		code.findViewById(R.id.titile_right_text).performClick();
		Activity register = MineTabTest.next(code);
		// Pressing next with both fields empty must ask for a code first.
		register.findViewById(R.id.register_next_btn).performClick();
		assertEquals(register.getString(R.string.prompt_getcode), ShadowToast.getTextOfLatestToast());
		// 000000 is not the last six digits of 13900005678, so it is refused; 005678 in the next
		// step is.
		assertEquals("验证码错误", submit(register, "13900005678", "000000"));
		submit(register, "13900005678", "005678");
		Activity next = setPassword(register, "abc12345");
		assertTrue(ShadowToast.showedToast(next.getString(R.string.register_success)));
		assertTrue(next.isFinishing());
		assertTrue(UserSession2.getUserToken().startsWith("token-u13900005678")); // the server's new user
	}

	@Test
	public void passwordIsRecovered() throws Exception {
		Activity code = codePage();
		code.findViewById(R.id.login_account).performClick();
		Activity login = MineTabTest.next(code);
		login.findViewById(R.id.login_findpassword_tv).performClick();
		Activity find = MineTabTest.next(login);
		// 111111 differs from 000002, the last six digits of 13800000002, so this submit is
		// refused.
		assertEquals("验证码错误", submit(find, "13800000002", "111111"));
		submit(find, "13800000002", "000002");
		Activity next = setPassword(find, "      "); // spaces only: no new password goes out, and the refusal reads in Chinese
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		((TextView) next.findViewById(R.id.register_securitycode_edit)).setText("lisi2026");
		next.findViewById(R.id.register_next_ok).performClick();
		AppRunner.settle(2500);
		assertEquals(next.getString(R.string.findpass_ok), ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.edt_login_mobile)).setText("lisi");
		((TextView) login.findViewById(R.id.login_psw_edt)).setText("lisi2026");
		// The new password is tried on the sign-in page the recovery started from, using an
		// account name instead of the mobile; that page finishing means the sign-in succeeded.
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.settle(2000);
		assertTrue(login.isFinishing());
	}

	/** The binding page a third-party sign-in opens, its mobile given and the SMS code sent and typed. */
	private static Activity bind(String mobile) throws Exception {
		// The screen is opened directly with an open id and a qq referer, in place of a real
		// third-party sign-in.
		Activity bind = Tests.open(Tests.intent(ThirdSquareBindingActivity.class).putExtra("openId", "qq-1").putExtra("referer", "qq"), 1000);
		((TextView) bind.findViewById(R.id.jointlogin_phonenum_edit)).setText(mobile);
		bind.findViewById(R.id.jointlogin_getcode_btn).performClick();
		AppRunner.settle(1500);
		((TextView) bind.findViewById(R.id.jointlogin_securitycode_edit)).setText(mobile.substring(5));
		bind.findViewById(R.id.jointlogin_ok_btn).performClick();
		AppRunner.settle(2000);
		return bind;
	}

	@Test
	public void thirdPartyAccountIsBound() throws Exception {
		Activity known = bind("13800000002");
		assertTrue(ShadowToast.showedToast(known.getString(R.string.bind_succeed)));
		assertTrue(known.isFinishing());
		assertTrue(UserSession2.getUserToken().startsWith("token-lisi"));
		// A mobile the server does not know moves on to a password page, and setPassword completes
		// the binding there; the known mobile above bound at once.
		Activity next = setPassword(bind("13900002468"), "abc12345"); // a new mobile sets its password first
		assertTrue(next.isFinishing());
		assertTrue(UserSession2.getUserToken().startsWith("token-u13900002468"));
	}
}
