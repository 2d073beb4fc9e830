package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.ActiveAddPriceActivity;
import com.dormenex.client.ui.ActiveManActivity;
import com.dormenex.client.ui.PackSuitActivity;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A promotion that feeds the cart: the suit page lists the server's suit and adds the whole suit to the cart. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void addsTheChosenSuitToTheCart() throws Exception {
		Tests.signIn();
		Intent intent = Tests.intent(PackSuitActivity.class).putExtra("promotionId", 5);
		Activity suits = Tests.open(intent, 3000);
		String screen = String.join("\n", AppRunner.describe(suits));
		assertTrue(screen, screen.contains("酱香品鉴套装") && screen.contains("酱香型白酒 53度 100ml 品鉴装"));

		suits.findViewById(R.id.mPscItemAddCartBtn).performClick();
		AppRunner.settle(3000);
		assertEquals(suits.getString(R.string.add_cart_success), ShadowToast.getTextOfLatestToast());
	}

	/** The product page's add-price offer (page type 2) lists the server's exchange items; buying one puts it in the cart. */
	@Test
	public void addPricePageBuysAnExchangeItem() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		int had = PromotionCartTest.inCart(1005);
		Intent intent = Tests.intent(ActiveAddPriceActivity.class);
		Activity page = Tests.open(intent.putExtra("promotionId", 3).putExtra("productId", 1001), 3000);
		String screen = String.join("\n", AppRunner.describe(page));
		assertTrue(screen, screen.contains("满300元加价换购") && screen.contains("酱香型白酒 53度 100ml 品鉴装"));
		// the back-to-top button reads 顶部 once the list has scrolled, and its word goes when it goes
		View top = page.findViewById(R.id.to_top);
		TextView topWord = (TextView) ((ViewGroup) top.getParent()).getChildAt(1);
		((AbsListView.OnScrollListener) page).onScroll((AbsListView) page.findViewById(R.id.add_price_listview), 6, 2, 10);
		AppRunner.settle(300);
		assertTrue(topWord.isShown() && topWord.getWidth() == top.getWidth() && topWord.getHeight() > 0);
		assertEquals(page.getString(R.string.single_add_price_top), topWord.getText().toString());
		((AbsListView.OnScrollListener) page).onScroll((AbsListView) page.findViewById(R.id.add_price_listview), 0, 2, 10);
		AppRunner.settle(300);
		assertEquals(0, topWord.getWidth());
		PromotionCartTest.row(page, R.id.add_price_listview, 0, R.id.item_addprice_buy).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, PromotionCartTest.inCart(1005));
		page.findViewById(R.id.add_price_look_change_product).performClick(); // its exchange dialog, at the exchange prices
		AppRunner.settle(2000);
		String dialog = Tests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog, dialog.contains("换购价\n¥19.00\n") && dialog.contains(page.getString(R.string.cart_word_pick))); // each check mark reads 选择
	}

	/** A pick in the add-price page's exchange dialog shows its check mark, also once the heap has been collected. */
	@Test
	public void exchangeDialogChecksThePickedItem() throws Exception {
		Tests.signIn();
		Intent intent = Tests.intent(ActiveAddPriceActivity.class);
		Activity page = Tests.open(intent.putExtra("promotionId", 3).putExtra("productId", 1001), 3000);
		page.findViewById(R.id.add_price_look_change_product).performClick();
		AppRunner.settle(2000);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.changeshop_item);
		int k = 0;
		while (!grid.getChildAt(k).hasOnClickListeners() || checkMark(grid, k) != R.drawable.icon_photo_check_false) {
			k++; // the first item open to a pick
		}
		System.gc();
		grid.getChildAt(k).performClick();
		AppRunner.settle(1000);
		assertEquals(R.drawable.icon_photo_check_true, checkMark(grid, k));
	}

	private static int checkMark(GridView grid, int k) {
		return shadowOf(((ImageView) grid.getChildAt(k).findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
	}

	/** Buying on the add-price page after a second page has loaded lists each exchange item once, from the first page again. */
	@Test
	public void addPricePageKeepsOneRowPerItemAfterABuyOnPageTwo() throws Exception {
		Tests.signIn();
		JSONArray exchange = new JSONArray();
		for (int id = 1005; id <= 1016; id++) { // twelve items: a first page of ten and a second of two
			exchange.add(JSON.parseObject("{productId:" + id + ",addPrice:9.0,step:1}"));
		}
		JSONObject promotion = JSON.parseObject("{id:99,type:'jjg',name:'加价购',desc:'满100元加价换购',full:100,cut:0,products:[1001],gifts:[]}");
		promotion.put("exchange", exchange);
		JSONArray promotions = Tests.seed().getJSONArray("promotions");
		promotions.add(promotion);
		try {
			Intent intent = Tests.intent(ActiveAddPriceActivity.class);
			Activity page = Tests.open(intent.putExtra("promotionId", 99).putExtra("productId", 1001), 3000);
			ListView list = page.findViewById(R.id.add_price_listview);
			((XListView.XListViewListener) page).onLoadMore(); // the list pulled up past its first page
			AppRunner.settle(2000);
			assertEquals(12, addPriceRows(list).size());
			PromotionCartTest.row(page, R.id.add_price_listview, 0, R.id.item_addprice_buy).performClick();
			AppRunner.settle(2000);
			assertEquals(page.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
			List<Integer> rows = addPriceRows(list);
			assertEquals(rows.toString(), new HashSet<>(rows).size(), rows.size());
		} finally {
			promotions.remove(promotion);
		}
	}

	/** The product ids of the add-price list's rows, as its buy buttons carry them. */
	private static List<Integer> addPriceRows(ListView list) {
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((PromotionProduct) rows.getView(i, null, list).findViewById(R.id.item_addprice_buy).getTag(R.id.item_data)).mProductId);
		}
		return ids;
	}

	/** The full-gift page (page type 6) shows the gifts the cart has earned. */
	@Test
	public void fullGiftPageShowsItsGifts() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		Intent intent = Tests.intent(ActiveManActivity.class);
		Activity page = Tests.open(intent.putExtra("promotionId", 2).putExtra("type", 6), 3000);
		page.findViewById(R.id.iv_man_jt_gift).performClick();
		AppRunner.settle(2000);
		Dialog gifts = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.jt_mz_dialog_title), ((TextView) gifts.findViewById(R.id.tv_jt_mz_main_title)).getText().toString());
		assertEquals("醒酒器", ((TextView) gifts.findViewById(R.id.tv_jtmz_product_name)).getText().toString());
	}
}
