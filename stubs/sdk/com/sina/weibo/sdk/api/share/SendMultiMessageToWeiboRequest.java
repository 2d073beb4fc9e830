// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest: a share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
