/*
 * Changes the sign-in and pay passwords through the account-safety screen. It also provides the
 * static helpers safe, next, type and smsCode, which PhoneTest, SettingsTest and WalletMoreTest
 * reuse. Each step clicks a control and takes the next started screen through next, which calls
 * AppRunner.settle itself. changePassword walks the whole flow and checks two refusals on the way.
 * passwordIsChanged runs it twice, so the second run starts from the password the first one set.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.TextView;

import com.dormenex.client.ui.AccountSafeActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account security: the sign-in password and the pay password are changed on the server after an SMS check. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	static Activity safe() throws Exception {
		return Tests.open(AccountSafeActivity.class, 4000);
	}

	static Activity next(Activity from) throws Exception {
		// Settling inside next lets callers click and call next straight away.
		AppRunner.settle(2500);
		return Tests.next(from, 2500);
	}

	/**
	 * Input rows are compound views; the text goes into the edt_input_layout field inside the row
	 * with the given id.
	 */
	static void type(Activity a, int item, String text) {
		((TextView) a.findViewById(item).findViewById(R.id.edt_input_layout)).setText(text);
	}

	/** Asks for the SMS code on a phone check view and types it (the mobile's last six digits). */
	static void smsCode(Activity a, int view, String code) {
		// The code is requested before it is typed, so a request exists by the time the form is
		// submitted.
		a.findViewById(view).findViewById(R.id.btn_check_vercode).performClick();
		AppRunner.settle(2500);
		((TextView) a.findViewById(view).findViewById(R.id.edt_check_vercode_input)).setText(code);
	}

	private static void changePassword(String from, String to) throws Exception {
		Activity safe = safe();
		safe.findViewById(R.id.setPwd_item).performClick();
		Activity one = next(safe);
		type(one, R.id.original_pwd_input_layout, from);
		one.findViewById(R.id.btn_next).performClick();
		Activity zero = next(one);
		// Pressing next before a code is requested must give the get-code toast.
		zero.findViewById(R.id.btn_next).performClick();
		assertEquals(zero.getString(R.string.please_get_check_code), ShadowToast.getTextOfLatestToast());
		smsCode(zero, R.id.checkPhoneNumberView, "000001");
		zero.findViewById(R.id.btn_next).performClick();
		Activity two = next(zero);
		type(two, R.id.new_pwd_input_layout, to);
		// The confirmation first gets a trailing x, so the mismatch toast is checked before the
		// matching value is typed.
		type(two, R.id.confirm_new_pwd_input_layout, to + "x");
		two.findViewById(R.id.btn_next).performClick();
		assertEquals(two.getString(R.string.pay_pwd_unlikeness), ShadowToast.getTextOfLatestToast());
		type(two, R.id.confirm_new_pwd_input_layout, to);
		two.findViewById(R.id.btn_next).performClick();
		AppRunner.settle(2500);
		// A successful change is recognised by the last page starting AccountSafeActivity again.
		assertEquals(AccountSafeActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordIsChanged() throws Exception {
		Activity safe = safe();
		safe.findViewById(R.id.setPwd_item).performClick();
		Activity one = next(safe);
		// A wrong old password must be refused with the server's message before any change is
		// made.
		type(one, R.id.original_pwd_input_layout, "wrong1");
		one.findViewById(R.id.btn_next).performClick();
		AppRunner.settle(2500);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// The first run moves the password from 123456 to abc888; the second run sets it back to
		// 123456.
		changePassword("123456", "abc888");
		changePassword("abc888", "123456"); // the server took the first change: the old one is refused
	}

	@Test
	public void payPasswordIsSet() throws Exception {
		Activity safe = safe();
		safe.findViewById(R.id.pay_pwd_layout).performClick();
		Activity one = next(safe);
		smsCode(one, R.id.pay_checkPhoneNumberView, "000001");
		one.findViewById(R.id.btn_next).performClick();
		Activity two = next(one);
		type(two, R.id.pay_new_pwd_input_layout, "246810");
		type(two, R.id.pay_confirm_new_pwd_input_layout, "246810");
		two.findViewById(R.id.btn_next).performClick();
		AppRunner.settle(2500);
		// A new safety screen is read, so the pay-password row's state text is the one shown after
		// the password was set.
		assertEquals(safe.getString(R.string.character_change), ((TextView) safe().findViewById(R.id.pay_pwd_layout).findViewById(R.id.state_desc)).getText().toString());
	}
}
