// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: there is no Alipay here; pay answers, in Alipay's result
// form, that the user cancelled (6001, unpaid) unless a test has set another resultStatus with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	/** For tests: the resultStatus every later pay answers with ("9000": paid). */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = resultStatus;
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "") + "};result={}";
	}
}
