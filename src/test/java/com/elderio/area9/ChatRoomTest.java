package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.ChatRoomActivity;
import com.dormenex.client.util.IMHelper;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group chat on the IM stand-in: an empty text is refused, a sent text is listed, a forced sign-out shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
	@Test
	public void sendTextAndGetForcedOffline() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		UserSession2.setUserName("zhangsan");
		// as the community tab does before it opens a room (CommunityFragment.enterChatRoom)
		IMHelper.initUserConfig();
		IMHelper.loginWithSign(null, true, null);
		AppRunner.settle(1500);
		Activity room = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
				.putExtra("identify", "101").putExtra("isAlreadyMumber", true));
		AppRunner.settle(1500);
		ListView messages = room.findViewById(R.id.list);
		int before = messages.getAdapter().getCount();

		room.findViewById(R.id.btn_send).performClick();
		assertEquals("Cannot send an empty message", ShadowToast.getTextOfLatestToast());

		((EditText) room.findViewById(R.id.input)).setText("干杯");
		room.findViewById(R.id.btn_send).performClick();
		AppRunner.settle(1500);
		assertEquals(before + 1, messages.getAdapter().getCount());

		TIMManager.forceOffline();
		AppRunner.settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
