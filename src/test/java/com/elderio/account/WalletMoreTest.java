/*
 * Exercises the wallet's coupon and account-log screens against the test server, setting the
 * session token directly in each case. wallet and coupons each open a new wallet screen, so a
 * count read after an action is what the wallet shows at that time. open clicks a wallet entry and
 * returns the next screen through SecurityTest.next. firstRow inflates the first data row of a
 * list, after any header views, and reads one text from it. The gold-log case adds entries to the
 * JSON that Tests.seed returns and cuts them off again in finally.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dormenex.api.result.GetMoreCouponResult;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.UserGoldActivity;
import com.dormenex.client.ui.UserWalletActivity;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's coupons (added by code, taken from the offers) and its account logs. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoreTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	private static Activity wallet() throws Exception {
		return Tests.open(UserWalletActivity.class, 2500);
	}

	private static String coupons() throws Exception {
		return ((TextView) wallet().findViewById(R.id.user_wallet_coupon)).getText().toString();
	}

	private static Activity open(int entry) throws Exception {
		Activity w = wallet();
		w.findViewById(entry).performClick();
		return SecurityTest.next(w);
	}

	private static String firstRow(Activity a, int list, int text) {
		ListView l = (ListView) a.findViewById(list);
		// Header views take the first adapter positions, so the first data row is at
		// getHeaderViewsCount().
		return ((TextView) l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(text)).getText().toString();
	}

	@Test
	public void couponIsAddedByCode() throws Exception {
		UserSession2.setUserToken("token-lisi");
		// The coupon text is compared before and after, so the case needs it only to change, not
		// to reach a given count.
		String before = coupons();
		Activity list = open(R.id.user_wallet_coupon_info);
		list.findViewById(R.id.title_right).performClick();
		Activity add = SecurityTest.next(list);
		((TextView) add.findViewById(R.id.coupon_serialnum)).setText("NOSUCH");
		add.findViewById(R.id.btn_activate).performClick();
		AppRunner.settle(2500);
		// An unknown code must be refused, with the server's message shown as the toast.
		assertEquals("兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.coupon_serialnum)).setText("QUAN30");
		add.findViewById(R.id.btn_activate).performClick();
		AppRunner.settle(2500);
		assertEquals(add.getString(R.string.user_coupon_add_success), ShadowToast.getTextOfLatestToast());
		assertTrue(!before.equals(coupons()));
	}

	@Test
	public void couponIsTaken() throws Exception {
		UserSession2.setUserToken("token-lisi");
		String before = coupons();
		Activity list = open(R.id.user_wallet_coupon_info);
		list.findViewById(R.id.user_coupon_morecoupon).performClick();
		Activity more = SecurityTest.next(list);
		ListView offers = (ListView) more.findViewById(R.id.user_more_coupon);
		// The first offer row is inflated and its take button is clicked directly.
		offers.getAdapter().getView(offers.getHeaderViewsCount(), null, offers).findViewById(R.id.item_mine_coupon_immediate).performClick();
		AppRunner.settle(2500);
		assertEquals(more.getString(R.string.get_coupon_success), ShadowToast.getTextOfLatestToast());
		assertTrue(!before.equals(coupons()));
	}

	@Test
	public void accountsShowTheirLogs() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		// Each log opens from its own wallet entry; the first two lists must have rows, and the
		// last two must show their empty views.
		assertEquals("充值", firstRow(open(R.id.user_wallet_balance_info), R.id.user_balance_list, R.id.userwallet_item_desc));
		assertEquals("签到", firstRow(open(R.id.user_wallet_gold_info), R.id.user_gold_list, R.id.userwallet_item_desc));
		assertEquals(View.VISIBLE, open(R.id.user_wallet_cashback_info).findViewById(R.id.user_cashback_list_empty).getVisibility());
		assertEquals(View.VISIBLE, open(R.id.user_wallet_allowance_info).findViewById(R.id.user_allowance_list_empty).getVisibility());
	}

	/** A gold log of 21 entries: a refresh the server refuses after two pages leaves the next load-more on page three. */
	@Test
	public void goldLogKeepsItsPagesAfterAFailedRefresh() throws Exception {
		UserSession2.setUserToken("token-zhangsan");
		JSONArray log = Tests.seed().getJSONArray("users").getJSONObject(0).getJSONArray("goldLog");
		// Twenty entries are added after the first one, giving the 21 rows the final assertion
		// counts.
		for (int i = 0; i < 20; i++) {
			log.add(JSON.parseObject("{changeDescription:'签到',changeDate:'2024-06-02 09:00:00',changeAmount:'5',orderCode:''}"));
		}
		try {
			Activity gold = Tests.open(UserGoldActivity.class, 2500);
			ListView list = (ListView) gold.findViewById(R.id.user_gold_list);
			XListView.XListViewListener pull = (XListView.XListViewListener) gold;
			// The activity is itself the list listener, and its callbacks are called directly
			// instead of through gestures.
			pull.onLoadMore();
			AppRunner.settle(1500);
			UserSession2.setUserToken(""); // the refresh is refused: not signed in
			pull.onRefresh();
			AppRunner.settle(1500);
			UserSession2.setUserToken("token-zhangsan");
			// With the token back, this load-more must fetch the page after those already shown.
			pull.onLoadMore();
			AppRunner.settle(1500);
			// Headers and footers are subtracted so only log rows are counted; all 21 must appear,
			// with none lost or repeated because of the refused refresh.
			assertEquals(21, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		} finally {
			// Keeps only the first entry, whether or not the assertions passed.
			log.subList(1, log.size()).clear();
		}
	}

	/** A type 3 offer bound to a row that showed a type 1 or 2 offer looks as it does on a new row. */
	@Test
	public void recycledOfferRowTakesTheFreePostLook() throws Exception {
		UserSession2.setUserToken("token-lisi");
		Activity list = open(R.id.user_wallet_coupon_info);
		list.findViewById(R.id.user_coupon_morecoupon).performClick();
		ListView offers = (ListView) SecurityTest.next(list).findViewById(R.id.user_more_coupon);
		ListAdapter adapter = offers.getAdapter();
		// The loop keeps the last row of each kind; the list needs at least one type 3 offer and
		// one offer of another type.
		int other = -1, freePost = -1;
		for (int i = offers.getHeaderViewsCount(); i < adapter.getCount() - offers.getFooterViewsCount(); i++) {
			int type = ((GetMoreCouponResult.CouponListItem) adapter.getItem(i)).mCouponType;
			if (type == 3) {
				freePost = i;
			} else {
				other = i;
			}
		}
		View fresh = adapter.getView(freePost, null, offers);
		// Passing the other offer's row as convertView makes the adapter rebind a row first built
		// for another type, as ListView recycling does.
		View recycled = adapter.getView(freePost, adapter.getView(other, null, offers), offers);
		for (int id : new int[] {R.id.item_mine_coupon_left_layout, R.id.item_mine_coupon_immediate}) {
			// Backgrounds are compared by the resource id they were created from; resId gives 0
			// for a missing background, so two missing ones count as equal.
			assertEquals(resId(fresh.findViewById(id).getBackground()), resId(recycled.findViewById(id).getBackground()));
		}
	}

	private static int resId(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
