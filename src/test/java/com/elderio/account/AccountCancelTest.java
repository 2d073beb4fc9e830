/*
 * Drives account cancellation end to end against the stub server. From the screen
 * SecurityTest.safe() returns, the test opens the cancellation notes, ticks the agreement on the
 * last note row and confirms a dialog. It then asks for an SMS code in a second dialog, types one
 * and submits. Finally it checks that the stored user token is empty and that MainActivity is the
 * next screen the cancellation screen started.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MainActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account is cancelled on the server after the notes are agreed to and the SMS code is given. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelTest {
	@Before
	public void start() throws Exception {
		// Signs in with a token other than the one Tests.signIn() defaults to, so the account
		// cancelled here is not the default seed user's.
		Tests.signIn("token-lisi");
	}

	@Test
	public void accountIsCancelled() throws Exception {
		Activity safe = SecurityTest.safe();
		safe.findViewById(R.id.mAccountCancelBtn).performClick();
		Activity cancel = SecurityTest.next(safe);
		ListView notes = (ListView) cancel.findViewById(R.id.listview);
		// Position of the last note row: the count minus one. The agreement checkbox is taken from
		// the view the adapter draws for that position.
		int last = notes.getAdapter().getCount() - 1;
		((CheckBox) notes.getAdapter().getView(last, null, notes).findViewById(R.id.mAgreement)).setChecked(true);
		cancel.findViewById(R.id.sure).performClick();
		// The first dialog is a confirm, and its left button goes on. The verification-code dialog
		// it leads to is then read as the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		code.findViewById(R.id.btn_check_vercode).performClick();
		// Gives the code request time to reach the stub server and answer before a code is typed.
		AppRunner.settle(2500);
		((TextView) code.findViewById(R.id.edt_check_vercode_input)).setText("000002");
		code.findViewById(R.id.right_button).performClick();
		AppRunner.settle(2500);
		// An empty token after submitting shows the session was ended.
		assertTrue(TextUtils.isEmpty(UserSession2.getUserToken()));
		assertEquals(MainActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
	}
}
