package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OCollectionActivity;
import com.dormenex.client.ui.O2OMainShopActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store: its products, a product's detail, and collecting it (the server keeps the favourite). */
@RunWith(RobolectricTestRunner.class)
public class O2oStoreTest {
	@Test
	public void browsesStoreOpensProductAndCollectsIt() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity store = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainShopActivity.class)
				.putExtra("departmentId", 1));
		AppRunner.settle(2500);
		String screen = String.join("\n", AppRunner.describe(store)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("o2o_main_shop_name: 朝阳门店"));
		assertTrue(screen, screen.contains("o2o_shop_list_shopname: 酱香型白酒 53度 500ml"));

		store.findViewById(R.id.o2o_shop_list_lay).performClick();
		Activity detail = AppRunner.launch(shadowOf(store).getNextStartedActivity());
		AppRunner.settle(2500);
		screen = String.join("\n", AppRunner.describe(detail)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("mAttributeValue: 酱香型"));
		detail.findViewById(R.id.tv_title_like).performClick();
		AppRunner.settle(1500);

		Activity favourites = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OCollectionActivity.class));
		AppRunner.settle(2500);
		screen = String.join("\n", AppRunner.describe(favourites)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("酱香型白酒 53度 500ml"));
	}
}
