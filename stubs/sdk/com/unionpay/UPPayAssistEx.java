// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx: there is no UnionPay here; startPay answers as the
// UnionPay plugin does, with pay_result in the calling activity's onActivityResult: "cancel" (unpaid) unless a test has
// set another answer with setPayResult ("success": paid).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;
	private static final int REQUEST_CODE = 10;

	private static String payResult = "cancel";

	/** For tests: the pay_result every later pay answers with ("success": paid). */
	public static void setPayResult(String result) {
		payResult = result;
	}

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!(context instanceof Activity)) {
			return PLUGIN_NOT_FOUND;
		}
		final Activity activity = (Activity) context;
		final Intent answer = new Intent().putExtra("pay_result", payResult);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, answer);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		return 0;
	}

	/** The plugin cannot be installed here. */
	public static void installUPPayPlugin(Context context) {
	}
}
