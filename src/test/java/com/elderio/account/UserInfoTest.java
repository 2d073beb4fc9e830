/*
 * Edits and reads the signed-in user's profile on the user-info screen. rename edits the nickname
 * on the next screen and saves from the title bar. It then reads the nickname row from a newly
 * opened info screen, so it returns what the screen loads after saving. birthdayIsSet registers a
 * new user through the server and signs in with that user's token, so it starts from a profile
 * with no birthday.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dormenex.client.ui.MyUserInfoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nickname is changed on the server from the user-info screen (and changed back). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	private static String rename(String name) throws Exception {
		Activity info = Tests.open(MyUserInfoActivity.class, 1000);
		info.findViewById(R.id.nickname_item).performClick();
		Activity edit = Tests.next(info, 1000);
		((TextView) edit.findViewById(R.id.edt_nikeName)).setText(name);
		edit.findViewById(R.id.titlebar_tv_right).performClick();
		AppRunner.settle(1000);
		// Saving must close the edit screen.
		assertTrue(edit.isFinishing());
		return ((TextView) Tests.open(MyUserInfoActivity.class, 1000).findViewById(R.id.nickname_item).findViewById(R.id.tv_describe)).getText().toString();
	}

	@Test
	public void nicknameIsChanged() throws Exception {
		assertEquals("老张", rename("老张"));
		// Renaming back restores the nickname the other cases expect.
		assertEquals("张三", rename("张三"));
	}

	@Test
	public void profileShowsSexAndBirthday() throws Exception {
		Activity info = Tests.open(MyUserInfoActivity.class, 1000);
		assertEquals("男", ((TextView) info.findViewById(R.id.sex_item).findViewById(R.id.tv_describe)).getText().toString());
		assertEquals("1990-01-01", ((TextView) info.findViewById(R.id.birthday_item).findViewById(R.id.tv_describe)).getText().toString());
	}

	/** A new user without a birthday sets one; the profile shows the day picked when it opens again. */
	@Test
	public void birthdayIsSet() throws Exception {
		// The server is called directly; the verify code 001357 is the last six digits of the
		// mobile being registered.
		String user = Tests.server("/user/regist.htm?mobile=13900001357&verifyCode=001357&passWord=abc12345");
		// The new user's token is read from result.userInfo.token in the JSON reply and handed to
		// Tests.signIn.
		Tests.signIn(JSON.parseObject(user).getJSONObject("result").getJSONObject("userInfo").getString("token"));
		Activity info = Tests.open(MyUserInfoActivity.class, 1000);
		info.findViewById(R.id.birthday_item).performClick();
		// The confirm button is pressed without turning any wheel, so the test compares the day
		// shown against the reloaded value instead of a fixed date.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		AppRunner.settle(1000);
		String picked = ((TextView) info.findViewById(R.id.birthday_item).findViewById(R.id.tv_describe)).getText().toString();
		info = Tests.open(MyUserInfoActivity.class, 1000);
		assertEquals(picked, ((TextView) info.findViewById(R.id.birthday_item).findViewById(R.id.tv_describe)).getText().toString());
	}
}
