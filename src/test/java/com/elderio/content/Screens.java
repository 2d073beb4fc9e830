package com.elderio.content;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dormenex.client.ui.WebViewActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;


import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Area 10 tests: a page of the stub server in the web screen, and the page's script calling into the app. */
final class Screens {
	private Screens() {
	}

	/** The web screen as the app opens it on the server's page at path. */
	static Activity web(String path) throws Exception {
		String server = AppRunner.startServer();
		AppRunner.grantPermissions();
		return Tests.open(Tests.intent(WebViewActivity.class).putExtra("url", server + path), 1500);
	}

	static WebView page(Activity web) {
		return (WebView) ((ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0);
	}

	/** The page's script calls method(argument) on the object the app hands it as "cart". */
	static void call(Activity web, String method, String argument) throws Exception {
		Object cart = shadowOf(page(web)).getJavascriptInterface("cart");
		Method call = cart.getClass().getMethod(method, String.class);
		call.setAccessible(true);
		call.invoke(cart, argument);
		AppRunner.settle(500);
	}
}
