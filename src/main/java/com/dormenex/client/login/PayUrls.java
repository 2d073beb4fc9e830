/*
 * Holds payment callback URLs, choosing the test or production address once, at class load, from
 * EnvironmentConfig.overrideEnabled.
 */
package com.dormenex.client.login;

import com.dormenex.client.adapter22.EnvironmentConfig;

public class PayUrls {

	public static class AlipayUrls {

		public static String responseBackUrl = EnvironmentConfig.overrideEnabled ? "http://test.shop.example/m_v1/pay/response_back?pay_code=alipay" : "http://m.shop.example/pay/response_back?pay_code=alipay";
	}
}
