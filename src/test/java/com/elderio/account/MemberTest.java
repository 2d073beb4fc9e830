/*
 * Tests the member channel and the phone-only offers as the signed-in seed user.
 * memberSignsInForCoins reaches the channel from the wallet through the gold screen. It checks
 * that the coin count changes after the first daily sign-in and that a second one is refused.
 * goodsRowAfterALotteryItemReadsExchange makes the seed's first gold product a lottery item for
 * the first load only, then refreshes so the rows are bound again with the goods type.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.fragment.MemberChannelFragment;
import com.dormenex.client.ui.MemberChannelActivity;
import com.dormenex.client.ui.UserWalletActivity;
import com.dormenex.client.util.Navigator;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member channel (the user's coins, a daily sign-in) and the phone-only offers. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	private static String coins(Activity member) {
		return ((TextView) member.findViewById(R.id.coin_count)).getText().toString();
	}

	@Test
	public void memberSignsInForCoins() throws Exception {
		Activity wallet = Tests.open(UserWalletActivity.class, 2500);
		wallet.findViewById(R.id.user_wallet_gold_info).performClick();
		Activity gold = SecurityTest.next(wallet);
		gold.findViewById(R.id.user_gold_goto_member).performClick();
		Activity member = SecurityTest.next(gold);
		// The seed's count contains 350; after signing in, the shown count must no longer contain
		// it.
		assertTrue(coins(member).contains("350"));
		member.findViewById(R.id.head_sign_in_bt).performClick();
		AppRunner.settle(3000);
		assertTrue(!coins(member).contains("350"));
		member.findViewById(R.id.head_sign_in_bt).performClick();
		AppRunner.settle(2500);
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
	}

	/** Pulling the goods list down binds its rows again: a row that showed a lottery item shows the exchange button once it shows a goods item. */
	@Test
	public void goodsRowAfterALotteryItemReadsExchange() throws Exception {
		// The seed object is changed in place, so the server's next answer uses it; the old type
		// is kept to restore it.
		JSONObject cup = Tests.seed().getJSONArray("goldProducts").getJSONObject(0);
		String type = cup.getString("type");
		cup.put("type", "luck_draw");
		Activity member;
		try {
			member = Tests.open(MemberChannelActivity.class, 3000);
			assertEquals(member.getString(R.string.member_lottery_tv), Tests.text(member, R.id.exchange_detail));
		} finally {
			cup.put("type", type);
		}
		((MemberChannelFragment) ((FragmentActivity) member).getSupportFragmentManager().getFragments().get(0)).onRefresh();
		AppRunner.settle(2000);
		assertEquals(member.getString(R.string.commodity_exchange), Tests.text(member, R.id.exchange_detail));
	}

	@Test
	public void phoneOffersShowProducts() throws Exception {
		Activity from = AppRunner.launch(Tests.intent(UserWalletActivity.class));
		// Opens the phone offers through Navigator from a wallet screen launched without settling;
		// the next started activity is the offers screen.
		Navigator.openPhoneExclusive(from, null);
		Activity vip = SecurityTest.next(from);
		AppRunner.settle(2000);
		ListView list = (ListView) vip.findViewById(R.id.product_list);
		// More rows than headers and footers means at least one product row was bound, and a
		// nonzero height shows the buy button was laid out.
		assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(vip.findViewById(R.id.buy).getHeight() > 0);
	}
}
