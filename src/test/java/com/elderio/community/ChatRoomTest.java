/*
 * Tests the group 101 chat room that Screens.chat opens after signing in to IM. Each test acts
 * through real view clicks or TIMManager calls, then waits with AppRunner.settle so posted work
 * finishes. Only then does it read toasts, input spans, adapter counts or the latest dialog.
 */
package com.elderio.community;

import android.app.Activity;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group chat on the IM stand-in: an empty text is refused, a text with a picked emoji is sent and listed, a forced sign-out shows
 * its dialog; the room shows the messages others send to the group. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
	@Test
	public void sendTextWithEmojiAndGetForcedOffline() throws Exception {
		Activity room = Screens.chat();
		ListView messages = room.findViewById(R.id.list);
		// The count is taken before anything is sent, so the later check depends only on the new
		// row and not on the room's history.
		int before = messages.getAdapter().getCount();

		room.findViewById(R.id.btn_send).performClick();
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

		EditText input = room.findViewById(R.id.input);
		input.setText("干杯");
		room.findViewById(R.id.btn_emotion).performClick();
		AppRunner.settle(500);
		// The emoji grid is the first child of the first page inside vp_emoji, so this cast chain
		// relies on that nesting; the settle above gives the panel time to build its pages.
		GridView emojis = (GridView) ((ViewGroup) ((ViewGroup) room.findViewById(R.id.vp_emoji)).getChildAt(0)).getChildAt(0);
		assertTrue(((ImageView) emojis.getChildAt(0)).getDrawable().getIntrinsicWidth() > 8); // an emoji shows as a tile, not a dot
		emojis.performItemClick(null, 0, 0);
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		room.findViewById(R.id.btn_send).performClick();
		AppRunner.settle(1500);
		// The count must grow by exactly one (before + 1), so text and emoji must arrive in a
		// single message row.
		assertEquals(before + 1, messages.getAdapter().getCount());

		TIMManager.forceOffline();
		AppRunner.settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void receivedMessageShows() throws Exception {
		Activity room = Screens.chat();
		TIMMessage msg = new TIMMessage();
		TIMTextElem text = new TIMTextElem();
		text.setText("今晚喝什么");
		msg.addElement(text);
		// The sender is "lisi" on the group conversation "101", the same group the room was opened
		// for.
		TIMManager.receiveMessage(TIMConversationType.Group, "101", "lisi", msg);
		AppRunner.settle(1500);
		assertTrue(Tests.texts(room.findViewById(R.id.list)).contains("今晚喝什么"));
	}
}
