/*
 * Covers exchange codes and gold-coin goods for the signed-in user. Claiming the listed code
 * JX2024 passes a confirm dialog and a success dialog and removes the code from the list. The cart
 * must then hold exactly one row of exchanged goods. Exchanging coupon 2003 shows a success dialog
 * and a record row with -100. A NumberBox given a range above its count lifts the count before
 * plus is clicked. A typed code is refused with a wrong picture code and accepted with the code
 * derived from the user's graph token.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;

import android.widget.EditText;
import android.widget.ListView;

import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.CommodityExchangeActivity;
import com.dormenex.client.ui.ExchangeDetailActivity;
import com.dormenex.client.ui.ExchangeRecordActivity;
import com.dormenex.client.widget.NumberBox;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.elderio.orders.Screens.click;
import static com.elderio.Tests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exchange codes put their goods in the cart; gold coins buy gold-mall goods, which the exchange record then lists. */
@RunWith(RobolectricTestRunner.class)
public class ExchangesTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	@Test
	public void unclaimedCodeIsExchangedIntoTheCart() throws Exception {
		Activity codes = Tests.open(CommodityExchangeActivity.class, 1500);
		assertNotNull(find(codes, "JX2024"));
		click(codes.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart));
		// right_button confirms the exchange in the confirm dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功，酱香型白酒 53度 100ml 品鉴装已加入购物车"));
		// The success dialog is closed the same way before the list is checked again.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		// The claimed code must have left the unclaimed list.
		assertNull(find(codes, "JX2024"));
		ListView rows = Tests.open(CartActivity.class, 3000).findViewById(R.id.cart_list);
		int exchangeRows = 0;
		for (int k = 0; k < rows.getAdapter().getCount(); k++) {
			// Rows of view type 2 are counted across the whole adapter, not just the visible
			// children, so off-screen rows count too.
			exchangeRows += rows.getAdapter().getItemViewType(k) == 2 ? 1 : 0; // the cart's row of exchanged goods
		}
		assertEquals(1, exchangeRows);
	}

	@Test
	public void couponIsExchangedForCoinsAndRecorded() throws Exception {
		Activity coupon = Tests.open(Tests.intent(ExchangeDetailActivity.class).putExtra(ExchangeDetailActivity.KEY_GID, 2003), 1500);
		assertNotNull(find(coupon, "10元无门槛券"));
		// Screens.exchange runs the shared coin exchange steps on the detail screen.
		Screens.exchange(coupon);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), coupon.getString(R.string.exchange_success_message)));

		Activity record = Tests.open(ExchangeRecordActivity.class, 1500);
		assertNotNull(find(record, "10元无门槛券"));
		// The record shows the coins spent as -100.
		assertNotNull(find(record, "-100"));
		assertNotNull(find(record, "暂无"));
		// The record list's header shows its idle pull-to-refresh hint.
		assertTrue("下拉刷新".equals(Tests.text(record, R.id.xlistview_header_hint_textview)));
	}

	/** A range set above the count brings the count into it, and plus then counts on. */
	@Test
	public void countFollowsANewRange() throws Exception {
		Activity coupon = Tests.open(Tests.intent(ExchangeDetailActivity.class).putExtra(ExchangeDetailActivity.KEY_GID, 2003), 1500);
		NumberBox count = (NumberBox) coupon.findViewById(R.id.numberBox);
		// The count starts below 5, so setting 5 to 10 moves it to 5 and one plus gives 6.
		count.setRange(5, 10);
		click(coupon.findViewById(R.id.number_plus));
		assertEquals("6", Tests.text(coupon, R.id.number_info));
	}

	@Test
	public void typedCodeIsExchangedWithThePictureCode() throws Exception {
		Activity codes = Tests.open(CommodityExchangeActivity.class, 1500);
		((EditText) codes.findViewById(R.id.mCeCodeEdit)).setText("JX2025");
		((EditText) codes.findViewById(R.id.mCeVeriCodeEdit)).setText("0000");
		// "0000" must be refused as a wrong picture code.
		click(codes.findViewById(R.id.mCeSubBtn));
		assertTrue(Screens.told(codes, "图形验证码错误"));

		// the picture's text, as the user reads it
		byte[] md5 = MessageDigest.getInstance("MD5").digest("graphtoken-zhangsan".getBytes(StandardCharsets.UTF_8));
		// %032x pads the MD5 to 32 hex digits, keeping leading zeros, so the first four
		// characters, uppercased, are always four hex digits.
		String picture = String.format("%032x", new BigInteger(1, md5)).substring(0, 4).toUpperCase();
		((EditText) codes.findViewById(R.id.mCeCodeEdit)).setText("JX2025");
		((EditText) codes.findViewById(R.id.mCeVeriCodeEdit)).setText(picture);
		// The code is typed again along with the derived picture code, then submitted.
		click(codes.findViewById(R.id.mCeSubBtn));
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功，赤霞珠干红葡萄酒 750ml已加入购物车"));
	}
}
