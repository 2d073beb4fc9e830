// Stand-in for the Bestpay SDK's com.bestpay.app.PaymentTask: there is no Bestpay here; pay answers as Bestpay's cashier
// does, through the calling activity's onActivityResult: RESULT_CANCELED (unpaid) unless a test has set another result
// code with setResultCode (Activity.RESULT_OK: paid).
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {
	private static final int REQUEST_CODE = 1000;
	private static int resultCode = Activity.RESULT_CANCELED;

	private final Activity activity;

	/** For tests: the result code every later pay answers with (Activity.RESULT_OK: paid). */
	public static void setResultCode(int code) {
		resultCode = code;
	}

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public void pay(String params) {
		final int code = resultCode;
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, code, new Intent());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
