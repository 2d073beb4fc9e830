package com.elderio.area6;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.CommodityExchangeActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elderio.area6.Screens.click;
import static com.elderio.area6.Screens.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Exchange codes: the user's unclaimed code puts its goods in the cart and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class ExchangesTest {
	@Before
	public void signIn() throws Exception {
		Screens.signIn();
	}

	@Test
	public void unclaimedCodeIsExchangedIntoTheCart() throws Exception {
		Activity codes = Screens.open(CommodityExchangeActivity.class, new Intent());
		assertNotNull(find(codes, "JX2024"));
		click(codes.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功，酱香型白酒 53度 100ml 品鉴装已加入购物车"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNull(find(codes, "JX2024"));
	}
}
