/*
 * Starts the stub server and opens the main screen. It takes the home list's first view tagged
 * with a HomeData and taps it, checking that WebViewActivity opens with that item's page and
 * title. Then it checks that the seckill block's more link starts SeckillActivity.
 */
package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.SeckillActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's blocks open their targets: a banner its web page, the seckill block's "more" the seckill screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeBlocksTest {
	/**
	 * Searches depth-first with children in order and checks v itself first, returning the first
	 * view whose item_data tag is a HomeData, or null if the tree has none; the instanceof test in
	 * the loop condition ends the loop at once for a leaf view.
	 */
	static View banner(View v) {
		if (v.getTag(R.id.item_data) instanceof HomeData) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = banner(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void blocksOpenTheirTargets() throws Exception {
		String host = AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 3000);
		// Empties the queue of activities the screen started while opening, so the next
		// getNextStartedActivity returns the one the banner click starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		View banner = banner(main.findViewById(R.id.xl_home));
		HomeData shown = (HomeData) banner.getTag(R.id.item_data); // the carousel turns: the server's 1 or 2
		banner.performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The carousel may show either banner when the test runs, so the expected URL follows the
		// shown name: 白酒节 means promotion 1, any other name means 2.
		assertEquals(host + ("白酒节".equals(shown.mName) ? "/web/promotion/1.htm" : "/web/promotion/2.htm"), web.getStringExtra("url"));
		assertEquals(shown.mName, web.getStringExtra("title"));

		main.findViewById(R.id.ad_more).performClick();
		assertEquals(SeckillActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
