/*
 * Shares content to the Weibo client through the Weibo share SDK and keeps the OAuth token the SDK
 * returns. share creates and registers the API, and stops with a toast when the client is missing
 * or cannot handle the share API. Otherwise sendMultiMessage assembles text, image and webpage
 * objects and sends one request with the stored access token. Replies come back through
 * onNewIntent, which hands the intent to this object as IWeiboHandler.Response. The ShareListener
 * given to share is never called.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.session.TokenStore;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.log.Logger;
import com.elderio.ui.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

@SuppressWarnings("WeakerAccess")
public class WeiboShareHandler extends ShareChannelBase implements IWeiboHandler.Response {

	public static String shareName = "WeiboShare";

	Activity activity;

	/**
	 * Created anew on each share call and null until the first one, which is why onNewIntent
	 * checks it.
	 */
	public IWeiboShareAPI shareApi;

	@Override
	protected String getAppId() {
		return "";
	}

	@Override
	protected String getScope() {
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		if (null != shareApi) {
			shareApi.handleWeiboResponse(intent, this);
		}

	}

	@Override
	public void share(final Activity activity, ShareChannel.ShareContent shareContent, ShareChannel.ShareListener listener) {

		// 创建微博 SDK 接口实例

		shareApi = WeiboShareSDK.createWeiboAPI(activity, getScope());
		shareApi.registerApp();
		this.activity = activity;
		// -1)是否支持新浪微博客户端
		if (shareApi.isWeiboAppInstalled() && !shareApi.isWeiboAppSupportAPI()) {
			ToastHelper.showResIdShort(R.string.not_support_share_platform);
			return;
		}
		// 如果没有安装新浪微博客户端，告诉用户
		if (!shareApi.isWeiboAppInstalled()) {
			ToastHelper.showResIdShort(R.string.not_support_share_weibo_platform);
			return;
		}

		// Any exception while building or sending the message is logged and shown as the
		// unsupported-platform toast instead of propagating.
		try {

			// 第三方应用发送请求消息到微博，唤起微博分享界面。
			sendMultiMessage(activity, shareApi, shareContent, true, true, true, true, true, true);
		} catch (Exception e) {
			Logger.error(e);
			ToastHelper.showResIdShort(R.string.not_support_share_platform);
		}

	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 
	 * @param hasText
	 *            分享的内容是否有文本
	 * 
	 */
	private void sendMultiMessage(final Activity activity, IWeiboShareAPI shareApi,
			ShareChannel.ShareContent shareContent,
			boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
			boolean hasVideo, boolean hasVoice) throws Exception {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Each flag only decides whether its object is attached; the text and webpage objects both
		// draw on description, and the image reuses the thumbnail bitmap.
		if (hasText) {
			weiboMessage.textObject = getTextObj(shareContent);
		}

		if (hasImage) {
			weiboMessage.imageObject = getImageObj(shareContent);
		}

		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj(shareContent);
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求

		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction set above is the current time in milliseconds, so two shares started in
		// the same millisecond carry the same id.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(activity, getScope(),
				"http://openapi.baidu.com/social/oauth/2.0/receiver",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		Oauth2AccessToken accessToken = TokenStore.readAccessToken(activity);
		String token = "";
		// An empty token is sent when none has been stored.
		if (accessToken != null) {
			token = accessToken.getToken();

		}
		shareApi.sendRequest(activity, request, authInfo, token,
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						// A token delivered to this listener is parsed from the bundle and written
						// over the stored one for later shares.
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						TokenStore.writeAccessToken(activity, newToken);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 创建多媒体（网页）消息用于分享
	 * 
	 * @param shareContent
	 *            微博数据对象
	 * @return 多媒体（网页）消息对象
	 */
	private WebpageObject getWebpageObj(ShareChannel.ShareContent shareContent) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID per call gives each shared webpage its own identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareContent.title;
		mediaObject.description = shareContent.description;

		// 设置 Bitmap 类型的图片到视频对象里
		mediaObject.setThumbImage(shareContent.thumbnail);
		mediaObject.actionUrl = shareContent.url;
		// The description serves as both the page description and its default text.
		mediaObject.defaultText = shareContent.description;
		return mediaObject;
	}

	/**
	 * 创建图片消息用于分享
	 * 
	 * @return 图片消息
	 */
	private ImageObject getImageObj(ShareChannel.ShareContent shareContent) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(shareContent.thumbnail);
		return imageObject;
	}

	/**
	 * 创建文本消息用于分享
	 * 
	 * @param shareContent
	 *            微博消息体
	 * @return 文本消息对象
	 */
	private TextObject getTextObj(ShareChannel.ShareContent shareContent) {
		TextObject textObject = new TextObject();
		// Takes description, not ShareContent.text, as the post text.
		textObject.text = shareContent.description;
		return textObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		default:
			break;
		}
	}
}
