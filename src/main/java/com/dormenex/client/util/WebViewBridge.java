/*
 * Connects a WebViewActivity's X5WebView page to native features: payment, login, address lookup
 * and editing, dialogs and back navigation. Requests from the page enter through public methods
 * that switch to the UI thread. Native results go back by loading javascript: URLs that call page
 * functions such as backLogin and wechatPayReply. Most entry points are gated by isDebugMode,
 * which returns false, so they return at their first check. orderCode is the state shared across
 * calls: wxPay sets it and the pay callbacks read it.
 */
package com.dormenex.client.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddressList;
import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.pay.WeChatPay;
import com.dormenex.client.login.PayChannel.PayListener;
import com.dormenex.client.login.PayChannel.PayRequest;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.log.Logger;
import com.elderio.ui.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge implements PayListener {
	private WebViewActivity activity;
	private X5WebView webView;
	/**
	 * Read once when the bridge is built, so later changes to the stored home URL are not seen.
	 */
	public String homeUrl = com.dormenex.client.session.UserSession.getHomeUrl();

	public WebViewBridge(WebViewActivity act, X5WebView webView) {
		this.activity = act;
		this.webView = webView;
	}

	public void onResume() {

	}

	public void onPause() {

	}

	/**
	 * Order code of the payment in progress, or empty when none is in progress.
	 */
	public String orderCode = "";
	
	public String extraData = "";

	/**
	 * Parses the page's JSON on the UI thread and copies its fields into a PayRequest as mapped
	 * below. orderCode is kept for the result callbacks. Invalid JSON is printed and no payment
	 * starts.
	 */
	public void wxPay(final String json) {
		if (!isDebugMode()) {
			return;
		}

		if (!isReady()) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					PayRequest request = new PayRequest();
					request.token = jsonObject.optString("prepayid");
					request.orderId = jsonObject.optString("noncestr");
					request.subject = jsonObject.optString("timestamp");
					request.body = jsonObject.optString("package");
					request.notifyUrl = jsonObject.optString("sign");
					orderCode = jsonObject.optString("orderCode");
					new WeChatPay().pay2(AppContext.getContext(), activity, request, WebViewBridge.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void requireLogin() {
		if (!isDebugMode()) {
			return;
		}

		if (!isReady()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Records the calling activity's simple name in LoginStateEvent.lastToken. A
				// logged-in user then gets the address reply; otherwise login starts.
				LoginStateEvent.lastToken = activity.getClass().getSimpleName();

				if (UserSession.isLoggedIn()) {
					loadDefaultAddress();
				} else {
					LoginGate.startLogin(activity);
				}
			}
		});
	}

	public void showDialog(final String message) {
		if (!isReady()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One-button dialog whose click listener adds nothing beyond the dialog's own
				// handling.
				ConfirmDialog.showOneButton(activity, message, R.string.sure, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});
	}

	public void editAddress(final String addresId) {
		if (!isDebugMode()) {
			return;
		}

		if (!isReady()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			public void run() {
				showToast("addre Id :" + addresId);
				// StringUtils.toInt turns a non-numeric id into 0.
				Navigator.openAddressManager(activity, StringUtils.toInt(addresId, 0));
			}
		});
	}

	public void openAddressList() {
		if (!isDebugMode()) {
			return;
		}
		if (!isReady()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Navigator.openAddressList(activity);
			}
		});
	}

	public void loadDefaultAddress() {
		if (!isDebugMode()) {
			return;
		}

		if (!isReady()) {
			return;
		}

		if (!UserSession.isLoggedIn()) {
			return;
		}

		// Both the result callback and the error callback dismiss the loading dialog.
		activity.showLoadingDialog();

		AddressList addressList = new AddressList();
		// Registered under the activity's hash code, so fireJsonCallbacks with that code can
		// cancel it.
		CallbackRegistry.addJsonCallback(activity.hashCode(), addressList);
		ApiRequest<AddressListResultInfo> request = new ApiRequest<AddressListResultInfo>(addressList);
		request.request(new ResultCallback<AddressListResultInfo>() {
			@Override
			public void onUIResult(RootResult<AddressListResultInfo> rootResult) {
				activity.dismissLoadingDialog();

				if (!RootResult.isCommunicationOk(rootResult) || !RootResult.isBusinessOk(rootResult)) {
					return;
				}
				List<AddressListResultInfo.AddrListItem> addrList = rootResult.mData.mAddrList;
				AddressListResultInfo.AddrListItem defaultItem = null;
				// Picks the first address whose mIsMain prints as "1", or else the first address
				// in the list. A null or empty list leaves every text field empty and the id 0.
				if (addrList != null && !addrList.isEmpty()) {
					for (int i = 0; i < addrList.size(); i++) {
						AddressListResultInfo.AddrListItem item = addrList.get(i);
						if (item != null && "1".equals(String.valueOf(item.mIsMain))) {
							defaultItem = item;
							break;
						}
					}
					if (defaultItem == null) {
						defaultItem = addrList.get(0);
					}
				}
				String addressDetail = defaultItem != null ? defaultItem.getDetailAddr() : "";
				int shippingAddressId = defaultItem != null ? defaultItem.mAddrId : 0;
				String shippingPhone = defaultItem != null ? defaultItem.mMobile : "";
				String shippingUserName = defaultItem != null ? defaultItem.mConsignee : "";

				try {
					JSONObject json = new JSONObject();
					json.put("userId", UserSession2.getUserId());
					json.put("shippingAddress", addressDetail);
					json.put("shippingAddressId", String.valueOf(shippingAddressId));
					json.put("shippingPhone", shippingPhone);
					json.put("shippingUserName", shippingUserName);

					// The JSON is placed between single quotes in the script, so the page receives
					// it as one string argument.
					webView.loadUrl("javascript:backLogin('" + json.toString() + "')");
				} catch (JSONException e) {
					Logger.logException(e);
				}

			}

			@Override
			public void onUIError(int errNo, String errMsg) {
				activity.dismissLoadingDialog();
			}
		}, AddressListResultInfo.class);
	}

	/**
	 * Returns true only when it loaded a new page itself. On the home URL the history is cleared
	 * and false is returned, so the caller handles back as usual. The record list page is sent to
	 * the home URL with userId appended.
	 */
	public boolean handleBackUrl() {
		if (!isDebugMode()) {
			return false;
		}

		if (!isReady()) {
			return false;
		}

		if (webView.getUrl().startsWith(homeUrl)) {
			webView.clearHistory();
			return false;
		}
		if (webView.getUrl().startsWith("http://shop.example/duobao/oneRecordList")) {
			Uri newUri = Uri.parse(homeUrl).buildUpon().appendQueryParameter("userId", UserSession2.getUserId()).build();
			webView.loadUrl(newUri.toString());
			return true;
		}
		return false;
	}

	@Override
	public void onSuccess() {
		showToast("pay state: onSuccess");
		// PAY_AND_CALLBACK
		webView.loadUrl(String.format("javascript:wechatPayReply('%s')", String.valueOf(0)));

		// SHOW_SUCCEED_PAGE
		webView.loadUrl(String.format("http://shop.example/duobao/oneWeixinPaySucess?orderCode=%s&istatus=%s", orderCode, String.valueOf(0)));

		resetOrderCode();
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		showToast("pay state: onError  errorMsg:" + errorMsg);
		// PAY_AND_CALLBACK
		webView.loadUrl(String.format("javascript:wechatPayReply('%s')", String.valueOf(-1)));

		// SHOW_SUCCEED_PAGE
		webView.loadUrl(String.format("http://shop.example/duobao/oneWeixinPaySucess?orderCode=%s&istatus=%s", orderCode, String.valueOf(-1)));
		resetOrderCode();
	}

	@Override
	public void onCancel() {
		showToast("pay state: onCancel");
		// PAY_AND_CALLBACK
		webView.loadUrl(String.format("javascript:wechatPayReply('%s')", String.valueOf(-2)));

		// SHOW_SUCCEED_PAGE
		webView.loadUrl(String.format("http://shop.example/duobao/oneWeixinPaySucess?orderCode=%s&istatus=%s", orderCode, String.valueOf(-2)));
		resetOrderCode();
	}

	@Override
	public void onUnsupported() {
		showToast("pay state: onUnsupported");
		webView.loadUrl(String.format("javascript:wechatPayReply('%s')", String.valueOf(-2)));
	}

	public void resetOrderCode() {
		orderCode = "";
	}

	public void showToast(String str) {
		ToastHelper.showDebugText(str);
	}

	/**
	 * Shows a debug toast about the null field whenever it returns false.
	 */
	public boolean isReady() {
		if (null == activity || null == webView) {
			showToast(getClass().getSimpleName() + " : mActivity or mWebView is null");
			return false;
		}
		return true;
	}

	/** 夺宝主页地址要带上userId  */
	public static Uri appendUserId(Uri uri) {
		if (!isDebugMode()) {
			return uri;
		}
		// Returns the uri unchanged unless its path ends with the index page path, in which case
		// userId is appended.
		if (uri != null && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().endsWith("/duobao/oneIndex")) {
			return uri.buildUpon().appendQueryParameter("userId", UserSession2.getUserId()).build();
		}
		return uri;
	}

	public static boolean isDebugMode() {
		return false;
	}
}
