package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.O2OProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Area 8 tests: the seed user signed in, the store screens opened as the app opens them, and what they show. */
final class Screens {
	private Screens() {
	}

	static void signIn() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static Activity open(Intent intent) throws Exception {
		Activity a = AppRunner.launch(intent);
		AppRunner.settle(2500);
		return a;
	}

	/** The screen that from started last. */
	static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** The O2O main screen on the tab. */
	static Activity home(int tab) throws Exception {
		Activity home = open(intent(O2OMainActivity.class));
		home.findViewById(tab).performClick();
		AppRunner.settle(1500);
		return home;
	}

	/** The screen's ids and texts, a line each. */
	static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a)).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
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

	/** From a 海淀门店 product's page, through its promotion dialog, the store's cart, to the order page with the pay way (tag) chosen. */
	static Activity orderPage(String payWay) throws Exception {
		Activity detail = open(intent(O2OProductDetailActivity.class).putExtra("product_id", 1003L).putExtra("depId", 2));
		detail.findViewById(R.id.product_put_cart).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.product_put_cart).performClick();
		AppRunner.settle(1500);
		detail.findViewById(R.id.product_detail_cart).performClick();
		Activity store = AppRunner.follow(detail, 3000);
		store.findViewById(R.id.o2o_shop_cart_gotopay).performClick();
		Activity confirm = AppRunner.follow(store, 3000);
		((CompoundButton) confirm.findViewById(R.id.mPayWayRadiogroup).findViewWithTag(payWay)).setChecked(true);
		return confirm;
	}
}
