package com.elderio.area4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Area 4 tests: the seed user signed in, the product screens opened as the app opens them, what they and the server show. */
final class Screens {
	private Screens() {
	}

	static void signIn() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	static Activity open(Intent intent) throws Exception {
		Activity a = AppRunner.launch(intent);
		AppRunner.settle(3000);
		return a;
	}

	static Activity open(Class<? extends Activity> screen) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The product's detail page. */
	static Activity product(int productId) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", productId));
	}

	/** The screen's ids and texts, a line each. */
	static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a));
	}

	/** The texts under v, a line each. */
	static String texts(View v) {
		StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return all.toString();
	}

	/** What the stub shop server now holds, as the app would ask for it. */
	static String get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(System.getProperty("shop.server") + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
