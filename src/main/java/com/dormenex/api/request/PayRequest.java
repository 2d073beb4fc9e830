/*
 * Starts payment with an uncached GET to /cashier/pay.htm on the SSL host base. It sends orderSN,
 * platform fixed at "2", payType, systemType, payWay and a sign value. isSupportWebp computes sign
 * over four of those fields; payWay is sent but is not part of the signed map.
 */
package com.dormenex.api.request;

import cn.xiaoneng.utils.MD5Util;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.http.task.IHttpTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayRequest extends SslHostRequest {
	private String orderSN;
	private String payType;
	private String payWay;
	/**
	 * The "B2C" initializer is always overwritten by the constructor argument, null included.
	 */
	private String systemType = "B2C";

	public PayRequest(String orderSN, String payType, String payWay, String systemType) {
		this.orderSN = orderSN;
		this.payType = payType;
		this.payWay = payWay;
		this.systemType = systemType;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;
		info.params.put("orderSN", orderSN);
		info.params.put("platform", "2");
		info.params.put("payType", payType);
		info.params.put("systemType", systemType);
		info.params.put("payWay", payWay);
		// The signature is recomputed from the current fields each time createTaskInfo runs.
		info.params.put("sign", isSupportWebp());
		return info;
	}

	/**
	 * 拼装请求参数
	 */
	private String isSupportWebp() {
		// orderSN, platform, payType and systemType are ordered by CommonUtils.sortMapByKey,
		// joined as key=value pairs separated by "&", lowercased and hashed with MD5Util.encode. A
		// fixed key string is prefixed to that digest and the result is hashed again. With
		// alphabetical key order, orderSN "A1", payType "3" and systemType "B2C" give
		// "ordersn=a1&paytype=3&platform=2&systemtype=b2c" before the first hash.
		String signature = "";
		Map<String, String> param = new HashMap<>();

		param.put("orderSN", orderSN);
		param.put("platform", "2");
		param.put("payType", payType);

		param.put("systemType", systemType);
		StringBuffer stringBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = CommonUtils.sortMapByKey(param).entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}

		// Removes the trailing "&"; with no entries there is none and the signature stays empty.
		int last = stringBuffer.lastIndexOf("&");
		if (last > -1) {
			stringBuffer.deleteCharAt(last);
			signature =
					MD5Util.encode("YOUR_PAYMENT_SIGN_KEY" + MD5Util.encode(stringBuffer.toString().toLowerCase()));
		}
		return signature;
	}

	@Override
	public String getPath() {
		return "/cashier/pay.htm";
	}
}
