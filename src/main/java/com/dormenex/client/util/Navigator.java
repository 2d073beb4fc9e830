/*
 * Routes each call to one screen: every public entry builds a Bundle of extras with args, wraps it
 * in an Intent with intent and starts it through go, goForResult or LoginGate.startLogin, so the
 * extra keys written here are the contract each target screen is given. Many public methods are
 * aliases that pass the same values to one private builder such as web, product or topic. Links go
 * first through UrlRouter when the context is an Activity and otherwise fall back to
 * WebViewActivity. The class keeps no state; calls read only their arguments and, for two entries,
 * the stored session.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.bean.O2oTabType;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.*;
import com.dormenex.statistics.bean.JiuZhangSource;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's screen-to-screen router. Each entry starts one screen with the extras that screen
 * reads; a null context does nothing.
 */
public class Navigator {

	/** Builds extras from key/value pairs; null values are left out, a Bundle value is merged. */
	private static Bundle args(Object... kv) {
		Bundle b = new Bundle();
		// Walks the arguments two at a time as key then value; an odd trailing key with no value
		// is dropped, and each key must be a String or the cast throws ClassCastException.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			// A Bundle value is merged whole and its own key is ignored, which is why callers pass
			// extra Bundles under the placeholder key "x". A null value matches no branch and
			// leaves the key out. String and the boxed numbers are tested before Parcelable and
			// Serializable, so a String is stored with putString although it is also Serializable;
			// a value of any other type, such as a JSONArray, is left out without error.
			if (v instanceof Bundle) b.putAll((Bundle) v);
			else if (v instanceof String) b.putString(k, (String) v);
			else if (v instanceof Integer) b.putInt(k, (Integer) v);
			else if (v instanceof Long) b.putLong(k, (Long) v);
			else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
			else if (v instanceof Double) b.putDouble(k, (Double) v);
			else if (v instanceof Float) b.putFloat(k, (Float) v);
			else if (v instanceof Parcelable) b.putParcelable(k, (Parcelable) v);
			else if (v instanceof Serializable) b.putSerializable(k, (Serializable) v);
		}
		// Keys put later overwrite earlier ones, so a Bundle passed first under "x" is overridden
		// by any explicit pair with the same key, as in tab, web and product.
		return b;
	}

	/**
	 * Both go and goForResult build their intents here, so the extras and the task flag are
	 * applied the same way for every screen.
	 */
	private static Intent intent(Context c, Class<?> cls, Bundle b) {
		Intent i = new Intent(c, cls);
		if (b != null) i.putExtras(b);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
		// such as the application context; an Activity context keeps the new screen in its own
		// task.
		if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	private static void go(Context c, Class<?> cls, Bundle b) {
		// The intent is only built once the context is known to be non-null, since the Intent
		// constructor reads the package from it.
		if (c != null) c.startActivity(intent(c, cls, b));
	}

	private static void goForResult(Activity a, Class<?> cls, Bundle b, int requestCode) {
		// The started screen's result comes back to this activity's onActivityResult under
		// requestCode.
		if (a != null) a.startActivityForResult(intent(a, cls, b), requestCode);
	}

	private static void goForResult(Context c, Class<?> cls, Bundle b, int requestCode) {
		// A non-Activity context cannot receive a result, so the screen is started plainly and
		// requestCode is not used; topic, circle and toBindPhone rely on this fallback.
		if (c instanceof Activity) goForResult((Activity) c, cls, b, requestCode);
		else go(c, cls, b);
	}

	// ---- main tabs ----

	private static void tab(Context c, TabType tab, int tabId, Bundle extra) {
		// Checked here because tab calls intent directly rather than going through go.
		if (c == null) return;
		// The extra Bundle is merged first so the "tab" and "tabId" pairs win over any same keys
		// in it; a null tab opens TabType.HOME.
		Intent i = intent(c, MainActivity.class, args("x", extra, "tab", tab == null ? TabType.HOME : tab, "tabId", tabId));
		// CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and hands
		// it this intent through onNewIntent instead of creating a second main screen.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(i);
	}

	/**
	 * This and the overloads down to switchTab are aliases of tab with tabId 0 and no extras
	 * unless the signature takes them.
	 */
	public static void openTab(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void openTab(Context c, TabType tab, Bundle b) { tab(c, tab, 0, b); }

	public static void openTab(Context c, TabType tab, int tabId) { tab(c, tab, tabId, null); }

	public static void goToTab(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void navigateTo(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void openMainTab(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void toMain(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void toMainTab(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void startMain(Context c, TabType tab) { tab(c, tab, 0, null); }

	public static void startMainWithBundle(Context c, TabType tab, Bundle b) { tab(c, tab, 0, b); }

	public static void switchTab(Context c, TabType tab, int tabId) { tab(c, tab, tabId, null); }

	public static void openTabIndex(Context c, int index, Bundle b) {
		TabType[] tabs = TabType.values();
		// An index outside the enum's range falls back to HOME; if TabType had four values, index
		// 4 or -1 would open HOME while index 2 would open the third value.
		tab(c, index >= 0 && index < tabs.length ? tabs[index] : TabType.HOME, 0, b);
	}

	public static void openMain(Context c, int index) { openTabIndex(c, index, null); }

	public static void openHomePage(Context c) { tab(c, TabType.HOME, 0, null); }

	/** Restarts from the start screen. */
	public static void openStartScreen(Context c, Bundle b) { go(c, LogoActivity.class, b); }

	/**
	 * Started for result so the caller is told under requestCode when the guide screen closes.
	 */
	public static void openGuideForResult(Activity a, int requestCode) { goForResult(a, GuideActivity.class, null, requestCode); }

	/** The splash screen. */
	public static void openSplashForResult(Activity a, int requestCode) { goForResult(a, WelcomeActivity.class, null, requestCode); }

	/**
	 * The ad data goes under "data" and is left out when null.
	 */
	public static void openAdvImages(Context c, Serializable adData) { go(c, MainAdActivity.class, args("data", adData)); }

	// ---- web pages and links ----

	private static void web(Context c, String url, String title, boolean noTitle, boolean hideTitle, boolean share, Serializable source, Bundle extra) {
		// The extra Bundle is merged first, so the explicit flags overwrite any same keys in it; a
		// null title or source leaves that key out, while the three booleans are always put.
		go(c, WebViewActivity.class, args("x", extra, WebViewActivity.URL_TAG, url, "title", title, WebViewActivity.NO_TITLE_TAG, noTitle,
				WebViewActivity.HIDE_NATIVE_TITLE_TAG, hideTitle, WebViewActivity.KEY_SHOW_SHARE_BTN, share, "jiuZhangSource", source));
	}

	/** Opens the screen the URL names, or else the URL as a web page. */
	private static void link(Context c, String url, String title, Bundle b) {
		// An empty or null URL opens nothing, not even the web page.
		if (TextUtils.isEmpty(url) || c == null) return;
		// The login-scheme check runs first and short-circuits, so UrlRouter.openUrl is only tried
		// when handleLoginScheme returns false; either one returning true means the URL was
		// handled. Both need an Activity, so any other context goes straight to the web view.
		if (c instanceof Activity && (UrlRouter.handleLoginScheme((Activity) c, url) || UrlRouter.openUrl((Activity) c, url, title, b))) return;
		// The fallback page always shows the share button and the native title, with the Bundle b
		// merged into its extras.
		web(c, url, title, false, false, true, null, b);
	}

	/**
	 * Like the openLink, openTarget and navigate entries below, this takes the UrlRouter path in
	 * link rather than loading the URL directly.
	 */
	public static void openUrl(Context c, String url) { link(c, url, null, null); }

	public static void openUrl(Context c, String url, String title) { link(c, url, title, null); }

	/**
	 * Unlike the two- and three-argument overloads, this one skips UrlRouter and always loads the
	 * URL in the web view.
	 */
	public static void openUrl(Context c, String url, String title, boolean noTitle) { web(c, url, title, noTitle, false, true, null, null); }

	/**
	 * The source is wrapped into a one-entry Bundle that link passes on, so it reaches either
	 * UrlRouter.openUrl or the web view's "jiuZhangSource" extra.
	 */
	public static void openUrl(Context c, String url, String title, JiuZhangSource source) { link(c, url, title, args("jiuZhangSource", source)); }

	public static void openUrl(Context c, String url, String title, boolean noTitle, boolean hideTitle, boolean share) { web(c, url, title, noTitle, hideTitle, share, null, null); }

	/**
	 * The openWebPage, openWebView, toWebView and startWebActivityWithOptions entries all go
	 * straight to web and never through UrlRouter.
	 */
	public static void openWebPage(Context c, String url) { web(c, url, null, false, false, true, null, null); }

	public static void openWebPage(Context c, String url, String title) { web(c, url, title, false, false, true, null, null); }

	public static void openWebPage(Context c, String url, String title, boolean noTitle) { web(c, url, title, noTitle, false, true, null, null); }

	public static void openWebPage(Context c, String url, String title, boolean noTitle, boolean hideTitle) { web(c, url, title, noTitle, hideTitle, true, null, null); }

	public static void openWebPage(Context c, String url, String title, boolean noTitle, boolean hideTitle, boolean share) { web(c, url, title, noTitle, hideTitle, share, null, null); }

	public static void openWebPage(Context c, String url, String title, JiuZhangSource source) { web(c, url, title, false, false, true, source, null); }

	public static void openWebPage(Activity a, String url, String title, JiuZhangSource source, int requestCode) {
		// Only the URL, title and source are put here, so the title-hiding and share flags that
		// web always sets are absent from this intent; the result returns under the caller's
		// requestCode.
		goForResult(a, WebViewActivity.class, args(WebViewActivity.URL_TAG, url, "title", title, "jiuZhangSource", source), requestCode);
	}

	public static void openWebView(Context c, String url, String title, boolean noTitle) { web(c, url, title, noTitle, false, true, null, null); }

	public static void openWebView(Context c, String url, String title, boolean noTitle, boolean hideTitle, boolean share) { web(c, url, title, noTitle, hideTitle, share, null, null); }

	public static void toWebView(Context c, String url, String title, boolean noTitle) { web(c, url, title, noTitle, false, true, null, null); }

	/**
	 * startWebView, startWebActivity and the openUrlWithTitle, openActivity, openLink, openTarget,
	 * openShop and openLuckDraw entries all go through link, so an app link given to them may open
	 * a native screen instead of a page.
	 */
	public static void startWebView(Context c, String url, String title) { link(c, url, title, null); }

	public static void startWebActivity(Context c, String url, String title) { link(c, url, title, null); }

	public static void startWebActivityWithOptions(Context c, String url, String title, boolean noTitle, boolean hideTitle, boolean share) { web(c, url, title, noTitle, hideTitle, share, null, null); }

	public static void openUrlWithTitle(Context c, String url, String title) { link(c, url, title, null); }

	public static void openActivityUrl(Context c, String url, String title) { link(c, url, title, null); }

	public static void openActivityPage(Context c, String url, String title) { link(c, url, title, null); }

	public static void openLink(Context c, String url) { link(c, url, null, null); }

	public static void openLink(Context c, String url, String title) { link(c, url, title, null); }

	public static void openLink(Context c, String url, String title, Bundle b) { link(c, url, title, b); }

	public static void openLink(Context c, String url, String title, JiuZhangSource source) { link(c, url, title, args("jiuZhangSource", source)); }

	public static void openTarget(Context c, String url, String title, Bundle b) { link(c, url, title, b); }

	public static void openTargetUrl(Context c, String url) { link(c, url, null, null); }

	public static void openTargetUrl(Context c, String url, String title) { link(c, url, title, null); }

	public static void openTargetUrl(Context c, String url, String title, JiuZhangSource source) { link(c, url, title, args("jiuZhangSource", source)); }

	public static void navigate(Context c, String url) { link(c, url, null, null); }

	public static void openDeepLink(Context c, String url) { link(c, url, null, null); }

	public static void openSchemeUrl(Context c, String url) { link(c, url, null, null); }

	public static void openShopLink(Context c, String url) { link(c, url, null, null); }

	public static void toShop(Context c, String url) { link(c, url, null, null); }

	public static void openShop(Context c, String url, String title) { link(c, url, title, null); }

	public static void openLuckDraw(Context c, String url) { link(c, url, null, null); }

	/**
	 * Scanned text goes under "data" to TextActivity without any URL check.
	 */
	public static void openScanContent(Context c, String text) { go(c, TextActivity.class, args("data", text)); }

	// ---- products ----

	private static void product(Context c, int productId, String name, String imageUrl, Bundle b) {
		// The caller's Bundle is merged first, so productId, name and imageUrl override any same
		// keys in it; a null name or image URL is left out.
		go(c, ProductDetailActivity.class, args("x", b, "productId", productId, "name", name, "imageUrl", imageUrl));
	}

	/**
	 * This shop product overload takes name before imageUrl, while the O2O openProductDetail
	 * overloads below take imageUrl before name; Java picks between them by the argument types, so
	 * the order of the two Strings matters.
	 */
	public static void openProductDetail(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void openProductDetail(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void openProductDetail(Context c, int productId, JiuZhangSource source, String name, String imageUrl) { product(c, productId, name, imageUrl, args("jiuZhangSource", source)); }

	/**
	 * shieldBuy travels as a one-entry Bundle that product merges, so it ends up as a boolean
	 * extra next to the product keys.
	 */
	public static void openProductDetail(Context c, int productId, String name, String imageUrl, boolean shieldBuy) { product(c, productId, name, imageUrl, args("shieldBuy", shieldBuy)); }

	public static void openProduct(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void openProduct(Context c, int productId, JiuZhangSource source, String name, String imageUrl) { product(c, productId, name, imageUrl, args("jiuZhangSource", source)); }

	public static void openProduct(Context c, int productId, JiuZhangSource source) {
		// Only a positive id opens the product page; 0 or a negative id opens SeckillActivity with
		// no extras, so the source is not passed on.
		if (productId > 0) product(c, productId, null, null, args("jiuZhangSource", source));
		else go(c, SeckillActivity.class, null);
	}

	public static void toProductDetail(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void toProductDetail(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void toProductDetailWithExtras(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void openProductDetailWithBundle(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void openProductDetailWithExtras(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void startProductDetail(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void startProductDetail(Context c, int productId, String name, String imageUrl, boolean shieldBuy) { product(c, productId, name, imageUrl, args("shieldBuy", shieldBuy)); }

	public static void startProductDetail(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	public static void gotoProductDetail(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void openGoodsDetail(Context c, int productId, String name, String imageUrl) { product(c, productId, name, imageUrl, null); }

	public static void openGoodsDetail(Context c, int productId, Bundle b, String name, String imageUrl) { product(c, productId, name, imageUrl, b); }

	/**
	 * p.mProductId is read directly, so a null p throws NullPointerException before anything
	 * starts.
	 */
	public static void openSeckillProduct(Context c, com.dormenex.api.result.SeckillProduct p) { go(c, SeckillActivity.class, args("productId", p.mProductId)); }

	/**
	 * The whole SeckillProduct goes under "seckillProduct" only if it is Parcelable or
	 * Serializable; args leaves out any other type.
	 */
	public static void openSimilar(Context c, com.dormenex.api.result.SeckillProduct p) { go(c, SeckillRecommendActivity.class, args("seckillProduct", p)); }

	public static void openSeckillNotice(Context c) { go(c, SeckillNoticeActivity.class, null); }

	public static void openFlashSale(Context c, int productId, String promoId) { go(c, WebSecKillingActivity.class, args("productId", productId, "promoId", promoId)); }

	public static void openGoldmallProduct(Context c, int goodsId) { go(c, ExchangeDetailActivity.class, args(ExchangeDetailActivity.KEY_GID, goodsId)); }

	// ---- O2O product and stores ----

	private static void o2oProduct(Context c, long productId, String imageUrl, String name, int depId) {
		// productId is a long, so it is stored with putLong even when an int entry calls in.
		go(c, O2OProductDetailActivity.class, args("product_id", productId, "image_url", imageUrl, "name", name, "depId", depId));
	}

	/**
	 * Java chooses between this and the int shop overload by argument type: openProductDetail(c,
	 * 5, url, name) with an int literal opens the shop product screen with url taken as the name,
	 * while 5L reaches this O2O screen with depId 0.
	 */
	public static void openProductDetail(Context c, long productId, String imageUrl, String name) { o2oProduct(c, productId, imageUrl, name, 0); }

	/**
	 * The int id widens to long for o2oProduct, and the caller's depId is passed through.
	 */
	public static void openProductDetail(Context c, int productId, String imageUrl, String name, int depId) { o2oProduct(c, productId, imageUrl, name, depId); }

	public static void openProductDetailWithDept(Context c, int productId, String imageUrl, String name, int depId) { o2oProduct(c, productId, imageUrl, name, depId); }

	public static void toProductDetail(Context c, int productId, String imageUrl, String name, int depId) { o2oProduct(c, productId, imageUrl, name, depId); }

	private static void shop(Context c, int depId, boolean isMain, String cateType) {
		// A null cateType leaves "cateType" out, which is the case for every caller except
		// openCategory.
		go(c, O2OMainShopActivity.class, args("departmentId", depId, "isMain", isMain, "cateType", cateType));
	}

	/** A shop type from a link opens that wine shop. */
	public static void openShop(Activity a, int shopType) { go(a, WineActiveActivity.class, args(WineActiveActivity.KEY_SHOP_TYPE, shopType)); }

	/**
	 * An argument of type Activity matches the more specific openShop(Activity, int) above and
	 * opens WineActiveActivity; only a caller whose argument is declared as Context or another
	 * non-Activity type reaches this O2O shop.
	 */
	public static void openShop(Context c, int depId) { shop(c, depId, false, null); }

	public static void openStore(Context c, int depId) { shop(c, depId, false, null); }

	public static void openO2OShop(Context c, int depId) { shop(c, depId, false, null); }

	public static void openDepartment(Context c, int depId, boolean isMain) { shop(c, depId, isMain, null); }

	/**
	 * The category id is sent as the shop's "cateType" extra, with isMain false.
	 */
	public static void openCategory(Context c, int depId, String categoryId) { shop(c, depId, false, categoryId); }

	private static void shopDetail(Context c, int depId, int cartNum) {
		// cartNum is always put, so every caller other than toShopDetail sends 0.
		go(c, O2OMainShopDetailActivity.class, args("departmentId", depId, "cartNum", cartNum));
	}

	public static void openStoreDetail(Context c, int depId) { shopDetail(c, depId, 0); }

	public static void startStoreDetail(Context c, int depId) { shopDetail(c, depId, 0); }

	public static void startShopDetail(Context c, int depId) { shopDetail(c, depId, 0); }

	public static void toShopDetail(Context c, int depId, int cartNum) { shopDetail(c, depId, cartNum); }

	public static void openStores(Context c) { go(c, O2ONearStoresActivity.class, null); }

	public static void openNearStoreList(Context c) { go(c, O2ONearStoresActivity.class, null); }

	public static void openO2oHome(Context c) { go(c, O2OMainActivity.class, null); }

	/**
	 * The O2O tab enum goes under "tab" through the Parcelable or Serializable branch of args.
	 */
	public static void toO2oMain(Context c, O2oTabType tab) { go(c, O2OMainActivity.class, args("tab", tab)); }

	/**
	 * The department id is keyed by the cart fragment's own constant, so the key is defined in one
	 * place with that fragment.
	 */
	private static void o2oCart(Context c, int depId) { go(c, CartO2oActivity.class, args(com.dormenex.client.fragment.O2oCartFragment.OPT_DEPARTMENT_ID_KEY, depId)); }

	public static void toO2oCart(Context c, int depId) { o2oCart(c, depId); }

	public static void startO2OCart(Context c, int depId) { o2oCart(c, depId); }

	public static void startCart(Context c, int depId) { o2oCart(c, depId); }

	private static void o2oSearch(Context c, int depId, String keyword, boolean fromList, boolean fromMainShop) {
		// A null keyword leaves "keyWord" out; isFormGoodsList and isFormMainShop are the literal
		// keys sent to the search screen.
		go(c, O2OSearchActivity.class, args("departmentId", depId, "keyWord", keyword, "isFormGoodsList", fromList, "isFormMainShop", fromMainShop));
	}

	public static void openSearch(Context c, int depId) { o2oSearch(c, depId, null, false, false); }

	public static void openSearch(Context c, int depId, String keyword, boolean fromList, boolean fromMainShop) { o2oSearch(c, depId, keyword, fromList, fromMainShop); }

	public static void toO2oSearch(Context c, int depId, boolean fromMainShop) { o2oSearch(c, depId, null, false, fromMainShop); }

	public static void startO2OSearch(Context c, int depId, boolean fromMainShop) { o2oSearch(c, depId, null, false, fromMainShop); }

	private static void o2oResults(Context c, int depId, String keyword, boolean fromMainShop) {
		go(c, O2OSearchProductListActivity.class, args("departmentId", depId, "keyWord", keyword, "isFormMainShop", fromMainShop));
	}

	/**
	 * The department comes from the stored session rather than an argument, and fromMainShop is
	 * false.
	 */
	public static void openSearchResult(Context c, String keyword) { o2oResults(c, com.dormenex.client.session.UserSession.getDepartmentId(), keyword, false); }

	public static void openDepartmentSearch(Context c, int depId, String keyword, boolean fromMainShop) { o2oResults(c, depId, keyword, fromMainShop); }

	public static void openSearchByTag(Context c, String depId, String keyword, boolean fromList, boolean fromMainShop, boolean unused) {
		// The department id arrives as text and is converted with StringUtils.toInt before the
		// result list opens.
		o2oResults(c, StringUtils.toInt(depId), keyword, fromMainShop);
	}

	/**
	 * depId stays a String under "dep_id", unlike the int "departmentId" extras of the shop and
	 * search screens.
	 */
	private static void settle(Context c, String depId, boolean quick) { go(c, O2OOrderConfirmActivity.class, args("dep_id", depId, "is_quick", quick)); }

	public static void openSettlement(Context c, String depId, boolean quick) { settle(c, depId, quick); }

	public static void toO2oSettlement(Context c, String depId, boolean quick) { settle(c, depId, quick); }

	public static void openCheckoutPage(Context c, String depId, boolean quick) { settle(c, depId, quick); }

	public static void openCouponSelect(Activity a, ArrayList<?> coupons, String defaultCode) {
		// Request codes 1, 2 and 3 for the coupon, address and invoice pickers let one
		// onActivityResult tell the three results apart.
		goForResult(a, O2OCouponSelectActivity.class, args("data", coupons, "default", defaultCode), 1);
	}

	/**
	 * "type" is fixed at 1 here; the address id and department are Strings and are left out when
	 * null.
	 */
	public static void openAddressSelect(Activity a, String addressId, String depId) { goForResult(a, O2OAddressActivity.class, args("id", addressId, "depId", depId, "type", 1), 2); }

	public static void openInvoiceSelect(Activity a, int invoiceId) { goForResult(a, O2OInvoiceInfoActivity.class, args("invoice_id", invoiceId), 3); }

	/**
	 * action is both the "action" extra and the request code, so the result comes back under the
	 * same number.
	 */
	public static void startInvoiceEdit(Activity a, Serializable item, int action) { goForResult(a, O2OEditInvoiceInfoActivity.class, args("invoiceItem", item, "action", action), action); }

	public static void openAddressEdit(Activity a, Serializable item, int type, String depId, boolean currentUse, boolean available) {
		// "type" is fixed to TYPE_EDIT while the caller's type goes under "source"; openAddressNew
		// below sends TYPE_NEW and uses the same request code 1.
		goForResult(a, O2OAddressEditActivity.class, args("item", item, "type", O2OAddressEditActivity.TYPE_EDIT, "source", type, "depId", depId, "isCurrentUse", currentUse, "isAvailable", available), 1);
	}

	public static void openAddressNew(Activity a, int type, String depId) { goForResult(a, O2OAddressEditActivity.class, args("type", O2OAddressEditActivity.TYPE_NEW, "source", type, "depId", depId), 1); }

	public static void openMapLocationSearch(Activity a, String type, Object point) {
		// point is typed Object, so it reaches the screen only if it is Parcelable or
		// Serializable; args leaves any other value out.
		goForResult(a, AddressMapSelectActivity.class, args(AddressMapSelectActivity.KEY_TYPE, type, AddressMapSelectActivity.KEY_LOCATION, point), 1);
	}

	public static void openAddressSearch(Activity a, String city, Object point, boolean fromOrderConfirm) {
		// Uses the literal key "LatLonPoint", while openPoiSearch uses
		// MapInputTipsActivity.KEY_LATLONPOINT for the same screen.
		goForResult(a, MapInputTipsActivity.class, args("city", city, "LatLonPoint", point, "isFromOrderConfirm", fromOrderConfirm), 1);
	}

	/**
	 * openMap and openMapWithPoint open the keyword POI search, not the input tips screen that
	 * openPoiSearch opens.
	 */
	private static void poi(Context c, String city, Object point) { go(c, PoiKeywordSearchActivity.class, args("city", city, "LatLonPoint", point)); }

	public static void openMap(Context c, String city, Object point) { poi(c, city, point); }

	public static void openMapWithPoint(Context c, String city, Object point) { poi(c, city, point); }

	public static void openPoiSearch(Context c, String city, Object point) { go(c, MapInputTipsActivity.class, args("city", city, MapInputTipsActivity.KEY_LATLONPOINT, point)); }

	private static void o2oTrack(Context c, String orderSn, String status, Serializable store) {
		// The store detail goes under "storeDetail" and the status as text under "order_status";
		// null values are left out.
		go(c, O2OOrderLogisticsActivity.class, args("orderSn", orderSn, "order_status", status, "storeDetail", store));
	}

	public static void toO2OOrderTrack(Context c, String orderSn, String status, Serializable store) { o2oTrack(c, orderSn, status, store); }

	public static void openOrderTrace(Context c, String orderSn, String status, Serializable store) { o2oTrack(c, orderSn, status, store); }

	public static void openAllLogistics(Context c, String orderSn, String status, Serializable store) { o2oTrack(c, orderSn, status, store); }

	public static void startOrderLogistics(Context c, String orderSn, String status, Serializable store) { o2oTrack(c, orderSn, status, store); }

	private static void orbit(Context c, Serializable store, int type, String orderSn) {
		go(c, O2OOrderMapOrbitActivity.class, args("storeDetail", store, "type", type, "orderSn", orderSn));
	}

	public static void openOrderTrack(Context c, Serializable store, int type, String orderSn) { orbit(c, store, type, orderSn); }

	public static void startStoreMap(Context c, Serializable store, int type, String orderSn) { orbit(c, store, type, orderSn); }

	/**
	 * openOrderDetail(Context, String) opens the O2O order, while the (Context, String, int) and
	 * (Context, int, String) overloads further down open the shop order screen.
	 */
	public static void openOrderDetail(Context c, String orderSn) { go(c, O2OOrderDetailActivity.class, args("orderSn", orderSn)); }

	public static void toO2OOrderDetail(Context c, String orderSn) { go(c, O2OOrderDetailActivity.class, args("orderSn", orderSn)); }

	public static void openOrder(Context c, String orderSn) { go(c, O2OOrderDetailActivity.class, args("orderSn", orderSn)); }

	public static void toO2OOrderStatusDetail(Context c, String orderSn, boolean map) {
		// true opens the map version of the order detail and false the common one; both get only
		// the order number.
		go(c, map ? O2OOrderDetailMapActivity.class : O2OOrderDetailCommonActivity.class, args("orderSn", orderSn));
	}

	/**
	 * With one String argument this is the O2O paid screen; the eight-argument openOrderResult
	 * further down opens the shop payment success screen.
	 */
	public static void openOrderResult(Context c, String orderSn) { go(c, O2OPaySuccessActivity.class, args("orderSn", orderSn)); }

	/**
	 * With two ints this opens the O2O promotion, while openPromotion(Context, int) further down
	 * opens ActiveManActivity.
	 */
	public static void openPromotion(Context c, int depId, int promoId) { go(c, O2OPromoInfoActivity.class, args("depId", depId, "promoId", promoId)); }

	public static void toShopPromo(Context c, int depId, int promoId) { go(c, O2OPromoInfoActivity.class, args("depId", depId, "promoId", promoId)); }

	public static void openFavorites(Context c) { go(c, O2OCollectionActivity.class, null); }

	public static void openCollection(Activity a) { go(a, CollectActivity.class, null); }

	/**
	 * Java chooses this overload for any FragmentActivity, so such callers get
	 * O2OCollectionActivity and only other activities reach the CollectActivity overload above.
	 */
	public static void openCollection(android.support.v4.app.FragmentActivity a) { go(a, O2OCollectionActivity.class, null); }

	public static void openWallet(Context c) { go(c, O2OWalletActivity.class, null); }

	public static void openRecharge(Context c) { go(c, O2ORechargeBalanceActivity.class, null); }

	// ---- search, lists and promotions ----

	public static void openSearch(Context c) { go(c, CommunitySearchActivity.class, null); }

	/**
	 * "from" tells ProductListActivity which entry opened it: 2 here for a keyword search, 1 for
	 * the category entries, 3 for a filter and the caller's own value for coupons.
	 */
	public static void openSearch(Context c, String keyword, Bundle b) { go(c, ProductListActivity.class, args("x", b, "from", 2, "keyword", keyword)); }

	public static void openSearch(Context c, int shopType, WineActiveSearchActivity.SearchSourceInfo info, String shopName) {
		go(c, WineActiveSearchActivity.class, args("shopType", shopType, "sourceInfo", info, "shopName", shopName));
	}

	public static void openWineActiveSearch(Context c, int shopType, WineActiveSearchActivity.SearchSourceInfo info, String shopName) {
		openSearch(c, shopType, info, shopName);
	}

	public static void openCoupon(Context c, int couponId, int from) { openCoupon(c, couponId, from, null); }

	public static void openCoupon(Context c, int couponId, int from, Bundle b) { go(c, ProductListActivity.class, args("x", b, "couponId", couponId, "from", from)); }

	public static void openFilter(Context c, com.dormenex.client.bean.ConditionWeb condition, Bundle b) {
		// condition must be non-null, as its cat_id and keyWord fields are read directly.
		go(c, ProductListActivity.class, args("x", b, "from", 3, "categoryId", condition.cat_id, "keyword", condition.keyWord));
	}

	public static void openCateItem(Context c, int categoryId, Serializable item, String pageName) {
		// The item is cast to CateListItem, so any other type throws ClassCastException before the
		// screen starts.
		com.dormenex.api.result.CatePageResult.CateListItem cate = (com.dormenex.api.result.CatePageResult.CateListItem) item;
		// cateAttrId joins the parent id and the item id with a colon, so parent 12 and id 34 give
		// "12:34".
		go(c, ProductListActivity.class, args("from", 1, "categoryId", categoryId, "cateListItem", item, "page_name", pageName, "cateAttrId", cate.mParentId + ":" + cate.mId));
	}

	public static void openCateAll(Context c, int categoryId, String brand, String pageName) {
		// isall is always true here, and brand is left out when null.
		go(c, ProductListActivity.class, args("from", 1, "categoryId", categoryId, "isall", true, "brand", brand, "page_name", pageName));
	}

	public static void openBrand(Context c, int categoryId, int brandId, String brandName) {
		go(c, ProductListActivity.class, args("from", 1, "categoryId", categoryId, "brand", brandName));
	}

	public static void openCategoryList(Context c) { go(c, MainCateActivity.class, null); }

	public static void openPromotion(Context c, int promotionId) { go(c, ActiveManActivity.class, args("promotionId", promotionId)); }

	public static void openPromotionPage(Context c, int promotionId, int pageType) { go(c, ActiveManActivity.class, args("promotionId", promotionId, "type", pageType)); }

	/**
	 * Each promotion kind has its own screen; all take promotionId and most add the product being
	 * shown.
	 */
	public static void openPromotionForProduct(Context c, int promotionId, int productId) { go(c, ActiveAddPriceActivity.class, args("promotionId", promotionId, "productId", productId)); }

	public static void openPromotionList(Context c, int promotionId) { go(c, ActiveLetYouChooseActivity.class, args("promotionId", promotionId)); }

	public static void openPromotionPackage(Context c, int promotionId, int productId) { go(c, ActivePackSuitActivity.class, args("promotionId", promotionId, "productId", productId)); }

	public static void openSingleAddPricePromotion(Context c, int promotionId, int productId, int commentCount, String rate) {
		// rate is a String and commentCount an int, both passed through unchanged.
		go(c, ActiveSingleAddPriceActivity.class, args("promotionId", promotionId, "productId", productId, "commentCount", commentCount, "rate", rate));
	}

	public static void openPickPromotion(Context c, String skuId, String promotionId) { go(c, PromotionRenNiTiaoActivity.class, args("skuId", skuId, "promotionId", promotionId)); }

	public static void openPhoneExclusive(Context c, Bundle b) { go(c, PhoneVipActivity.class, b); }

	/**
	 * The intent is built here but handed to LoginGate.startLogin instead of being started, so
	 * that class decides when the screen opens; openAddBonus, openSignIn, orderList and
	 * openHistory do the same.
	 */
	public static void openCollectInit(Context c, Bundle b) { LoginGate.startLogin(c, intent(c, CollectActivity.class, b)); }

	public static void openAddBonus(Context c, Bundle b) { LoginGate.startLogin(c, intent(c, UserAddCouponActivity.class, b)); }

	public static void openGetBonus(Context c, int activeId, Bundle b) { go(c, UserMoreCouponActivity.class, args("x", b, "activeId", activeId)); }

	/**
	 * The caller's Bundle is the whole of the extras, with no keys added.
	 */
	public static void openGoldMarket(Context c, Bundle b) { go(c, MemberChannelActivity.class, b); }

	public static void openMemberChannel(Context c) { go(c, MemberChannelActivity.class, null); }

	public static void openSignIn(Context c) { LoginGate.startLogin(c, intent(c, MemberChannelActivity.class, null)); }

	public static void openExchangeCodeList(Context c) { go(c, ExchangeRecordActivity.class, null); }

	public static void openOfficeExchangeCodes(Context c, int typeId) { go(c, ProductExchangeActivity.class, args(ProductExchangeActivity.KEY_TYPE_ID, typeId)); }

	// ---- cart, orders and payment ----

	public static void openCart(Context c) { go(c, CartActivity.class, null); }

	public static void toCart(Context c) { go(c, CartActivity.class, null); }

	public static void toShopCart(Context c) { go(c, CartActivity.class, null); }

	public static void openShoppingCart(Context c) { go(c, CartActivity.class, null); }

	public static void startShoppingCart(Context c) { go(c, CartActivity.class, null); }

	private static void orderConfirm(Context c, Object cart, int isBuy, Serializable sources, String from, String giftIds, Serializable preSell, String preSellProduct) {
		// cart is typed Object and reaches the screen only if it is Parcelable or Serializable;
		// null values such as giftIds or preSell are left out.
		go(c, OrderCommitActivity.class, args("data", cart, "isBuy", isBuy, "jiuZhangSources", sources, "isFrom", from, "giftIds", giftIds,
				"preSellData", preSell, "preSellProduct", preSellProduct));
	}

	public static void openOrderConfirm(Context c, Object cart, int isBuy, Serializable sources, String from, String giftIds, Serializable preSell, String preSellProduct) {
		orderConfirm(c, cart, isBuy, sources, from, giftIds, preSell, preSellProduct);
	}

	public static void toOrderConfirm(Context c, Object cart, int isBuy, Serializable sources, String from, String giftIds, Serializable preSell, String preSellProduct) {
		orderConfirm(c, cart, isBuy, sources, from, giftIds, preSell, preSellProduct);
	}

	private static void orderList(Context c, int type, Bundle b) {
		// The type and any merged Bundle are put before LoginGate.startLogin receives the intent.
		LoginGate.startLogin(c, intent(c, OrderListTabActivity.class, args("x", b, "type", type)));
	}

	public static void openOrderList(Context c, int type) { orderList(c, type, null); }

	public static void openOrderList(Context c, int type, Bundle b) { orderList(c, type, b); }

	/**
	 * The order list is given the resource id R.id.order_list_all as its type.
	 */
	public static void openOrderCenter(Context c) { orderList(c, com.elderio.ui.R.id.order_list_all, null); }

	public static void openOrderPage(Context c) { orderList(c, com.elderio.ui.R.id.order_list_all, null); }

	public static void openProductExchange(Context c, int type) { go(c, ProductExchangeActivity.class, args(ProductExchangeActivity.KEY_TYPE_ID, type)); }

	public static void startOrderSearch(Context c, String orderName) { go(c, SearchOrderListActivity.class, args("orderName", orderName)); }

	private static void orderDetail(Context c, int orderId, String orderSn, String userId) {
		// A null orderSn or userId is left out, while orderId is always put.
		go(c, OrderDetailActivity.class, args("orderId", orderId, "orderSn", orderSn, "userId", userId));
	}

	public static void openOrderDetail(Context c, String orderSn, int orderId) { orderDetail(c, orderId, orderSn, null); }

	public static void openOrderDetail(Context c, int orderId, String orderSn) { orderDetail(c, orderId, orderSn, null); }

	public static void openOrderByNo(Context c, String orderSn, int orderId) { orderDetail(c, orderId, orderSn, null); }

	public static void openUserOrder(Context c, String userId, String orderSn, int orderId) { orderDetail(c, orderId, orderSn, userId); }

	public static void toInvoiceDetail(Context c, Bundle b) { go(c, OrderLookInviceActivity.class, b); }

	/**
	 * The order number key here is "orderSN" with a capital N, while orderDetail uses "orderSn".
	 */
	private static void logistics(Context c, int orderId, String orderSn) { go(c, LogisticsActivity.class, args("orderId", orderId, "orderSN", orderSn)); }

	public static void toLogistics(Context c, int orderId, String orderSn) { logistics(c, orderId, orderSn); }

	public static void openLogistics(Context c, int orderId, String orderSn) { logistics(c, orderId, orderSn); }

	/**
	 * openTracking sends only the order id, so the order number key is left out.
	 */
	public static void openTracking(Context c, int orderId) { logistics(c, orderId, null); }

	private static Bundle pay(String orderSn, int orderId, Serializable source, boolean rePay, String from, PaymentCenterActivity.PAY_SOURCE paySource, String pintuanUrl) {
		// A null paySource becomes PAY_SOURCE.NORMAL, so "paySource" is always present;
		// pintuanUrl, from and source are left out when null.
		return args("orderSN", orderSn, "orderId", orderId, "jiuZhangSource", source, "rePay", rePay, "isFrom", from, "paySource", paySource == null ? PaymentCenterActivity.PAY_SOURCE.NORMAL : paySource, "pintuanUrl", pintuanUrl);
	}

	public static void openPayment(Context c, String orderSn, int orderId, double price) { go(c, PaymentCenterActivity.class, pay(orderSn, orderId, null, false, null, null, null)); }

	public static void openPayment(Fragment f, String orderSn, int orderId, double price) {
		// Started from the fragment with request code 1, so the result returns to the fragment's
		// onActivityResult; nothing happens when the fragment has no activity.
		if (f.getActivity() != null) f.startActivityForResult(intent(f.getActivity(), PaymentCenterActivity.class, pay(orderSn, orderId, null, false, null, null, null)), 1);
	}

	public static void openPayment(Context c, String orderSn, int orderId, double price, Serializable source, boolean rePay, String from) {
		go(c, PaymentCenterActivity.class, pay(orderSn, orderId, source, rePay, from, null, null));
	}

	public static void toPayOrder(Context c, String orderSn, int orderId, double price) { go(c, PaymentCenterActivity.class, pay(orderSn, orderId, null, false, null, null, null)); }

	/**
	 * Sets rePay true; the other entries send false, except the overload that takes rePay from its
	 * caller.
	 */
	public static void openPayAgain(Context c, String orderSn, int orderId, double price) { go(c, PaymentCenterActivity.class, pay(orderSn, orderId, null, true, null, null, null)); }

	public static void openPaymentCenter(PaymentCenterActivity.PAY_SOURCE paySource, Context c, String orderSn, int orderId, double price) {
		go(c, PaymentCenterActivity.class, pay(orderSn, orderId, null, false, null, paySource, null));
	}

	public static void openPintuanPaymentCenter(PaymentCenterActivity.PAY_SOURCE paySource, Context c, String orderSn, int orderId, double price, String pintuanUrl) {
		go(c, PaymentCenterActivity.class, pay(orderSn, orderId, null, false, null, paySource, pintuanUrl));
	}

	private static void paid(Context c, String orderSn, int orderId, Serializable sources, String from, String online, double price, String payType) {
		// The argument named online goes under "payType" and payType goes under KEY_PAY_PLATFORM,
		// so callers pass them in that order.
		go(c, PaymentSuccessfulActivity.class, args("orderSN", orderSn, "orderId", orderId, "jiuZhangSources", sources, "isFrom", from,
				"payPrice", price, "payType", online, PaymentSuccessfulActivity.KEY_PAY_PLATFORM, payType));
	}

	public static void openNormalPayResult(Context c, String orderSn, int orderId, Serializable sources, String from, String online, double price, String payType) {
		paid(c, orderSn, orderId, sources, from, online, price, payType);
	}

	public static void openOrderResult(Context c, String orderSn, int orderId, Serializable sources, String from, String online, double price, String payType) {
		paid(c, orderSn, orderId, sources, from, online, price, payType);
	}

	public static void openWebPayResult(Context c, String orderSn, int orderId, String from, double price, String payType) {
		// The web-payment result screen gets a plain "payType" and no platform key.
		go(c, PaymentSuccessfulForWapActivity.class, args("orderSN", orderSn, "orderId", orderId, "isFrom", from, "payPrice", price, "payType", payType));
	}

	public static void openFailedPayResult(Context c, String orderSn, int orderId, double price) {
		// Only the order number, id and price reach the failure screen.
		go(c, PaymentFailActivity.class, args("orderSN", orderSn, "orderId", orderId, "payPrice", price));
	}

	public static void openSetPayPassword(Activity a, int requestCode) { goForResult(a, SettingPayPwdFlowOneActivity.class, null, requestCode); }

	// ---- addresses ----

	public static void openAddressManager(Context c) { go(c, AddressManagerActivity.class, null); }

	public static void openAddressList(Context c) { go(c, AddressManagerActivity.class, null); }

	/**
	 * choiceAddress true opens the manager for picking, with the current address id;
	 * openAddressManager(Context, int) sends the id without choiceAddress.
	 */
	public static void openAddressList(Context c, int addressId) { go(c, AddressManagerActivity.class, args("choiceAddress", true, "addressId", addressId)); }

	public static void openAddressManager(Context c, int addressId) { go(c, AddressManagerActivity.class, args("addressId", addressId)); }

	public static void openAddAddress(Context c) { go(c, NewAddressActivity.class, args("choiceAddress", true, "isEdit", false)); }

	/**
	 * Adding uses request code 1 and editing 2, with isEdit false and true, so the caller can tell
	 * the results apart.
	 */
	public static void startAddAddress(Activity a, boolean choice) { goForResult(a, NewAddressActivity.class, args("choiceAddress", choice, "isEdit", false), 1); }

	public static void startEditAddress(Activity a, Object item, boolean choice) {
		goForResult(a, NewAddressActivity.class, args("addrListItem", item, "isEdit", true, "choiceAddress", choice), 2);
	}

	// ---- comments ----

	private static void addComment(Context c, int orderId, int productId, int orderItemId) {
		// orderItemId is always put; the entries without one send 0.
		go(c, AddCommentActivity.class, args("orderId", orderId, "productId", productId, "orderItemId", orderItemId));
	}

	public static void openAddComment(Context c, int orderId, String orderSn, int productId, int orderItemId) { addComment(c, orderId, productId, orderItemId); }

	public static void startAddComment(Context c, int orderId, String orderSn, int productId) { addComment(c, orderId, productId, 0); }

	public static void startAddComment(Context c, int orderId, String orderSn, int productId, int orderItemId) { addComment(c, orderId, productId, orderItemId); }

	public static void gotoPublishComment(Context c, int orderId, String orderSn, int productId, int orderItemId) { addComment(c, orderId, productId, orderItemId); }

	public static void startPublishComment(Context c, int orderId, String orderSn, int productId, int orderItemId) { addComment(c, orderId, productId, orderItemId); }

	public static void toProductComment(Context c, int orderId, String orderSn, int productId) { addComment(c, orderId, productId, 0); }

	public static void startProductComment(Context c, int orderId, String orderSn, int productId) { addComment(c, orderId, productId, 0); }

	private static void appendComment(Context c, int orderId, int productId, int commentId, int orderItemId) {
		go(c, AppendCommentActivity.class, args("orderId", orderId, "productId", productId, "commentId", commentId, "orderItemId", orderItemId));
	}

	public static void gotoAppendComment(Context c, int orderId, int productId, int commentId, int type, int orderItemId) { appendComment(c, orderId, productId, commentId, orderItemId); }

	public static void startAppendComment(Context c, int orderId, int productId, int commentId, int type, int orderItemId) { appendComment(c, orderId, productId, commentId, orderItemId); }

	private static void commentDetail(Context c, int commentId) { go(c, CommentDetailActivity.class, args("commentId", commentId)); }

	public static void openComment(Context c, int commentId) { commentDetail(c, commentId); }

	public static void openReviewDetail(Context c, int commentId) { commentDetail(c, commentId); }

	public static void gotoCommentDetail(Context c, int commentId) { commentDetail(c, commentId); }

	public static void startCommentDetail(Context c, int commentId) { commentDetail(c, commentId); }

	/**
	 * The comment id arrives as text and goes through StringUtils.toInt.
	 */
	public static void startCommentDetail(Context c, String commentId) { commentDetail(c, StringUtils.toInt(commentId)); }

	public static void openCommentSuccess(Context c, Object data) { go(c, CommentSuccessfulActivity.class, args("data", data)); }

	public static void openOrderComments(Context c, int orderId) { go(c, CommentListActivity.class, args("orderId", orderId)); }

	public static void toOrderProducts(Context c, int orderId) { go(c, CommentListActivity.class, args("orderId", orderId)); }

	/**
	 * The key here is "orderSN", against "orderSn" on the other order screens; a null orderSn is
	 * left out.
	 */
	private static void orderCommentList(Context c, int orderId, String orderSn) { go(c, AddCommentListActivity.class, args("orderId", orderId, "orderSN", orderSn)); }

	public static void toOrderComments(Context c, String orderSn, int orderId) { orderCommentList(c, orderId, orderSn); }

	public static void toBatchComment(Context c, int orderId, String orderSn) { orderCommentList(c, orderId, orderSn); }

	public static void startOrderComment(Context c, int orderId, String orderSn) { orderCommentList(c, orderId, orderSn); }

	/**
	 * Only the converted order id is sent; orderSn is null, so that key is left out.
	 */
	public static void openOrderEvaluation(Context c, String orderId) { orderCommentList(c, StringUtils.toInt(orderId), null); }

	private static void commentPictures(Context c, int productId, int commentId, int pictureId) {
		go(c, BrowserCommendInterPicActivity.class, args("productId", productId, "commentId", commentId, "pictureId", pictureId));
	}

	public static void openCommentImages(Context c, int productId, int commentId, int pictureId) { commentPictures(c, productId, commentId, pictureId); }

	public static void openCommentPicture(Context c, int productId, int commentId, int pictureId) { commentPictures(c, productId, commentId, pictureId); }

	/**
	 * The parameter order differs: the second argument is the position and becomes "pictureId",
	 * and the third is the comment id.
	 */
	public static void openCommentPictures(Context c, int productId, int position, int commentId) { commentPictures(c, productId, commentId, position); }

	/**
	 * The URL list goes in as a Serializable ArrayList under "picurls", with the start index under
	 * "num".
	 */
	public static void startPictureBrowser(Context c, int index, ArrayList<String> urls) { go(c, BrowserInterPicActivity.class, args("num", index, "picurls", urls)); }

	private static void photos(Activity a, ArrayList<?> images, int count, int requestCode) {
		// The already chosen images and the maximum count are passed, and the picked result
		// returns under the caller's requestCode.
		goForResult(a, PhotoSelectorActivity.class, args("images", images, "count", count), requestCode);
	}

	public static void openPhotoPicker(Activity a, ArrayList<?> images, int count, int requestCode) { photos(a, images, count, requestCode); }

	public static void pickImages(Activity a, ArrayList<?> images, int count, int requestCode) { photos(a, images, count, requestCode); }

	public static void toImageChooser(Activity a, ArrayList<?> images, int count, int requestCode) {
		// Same extras as photos, but opens the community picker.
		goForResult(a, CommunityPhotoSelectorActivity.class, args("images", images, "count", count), requestCode);
	}

	// ---- sign-in and account ----

	private static void login(Activity a, int requestCode, Bundle b) { goForResult(a, LoginActivity.class, b, requestCode); }

	/**
	 * openLogin, toLogin and startLogin are aliases that start LoginActivity for result with no
	 * extras.
	 */
	public static void openLogin(Activity a, int requestCode) { login(a, requestCode, null); }

	public static void toLogin(Activity a, int requestCode) { login(a, requestCode, null); }

	public static void startLogin(Activity a, int requestCode) { login(a, requestCode, null); }

	public static void toLoginForResult(Activity a, int requestCode, Bundle b) { login(a, requestCode, b); }

	public static void gotoLogin(Fragment f, int requestCode) {
		// Skipped when the fragment has no activity; otherwise the result returns to the fragment.
		if (f.getActivity() != null) f.startActivityForResult(intent(f.getActivity(), LoginActivity.class, null), requestCode);
	}

	public static void startLoginForResult(Fragment f, int requestCode) { gotoLogin(f, requestCode); }

	/** A sign-in token from a scanned code is confirmed on the QR sign-in screen. */
	public static void loginWithToken(Context c, String token) { go(c, AuthByQRCodeActivity.class, args("data", token)); }

	/**
	 * The type is the String "3" for sign-up and "2" for password recovery, stored with putString
	 * rather than as a number.
	 */
	public static void openSignup(Context c, Bundle b) { go(c, RegisterFindPWActivity.class, args("x", b, "type", "3")); }

	public static void openGetPassword(Context c, Bundle b) { go(c, RegisterFindPWActivity.class, args("x", b, "type", "2")); }

	public static void toSetPassword(Context c, String phone, String code, String type) {
		go(c, RegisterFindPWNextActivity.class, args("mPhoneNum", phone, "mSecurityCode", code, "type", type));
	}

	/**
	 * Through the Context overload of goForResult, request code 200 applies only when c is an
	 * Activity; otherwise the screen starts without a result.
	 */
	public static void toBindPhone(Context c, String tip, boolean isSeckill) { goForResult(c, BindPhoneCheckActivity.class, args("tip", tip, "isSeckill", isSeckill), 200); }

	private static void bind(Context c, String userName, String userUrl, boolean isNewUser, String openId, String referer, String userNameOrEmail, int bindType) {
		// All seven values are put, with Strings left out when null.
		go(c, ThirdSquareBindingActivity.class, args("userName", userName, "userUrl", userUrl, "isNewUser", isNewUser, "openId", openId,
				"referer", referer, "userNameOrEmail", userNameOrEmail, "bindType", bindType));
	}

	public static void toThirdPartyLogin(Context c, String userName, String userUrl, boolean isNewUser, String openId, String referer, String userNameOrEmail, int bindType) {
		bind(c, userName, userUrl, isNewUser, openId, referer, userNameOrEmail, bindType);
	}

	public static void toBindMobile(Context c, String userName, String userUrl, boolean isNewUser, String openId, String referer, String userNameOrEmail, int bindType) {
		bind(c, userName, userUrl, isNewUser, openId, referer, userNameOrEmail, bindType);
	}

	public static void openAccountCancel(Context c) { go(c, AccountCancelActivity.class, null); }

	public static void openBrowseHistory(Context c) { go(c, FootPrintActivity.class, null); }

	public static void openBrowsingHistory(Context c) { go(c, FootPrintActivity.class, null); }

	/**
	 * Goes through LoginGate.startLogin, unlike openBrowseHistory, which opens the same screen
	 * directly.
	 */
	public static void openHistory(Context c, int requestCode) { LoginGate.startLogin(c, intent(c, FootPrintActivity.class, null)); }

	public static void toMessageSetting(Context c) { go(c, MessageSettingActivity.class, null); }

	public static void openPushSetting(Context c) { go(c, MessageSettingActivity.class, null); }

	public static void openSwitchSettings(Context c) { go(c, ConfigTestActivity.class, null); }

	/** Test-build screens opened from the settings page. */
	public static class Debug {
		public static void openServerMode(Context c) { go(c, ServerModeActivity.class, null); }
	}

	// ---- community ----

	private static void topic(Context c, int tid, int pid, boolean scrollToBottom, boolean fromLink, int requestCode) {
		// The post id is put under both "pId" and "pid"; goForResult(Context, ...) means
		// requestCode only takes effect when c is an Activity.
		goForResult(c, CommunityContentDetailActivity.class, args("mTid", tid, "pId", pid, "pid", pid, "scrollToBottom", scrollToBottom, "FROM_MLINK", fromLink), requestCode);
	}

	public static void openTopicDetail(Context c, int tid, boolean scrollToBottom, int requestCode) { topic(c, tid, 0, scrollToBottom, false, requestCode); }

	public static void startTopicDetail(Context c, int tid, boolean scrollToBottom, int requestCode) { topic(c, tid, 0, scrollToBottom, false, requestCode); }

	public static void openTopic(Context c, int tid, boolean scrollToBottom, int requestCode) { topic(c, tid, 0, scrollToBottom, false, requestCode); }

	/**
	 * The thread entries use request code 0, which Android still treats as a request for a result
	 * when c is an Activity.
	 */
	public static void openThread(Context c, int tid, boolean scrollToBottom, boolean fromLink) { topic(c, tid, 0, scrollToBottom, fromLink, 0); }

	public static void openThreadWithPost(Context c, int tid, int pid, boolean scrollToBottom, boolean fromLink) { topic(c, tid, pid, scrollToBottom, fromLink, 0); }

	private static void userHome(Context c, int uid) {
		// "Self" is true when the uid as decimal text equals the stored community user id: uid 42
		// with a stored "42" gives true, while any uid gives false once clearUserData has blanked
		// the stored id.
		go(c, CommunityPersonCenterActivity.class, args("uid", uid, "Self", String.valueOf(uid).equals(UserSession2.getCommunityUserId())));
	}

	public static void openUserHome(Context c, int uid) { userHome(c, uid); }

	public static void openUserProfile(Context c, int uid) { userHome(c, uid); }

	public static void startUserHome(Context c, int uid) { userHome(c, uid); }

	/**
	 * The String uid goes through StringUtils.toInt before the same check.
	 */
	public static void openUserCenter(Context c, String uid) { userHome(c, StringUtils.toInt(uid)); }

	public static void openTopicList(Context c, boolean self, int uid, boolean myPublish) {
		// The two flags use the list screen's own key constants, while uid uses a literal key.
		go(c, CommunityPersonCenterTopicListActivity.class, args(CommunityPersonCenterTopicListActivity.KEY_SELF, self, "uid", uid,
				CommunityPersonCenterTopicListActivity.KEY_MY_PUBLISH, myPublish));
	}

	private static void circle(Context c, int fid, Object info, int requestCode) {
		// A null info leaves "circleInfo" out, so the screen gets only the fid.
		goForResult(c, CommunityCircleDetailActivity.class, args("fid", fid, "circleInfo", info), requestCode);
	}

	public static void openCircle(Context c, int fid) { circle(c, fid, null, 0); }

	/**
	 * The fid comes from info.mFid through StringUtils.toInt, so a null info throws
	 * NullPointerException.
	 */
	public static void openCircle(Context c, com.dormenex.api.result.CommunityCircleInfoResult info) { circle(c, StringUtils.toInt(info.mFid), info, 0); }

	public static void openCircle(Context c, com.dormenex.api.result.CommunityCircleInfoResult info, int requestCode) { circle(c, StringUtils.toInt(info.mFid), info, requestCode); }

	public static void openCircleDetail(Context c, int fid, boolean fromLink) { circle(c, fid, null, 0); }

	/**
	 * FROM_MLINK is always put, and it is false for the one-argument entry.
	 */
	private static void promotion(Context c, int id, boolean fromLink) { go(c, CommunityPromotionDetailActivity.class, args("PROMOTION_ID", id, "FROM_MLINK", fromLink)); }

	public static void openActivityDetail(Context c, int id) { promotion(c, id, false); }

	public static void openActivityDetail(Context c, int id, boolean fromLink) { promotion(c, id, fromLink); }

	/**
	 * Every topic creation entry starts the same screen for result with the caller's requestCode.
	 */
	private static void publish(Activity a, int requestCode, Bundle b) { goForResult(a, CommunityCreateTopicActivity.class, b, requestCode); }

	public static void openPublishTopic(Activity a, int requestCode) { publish(a, requestCode, null); }

	public static void startPublishTopic(Activity a, int requestCode) { publish(a, requestCode, null); }

	public static void startTopicPublish(Activity a, int requestCode) { publish(a, requestCode, null); }

	public static void openPublishTopic(Activity a, int requestCode, com.dormenex.api.result.CommunityCircleInfoResult info) { publish(a, requestCode, args("circleInfo", info)); }

	public static void openPublishMixTopic(Activity a, int requestCode, com.dormenex.api.result.CommunityCircleInfoResult info, Serializable mixedData, boolean reEdit, int tid) {
		// tid is always put, even when reEdit is false.
		publish(a, requestCode, args("circleInfo", info, "mixedData", mixedData, "reEdit", reEdit, "tid", tid));
	}

	private static void draft(Activity a, int aid, int fid, String circleName, String title, JSONArray content, ArrayList<String> illegal, ArrayList<String> sensitive, int requestCode) {
		// The JSONArray is put as its text, since args has no branch for JSONArray and would
		// otherwise leave it out; a null content leaves the key out.
		publish(a, requestCode, args("aid", aid, "fid", fid, "circleName", circleName, "title", title, "content", content == null ? null : content.toString(),
				"illegallyList", illegal, "sensitivityList", sensitive));
	}

	public static void openTopicEditor(Activity a, int aid, int fid, String circleName, String title, JSONArray content, ArrayList<String> illegal, ArrayList<String> sensitive, int requestCode) {
		draft(a, aid, fid, circleName, title, content, illegal, sensitive, requestCode);
	}

	public static void startTopicEdit(Activity a, int aid, int fid, String circleName, String title, JSONArray content, ArrayList<String> illegal, ArrayList<String> sensitive, int requestCode) {
		draft(a, aid, fid, circleName, title, content, illegal, sensitive, requestCode);
	}

	public static void openPublishTopicWithDraft(Activity a, int aid, int fid, String circleName, String title, JSONArray content, ArrayList<String> illegal, ArrayList<String> sensitive, int requestCode) {
		draft(a, aid, fid, circleName, title, content, illegal, sensitive, requestCode);
	}

	public static void openMessageCenter(Context c) { go(c, CommunityMessageActivity.class, null); }

	/**
	 * The conversation type is fixed to Group, and the membership flag goes under the key spelled
	 * isAlreadyMumber.
	 */
	public static void openChatRoom(Context c, String groupId, boolean isMember) { go(c, ChatRoomActivity.class, args("identify", groupId, "isAlreadyMumber", isMember, "type", com.tencent.imsdk.TIMConversationType.Group)); }

	// ---- encyclopedia ----

	public static void startBaiKeAddress(Context c, String productId, String name) { go(c, MiaoProductingAreaActivity.class, args("productId", productId, "name", name)); }

	/**
	 * Each encyclopedia entry opens its own screen with the product id and the name, both as
	 * Strings.
	 */
	public static void startBaiKeChateau(Context c, String productId, String name) { go(c, MiaoChateauActivity.class, args("productId", productId, "name", name)); }

	public static void startBaiKeCountry(Context c, String productId, String name) { go(c, BaiKeCountryActivity.class, args("productId", productId, "name", name)); }

	public static void startBaiKeBreed(Context c, String productId, String name) { go(c, BaiKeWineTypeActivity.class, args("productId", productId, "name", name)); }
}
