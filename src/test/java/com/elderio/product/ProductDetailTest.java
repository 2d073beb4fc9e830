package com.elderio.product;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.OrderCommitActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page shows the server's product; two of it go to the server's cart; buy now opens the order confirm; the quick-links menu holds the server's links; share finds no app. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	private static final Pattern IN_CART = Pattern.compile("\"productId\":1001,\"productName\":\"[^\"]*\",\"imgUrl\":\"[^\"]*\",\"price\":[0-9.]+,\"num\":(\\d+)");

	@Before
	public void setUp() throws Exception {
		Tests.signIn();
	}

	private static int inCart() throws Exception {
		Matcher m = IN_CART.matcher(Tests.server("/shoppingcart/get.htm?token=token-zhangsan"));
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	@Test
	public void addToCartBuyNowShare() throws Exception {
		Activity detail = Screens.product(1001);
		String screen = Tests.shown(detail);
		assertTrue(screen, screen.contains("酱香型白酒 53度 500ml")
				&& screen.contains("product_detail_price (TextView): ¥479.00") && screen.contains("product_detail_arrtime (TextView): 现在下单"));
		int before = inCart();
		detail.findViewById(R.id.number_plus).performClick();
		detail.findViewById(R.id.product_put_cart).performClick();
		AppRunner.settle(2000);
		assertEquals(before + 2, inCart());

		detail.findViewById(R.id.product_buy).performClick();
		AppRunner.settle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		AppRunner.settle(2000);
		assertEquals(OrderCommitActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.more_menu).performClick();
		ListView menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.product_detail_menu);
		assertEquals(5, menu.getAdapter().getCount());

		detail.findViewById(R.id.titile_share).performClick();
		AppRunner.settle(2000);
		Dialog share = ShadowDialog.getLatestDialog();
		((GridView) ((ViewPager) share.findViewById(R.id.vp_panel)).getChildAt(0)).performItemClick(null, 0, 0);
		AppRunner.settle(1000);
		assertFalse(share.isShowing());
		assertEquals(detail.getString(R.string.not_install_weixin_app), ShadowToast.getTextOfLatestToast());
	}

	/** A product with one picture (a lager) opens. */
	@Test
	public void onePictureProduct() throws Exception {
		String screen = Tests.shown(Screens.product(1006));
		assertTrue(screen, screen.contains("雪岭拉格 330ml*24听"));
	}

	/** Out of stock: no cart button; the arrival notice is subscribed with the server. */
	@Test
	public void outOfStockArrivalNotice() throws Exception {
		Activity detail = Screens.product(1004);
		TextView notice = detail.findViewById(R.id.other_state_btn);
		assertEquals("到货通知", notice.getText().toString());
		assertFalse(detail.findViewById(R.id.product_put_cart).isShown());
		notice.performClick();
		AppRunner.settle(2000);
		String shown = Tests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("订阅成功") && shown.contains("138****0001"));
	}

	/** A seckill product out of its session shows its own promotion (满赠), not the seckill block. */
	@Test
	public void seckillProductOutOfItsSessionShowsItsPromotion() throws Exception {
		Tests.seckillHours("00:00", "00:00");
		String screen = Tests.shown(Screens.product(1003));
		Tests.seckillHours("10:00", "12:00");
		assertTrue(screen, screen.contains("item_discount_label (TextView): 满赠"));
	}

	/** On a device whose locale writes decimals with a comma, the page still shows the price. */
	@Test
	public void priceShowsUnderACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			String screen = Tests.shown(Screens.product(1001));
			assertTrue(screen, screen.contains("product_detail_price (TextView): ¥479.00"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The video's mute button mutes the music stream and leaves the phone's ringer as it was. */
	@Test
	public void mutingTheVideoLeavesTheRinger() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Activity detail = Screens.product(1003);
		detail.findViewById(R.id.iv_ijk_video_volume).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
