package com.elderio.o2o;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.O2OProductDetailActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Area 8 tests: the store's home tab, its order page, and what the screens show. */
final class Screens {
	private Screens() {
	}

	/** The O2O main screen on the tab. */
	static Activity home(int tab) throws Exception {
		Activity home = Tests.open(O2OMainActivity.class, 2500);
		home.findViewById(tab).performClick();
		AppRunner.settle(1500);
		return home;
	}

	/** The screen's ids and texts, a line each. */
	static String shown(Activity a) {
		return Tests.shown(a).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
	}

	/** The screen once it shows the text (the location and the server's answer take their time), or after 15 s. */
	static String shown(Activity a, String text) {
		String screen = "";
		for (int i = 0; i < 60 && !screen.contains(text); i++) {
			AppRunner.settle(250);
			screen = shown(a);
		}
		return screen;
	}

	/** From a 海淀门店 product's page, through its promotion dialog and the cart, to the order page with the pay way (tag) chosen. */
	static Activity orderPage(String payWay) throws Exception {
		Activity detail = Tests.open(Tests.intent(O2OProductDetailActivity.class).putExtra("product_id", 1003L).putExtra("depId", 2), 2500);
		assertTrue(detail.findViewById(R.id.product_put_cart).isEnabled());
		detail.findViewById(R.id.product_put_cart).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.product_put_cart).performClick();
		AppRunner.settle(1500);
		detail.findViewById(R.id.product_detail_cart).performClick();
		Activity cart = AppRunner.follow(detail, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity confirm = AppRunner.follow(cart, 3000);
		((CompoundButton) confirm.findViewById(R.id.mPayWayRadiogroup).findViewWithTag(payWay)).setChecked(true);
		return confirm;
	}
}
