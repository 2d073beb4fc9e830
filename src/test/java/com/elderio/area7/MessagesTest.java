package com.elderio.area7;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MessageCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre lists the kinds with unread counts; reading the system messages clears their count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	private static Activity open(Class<? extends Activity> screen) throws Exception {
		Activity a = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
		AppRunner.settle(1000);
		return a;
	}

	private static Activity next(Activity from) throws Exception {
		Activity a = AppRunner.launch(shadowOf(from).getNextStartedActivity());
		AppRunner.settle(1000);
		return a;
	}

	private static String unread(Activity center, int row) {
		ListView list = (ListView) center.findViewById(R.id.message_listview);
		return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_remind_count)).getText().toString();
	}

	@Test
	public void readingSystemMessagesClearsTheirCount() throws Exception {
		Activity center = open(MessageCenterActivity.class);
		assertEquals("1", unread(center, 3));
		ListView list = (ListView) center.findViewById(R.id.message_listview);
		list.performItemClick(null, 3 + list.getHeaderViewsCount(), 0);
		Activity news = next(center);
		ListView items = (ListView) news.findViewById(R.id.preferential_promotesales_listview);
		assertEquals(1, items.getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount());
		assertEquals("", unread(open(MessageCenterActivity.class), 3));
	}
}
