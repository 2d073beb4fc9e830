package com.elderio.content;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormenex.client.fragment.WebViewFragment;
import com.dormenex.client.ui.AppLinkActivity;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.SearchActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.client.ui.WineActiveActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page from the stub server opens in the web screen; its calls into the app and its app links are handled; a shop link from outside reaches the app; the seckill page's sign-in goes to the shop's own host alone. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Test
	public void pageCallsAndLinks() throws Exception {
		Activity web = Screens.web("/web/seckill.htm");
		WebView page = Screens.page(web);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppRunner.startServer() + "/web/seckill.htm"));
		Screens.call(web, "jxAlert", "领券成功");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("领券成功"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.mall.example/goods/view/1001"));
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, next.getIntExtra("productId", 0));
	}

	/** A link the browser hands on (the shop's page in its query) opens in the app: here the search. */
	@Test
	public void outsideLinkOpensThroughTheAppLink() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 2000);
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.mall.example/app?url=https://m.mall.example/search"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(AppLinkActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Tests.open(link.setClassName(RuntimeEnvironment.getApplication(), AppLinkActivity.class.getName()), 1000);
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opened without a page address, the web screen closes. */
	@Test
	public void withoutAnAddressItCloses() throws Exception {
		Activity web = Tests.open(WebViewActivity.class, 500);
		assertTrue(web.isFinishing());
	}

	/** The seckill page in the web screen carries the sign-in only on the shop's own host. */
	@Test
	public void seckillPageGivesTheSignInToTheShopAlone() throws Exception {
		Tests.signIn();
		Activity shop = Tests.open(Tests.intent(WebViewActivity.class).putExtra("url", AppRunner.startServer() + "/mobile/miaoshaWap"), 1500);
		assertTrue(shadowOf(Screens.page(shop)).getLastLoadedUrl().contains("usertoken=token-zhangsan"));
		Activity other = Tests.open(Tests.intent(WebViewActivity.class).putExtra("url", "https://other.example/mobile/miaoshaWap"), 1500);
		assertFalse(shadowOf(Screens.page(other)).getLastLoadedUrl().contains("usertoken"));
	}

	/** A wine shop's web tab on the seckill page carries the sign-in only on the shop's own host. */
	@Test
	public void shopTabGivesTheSignInToTheShopAlone() throws Exception {
		Tests.signIn();
		FragmentActivity shop = (FragmentActivity) Tests.open(Tests.intent(WineActiveActivity.class).putExtra("shopType", 1), 2000);
		assertTrue(tab(shop, AppRunner.startServer() + "/mobile/miaoshaWap").contains("usertoken=token-zhangsan"));
		assertFalse(tab(shop, "https://other.example/mobile/miaoshaWap").contains("usertoken"));
	}

	/** The page a web tab of the shop at url loads. */
	private static String tab(FragmentActivity shop, String url) {
		WebViewFragment tab = WebViewFragment.newInstance(1, url, "秒杀");
		shop.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return shadowOf((WebView) ((ViewGroup) tab.getView().findViewById(R.id.web_view)).getChildAt(0)).getLastLoadedUrl();
	}
}
