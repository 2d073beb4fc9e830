package com.elderio.community;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dormenex.client.session.UserSession2;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;

/** A topic with its comments from the shop server; an empty comment is refused, a written one is stored and listed, with the menu of the user's own comment; an admin's topic
 * shows its author, time and counts; a topic in no circle shows too, and its author can edit it again. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
	@Test
	public void readAndCommentOnTopic() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-lisi");
		UserSession2.setUserName("lisi");
		UserSession2.setUserId("2"); // the user id, as a sign-in stores it
		Activity topic = Screens.topic(4001);
		ListView comments = topic.findViewById(R.id.article_detail_list);
		int before = comments.getAdapter().getCount();

		topic.findViewById(R.id.comment_sent).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) topic.findViewById(R.id.comment_input)).setText("好酒，干杯");
		topic.findViewById(R.id.comment_sent).performClick();
		AppRunner.settle(2000);
		assertEquals(before + 1, comments.getAdapter().getCount());
		int own = 0; // rows with the swipe menu: 李四's earlier reply and this one
		for (int i = comments.getHeaderViewsCount(); i < comments.getAdapter().getCount() - comments.getFooterViewsCount(); i++) {
			own += comments.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
		}
		assertEquals(2, own);
	}

	@Test
	public void adminsTopicShowsItsAuthorTimeAndCounts() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-lisi");
		Activity topic = Screens.topic(4001);
		assertEquals("张三", Tests.text(topic, R.id.user_name_level));
		assertEquals("2024-06-10 21:00", Tests.text(topic, R.id.publish_time));
		assertEquals("1", Tests.text(topic, R.id.praise));
	}

	@Test
	public void topicInNoCircleShows() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-lisi");
		UserSession2.setUserId("2");
		int tid = Screens.publishTopic("token-lisi", 0);
		Activity topic = Screens.topic(tid);
		assertEquals("周末小酌", Tests.text(topic, R.id.article_title));
		assertEquals("李四", Tests.text(topic, R.id.user_name_level));

		topic.findViewById(R.id.re_edit).performClick();
		Activity write = Tests.next(topic, 1500);
		assertEquals("周末小酌", ((EditText) write.findViewById(R.id.topic_title)).getText().toString());
	}
}
