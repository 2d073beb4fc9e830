// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: the parts of a post to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
