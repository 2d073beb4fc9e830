package com.dormenex.client.widget;

import android.app.Activity;

import com.dormenex.client.util.CommonUtils;

/**
 * Loading Manager
 * 
 */
public class LoadingDialogManager {

	/**
	 * One shared static dialog for all activities.
	 */
	private static LoadingDialog loadingDialog;

	public synchronized static void showLoading(Activity act) {

		if (act != null && !act.isFinishing()) {
			try {
				// A stored dialog that is still showing is kept; otherwise a new one for this
				// activity replaces the reference. Exceptions from show() are swallowed.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					return;
				} else {
					loadingDialog = new LoadingDialog(act);
					loadingDialog.show();
				}
			} catch (Exception e) {

			}
		}
	}

	public synchronized static void dismissLoading() {
		if (CommonUtils.isNotEmpty(loadingDialog)) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {

			}
			// The reference is cleared even if dismiss() threw.
			loadingDialog = null;
		}
	}
}
