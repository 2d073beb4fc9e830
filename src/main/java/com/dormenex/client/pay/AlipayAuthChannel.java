/*
 * Runs an Alipay authorization through the SDK's AuthTask on a background executor and reports the
 * outcome to an AuthListener. auth2 first fixes the parameter string in authParams. That string is
 * either taken from a pre-signed request or built from buildAuthParams, sign and signTypeParam.
 * The runnable then hands it to the task. Status 9000 with code 200 yields an AuthResult2 carrying
 * the open id and auth code; any other result is reported as a cancel.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.api.result.AuthResult;
import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.log.Logger;
import com.dormenex.safe.encoding.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlipayAuthChannel extends AuthChannelBase {
	
	@Override
	protected String getAppId()
	{
		return null;
	}

	@Override
	protected String getScope()
	{
		return null;
	}

	
	/**
	 * Read by the background runnable when it runs, so it holds whatever the latest auth2 call
	 * stored.
	 */
	String authParams;
    
	String signedParams = "";
	  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no need.
	}

	@Override
	public void onNewIntent(Intent intent) {
		// no need.
	}

	@Override
	public void auth2(final Activity activity, AuthChannel.AuthRequest request, final AuthChannel.AuthListener listener) {
		if(request.signed) {
			// A signed request with empty orderInfo leaves authParams at its previous value, which
			// is null on a fresh instance.
			if(!TextUtils.isEmpty(request.orderInfo)) {
				// The regex matches one literal backslash, so every backslash is dropped: a\"b
				// becomes a"b.
				authParams = request.orderInfo.replaceAll("\\\\", "");//删除字符串中的转义字符.
			}
		} else {
			String authInfo = buildAuthParams();
			String sign = sign(authInfo);
			try {
				// If encoding fails, the stack trace is printed and the raw signature is used
				// unchanged.
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				ThrowableExtension.printStackTrace(e);
			}

			// Result is the built info, then &sign="<encoded signature>"&sign_type="RSA".
			authParams = authInfo + "&sign=\"" + sign + "\"&" + signTypeParam();
		}

		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(activity);
				// 调用授权接口，获取授权结果
				String result = authTask.auth(authParams, false);
				AuthResult authResult = new AuthResult(result);
				String resultInfo = authResult.getResult();//返回信息
				String resultStatus = authResult.getResultStatus();//返回码
				String resultCode = authResult.getResultCode();//返回码

				// resultStatus 为“9000”且resultCode为“200”时代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
					// 授权结果含授权码, 只记录状态
					Logger.info("alipay_auth-->", resultStatus);

					// onSuccess runs on the executor thread, while the failure path posts its
					// cancel to the UI thread.
					if (listener != null) {

						AuthChannel.AuthResult2 authResult2 = new AuthChannel.AuthResult2();
						authResult2.openId = authResult.getAlipayOpenId();
						authResult2.authCode = authResult.getAuthCode();
						authResult2.channel = "alipay";
						listener.onSuccess(authResult2);
					}

				} else {
					Logger.info("alipay_auth-->", " alipay_auth--> 授权失败");
					// 其他状态值则为授权失败
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onCancel();
							}

							ToastHelper.showText("");
						}
					});
				}
			}
		};

		// 必须异步调用
		BackgroundExecutor.execute(authRunnable);
	}
	  
	public String buildAuthParams() {  
	    //  base params  
	    String authInfo = signedParams;  
	    authInfo += "\"";  
	    //  additional params  
	    authInfo += "&app_name=\"mc\"";  
	    // Each pair is appended as &key="value"; the sign date is quoted last.
	    authInfo += "&auth_type=\"LOGIN\"";  
	    authInfo += "&biz_type=\"openservice\"";  
	    authInfo += "&pid=\"YOUR_ALIPAY_PID\"";  
	    authInfo += "&product_id=\"WAP_FAST_LOGIN\"";  
	    
	    authInfo += "&sign_date=\"";  
	    authInfo += currentDate();  
	    authInfo += "\"";  
	    return authInfo;  
	}  
	
	public String sign(String content) {
		return RsaSigner.sign(content, "");
	}  
	
	/** 
	 *  get sign param 
	 *  default signed by RSA 
	 */  
	String signTypeParam() {  
		return "sign_type=\"RSA\"";  
	}  
	
	public String currentDate() {   
	    // Pattern kk yields hours 1 to 24, so midnight formats as 24 rather than 00; the device's
	    // default locale is used.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());   
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
	    String str = formatter.format(curDate);   
	    return str;   
	}

}
