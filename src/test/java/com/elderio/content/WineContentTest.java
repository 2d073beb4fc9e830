/*
 * Opens encyclopedia detail pages under Robolectric, using the local server that AppRunner starts
 * before each test, and clicks through to the pages they link to. The first two tests open product
 * 1003 and check a text view. They then click a link or a list row, and Tests.next returns the
 * activity that click started, waiting up to the given milliseconds. The third test renders the
 * shop product strip and looks for the price line in the screen dump that Tests.shown returns.
 */
package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.BaiKeDetailActivity;
import com.dormenex.client.ui.WineActiveActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A wine's encyclopedia page, and from it the pages of its chateau and of its grape. */
@RunWith(RobolectricTestRunner.class)
public class WineContentTest {
	/**
	 * Runs before every test, so each test starts with the server answering and permissions
	 * already granted.
	 */
	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	@Test
	public void wineAndChateau() throws Exception {
		Intent intent = Tests.intent(BaiKeDetailActivity.class).putExtra("productId", "1003");
		Activity detail = Tests.open(intent, 2000);
		assertEquals("赤霞珠干红葡萄酒", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		detail.findViewById(R.id.detail_chateau_info).performClick();
		Activity chateau = Tests.next(detail, 2000);
		assertEquals("蓝谷酒业", ((TextView) chateau.findViewById(R.id.tv_owner)).getText().toString());
	}

	@Test
	public void grapeOpensItsWineTypePage() throws Exception {
		Activity detail = Tests.open(Tests.intent(BaiKeDetailActivity.class).putExtra("productId", "1003"), 2000);
		ListView breeds = detail.findViewById(R.id.detail_breed_list);
		assertEquals("赤霞珠", ((TextView) breeds.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// Position 0 and id 0 send the click through the list's item click listener, as a tap on
		// the first row would.
		breeds.performItemClick(breeds.getChildAt(0), 0, 0);
		Activity grape = Tests.next(detail, 2000);
		assertEquals("赤霞珠", Tests.text(grape, R.id.tv_title));
		assertTrue(Tests.text(grape, R.id.tv_producting).startsWith("红葡萄品种"));
	}

	/** The liquor shop's product strip sells at the shop's price, the market price beside it. */
	@Test
	public void wineShopSellsAtTheShopPrice() throws Exception {
		String screen = Tests.shown(Tests.open(Tests.intent(WineActiveActivity.class).putExtra("shopType", 1), 3000));
		// The whole dump is the failure message, so a failed check shows every text on screen.
		assertTrue(screen, screen.contains("item_phone_only_price (TextView): ¥499.00"));
	}
}
