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
		String screen = shown(home, "朝阳门店");
		assertTrue(screen, screen.contains("mO2ONearStoreName: 朝阳门店"));
		assertTrue(screen, screen.contains("mO2ONearStoreSevices: 1小时送达"));

		home.findViewById(R.id.mO2ONearStoreFind).performClick();
		Activity stores = AppRunner.launch(shadowOf(home).getNextStartedActivity());
		screen = shown(stores, "海淀门店");
		assertTrue(screen, screen.contains("mNearStoreItemName: 朝阳门店"));
		assertTrue(screen, screen.contains("mNearStoreItemName: 海淀门店"));
		assertTrue(screen, screen.contains("mO2OMainPromoLabelInfo: 新客立减"));
	}

	/** The screen once it shows the text (the location and the server's answer take their time), or after 15 s. */
	private static String shown(Activity activity, String text) {
		String screen = "";
		for (int i = 0; i < 60 && !screen.contains(text); i++) {
			AppRunner.settle(250);
			screen = String.join("\n", AppRunner.describe(activity)).replaceAll(" \\(\\w+\\)", "");
		}
		return screen;
	}
}
