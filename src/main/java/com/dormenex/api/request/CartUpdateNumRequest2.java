/*
 * Sets the quantity of one cart item through an uncached GET to /cart/updateNum on the base host.
 * It sends itemId, num as a decimal string, and the department id under the key held in
 * optDepartmentIdKey.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CartUpdateNumRequest2 extends BaseHostRequest {

	private String itemId;
	private int num;
	private String departmentId;
	public static String optDepartmentIdKey = "optDepartmentId";

	public CartUpdateNumRequest2(String itemId, int num,
			String departmentId) {
		this.itemId = itemId;
		this.num = num;
		this.departmentId = departmentId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;
		info.params.put("itemId", itemId);
		// num is not range-checked, so zero or negative counts reach the server as "0" or "-1".
		info.params.put("num", String.valueOf(num));
		info.params.put(optDepartmentIdKey, departmentId);
		return info;
	}

	@Override
	public String getPath() {
		return "/cart/updateNum";
	}

}
