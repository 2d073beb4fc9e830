/*
 * Changes the signed-in user's bound mobile through the account-safety screen, reusing
 * SecurityTest's helpers for moving between screens and typing SMS codes. The old mobile is
 * verified with a code first. On the binding page, a submit without a code is refused before the
 * new number's code is requested and sent. The safety screen is then opened again to read the new
 * number back.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.TextView;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bound mobile is changed: the old one is checked by SMS, then the new one, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	@Test
	public void mobileIsChanged() throws Exception {
		Activity safe = SecurityTest.safe();
		safe.findViewById(R.id.phone_number_layout).performClick();
		Activity check = SecurityTest.next(safe);
		SecurityTest.smsCode(check, R.id.checkPhoneNumberView, "000001");
		check.findViewById(R.id.btn_next).performClick();
		Activity bind = SecurityTest.next(check);
		TextView phone = (TextView) bind.findViewById(R.id.bindCheckPhoneNumberView).findViewById(R.id.edt_phone_number_input);
		phone.setText("13900001111");
		bind.findViewById(R.id.btn_next).performClick();
		// Pressing next with a number typed but no code requested must give the wrong-code toast.
		assertEquals(bind.getString(R.string.please_input_right_check_code), ShadowToast.getTextOfLatestToast());
		// 001111 is the last six digits of 13900001111, the rule smsCode's comment gives for
		// codes.
		SecurityTest.smsCode(bind, R.id.bindCheckPhoneNumberView, "001111");
		bind.findViewById(R.id.btn_next).performClick();
		AppRunner.settle(2500);
		assertEquals(bind.getString(R.string.bind_succeed), ShadowToast.getTextOfLatestToast());
		// A new safety screen is opened, so the description is read from a screen created after
		// the change.
		String shown = ((TextView) SecurityTest.safe().findViewById(R.id.phone_number_layout).findViewById(R.id.tv_describe)).getText().toString();
		// The text must start with the already-bound label followed by 139 and contain 1111, so
		// the check holds whether or not the middle digits are masked.
		assertTrue(shown, shown.contains("1111") && shown.startsWith(bind.getString(R.string.already_bind) + "139"));
	}
}
