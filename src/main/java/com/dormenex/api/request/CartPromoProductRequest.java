package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * Fetches the products of one promotion with an uncached GET to /cart/getPromoProduct on the base
 * host.
 */
public class CartPromoProductRequest extends BaseHostRequest {
	private final int departmentId;
	private int promoId;

	/**
	 * Public and non-final; changing it renames the parameter for all instances.
	 */
	public static String departmentIdKey = "departmentId";

	public CartPromoProductRequest(int departmentId, int promoId){
		this.departmentId = departmentId;
		this.promoId = promoId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;

		// A departmentId of -1 leaves the departmentId parameter out entirely; any other value, 0
		// included, is sent, e.g. 12 as "12".
		if (departmentId != -1) {
			info.params.put(departmentIdKey, String.valueOf(departmentId));
		}
		info.params.put("promoId", String.valueOf(promoId));
		return info;
	}

	@Override
	public String getPath() {
		return "/cart/getPromoProduct";
	}

}
