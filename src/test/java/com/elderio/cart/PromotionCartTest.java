package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CommonUtils;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;

/** The promotion pages the product page and the cart open (with Navigator's extras): each adds its choice to the cart (a package at its price). */
@RunWith(RobolectricTestRunner.class)
public class PromotionCartTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	@Test
	public void fullCutPageBuysOneOfItsProducts() throws Exception {
		int had = inCart(1001);
		Activity page = open("ActiveManActivity", "promotionId", 1);
		row(page, R.id.man_active_listview, 0, R.id.item_man_buy).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, inCart(1001));
	}

	/** After a purchase the full-gift page (page type 6) opens with the cart's count on its badge. */
	@Test
	public void fullGiftPageOpensWithTheCartCount() throws Exception {
		Activity page = open("ActiveManActivity", "promotionId", 1);
		row(page, R.id.man_active_listview, 0, R.id.item_man_buy).performClick();
		AppRunner.settle(2000);
		Activity gifts = open("ActiveManActivity", "promotionId", 2, "type", 6);
		TextView badge = gifts.findViewById(R.id.tv_man_jt_cart_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(CommonUtils.getCurrentStatus()), badge.getText().toString());
	}

	@Test
	public void packagePageAddsTheWholePackage() throws Exception {
		int had = inCart(1001), had2 = inCart(1005);
		Activity page = open("ActivePackSuitActivity", "promotionId", 5, "productId", 1001);
		page.findViewById(R.id.mPscItemAddCartBtn).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.add_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, inCart(1001));
		assertEquals(had2 + 1, inCart(1005));
		assertEquals("529.00", price("taozhuang", 1001)); // one set at the package's price
	}

	@Test
	public void pickAnyPageAddsTheTwoPicked() throws Exception {
		int had = inCart(1003), had2 = inCart(1005);
		Activity page = open("ActiveLetYouChooseActivity", "promotionId", 4);
		for (int k : new int[] {0, 2}) {
			row(page, R.id.mLycXListView, k, R.id.mLetYouItemSignLL).performClick();
			row(page, R.id.mLycXListView, k, R.id.number_plus).performClick();
		}
		page.findViewById(R.id.mChooseConfirmBtn).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.add_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, inCart(1003));
		assertEquals(had2 + 1, inCart(1005));
	}

	private static Activity open(String screen, Object... extras) throws Exception {
		Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.dormenex.client.ui." + screen);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra((String) extras[k], (Integer) extras[k + 1]);
		}
		return Tests.open(i, 3000);
	}

	/** A view of the list's row (the list's header row is not counted), scrolled to the top. */
	static View row(Activity a, int list, int index, int id) {
		ListView l = a.findViewById(list);
		l.setSelection(l.getHeaderViewsCount() + index);
		AppRunner.settle(300);
		return l.getChildAt(l.getHeaderViewsCount() + index - l.getFirstVisiblePosition()).findViewById(id);
	}

	/** The server's cart rows, shop by shop. */
	static JSONArray shops() throws Exception {
		URL url = new URL(System.getProperty("shop.server") + "/shoppingcart/get.htm?token=" + UserSession2.getUserToken());
		return JSON.parseObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONObject("result").getJSONArray("shopItems");
	}

	/** The price of the server's cart row of that type (normal, markup_purchase, taozhuang ...) that holds the product, or null. */
	static String price(String type, int productId) throws Exception {
		for (Object shop : shops()) {
			for (Object sku : ((JSONObject) shop).getJSONArray("skus")) {
				if (type.equals(((JSONObject) sku).getString("type")) && ((JSONObject) sku).getJSONArray("productItemList").toString().contains("\"productId\":" + productId + ",")) {
					return ((JSONObject) sku).getString("price");
				}
			}
		}
		return null;
	}

	/** How many of the product the server's cart holds. */
	static int inCart(int productId) throws Exception {
		int n = 0;
		for (Object shop : shops()) {
			for (Object sku : ((JSONObject) shop).getJSONArray("skus")) { // a package row holds its products per set
				boolean set = "taozhuang".equals(((JSONObject) sku).getString("type"));
				for (Object p : ((JSONObject) sku).getJSONArray("productItemList")) {
					n += ((JSONObject) p).getIntValue("productId") == productId ? ((JSONObject) p).getIntValue("num") * (set ? ((JSONObject) sku).getIntValue("num") : 1) : 0;
				}
			}
		}
		return n;
	}
}
