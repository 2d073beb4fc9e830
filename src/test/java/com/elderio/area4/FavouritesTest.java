package com.elderio.area4;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CollectActivity;
import com.dormenex.client.ui.FootPrintActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collecting on the detail page puts the product in the server's favourites and the list; its swipe menu removes it. A viewed product is in the footprint. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private static final String FAVOURITES = "/collection/getCollectionList.htm?token=token-zhangsan&pageIndex=1&pageSize=50";

	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	private static String screen(Class<? extends Activity> type) throws Exception {
		Activity a = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), type));
		AppRunner.settle(2500);
		return String.join("\n", AppRunner.describe(a));
	}

	@Test
	public void collectListAndRemove() throws Exception {
		Activity detail = ProductDetailTest.open(1005);
		detail.findViewById(R.id.product_detail_collect_layout).performClick();
		AppRunner.settle(2000);
		assertTrue(Shop.get(FAVOURITES).contains("\"proId\":1005"));

		Activity list = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
		AppRunner.settle(2500);
		String shown = String.join("\n", AppRunner.describe(list));
		assertTrue(shown, shown.contains("mCollectItemNameText (TextView): 酱香型白酒 53度 100ml 品鉴装"));
		list.findViewById(R.id.ll_menu).performClick();
		AppRunner.settle(2500);
		assertFalse(Shop.get(FAVOURITES).contains("\"proId\":1005"));
	}

	@Test
	public void footprint() throws Exception {
		ProductDetailTest.open(1003);
		String shown = screen(FootPrintActivity.class);
		assertTrue(shown, shown.contains("赤霞珠干红葡萄酒 750ml"));
	}
}
