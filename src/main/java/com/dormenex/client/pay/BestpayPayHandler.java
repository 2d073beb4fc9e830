/*
 * Starts a Bestpay payment with PaymentTask and turns the activity result back into PayListener
 * calls. pay2 stores the listener and a new task, and launches at once only when autoStart is set,
 * keeping payUrl as the parameters. The outcome arrives through onActivityResult, so the host
 * activity has to forward it.
 */
package com.dormenex.client.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bestpay.app.PaymentTask;
import com.dormenex.client.login.PayChannel;

/**
 * Bestpay 支付
 * 
 */
public class BestpayPayHandler implements PayChannel {

	private PayListener listener;

	private PaymentTask paymentTask;

	private String payParams;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != listener) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				listener.onSuccess();
				break;
			case Activity.RESULT_CANCELED:
				listener.onCancel();
				break;
			default:
				// Any result code other than OK or CANCELED becomes an error with code "0" and the
				// intent's result extra, or an empty string when no intent came back.
				String errorString = (null != data) ? data.getStringExtra("result") : "";
				listener.onError("0", errorString);
				break;
			}
		}
	}

	@Override
	public void pay2(Context context,
			Activity activity,
			com.dormenex.client.login.PayChannel.PayRequest request,
			PayListener listener) {

		this.listener = listener;

		paymentTask = new PaymentTask(activity);

		if (request.autoStart) {
			payParams = request.payUrl;
			paymentTask.pay(payParams);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Re-runs the task with the stored parameters, so it relies on pay2 having created the
			// task first.
			case 100:
				paymentTask.pay(payParams);

				break;
			case 101:
				if (listener != null) {
					listener.onError("", null);
				}
				break;
			}
		}
	};

}
