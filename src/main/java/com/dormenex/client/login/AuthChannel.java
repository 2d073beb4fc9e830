package com.dormenex.client.login;

import android.app.Activity;
import android.content.Intent;

public interface AuthChannel {
	
	/**
	 * 授权请求信息
	 */
	class AuthRequest {
		/**
		 * 是否签名
		 */
		public boolean signed = true;
		/**
		 * 授权请求信息
		 */
		public String orderInfo;
	}
	
	/**
	 * 授权结果
	 */
	 class AuthResult2
	 {
		 /**
		  * 授权渠道
		  */
		 public String channel;
		 /**
		  * 用户在授权渠道的唯一标识
		  */
		 public String openId;
		 /**
		  * 授权码
		  */
		 public String authCode;
		 public String userId;
		 public String extra;		 
	 }
	
	/**
	 * callback on authentication finished.
	 */
	interface AuthListener {
		void onSuccess(AuthResult2 authResult2);
		void onCancel();
		void onError(int errorCode, String responseData);
	}
	
	
	/**
	 * do authentication and call back when authentication finished.
	 */
	void auth2(Activity activity, AuthRequest request, AuthListener listener);

	/**
	 * must be called from activity.onActivityResult.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * must be called from activity.onNewIntent.
	 */
	void onNewIntent(Intent i);
}
