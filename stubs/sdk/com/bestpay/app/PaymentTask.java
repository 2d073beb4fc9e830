// Stand-in for the Bestpay SDK's com.bestpay.app.PaymentTask: the Bestpay app is not on this device, so nothing is paid
// and no result comes back.
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {
	public PaymentTask(Activity activity) {
	}

	public void pay(String params) {
	}
}
