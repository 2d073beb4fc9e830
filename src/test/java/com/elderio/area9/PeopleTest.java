package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.login.LoginUserInfoHandler;
import com.dormenex.client.ui.CommunityPersonCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One's own person center lists one's fans from the server; removing a fan takes them off the list and the count. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	@Test
	public void removeFan() throws Exception {
		AppRunner.startServer();
		signIn("2", "token-lisi");
		Activity me = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityPersonCenterActivity.class)
				.putExtra("uid", 2).putExtra("Self", true));
		AppRunner.settle(2000);
		TextView fans = me.findViewById(R.id.community_my_fans_tv);
		assertEquals(me.getString(R.string.community_fans_character, 1), fans.getText().toString());
		me.findViewById(R.id.community_my_fans).performClick();
		AppRunner.settle(1500);
		View list = me.findViewById(R.id.community_center_fragmentcontainer);
		assertTrue(CommunityTabTest.texts(list).contains("张三"));

		list.findViewById(R.id.removeBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertEquals(me.getString(R.string.community_fans_character, 0), fans.getText().toString());
		assertTrue(!CommunityTabTest.texts(list).contains("张三"));
	}

	/** Signs in as the app does when the sign-in answer comes. */
	static void signIn(String uid, String token) {
		LoginInfoResult.UserLoginInfo login = new LoginInfoResult.UserLoginInfo();
		login.mUserId = uid;
		login.mToken = token;
		LoginUserInfoHandler.init();
		EventBus.post(login);
		AppRunner.settle(200);
	}
}
