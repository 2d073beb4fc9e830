package com.elderio.area5;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.PackSuitActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A promotion that feeds the cart: the suit page lists the server's suit and adds the whole suit to the cart. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void addsTheChosenSuitToTheCart() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackSuitActivity.class).putExtra("promotionId", 5);
		Activity suits = AppRunner.launch(intent);
		AppRunner.settle(3000);
		String screen = String.join("\n", AppRunner.describe(suits));
		assertTrue(screen, screen.contains("酱香品鉴套装") && screen.contains("酱香型白酒 53度 100ml 品鉴装"));

		suits.findViewById(R.id.mPscItemAddCartBtn).performClick();
		AppRunner.settle(3000);
		assertEquals(suits.getString(R.string.add_cart_success), ShadowToast.getTextOfLatestToast());
	}
}
