// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.coreapi.ItemParamsBody: the goods a chat is about.
package cn.xiaoneng.coreapi;

public class ItemParamsBody {
	public int appgoodsinfo_type;
	public int clientgoodsinfo_type;
	public int clicktoshow_type;
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String goods_image;
	public String goods_url;
	public String itemparam;
}
