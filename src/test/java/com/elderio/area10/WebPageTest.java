package com.elderio.area10;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page from the stub server opens in the web screen; its calls into the app and its app links are handled. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private String server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	@Test
	public void pageCallsAndLinks() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", server + "/web/seckill.htm");
		Activity web = AppRunner.launch(intent);
		AppRunner.settle(1500);
		android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server + "/web/seckill.htm"));
		Object cart = shadowOf(page).getJavascriptInterface("cart");
		java.lang.reflect.Method alert = cart.getClass().getMethod("jxAlert", String.class);
		alert.setAccessible(true);
		alert.invoke(cart, "领券成功");
		AppRunner.settle(500);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("领券成功"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.mall.example/goods/view/1001"));
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, next.getIntExtra("productId", 0));
	}
}
