/*
 * Posts a checked or unchecked state for cart items to /cart/updateCheck on the base host, with
 * caching off. The item ids travel as one preformatted string in itemIds, so any joining of
 * several ids happens before construction.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CartUpdateCheckRequest2 extends BaseHostRequest {

	private final String itemIds;
	private boolean checked;
	private final String departmentId;

	/**
	 * Static and non-final, so reassigning it changes the department field name for every
	 * instance.
	 */
	public static String optDepartmentIdKey = "optDepartmentId";

	public CartUpdateCheckRequest2(String departmentId, boolean checked,
                                   String itemIds)
	{
		this.itemIds = itemIds;
		this.checked = checked;
		this.departmentId = departmentId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_POST;
		info.cacheEnabled = false;
		info.params.put(optDepartmentIdKey, departmentId);
		// Sent as "true" or "false".
		info.params.put("checked", String.valueOf(checked));
		info.params.put("itemIds",itemIds);
		return info;
	}

	@Override
	public String getPath() {
		return "/cart/updateCheck";
	}

}
