package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormenex.client.session.UserSession2;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The author deletes a topic from the community tab's list, or from the topic itself: it leaves the list and the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicDeleteTest {
	@Test
	public void deleteOwnTopic() throws Exception {
		Activity main = Screens.community();
		((ListView) main.findViewById(R.id.xl_home)).computeScroll(); // a frame of the home tab, which fades its search box
		View community = main.findViewById(R.id.community_content_layout);
		View row = Screens.rowOf(community, "空杯留香很久。");
		// the closed row's white surface stays opaque over its swipe menu
		assertEquals(255, row.findViewById(R.id.root_layout).getBackground().getAlpha());
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertFalse(Tests.texts(community).contains("空杯留香很久。"));
		String state = Tests.server("/community/getContentDetailStatus.htm?tid=4001&token=token-zhangsan");
		assertTrue(state, state.contains("DELETED"));
	}

	@Test
	public void deleteOwnTopicFromItsPage() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		UserSession2.setUserId("1");
		int tid = Screens.publishTopic("token-zhangsan", 1);
		Activity topic = Screens.topic(tid);
		assertEquals("周末小酌", Tests.text(topic, R.id.article_title));
		topic.findViewById(R.id.report_or_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppRunner.settle(1500);
		assertTrue(topic.isFinishing());
		String state = Tests.server("/community/getContentDetailStatus.htm?tid=" + tid + "&token=token-zhangsan");
		assertTrue(state, state.contains("DELETED"));
	}
}
