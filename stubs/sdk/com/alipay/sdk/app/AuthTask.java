// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask: there is no Alipay here; sign-in answers, in Alipay's result
// form, that the user cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
	public AuthTask(Activity activity) {
	}

	public String auth(String authInfo, boolean isShowLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
