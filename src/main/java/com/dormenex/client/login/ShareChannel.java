package com.dormenex.client.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public interface ShareChannel {

	class ShareContent {

		public Bitmap thumbnail;
		public String url = "";
		public String title = "";
		public String description = "";
		public String text = "";
		public boolean webShare;
		public boolean imageShare;
		public String imageUrl;
		
	}

	/**
	 * SHARE listener, callback on share finished.
	 */
	interface ShareListener {
		void onSuccess();
		void onCancel();
		void onError(int errorCode, String responseData);
	}
	
	
	/**
	 * share content to designated share channels.
	 */
	void share(Activity activity, ShareContent shareContent, ShareListener listener);

	/**
	 * must be called from activity.onActivityResult.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * must be called from activity.onNewIntent.
	 */
	void onNewIntent(Intent i);
}
