/*
 * Posts a change-buy selection to /cart/checkChangeBuy on the base host with caching off. The
 * department, promotion, product and step values and the checked flag all travel as string form
 * fields, and each is taken as given without null or empty checks.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CartChangeBuyCheckRequest extends BaseHostRequest {
	private final String productId;
	private boolean checked;
	private final String departmentId;
	private final String step;
	private final String promoId;

	/**
	 * Public and non-final, so any caller can rename the department field for every later instance
	 * of this class.
	 */
	public static String optDepartmentIdKey = "optDepartmentId";


	public CartChangeBuyCheckRequest(String departmentId,String promoId,boolean checked,
									 String productId, String step)
	{
		this.productId = productId;
		this.checked = checked;
		this.departmentId = departmentId;
		this.step = step;
		this.promoId = promoId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_POST;
		info.cacheEnabled = false;
		info.params.put(optDepartmentIdKey, departmentId);
		// The flag is rendered as the text "true" or "false".
		info.params.put("checked", String.valueOf(checked));
		info.params.put("productId",productId);
		info.params.put("promoId",promoId);
		info.params.put("step",step);
		return info;
	}

	@Override
	public String getPath() {
		return "/cart/checkChangeBuy";
	}

}
