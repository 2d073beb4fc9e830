/*
 * Follows the sign-in gate from the mine tab. With the session cleared, the wallet entry opens the
 * code sign-in screen, which will not go on without a code, and the test switches to password
 * sign-in there. The server's message for a wrong password shows as a toast. The right password
 * finishes the login screen and starts the wallet, showing the seed user's balance.
 */
package com.elderio.account;

import android.app.Activity;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab's wallet entry asks for sign-in (LoginGate); a wrong password is refused, the right one returns to that screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		// A cleared session makes the wallet entry ask for sign-in.
		UserSession2.clearUserData();
	}

	@Test
	public void passwordLoginReturnsToTheGatedScreen() throws Exception {
		Activity main = MineTabTest.mineTab();
		MineTabTest.mine(main, R.id.my_wallet_item).performClick();
		Activity code = MineTabTest.next(main);
		code.findViewById(R.id.register_next_btn).performClick();
		// Going on without a code shows the prompt toast.
		assertEquals(code.getString(R.string.prompt_getcode), ShadowToast.getTextOfLatestToast());
		code.findViewById(R.id.login_account).performClick();
		Activity login = MineTabTest.next(code);
		((TextView) login.findViewById(R.id.edt_login_mobile)).setText("zhangsan");
		((TextView) login.findViewById(R.id.login_psw_edt)).setText("wrong-password");
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.settle(1500);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.login_psw_edt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Longer wait for the successful login to finish the screen and start the gated one.
		AppRunner.settle(2000);
		assertTrue(login.isFinishing());
		Activity wallet = MineTabTest.next(login);
		assertTrue(((TextView) wallet.findViewById(R.id.user_wallet_balance)).getText().toString().contains("200.00"));
	}
}
