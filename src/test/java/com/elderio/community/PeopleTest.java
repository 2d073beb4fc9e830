package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One's own person center lists one's fans and follows from the server: removing a fan, and unfollowing a topic's author one followed, take them off the list and the count. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	@Test
	public void removeFanThenFollowAuthorAndUnfollow() throws Exception {
		AppRunner.startServer();
		Screens.signIn("2", "token-lisi");
		takeOff(2, R.id.community_my_fans, R.id.community_my_fans_tv, R.string.community_fans_character, "张三", R.id.removeBtn);

		Screens.signIn("1", "token-zhangsan");
		Screens.topic(4002).findViewById(R.id.add_follow_tv).performClick();
		AppRunner.settle(1500);
		takeOff(1, R.id.community_my_focus, R.id.community_my_focus_tv, R.string.community_foucs_room_character, "李四", R.id.cancelBtn);
	}

	/** One's person center: its tab lists the one person named, whose button (confirmed) takes them off the list and the count. */
	private static void takeOff(int uid, int tab, int count, int format, String name, int button) throws Exception {
		Activity me = Screens.me(uid);
		TextView counted = me.findViewById(count);
		assertEquals(me.getString(format, 1), counted.getText().toString());
		me.findViewById(tab).performClick();
		AppRunner.settle(1500);
		View list = me.findViewById(R.id.community_center_fragmentcontainer);
		assertTrue(Tests.texts(list).contains(name));

		list.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertEquals(me.getString(format, 0), counted.getText().toString());
		assertFalse(Tests.texts(list).contains(name));
	}
}
