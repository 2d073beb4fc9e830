/*
 * Turns a URL string into navigation to an app screen. openUrl tries its rules in a fixed order,
 * and the first match wins: a numeric shoptype query, the login path, exact home addresses and
 * path suffixes, then substring rules for coupons, goods, orders, filters, threads and similar
 * pages, then fixed internal tokens such as "/url_home_cart". After those come O2O hosts, when the
 * platform config allows them, and finally the category list path. It returns true when a rule
 * claims the URL, which can include cases where a rule claims it without opening anything, and
 * false otherwise. handleLoginScheme separately accepts a prefixed login token, either bare or
 * carried in an http URL's "param" query.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.bean.ConditionWeb;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.ui.CommodityExchangeActivity;
import com.dormenex.client.ui.LoginActivity;
import com.dormenex.client.ui.LogisticsAssistantActivity;
import com.dormenex.client.ui.MessageCenterActivity;
import com.dormenex.client.ui.SearchActivity;
import com.dormenex.client.ui.UserCouponActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.log.Logger;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL 路由
 */
public class UrlRouter {

	/**
	 * Text after the prefix is used as the login token, so the prefix followed by "abc" logs in
	 * with "abc". For http URLs only the "param" query value is checked; if it is absent, the
	 * result is false.
	 */
	public static boolean handleLoginScheme(Activity activity, String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return false;
		}
		String dataString = strUrl;
		if (CommonUtils.isHttpUrl(strUrl)) {
			dataString = Uri.parse(strUrl).getQueryParameter("param");
		}
		String prefix = "dormenex_login:";
		if (dataString != null && dataString.startsWith(prefix)) {
			String token = dataString.substring(prefix.length());
			Navigator.loginWithToken(activity, token);
			return true;
		}
		return false;
	}
	
	/**
	 * Puts the source in a new bundle under "jiuZhangSource" and routes with no title.
	 */
	public static boolean openUrlWithSource(Activity activity, String url,
			JiuZhangSource jiuZhangSource) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("jiuZhangSource", jiuZhangSource);
		return openUrl(activity, url, null, bundle);
	}

	/**
	 * 将url字串分析并转到相应的页面<br>
	 * 如果url字串不匹配任何规则返回false，如果匹配任何规则以进入页面返回true
	 * 
	 * @param activity 当前页面
	 * @param url url字串
	 * @param bundle 附加参数
	 * @return true匹配规则并跳转，否则false
	 */
	public static boolean openUrl(Activity activity, String url, String title, Bundle bundle) {

		// An empty or null url counts as handled, so callers take no fallback action.
		if (TextUtils.isEmpty(url)) {
			return true;
		}

		Logger.debug("WebURL", url);

		// Every Navigator call below receives this bundle, so it must not be null.
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		String host = "";
		String path = "";
		Uri uri = null;

		// If parsing throws, the error is logged and host and path stay empty, so the path-based
		// rules cannot match. A shoptype that parses to an integer opens the shop before any other
		// rule; -1 is treated as unparsable.
		try {
			uri = Uri.parse(url);
			host = uri.getHost() == null ? "" : uri.getHost();
			path = uri.getPath() == null ? "" : uri.getPath();
			String shopType = uri.getQueryParameter("shoptype");
			if (!TextUtils.isEmpty(shopType)) {
				int type = StringUtils.toIntOrDefault(shopType, -1);
				if (type != -1) {
					Navigator.openShop(activity, type);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		}

		// Login path: a logged-in user goes to the user center. Without retUrl, the first tab
		// opens. With retUrl, the login flow starts with a web view intent for retUrl, which is
		// also stored on LoginActivity. All three cases return true.
		if(path.endsWith("/user/login")){
			if(UserSession.isLoggedIn()){
				Navigator.openTab(activity, TabType.USERCENTER, bundle);
 			}else{
 				String retUrl = uri.getQueryParameter("retUrl");
				if(TextUtils.isEmpty(retUrl)){
					Navigator.openTabIndex(activity, 0, bundle);
				}else{
					Intent i = new Intent(activity, WebViewActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("url", retUrl);
					i.putExtra("noTite", false);
					LoginActivity.setRetUrl(retUrl);
					Bundle loginBundle = new Bundle();
					loginBundle.putString("retUrl", retUrl);
					LoginGate.startLoginFlow(activity, loginBundle, i, null);
				}
			}
			return true;
		}
		
//打开首页
		if ("https://m.mall.example".equals(url)
				|| "https://m.mall.example/".equals(url)) {
			// Exact match on the whole url, with or without a trailing slash.
			Navigator.openTab(activity, TabType.HOME, bundle);
			return true;
		} else if (url.endsWith("/user")) {
			Navigator.openTab(activity, TabType.USERCENTER, bundle);
			return true;
		} else if (url.endsWith("/search")) {
			Intent i = new Intent(activity, SearchActivity.class);
			i.putExtra("from", 3);
			activity.startActivity(i);
			// Zero animations, so the search screen appears without a transition.
			activity.overridePendingTransition(0, 0);
			return true;
		}
		else if (url.endsWith("/user/add_bonus")) {
			Navigator.openAddBonus(activity, bundle);
			return true;
		} else if (url.endsWith("/user/signup")) {
			// A logged-in user is sent to the user center instead of signup; the password recovery
			// rule below does the same.
			if (UserSession.isLoggedIn()) {
				Navigator.openTab(activity, TabType.USERCENTER, bundle);
			} else {
				Navigator.openSignup(activity, bundle);
			}
			return true;
		} else if (url.endsWith("/user/getpwd")) {
			if(UserSession.isLoggedIn()){
				Navigator.openTab(activity, TabType.USERCENTER, bundle);
			}else{
				Navigator.openGetPassword(activity, bundle);
			}
			return true;
		} else if (url.endsWith("/collect/init")) {
			Navigator.openCollectInit(activity, bundle);
			return true;
		} else if (url.contains("/user/goldmarket/")) {
			Navigator.openGoldMarket(activity, bundle);
			return true;
		} else if (url.contains("/m_v1/statics/phoneExclusive")) {
			Navigator.openPhoneExclusive(activity, bundle);
			return true;
		}
		
		else if ("https://test34m.mall.example".equals(url)
				|| "https://test34m.mall.example/".equals(url)) {
			Navigator.openTab(activity, TabType.HOME, bundle);
			return true;
		} else if ("https://prem.mall.example".equals(url)
				|| "https://prem.mall.example/".equals(url)) {
			Navigator.openTab(activity, TabType.HOME, bundle);
			return true;
		} else if (url.contains("/get_bonus/index")) /* 优惠券成功领取 */{
			// The id is the text after the last "?" if there is one, otherwise after the last "/".
			// For example, ".../get_bonus/index/15" and ".../get_bonus/index?15" both give 15.
			// Text that is not a number leaves 0, and the page still opens with 0.
			String bonusIdStr = null;
			if(!url.contains("?")){
				bonusIdStr = url.substring(url.lastIndexOf("/")+1, url.length());
			} else {
				bonusIdStr = url.substring(url.lastIndexOf("?")+1, url.length());
			}
			int bonusId = 0;
			try {
				if(!TextUtils.isEmpty(bonusIdStr))
					bonusId = Integer.parseInt(bonusIdStr);
			} catch (Exception e) {
			}
			Navigator.openGetBonus(activity, bonusId, bundle);
			return true;
		} else if (url.contains("/search/ksearch")) {
			// The keyword is all text after the last "keyword=", decoded as UTF-8; if decoding is
			// unsupported, the default search string resource is used.
			if (url.contains("keyword=")) {
				String keyWord = url.substring(url.lastIndexOf("keyword=")
						+ "keyword=".length());
				try {
					keyWord = URLDecoder.decode(keyWord, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyWord = activity.getString(R.string.search_default);
				}
				Navigator.openSearch(activity, keyWord, bundle);
				return true;
			} else if (url.contains("couponId="))/* 去优惠券的商品列表页(搜索) */{
				Uri couponUri = Uri.parse(url);
				String couponId = couponUri.getQueryParameter("couponId");
				if (!TextUtils.isEmpty(couponId)) {
					int id = StringUtils.toIntOrDefault(couponId, -1);
					if (id != -1) {
						Navigator.openCoupon(activity, id, 5, bundle);
						return true;
					}
				}
			}
		} else if (url.contains("/goods/view/")) /* 商品详情 */{
			String productId = null;
			// The id lies between the marker and a "?" that comes after it, so
			// ".../goods/view/123?a=1" gives "123". A non-numeric id is swallowed, and the url
			// ends up unhandled (false).
			int start = url.lastIndexOf("/goods/view/");
			int end = url.lastIndexOf("?");
			if (end > start + "/goods/view/".length()) {
				productId = url.substring(start + "/goods/view/".length(), end);
			} else {
				productId = url.substring(start + "/goods/view/".length());
			}

			try {
				int proId = Integer.parseInt(productId);
				Navigator.openGoodsDetail(activity, proId, bundle, null, null);
				return true;
			} catch (Exception e) {
			}
		} else if (url.contains("/order/index/")) {
			/* 订单列表 */
			String orderIndex = null;
			int start = url.lastIndexOf("/order/index/");
			int end = url.lastIndexOf("?");
			// Same extraction as for goods. Indexes 0, 1, 7 and 8 select order list tabs, 9 opens
			// the order center, and any other number opens the full list; a non-number returns
			// false.
			if (end > start + "/order/index/".length()) {
				orderIndex = url.substring(start + "/order/index/".length(), end);
			} else {
				orderIndex = url.substring(start + "/order/index/".length());
			}
			
			try {
				int order = Integer.parseInt(orderIndex);
				switch (order) {
				case 0: /* 全部订单 */
					Navigator.openOrderList(activity, R.id.order_list_all, bundle);
					return true;
				case 1: /* 待支付 */
					Navigator.openOrderList(activity, R.id.order_list_unpay, bundle);
					return true;
				case 7: /* 待发货 */
					Navigator.openOrderList(activity, R.id.order_list_unshipping, bundle);
					return true;
				case 8: /* 待收货 */
					Navigator.openOrderList(activity, R.id.order_list_unreceiving, bundle);
					return true;
				case 9:
					Navigator.openOrderCenter(activity);
					return true;
				default:
					Navigator.openOrderList(activity, R.id.order_list_all, bundle);
					return true;
				}
			} catch (Exception e) {
			}
		} else if (url.contains("/search/filter/")) {
			/* 搜索条件分类页 */
			String conditionFilter = null;
			int start = url.lastIndexOf("/search/filter/");
			conditionFilter = url.substring(start + "/search/filter/".length());

			// All fields are filled only with at least 11 slash-separated segments; otherwise
			// ConditionWeb keeps its defaults. Segment 0 is a category that is remapped (68
			// becomes 7, unknown becomes 2), and segments 1 to 8 parse with 0 as the default.
			String[] conditionSplits = conditionFilter.split("/");
			ConditionWeb conditionWeb = new ConditionWeb();
			if (conditionSplits.length >= 11) {
				conditionWeb.cat_id = StringUtils.toIntOrDefault(
						conditionSplits[0], 0);
				switch (conditionWeb.cat_id) {
				case 1:
					conditionWeb.cat_id = 2;
					break;
				case 2:
					conditionWeb.cat_id = 3;
					break;
				case 4:
					conditionWeb.cat_id = 4;
					break;
				case 6:
					conditionWeb.cat_id = 6;
					break;
				case 68:
					conditionWeb.cat_id = 7;
					break;
				case 95:
					conditionWeb.cat_id = 6;
					break;
				case 151:
					conditionWeb.cat_id = 5;
					break;
				default:
					conditionWeb.cat_id = 2;
					break;
				}
				conditionWeb.brand_id = StringUtils.toIntOrDefault(
						conditionSplits[1], 0);
				conditionWeb.attr_price_id = StringUtils.toIntOrDefault(
						conditionSplits[2], 0);
				conditionWeb.attr_xx_id = StringUtils.toIntOrDefault(
						conditionSplits[3], 0);
				conditionWeb.attr_lx_id = StringUtils.toIntOrDefault(
						conditionSplits[4], 0);
				conditionWeb.attr_dj_id = StringUtils.toIntOrDefault(
						conditionSplits[5], 0);
				conditionWeb.attr_pz_id = StringUtils.toIntOrDefault(
						conditionSplits[6], 0);
				conditionWeb.country_id = StringUtils.toIntOrDefault(
						conditionSplits[7], 0);
				conditionWeb.ocasion_id = StringUtils.toIntOrDefault(
						conditionSplits[8], 0);
				// Reads raw segment 0 again because cat_id has already been remapped (95 became
				// 6). A raw 6 sets mIsNineOrTen, and 95 sets both flags.
				if(StringUtils.toIntOrDefault(
						conditionSplits[0], 0) == 6){
					conditionWeb.mIsNineOrTen = true;
				}else if(StringUtils.toIntOrDefault(
						conditionSplits[0], 0) == 95){
					conditionWeb.mIsNine = true;
					conditionWeb.mIsNineOrTen = true;
				}
				// Segment 9 is remapped to the app's sort codes, for example 1 becomes 4 and
				// unknown values become 2; segment 10 is stored as sort without remapping.
				conditionWeb.order_by = StringUtils.toIntOrDefault(
						conditionSplits[9], 0);
				switch (conditionWeb.order_by) {
				case 0:
					conditionWeb.order_by = 2;
					break;
				case 1:
					conditionWeb.order_by = 4;
					break;
				case 2:
					conditionWeb.order_by = 5;
					break;
				case 3:
					conditionWeb.order_by = 3;
					break;
				case 4:
					conditionWeb.order_by = 2;
					break;
				default:
					conditionWeb.order_by = 2;// 默认
					break;
				}
				conditionWeb.sort = StringUtils.toIntOrDefault(
						conditionSplits[10], 0);
			}
			// When the url has any "?", the keyword is all text after the last "=" in the url.
			if (url.indexOf("?") != -1) {
				conditionWeb.keyWord = url
						.substring(url.lastIndexOf("=") + 1);
			}
			Navigator.openFilter(activity, conditionWeb, bundle);
			return true;
		} else if ("/url_home_cart".equals(url)) {
			/* 进入购物车 */
			Navigator.openTab(activity, TabType.SHOPCART, bundle);
			return true;
		}else if("/url_logistics_type_page".equals(url)){
			/* 物流查询页需要登录 */
			LoginGate.startLogin(activity, new Intent(activity, LogisticsAssistantActivity.class));
			return true;
		}else if("/url_order_detail".equals(url)){
			/* 跳首页 */
			Navigator.openTab(activity, TabType.HOME, bundle);
			return true;
		}
		else if("/url_member_channel".equals(url)||"/memberChannel/memberInfo.htm".equals(path)){
			/* 进入会员频道页 */
			Navigator.openMemberChannel(activity);
			return true;
		}else if ("/url_coupon_tab_page".equals(url)) {
			/* 优惠券列表 */
			LoginGate.startLogin(activity, new Intent(activity, UserCouponActivity.class));
			return true;
		} else if (url.contains("/activity/getDetail/")) {
			String activityId = null;
			// Same id extraction as for goods, but this rule returns true even when the id fails
			// to parse and nothing opens.
			int start = url.lastIndexOf("/activity/getDetail/");
			int end = url.lastIndexOf("?");
			if (end > start + "/activity/getDetail/".length()) {
				activityId = url.substring(start
						+ "/activity/getDetail/".length(), end);
			} else {
				activityId = url.substring(start
						+ "/activity/getDetail/".length());
			}

			try {
				int id = Integer.parseInt(activityId);
				Navigator.openActivityDetail(activity, id, true);
			} catch (Exception e) {
			}
			return true;
		} else if (url.contains("/thread/getDetail/")) {
			// First the path must match "/thread/getDetail/<digits>" exactly. Failing that, the
			// tid and pid queries are used, and a pid present opens that post in the thread. A
			// blank tid makes the url unhandled. A non-numeric tid or pid returns true with
			// nothing opened.
			if (!StringUtils.isBlank(uri.getPath())) {
				Pattern p = Pattern.compile("^/thread/getDetail/(\\d+)$");
				Matcher m = p.matcher(uri.getPath());
				if (m.find() && m.groupCount() >= 1) {
					String threadId = m.group(1);
					if (!StringUtils.isBlank(threadId)) {
						try {
							int id = Integer.parseInt(threadId);
							Navigator.openThread(activity, id, false, true);
							return true;
						} catch (Exception e) {
						}
					}
				}
			}
			String threadId = uri.getQueryParameter("tid");
			String postId = uri.getQueryParameter("pid");
			if (!StringUtils.isBlank(threadId)) {
				try {
					int id = Integer.parseInt(threadId);
					if (!TextUtils.isEmpty(postId)) {
						int pid = Integer.parseInt(postId);
						Navigator.openThreadWithPost(activity, id, pid, false, true);
					} else {
						Navigator.openThread(activity, id, false, true);
					}
				} catch (Exception e) {
				}
				return true;
			}
		} else if (url.contains("/user/history")) {
			// Logged-in users get browsing history; others get the history screen with -1.
			if (UserSession.isLoggedIn()) {
				Navigator.openBrowsingHistory(activity);
			} else {
				Navigator.openHistory(activity, -1);
			}
			return true;
		} else if (url.contains("/user/messagecenter")) {
			// These screens open through the login gate, which receives the target intent.
			LoginGate.startLogin(activity, new Intent(activity, MessageCenterActivity.class));
			return true;
		} else if (url.contains("/user/exchangecode")) {
			/* 兑换码 */
			LoginGate.startLogin(activity, new Intent(activity, CommodityExchangeActivity.class));
			return true;
		} else if (url.contains("/miaoshaWap")) {
			/* 秒杀 */
			Uri miaoShaUri = Uri.parse(url);
			// Requires a numeric productId other than -1; promoId is passed as the raw query
			// value, which may be null.
			String productId = miaoShaUri.getQueryParameter("productId");
			String promoId = miaoShaUri.getQueryParameter("promoId");
			if (!TextUtils.isEmpty(productId)) {
				int id = StringUtils.toIntOrDefault(productId, -1);
				if (id != -1) {
					Navigator.openFlashSale(activity, id, promoId);
					return true;
				}
			}
		} else if (url.contains("/user/bonus_list")) {
			/* 优惠券列表 */
			LoginGate.startLogin(activity, new Intent(activity, UserCouponActivity.class));
			return true;
		} else if (isO2OAvailable() && (host.contains(URL_HOST_MJC) || host.contains(URL_HOST_MJC_TEST) || host.contains(URL_HOST_JC) || host.contains(URL_HOST_JC_TEST))) {
			/* O2O 页面 */
			if (path.contains(URL_PATH_CATEGORY)) {
				/* 类目 */
				String categoryId = uri.getQueryParameter(PARAM_CATEGORY_ID);
				// O2O branch: only taken when O2O is available and the host contains one of the
				// four hosts. That is a substring test, unlike the exact match in isMjcHost. A
				// department id below 1 falls back to the session's department.
				String str = uri.getQueryParameter(PARAM_DEPARTMENT_ID);
				int departmentId = StringUtils.toInt(str);
				if (departmentId < 1) {
					departmentId = com.dormenex.client.session.UserSession.getDepartmentId();
				}
				Navigator.openCategory(activity, departmentId, categoryId);
				return true;
			} else if (path.contains(URL_PATH_PRODUCT_DETAIL)) {
				/* 商品详情 */
				String productId = uri.getQueryParameter(PARAM_PRODUCT_ID);
				// Merchant and store ids are passed as empty strings, and the department id is
				// passed as parsed, without the session fallback used for categories.
				String merMainId = "";
				String jcStoreId = "";
				String str = uri.getQueryParameter(PARAM_DEPARTMENT_ID);
				int departmentId = StringUtils.toInt(str);
				Navigator.openProductDetail(activity, StringUtils.toInt(productId), merMainId, jcStoreId, departmentId);
				return true;
			} else if (path.contains(URL_PATH_SEARCH_RESULT)) {
				/* 搜索结果页 */
				String keyword = uri.getQueryParameter(PARAM_KEYWORD);
				Navigator.openSearchResult(activity, keyword);
				return true;
			} else if (path.contains(URL_PATH_STORES)) {
				/* 门店页 */
				Navigator.openStores(activity);
				return true;
			} else if (isMjcHost(host)
					&& (android.text.TextUtils
							.isEmpty(path)
							|| android.text.TextUtils
									.equals(path, "/"))) {

				// The home page needs an exact host match and an empty or "/" path. If no O2O
				// sub-rule matches, the category list rule below is skipped and false is returned.
				Navigator.openHomePage(activity);
				return true;
			}
		} else if (path.contains(URL_PATH_CATEGORY_LIST)) {

			// Reached only when the O2O branch was not taken.
			Navigator.openCategoryList(activity);
			return true;
		}
		return false;
	}

	/**
	 * Exact, case-sensitive equality with one of the four host constants.
	 */
	public static boolean isMjcHost(String host) {
		return URL_HOST_MJC.equals(host) || URL_HOST_MJC_TEST.equals(host) || URL_HOST_JC.equals(host) || URL_HOST_JC_TEST.equals(host);
	}

	private static final String URL_HOST_MJC = "mjc.mall.example";
	private static final String URL_HOST_MJC_TEST = "mjctest.mall.example";
	private static final String URL_HOST_JC = "jc.mall.example";
	private static final String URL_HOST_JC_TEST = "testjc.mall.example";
	private static final String URL_PATH_CATEGORY = "list/category.htm";
	private static final String PARAM_CATEGORY_ID = "categoryId";
	private static final String PARAM_DEPARTMENT_ID = "departmentId";
	private static final String URL_PATH_PRODUCT_DETAIL = "product/detail.htm";
	private static final String PARAM_PRODUCT_ID = "productId";
	private static final String URL_PATH_SEARCH_RESULT = "list/search.htm";
	private static final String PARAM_KEYWORD = "keyword";
	private static final String URL_PATH_STORES = "Page/Stores";
	private static final String URL_PATH_CATEGORY_LIST = "category/list";

	/**
	 * 是否o2o可用
	 */
	public static boolean isO2OAvailable() {
		return isJxO2OEnabled();
	}

	/**
	 * 是否o2o平台可用
	 */
	public static boolean isJxO2OEnabled() {
		// A missing platform entry counts as enabled; only an entry whose isEnable() is false
		// turns O2O off.
		ConfigResult.JXConfigInfo jxO2OPlatform = ConfigManager.getConfig().mJxO2OPlatform;
		return jxO2OPlatform == null || jxO2OPlatform.isEnable();
	}
}
