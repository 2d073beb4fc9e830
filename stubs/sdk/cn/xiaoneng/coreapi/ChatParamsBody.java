// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.coreapi.ChatParamsBody: the page and goods a chat starts from.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
	public ItemParamsBody itemparams = new ItemParamsBody();
	public String startPageTitle;
	public String startPageUrl;
	public int clickurltoshow_type;
}
