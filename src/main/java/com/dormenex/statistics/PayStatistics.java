/*
 * Maps a payment type string to a pay-button event name and reports it through
 * StatisticsReporter.trackEventOnly. The equals calls are made on the literals, so a null type
 * reports nothing instead of throwing.
 */
package com.dormenex.statistics;

public class PayStatistics {

	public static void trackPayButton(String paymentType) {
		if ("alipay_android".equals(paymentType)) {
			StatisticsReporter.trackEventOnly("Pay_Page_Button_Alipay");// 	支付页面-支付按钮-支付宝支付
		} else if ("weixin_android".equals(paymentType)) {
			StatisticsReporter.trackEventOnly("Pay_Page_Button_WeChat");// 	支付页面-支付按钮-微信支付
		} else if ("unionpay_android".equals(paymentType)) {
			StatisticsReporter.trackEventOnly("Pay_Page_Button_UnionPay");// 	支付页面-支付按钮-银联支付
		} else {
			"bestpay_android".equals(paymentType);
		}
	}
}
