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
import static org.robolectric.Shadows.shadowOf;

/** The O2O home: the near-by stores the server lists, with their offers, and the list of all near-by stores. */
@RunWith(RobolectricTestRunner.class)
public class O2oHomeTest {
	@Test
	public void showsNearStoresAndTheirList() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity home = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainActivity.class));
		AppRunner.settle(2500);
		String screen = String.join("\n", AppRunner.describe(home)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("mO2ONearStoreName: 朝阳门店"));
		assertTrue(screen, screen.contains("mO2ONearStoreSevices: 1小时送达"));

		home.findViewById(R.id.mO2ONearStoreFind).performClick();
		Activity stores = AppRunner.launch(shadowOf(home).getNextStartedActivity());
		AppRunner.settle(2000);
		screen = String.join("\n", AppRunner.describe(stores)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("mNearStoreItemName: 朝阳门店"));
		assertTrue(screen, screen.contains("mNearStoreItemName: 海淀门店"));
		assertTrue(screen, screen.contains("mO2OMainPromoLabelInfo: 新客立减"));
	}
}
