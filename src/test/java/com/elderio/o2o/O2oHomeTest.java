package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.ListView;

import com.dormenex.client.ui.O2OMainActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The O2O home: the near-by stores the server lists, with their offers, and the list of all near-by stores, which ends with the no-more text. */
@RunWith(RobolectricTestRunner.class)
public class O2oHomeTest {
	@Test
	public void showsNearStoresAndTheirList() throws Exception {
		Tests.signIn();
		Activity home = AppRunner.launch(Tests.intent(O2OMainActivity.class));
		String screen = Screens.shown(home, "朝阳门店");
		assertTrue(screen, screen.contains("mO2ONearStoreName: 朝阳门店"));
		assertTrue(screen, screen.contains("mO2ONearStoreSevices: 1小时送达"));

		home.findViewById(R.id.mO2ONearStoreFind).performClick();
		Activity stores = Tests.next(home, 2500);
		screen = Screens.shown(stores, "海淀门店");
		assertTrue(screen, screen.contains("mNearStoreItemName: 朝阳门店"));
		assertTrue(screen, screen.contains("mNearStoreItemName: 海淀门店"));
		assertTrue(screen, screen.contains("mO2OMainPromoLabelInfo: 新客立减"));
		assertTrue("price shown", stores.findViewById(R.id.o2o_main_recommend_now_price).getHeight() > 0);
		ListView list = stores.findViewById(R.id.xl_o2o_order_logistics_recommended);
		list.setSelection(list.getCount() - 1);
		AppRunner.settle(500);
		assertNotNull(Tests.find(stores, "没有更多了")); // the last page ends with the no-more text
	}
}
