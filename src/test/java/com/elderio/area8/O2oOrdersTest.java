package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The O2O orders tab: the store orders the server keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class O2oOrdersTest {
	@Test
	public void listsStoreOrders() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity home = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainActivity.class));
		AppRunner.settle(2500);
		home.findViewById(R.id.tab_rb_2).performClick();
		String screen = "";
		for (int i = 0; i < 40 && !screen.contains("order_item_status"); i++) {
			AppRunner.settle(250);
			screen = String.join("\n", AppRunner.describe(home)).replaceAll(" \\(\\w+\\)", "");
		}
		assertTrue(screen, screen.contains("order_shop_name: 朝阳门店"));
		assertTrue(screen, screen.contains("order_item_name: 赤霞珠干红葡萄酒 750ml"));
		assertTrue(screen, screen.contains("order_item_status: 待接单"));
	}
}
