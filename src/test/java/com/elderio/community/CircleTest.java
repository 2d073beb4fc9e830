package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunityCircleDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A circle lists its topics; joining it adds the user to its members on the server, leaving takes them off. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	@Test
	public void joinAndLeaveCircle() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		Activity circle = Tests.open(Tests.intent(CommunityCircleDetailActivity.class).putExtra("fid", 2), 2000);
		TextView members = circle.findViewById(R.id.popular_num);
		assertEquals(circle.getString(R.string.community_popular_num, 1), members.getText().toString());
		assertTrue(Tests.texts(circle.findViewById(R.id.xl_home)).contains("性价比很高的一款。"));

		circle.findViewById(R.id.circle_quit).performClick();
		AppRunner.settle(2000);
		assertEquals(circle.getString(R.string.community_popular_num, 2), members.getText().toString());

		circle.findViewById(R.id.circle_quit).performClick();
		AppRunner.settle(2000);
		assertEquals(circle.getString(R.string.community_popular_num, 1), members.getText().toString());
	}
}
