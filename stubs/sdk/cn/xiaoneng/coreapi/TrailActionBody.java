// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.coreapi.TrailActionBody: one page or order the user visited.
package cn.xiaoneng.coreapi;

public class TrailActionBody {
	public String ttl;
	public String url;
	public String sellerid;
	public String ref;
	public String orderid;
	public String orderprice;
	public int isvip;
	public int userlevel;
	public String ntalkerparam;
}
