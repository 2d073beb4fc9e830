/*
 * Contract for a payment provider. Callers fill a PayRequest, pass it with a PayListener to pay2,
 * and forward the activity's onActivityResult so the provider can report the outcome.
 */
package com.dormenex.client.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormenex.api.result.PayResultInfo;

public interface PayChannel {

	/**
	 * Mutable bag of payment inputs. token, returnUrl, extraData and payUrl default to empty
	 * strings, while notifyUrl, subject, body, orderId and the nested objects start as null.
	 */
	class PayRequest {
		public String token = "";
		public String returnUrl = "";
		public String notifyUrl;
		public String subject;
		public String body;
		public String extraData = "";		
		public String orderId;

		public PayOrderInfo orderInfo;
		/**
		 * BestpayPayHandler passes this as the parameter string to its payment task.
		 */
		public String payUrl = "";
		
		public PayResultInfo.JdPayBean jdPayInfo;

		/**
		 * SDK 是否自动启动支付流程
		 * 如果为true, SDK 会在pay2 函数中启动支付流程
		 */
		public boolean autoStart = true;

		/**
		 * 支付订单信息
		 */
		public static class PayOrderInfo {
			public String orderNo;
			public String productName;
			public String productDesc;
			public double amount;
			public String currency;
		}
	}

	/**
	 * 支付回调
	 */
	interface PayListener {
		/**
		 * 支付成功
		 */
		public void onSuccess();
		/**
		 * 支付取消
		 */
		public void onCancel();
		/**
		 * 支付错误
		 */
		public void onError(String code, String data);
		/**
		 * 支付类型不支持...
		 */
		public void onUnsupported();
	}

	/**
	 * 开始支付流程
	 * 
	 * @param request
	 *            : 请求消息
	 * @param listener
	 *            : 回调监听
	 */
	void pay2(Context context, Activity activity, PayRequest request, PayListener listener);

	/**
	 * must be called from activity.onActivityResult.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
