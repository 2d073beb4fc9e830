/*
 * Checks that the O2O orders tab lists the user's store orders. It waits for a status line, then
 * checks shop, product and status lines. It also checks that the tab indicator's first title has a
 * nonzero text size.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The O2O orders tab: the store orders the server keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class O2oOrdersTest {
	@Test
	public void listsStoreOrders() throws Exception {
		Tests.signIn();
		Activity home = Screens.home(R.id.tab_rb_2);
		// Polls until a status line appears or about 15 s pass, since the list fills after the
		// server answers.
		String screen = Screens.shown(home, "order_item_status");
		assertTrue(screen, screen.contains("order_shop_name: 朝阳门店"));
		assertTrue(screen, screen.contains("order_item_name: 赤霞珠干红葡萄酒 750ml"));
		assertTrue(screen, screen.contains("order_item_status: 待接单"));
		assertTrue("tab titles drawn", ((TextView) ((ViewGroup) home.findViewById(R.id.vp_o2o_order_list_indicator)).getChildAt(0)).getTextSize() > 0);
	}
}
