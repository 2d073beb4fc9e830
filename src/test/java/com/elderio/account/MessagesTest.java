/*
 * Reads the message centre's list of kinds, where data row 3 has one unread message in the seed.
 * One test checks that the title bar's last child reads the setting word and opens that kind,
 * which shows one item. Reopening the centre then shows an empty count for it. The other test
 * opens the same kind and checks its first row shows the coupon value at a text size above 10.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.MessageCenterActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message centre lists the kinds with unread counts; reading the system messages clears their count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	private static String unread(Activity center, int row) {
		ListView list = (ListView) center.findViewById(R.id.message_listview);
		// row is a data position; the header count is added because the adapter counts headers
		// first. The unread badge is read from the drawn row.
		return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_remind_count)).getText().toString();
	}

	@Test
	public void readingSystemMessagesClearsTheirCount() throws Exception {
		Activity center = Tests.open(MessageCenterActivity.class, 1000);
		assertEquals("1", unread(center, 3));
		// The title's settings icon reads its word.
		ViewGroup bar = (ViewGroup) center.findViewById(R.id.commonTitle).getParent();
		// The settings word is the last child of the title's parent.
		assertEquals(center.getString(R.string.setting), ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString());
		ListView list = (ListView) center.findViewById(R.id.message_listview);
		list.performItemClick(null, 3 + list.getHeaderViewsCount(), 0);
		Activity news = Tests.next(center, 1000);
		ListView items = (ListView) news.findViewById(R.id.preferential_promotesales_listview);
		// Items less headers and footers must be exactly one.
		assertEquals(1, items.getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount());
		// A freshly opened centre shows an empty count for that kind once its messages have been
		// read.
		assertEquals("", unread(Tests.open(MessageCenterActivity.class, 1000), 3));
	}

	@Test
	public void couponMessageShowsItsValue() throws Exception {
		Activity center = Tests.open(MessageCenterActivity.class, 1000);
		ListView list = (ListView) center.findViewById(R.id.message_listview);
		list.performItemClick(null, 3 + list.getHeaderViewsCount(), 0);
		ListView items = (ListView) Tests.next(center, 1000).findViewById(R.id.preferential_promotesales_listview);
		View row = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
		TextView price = (TextView) row.findViewById(R.id.coupon_price);
		assertEquals("¥30.00", price.getText().toString());
		// getTextSize is in pixels; above 10 checks the price is not drawn tiny.
		assertTrue(price.getTextSize() > 10);
	}
}
