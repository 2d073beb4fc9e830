// Stand-in for the JD Pay SDK's com.jdpaysdk.author.JDPayAuthor: there is no JD Pay here; author answers as JD's cashier
// does, with result code 1024 and jdpay_Result in the calling activity's onActivityResult: payStatus JDP_PAY_CANCEL
// (unpaid) unless a test has set another status with setPayStatus ("JDP_PAY_SUCCESS": paid).
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class JDPayAuthor {
	private static final int REQUEST_CODE = 1024;
	private static String payStatus = "JDP_PAY_CANCEL";

	/** For tests: the payStatus every later pay answers with ("JDP_PAY_SUCCESS": paid). */
	public static void setPayStatus(String status) {
		payStatus = status;
	}

	public void author(final Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
		final Intent answer = new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"" + payStatus + "\"}");
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, 1024, answer);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
