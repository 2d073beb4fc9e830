// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.uiapi.XNSDKListener: the SDK's events.
package cn.xiaoneng.uiapi;

public interface XNSDKListener {
	void onError(int errorCode);

	void onChatMsg(boolean isSelfMsg, String settingId, String settingName, String content, long msgTime,
			boolean isUnread, int unreadCount, String userName);

	void onClickUrlorEmailorNumber(int type, String value);

	void onClickMatchedStr(String str, String url);

	void onClickShowGoods(int type, int vid, String name, String price, String description, String goodsImgUrl,
			String goodsUrl, String tag);

	void onUnReadMsg(String settingId, String userName, String content, int unreadCount);
}
