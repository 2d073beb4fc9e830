/*
 * Drives group chat screens opened through the Screens helpers. The first test shows the members,
 * renames the room through its popup dialog and checks the title of the room Screens.room()
 * returns. It then sends a JPEG by feeding the picker and preview results back by hand, and
 * toggles following a member from the member popup. The second test opens a joined group's row in
 * the person centre and checks that the row starts ChatRoomActivity.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.ChatRoomActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner of a group chat sees its members, renames it (the server keeps the name), sends a picture. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
	@Test
	public void membersRenameAndPicture() throws Exception {
		Activity room = Screens.chat();
		((CheckBox) room.findViewById(R.id.title_desc)).setChecked(true);
		// Checking title_desc shows the member list inside root, and the assertion looks for 李四
		// among its texts.
		AppRunner.settle(1500);
		assertTrue(Tests.texts(room.findViewById(R.id.root)).contains("李四"));

		room.findViewById(R.id.iv_more).performClick();
		// The rename entry sits in the popup window that iv_more opens, so it is found through the
		// application's latest popup rather than the room's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modity_chat_room_name).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.edit_view)).setText("酱香交流群");
		name.findViewById(R.id.right_button).performClick();
		AppRunner.settle(1500);
		assertEquals("酱香交流群", ((TextView) Screens.room().findViewById(R.id.txt_title)).getText().toString());

		ListView list = room.findViewById(R.id.list);
		int before = list.getAdapter().getCount();
		// A real 200x150 JPEG is written to the cache dir so the Uri handed back points at a
		// readable image.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cheers.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		room.findViewById(R.id.btn_image).performClick();
		// The picker never runs here; its result is delivered directly with the photo's Uri, and
		// the room answers it by starting the preview screen.
		shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent asked = shadowOf(room).getNextStartedActivity();
		Activity preview = AppRunner.launch(asked);
		preview.findViewById(R.id.btn_send).performClick();
		// The preview's own result code and intent go back to the room under the request that
		// started it, completing the round trip by hand.
		shadowOf(room).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		AppRunner.settle(1500);
		// One more adapter row, the picture just sent.
		assertEquals(before + 1, list.getAdapter().getCount());

		((ChatRoomActivity) room).queryMemberIsAttentionApi("zhangsan", "lisi", null, true);
		// The member popup this call shows carries the follow button read below.
		AppRunner.settle(1500);
		TextView follow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.member_info_attention);
		follow.performClick();
		AppRunner.settle(1500);
		// The first click turns the label to 关注, and a second click toggles it again without being
		// checked.
		assertEquals("关注", follow.getText().toString()); // 李四 unfollowed
		follow.performClick();
		AppRunner.settle(1500);

	}

	/** A joined group's row in the person centre opens its room through the community tab. */
	@Test
	public void groupRowOpensItsRoom() throws Exception {
		Activity main = Screens.community();
		Activity me = Screens.me(1);
		// rowOf finds the chat list row holding the group's name, and the click goes to its
		// item_chat_layout.
		Screens.rowOf(me.findViewById(R.id.chat_list), "白酒交流群").findViewById(R.id.item_chat_layout).performClick();
		AppRunner.settle(2500);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the started intent's target class is checked; the room is not launched.
		assertEquals("com.dormenex.client.ui.ChatRoomActivity", next.getComponent().getClassName());
	}
}
