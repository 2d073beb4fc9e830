package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.ui.CommunityContentDetailActivity;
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

/** Following a topic's author shows them among one's follows on the server's count; unfollowing takes them off. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	@Test
	public void followAuthorThenUnfollow() throws Exception {
		AppRunner.startServer();
		PeopleTest.signIn("1", "token-zhangsan");
		Activity topic = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityContentDetailActivity.class).putExtra("mTid", 4002));
		AppRunner.settle(2000);
		topic.findViewById(R.id.add_follow_tv).performClick();
		AppRunner.settle(1500);

		Activity me = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityPersonCenterActivity.class)
				.putExtra("uid", 1).putExtra("Self", true));
		AppRunner.settle(2000);
		TextView follows = me.findViewById(R.id.community_my_focus_tv);
		assertEquals(me.getString(R.string.community_foucs_room_character, 1), follows.getText().toString());
		me.findViewById(R.id.community_my_focus).performClick();
		AppRunner.settle(1500);
		View list = me.findViewById(R.id.community_center_fragmentcontainer);
		assertTrue(CommunityTabTest.texts(list).contains("李四"));

		list.findViewById(R.id.cancelBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertEquals(me.getString(R.string.community_foucs_room_character, 0), follows.getText().toString());
		assertTrue(!CommunityTabTest.texts(list).contains("李四"));
	}
}
