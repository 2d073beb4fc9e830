/*
 * Runs the phone side of a QR-code login. The scanned code string arrives as the "data" intent
 * extra and is sent to the server with a LoginScan request. The confirm and cancel buttons appear
 * only after that request succeeds. Confirm sends LoginScanConfirm with the same string and, on
 * success, posts a RetryCount event and closes the screen. Cancel fires LoginScanCancel and closes
 * at once. qrCodeData is the one value that all three requests share, and a failed reply to the
 * first or the confirm request closes the screen with a toast.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.ApiConfig;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.LoginScan;
import com.dormenex.api.request.LoginScanCancel;
import com.dormenex.api.request.LoginScanConfirm;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.RetryCount;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class AuthByQRCodeActivity extends BaseActivity implements View.OnClickListener {
	private View backView;
	private View confirmView;
	private View cancelView;

	/**
	 * Raw QR payload from the "data" extra; it stays null when the intent is null or the extra is
	 * absent, and sendLoginScan treats that like an empty string.
	 */
	private String qrCodeData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code_auth);

		// Order matters. Views are bound before listeners are attached to them, and qrCodeData
		// must be read before sendLoginScan sends it.
		findViews();
		readExtras();
		setupViews();
		sendLoginScan();

	}

	private void findViews() {
		backView = findViewById(R.id.go_back);
		confirmView = findViewById(R.id.sure);
		cancelView = findViewById(R.id.cancel);
	}

	private void readExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Any exception from reading the extra is dropped, which leaves qrCodeData null, so
			// the empty check in sendLoginScan closes the screen.
			try {
				qrCodeData = intent.getStringExtra("data");
			} catch (Exception e) {
				// ignore
			}
		}
	}

	private void setupViews() {
		backView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		// The buttons stay hidden until the server accepts the scan, so the user cannot confirm
		// before LoginScan succeeds; INVISIBLE rather than GONE keeps their layout space.
		confirmView.setVisibility(View.INVISIBLE);
		cancelView.setVisibility(View.INVISIBLE);
	}

	private void sendLoginScan() {
		// TextUtils.isEmpty is true for both null and "", so either case shows qr_code_empty and
		// ends the activity before any request is built.
		if(TextUtils.isEmpty(qrCodeData)){
			ToastHelper.showResIdShort(R.string.qr_code_empty);
			finish();
			return;
		}
		LoginScan loginScan = new LoginScan(qrCodeData);
		ApiRequest<EmptyResult> req = new ApiRequest<EmptyResult>(loginScan);
		req.setActivity(activity);
		req.request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIError(int recode, String errorMsg) {
				// A transport error closes the screen without a toast.
				finish();
			}

			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				// Only mSuccess == 1 counts as success. A non-null failure shows the server's
				// mErrorMsg, a null result shows the generic error_unknow, and both then close the
				// screen.
				if(result == null || result.mSuccess != 1){
					if(result != null){
						ToastHelper.showText(result.mErrorMsg);
					}else{
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					finish();
				}else{
					showConfirmButtons();
				}
			}

		}, EmptyResult.class);
	}

	private void showConfirmButtons() {
		confirmView.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			confirmLogin();
			break;
		case R.id.go_back:
			finish();
			break;
		case R.id.cancel:
			cancelLogin();
			break;
		}
	}

	private void confirmLogin() {
		showLoadingDialog();

		LoginScanConfirm loginScanConfirm = new LoginScanConfirm(qrCodeData);
		ApiRequest<EmptyResult> req = new ApiRequest<EmptyResult>(loginScanConfirm);
		req.setActivity(activity);
		req.request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIError(int recode, String errorMsg) {
				// On a transport error only the dialog is dismissed; the screen and its buttons
				// stay, so confirm can be pressed again.
				dismissLoadingDialog();

			}

			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				dismissLoadingDialog();
				if (result == null || result.mSuccess != 1) {
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					finish();
				} else {
					onAuthSuccess();
				}
			}

		}, EmptyResult.class);
	}

	private void cancelLogin() {
		showLoadingDialog();

		// Nothing returned by execute is read here, and finish follows right after the call.
		new LoginScanCancel(qrCodeData).execute(appContext, null,
				ApiConfig.DEFAULT_CONFIG);
		finish();
	}

	private void onAuthSuccess() {
		// The RetryCount object carries retryCount = 1 to whatever subscribes to it on EventBus;
		// it is posted before finish.
		RetryCount retryCount = new RetryCount();
		retryCount.retryCount = 1;
		EventBus.post(retryCount);

		finish();
		ToastHelper.showResIdShort(R.string.qr_code_auth_success);
	}

	@Override
	protected String getPageName() {
		return "LoginByQRCodeActivity";
	}
}
