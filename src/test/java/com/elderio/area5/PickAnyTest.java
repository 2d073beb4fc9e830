package com.elderio.area5;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.PromotionRenNiTiaoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The cart's pick-any page (Navigator's extras: the cart line's skuId and the promotion): only the offer's count goes in. */
@RunWith(RobolectricTestRunner.class)
public class PickAnyTest {
	@Test
	public void cartPickAnyPageAddsWhatMakesTheCount() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-lisi");
		int had = PromotionCartTest.inCart(1005);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PromotionRenNiTiaoActivity.class);
		Activity page = AppRunner.launch(i.putExtra("skuId", "1003").putExtra("promotionId", "4"));
		AppRunner.settle(3000);
		PromotionCartTest.row(page, R.id.listview, 2, R.id.item_cart_checkbox).performClick();
		page.findViewById(R.id.sure).performClick();
		AppRunner.settle(500);
		assertEquals(page.getString(R.string.cart_promotion_invalid_product_number_alert), ShadowToast.getTextOfLatestToast());
		PromotionCartTest.row(page, R.id.listview, 2, R.id.number_plus).performClick();
		page.findViewById(R.id.sure).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.cart_add_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 2, PromotionCartTest.inCart(1005));
	}
}
