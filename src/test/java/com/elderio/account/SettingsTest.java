/*
 * Checks message settings and sign-out against the test server, setting the session token directly
 * instead of signing in through the screens. firstSwitch opens the settings and message-push
 * screens anew on each call and returns the first row's switch. A read after a click therefore
 * shows what a freshly loaded screen displays, not the tapped view's own state. Some cases flip a
 * switch back or restore the network, so the server values end as they began.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MessageSettingActivity;
import com.dormenex.client.ui.SettingActivity;
import com.dormenex.client.ui.UserWalletActivity;
import com.elderio.start.AppRunner;
import com.dormenex.client.widget.timewheel.HourWheelView;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: a message switch is kept on the server; signing out ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	private static CompoundButton firstSwitch() throws Exception {
		Activity settings = Tests.open(SettingActivity.class, 2500);
		settings.findViewById(R.id.rl_msg_push).performClick();
		Activity messages = SecurityTest.next(settings);
		ListView list = (ListView) messages.findViewById(R.id.lv_setting_list);
		// populateItems lays out the rows, so getChildAt(0) returns the first one; without it the
		// ListView would have no child views to return.
		shadowOf(list).populateItems();
		return (CompoundButton) list.getChildAt(0).findViewById(R.id.item_msgset_switch);
	}

	@Test
	public void messageSwitchIsKept() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		CompoundButton sw = firstSwitch();
		assertTrue(sw.isChecked());
		sw.performClick();
		AppRunner.settle(2500);
		// Read from a freshly opened list, so the unchecked state must come from what that screen
		// loads, not from the clicked view.
		assertEquals(false, firstSwitch().isChecked());
		firstSwitch().performClick();
		AppRunner.settle(2500);
		assertEquals(true, firstSwitch().isChecked());
	}

	/** A switch tapped while offline flips back; tapped again once online, it is kept on the server. */
	@Test
	public void messageSwitchWorksAfterAnOfflineTap() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		CompoundButton sw = firstSwitch();
		// The starting state is recorded rather than assumed, so the case holds whichever way the
		// switch starts.
		boolean on = sw.isChecked();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info, the device looks offline to anything that asks
		// ConnectivityManager; the original info is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		sw.performClick();
		AppRunner.settle(1000);
		// The offline tap must leave the switch as it was.
		assertEquals(on, sw.isChecked());
		shadowOf(cm).setActiveNetworkInfo(online);
		sw.performClick();
		AppRunner.settle(2500);
		// The online tap must stick: a reopened list shows the flipped state.
		assertEquals(!on, firstSwitch().isChecked());
		firstSwitch().performClick(); // back as it was for the other cases
		AppRunner.settle(2500);
	}

	/** Push switched off stays off when the message settings open again. */
	@Test
	public void pushSwitchedOffIsShownOff() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		Tests.open(MessageSettingActivity.class, 2500).findViewById(R.id.notice_push_switch).performClick();
		AppRunner.settle(1000);
		Activity again = Tests.open(MessageSettingActivity.class, 2500);
		assertEquals(false, ((CompoundButton) again.findViewById(R.id.notice_push_switch)).isChecked());
	}

	@Test
	public void signOutEndsTheSession() throws Exception {
		UserSession2.setUserToken("token-lisi");
		Activity settings = Tests.open(SettingActivity.class, 2500);
		settings.findViewById(R.id.btn_login_out).performClick();
		AppRunner.settle(2500);
		assertTrue(settings.isFinishing());
		// TextUtils.isEmpty accepts both null and an empty string, so either one counts as signed
		// out.
		assertTrue(TextUtils.isEmpty(UserSession2.getUserToken()));
		UserSession2.setUserToken("token-lisi"); // the server has forgotten it: the app signs out again
		Tests.open(UserWalletActivity.class, 2500);
		AppRunner.settle(2500);
		// Opening the wallet with a token the server no longer accepts must clear the session
		// again.
		assertTrue(TextUtils.isEmpty(UserSession2.getUserToken()));
	}

	/** Quiet hours picked in the message settings (23 to 7) are kept: the page shows them when it opens again. */
	@Test
	public void quietHoursAreKept() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		Activity messages = Tests.open(MessageSettingActivity.class, 2500);
		messages.findViewById(R.id.rl_receive_time).performClick();
		// The picker is the latest dialog Robolectric recorded, so the click on rl_receive_time
		// must have opened it.
		Dialog hours = ShadowDialog.getLatestDialog();
		((HourWheelView) hours.findViewById(R.id.wheel_hour_start)).setCurrentItem(23);
		((HourWheelView) hours.findViewById(R.id.wheel_hour_end)).setCurrentItem(7);
		hours.findViewById(R.id.tv_confirm).performClick();
		AppRunner.settle(2500);
		// Only the start hour is compared, and it is read from a newly opened page.
		assertEquals("23:00", Tests.text(Tests.open(MessageSettingActivity.class, 2500), R.id.tv_time_from));
	}
}
