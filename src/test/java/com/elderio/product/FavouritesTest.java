/*
 * Signs in before each case; the cases collect product 1005 from its detail page, open the
 * favourites list, tap its row and use its menu, pull the list down, and open the footprint after
 * viewing product 1003. Taps and drags are raw MotionEvents sent to the list view at the middle of
 * the row found by R.id.swipe, and server state is read back as raw JSON.
 */
package com.elderio.product;

import com.elderio.Tests;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dormenex.client.ui.CollectActivity;
import com.dormenex.client.ui.FootPrintActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting on the detail page puts the product in the server's favourites and the list; a tap on its row opens it and its swipe menu removes it. A viewed product is in the footprint. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * One page of up to 50 favourites, read as raw JSON and searched for the product's id.
	 */
	private static final String FAVOURITES = "/collection/getCollectionList.htm?token=token-zhangsan&pageIndex=1&pageSize=50";

	@Before
	public void setUp() throws Exception {
		Tests.signIn();
	}

	@Test
	public void collectListAndRemove() throws Exception {
		Activity detail = Screens.product(1005);
		detail.findViewById(R.id.product_detail_collect_layout).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.server(FAVOURITES).contains("\"proId\":1005"));

		Activity list = Tests.open(CollectActivity.class, 3000);
		String shown = Tests.shown(list);
		assertTrue(shown, shown.contains("mCollectItemNameText (TextView): 酱香型白酒 53度 100ml 品鉴装"));
		View row = list.findViewById(R.id.swipe), rows = list.findViewById(R.id.xlistview_collect);
		// The point is the row's centre: half its width across and its top plus half its height
		// down, e.g. a 720-wide, 120-high row at top 0 gives (360, 60).
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A press and a release 50 ms later at the same point make a tap, which must start the
		// detail page rather than open the row's menu.
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The menu view is clicked directly, without a swipe, and the favourite's removal is
		// checked on the server.
		list.findViewById(R.id.ll_menu).performClick();
		AppRunner.settle(2500);
		assertFalse(Tests.server(FAVOURITES).contains("\"proId\":1005"));
	}

	/** A downward drag that starts on a row pulls the list's refresh header. */
	@Test
	public void dragOnRowPullsTheList() throws Exception {
		Activity list = Tests.open(CollectActivity.class, 3000);
		View row = list.findViewById(R.id.swipe), rows = list.findViewById(R.id.xlistview_collect);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves 2, 40, 50 and 300 pixels below the press at the same x, with the event time
		// stepping alongside; the growing drag must pull the header to its ready-to-refresh hint.
		for (int dy : new int[] {2, 40, 50, 300}) {
			rows.dispatchTouchEvent(MotionEvent.obtain(0, dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		assertEquals(list.getString(R.string.xlistview_header_hint_ready), Tests.text(list, R.id.xlistview_header_hint_textview));
	}

	@Test
	public void footprint() throws Exception {
		// Only opening the product's detail page comes before the footprint, so that visit alone
		// must put the product there.
		Screens.product(1003);
		String shown = Tests.shown(Tests.open(FootPrintActivity.class, 3000));
		assertTrue(shown, shown.contains("赤霞珠干红葡萄酒 750ml"));
	}
}
