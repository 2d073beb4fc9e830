/*
 * Shares a link into a WeChat chat, as a mini-program card or as a plain web page depending on the
 * content's imageShare flag. share builds and registers the API, then hands it to one of two
 * senders. Each sender first checks that WeChat is installed, and otherwise shows a toast and
 * reports error code 1. parseGoodsId supplies the mini-program's default page path from the shared
 * url.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare extends ShareChannelBase {
	public static String shareTag = "WeiXinShare";

	@Override
	public void share(Activity activity, ShareChannel.ShareContent shareContent, ShareChannel.ShareListener shareListener) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), getAppId(), false);
		api.registerApp(getAppId());
		if(shareContent.imageShare){
			shareMiniProgram(shareContent,shareListener,api);
		}else {
			shareWebpage(shareContent,shareListener,api);
		}

	}
	private void shareMiniProgram(ShareChannel.ShareContent shareContent, ShareChannel.ShareListener shareListener,IWXAPI api) {
		if (api == null || !api.isWXAppInstalled()) {
			ToastHelper.showText(AppContext.getInstance().getString(R.string.not_install_weixin_app));
			if (shareListener != null) {
				shareListener.onError(1, null);
			}
			return ;
		}
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = shareContent.url;
		// The webShare flag selects the test mini-program user name instead of the regular one.
		miniProgramObj.userName = shareContent.webShare ? getMiniTestUserName() : getMiniUserName();
		// A non-empty imageUrl is used as the mini-program path; otherwise the path opens the
		// detail page, e.g. a url ending in /goods/view/42?from=a gives proId=42, and a url with
		// no goods id gives proId=0.
		miniProgramObj.path = TextUtils.isEmpty(shareContent.imageUrl) ? "pages/details/detail/detail?proId="+parseGoodsId(shareContent.url) : shareContent.imageUrl;
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.setThumbImage(shareContent.thumbnail);
		msg.title = shareContent.title;
		msg.description = shareContent.description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Both senders target a single chat session and tag the transaction with "webpage",
		// mini-program cards included.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	private void shareWebpage(ShareChannel.ShareContent shareContent, ShareChannel.ShareListener shareListener,IWXAPI api) {
		if (api == null || !api.isWXAppInstalled()) {
			ToastHelper.showText(AppContext.getInstance().getString(R.string.not_install_weixin_app));
			if (shareListener != null) {
				shareListener.onError(1, null);
			}
			return ;
		}
		WXMediaMessage msg = new WXMediaMessage();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.url;
		msg.mediaObject = webpage;
		msg.setThumbImage(shareContent.thumbnail);
		msg.title = shareContent.title;
		msg.description = shareContent.description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, so two shares in the same
		// millisecond get the same string; a null type gives the bare time.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	// Returns the numeric id that follows "/goods/view/" in the url, or 0 if there is none.
	public static int parseGoodsId(String url){
		if(TextUtils.isEmpty(url)||!url.contains("/goods/view/")){
			return 0;
		}
		int findStartIndex = url.lastIndexOf("/goods/view/");
		int findEndIndex = url.lastIndexOf("?");
		String goodsId = null;
		// A '?' ends the id only when it lies after at least one id character; if the last '?'
		// comes earlier the rest of the url is taken, e.g. a?b/goods/view/42 gives 42, while
		// /goods/view/? gives "?" and so 0.
		if(findEndIndex > findStartIndex + "/goods/view/".length()){
			goodsId = url.substring(findStartIndex + "/goods/view/".length(),findEndIndex);
		}else {
			goodsId = url.substring(findStartIndex + "/goods/view/".length());
		}

		try{
			// Non-numeric text, such as 42/x from a url ending in /goods/view/42/x, or a value
			// beyond int range falls into the catch and yields 0.
			return Integer.parseInt(goodsId);
		}catch (Exception e){
			return 0;
		}
	}

	@Override protected String getAppId() {
		return "YOUR_WECHAT_APP_ID"; }
	@Override protected String getScope() { return "YOUR_WECHAT_SHARE_KEY"; }

	public  String getMiniUserName(){
		return "YOUR_MINI_PROGRAM_ID";
	}

	public  String getMiniTestUserName(){
		return "YOUR_TEST_MINI_PROGRAM_ID";
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {/* donothing */}

	@Override public void onNewIntent(Intent intent) {/* donothing */}
}
