/*
 * Builds an uncached POST that checks the verification code before a payment password is set,
 * sending only verifyCode, unchanged.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 设置支付密码前校验验证码
 */
public class PaymentPwdValidateRequest extends SecureHostRequest {

	private String verifyCode;

	public PaymentPwdValidateRequest(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();

		config.cacheEnabled = false;
		config.method = IHttpTask.HttpMethod.METHOD_POST;

		config.params.put("verifyCode", verifyCode);

		return config;
	}

	@Override
	public String getPath() {
		return "/user/setupPaymentPwdValidate.htm";
	}
}
