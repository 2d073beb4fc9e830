/*
 * Follows a praise from 张三 to the author's message list by switching the session token between the
 * two users. The message is then opened, which checks the started intent and the unread mark, and
 * deleted through its row's button.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunityMessageActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A praise on a topic reaches its author's community messages; tapping the message opens the topic and marks it read; deleting it
 * takes it off the list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@Test
	public void praiseShowsInAuthorsMessagesUntilReadAndDeleted() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		// Topic 4002 belongs to 李四, which is why the praise shows in 李四's messages after the token
		// switch.
		Screens.topic(4002).findViewById(R.id.praise).performClick();
		AppRunner.settle(1500);

		UserSession2.setUserToken("token-lisi");
		Activity messages = Tests.open(CommunityMessageActivity.class, 2000);
		ListView list = messages.findViewById(R.id.mCommunityMsgListView);
		assertTrue(Tests.texts(list).contains("张三 赞了你的帖子"));
		// The position skips the list's headers so the click lands on the first message row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AppRunner.settle(1500);
		Intent opened = shadowOf(messages).getNextStartedActivity();
		// The opened intent must carry the praised topic's id in "mTid"; 0 here would mean the
		// extra was missing.
		assertEquals(4002, opened.getIntExtra("mTid", 0));
		View row = Screens.rowOf(list, "张三 赞了你的帖子");
		assertEquals(View.GONE, row.findViewById(R.id.community_message_unread).getVisibility());

		Tests.find(row, "删除").performClick();
		AppRunner.settle(1500);
		assertFalse(Tests.texts(list).contains("张三 赞了你的帖子"));
	}
}
