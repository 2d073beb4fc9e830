/*
 * Tests a circle's detail page, opened by its fid against the started server. Changes are made
 * through button taps, and the member count and praise label are read back after AppRunner.settle.
 * The second test's praise depends on a pause and resume of the page to notice a sign-in made
 * after the tap.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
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

/** A circle lists its topics; joining it adds the user to its members on the server, leaving takes them off; a praise tapped
 * while signed out is sent once the user has signed in and come back. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	@Test
	public void joinAndLeaveCircle() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		// Circle 2 starts with one member, so joining and leaving show as the count going 1 to 2
		// to 1.
		Activity circle = Tests.open(Tests.intent(CommunityCircleDetailActivity.class).putExtra("fid", 2), 2000);
		TextView members = circle.findViewById(R.id.popular_num);
		assertEquals(circle.getString(R.string.community_popular_num, 1), members.getText().toString());
		assertTrue(Tests.texts(circle.findViewById(R.id.xl_home)).contains("性价比很高的一款。"));

		// The same circle_quit button toggles membership: the first click joins (count 2), the
		// second leaves (count back to 1).
		circle.findViewById(R.id.circle_quit).performClick();
		AppRunner.settle(2000);
		assertEquals(circle.getString(R.string.community_popular_num, 2), members.getText().toString());

		circle.findViewById(R.id.circle_quit).performClick();
		AppRunner.settle(2000);
		assertEquals(circle.getString(R.string.community_popular_num, 1), members.getText().toString());
	}

	@Test
	public void praiseTappedSignedOutIsSentAfterSignIn() throws Exception {
		AppRunner.startServer();
		Screens.publishTopic("token-lisi", 1);
		Activity circle = Tests.open(Tests.intent(CommunityCircleDetailActivity.class).putExtra("fid", 1), 2000);
		View row = Screens.rowOf(circle.findViewById(R.id.xl_home), "空杯留香很久。"); // the circle's second topic
		TextView praise = row.findViewById(R.id.topic_listitem_praise);
		assertEquals("1", praise.getText().toString());
		praise.performClick();

		Screens.signIn("1", "token-zhangsan");
		// The pause and resume stand in for leaving and returning to the page; the praise tapped
		// while signed out is only sent after this, taking the count from 1 to 2.
		new Instrumentation().callActivityOnPause(circle);
		new Instrumentation().callActivityOnResume(circle);
		AppRunner.settle(2000);
		// The row is looked up again because the list may have rebuilt its views after reloading.
		assertEquals("2", ((TextView) Screens.rowOf(circle.findViewById(R.id.xl_home), "空杯留香很久。").findViewById(R.id.topic_listitem_praise)).getText().toString());
	}
}
