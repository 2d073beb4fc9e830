/*
 * Static helpers that route messages to ToastUtils.show, either always, only when
 * EnvironmentConfig.overrideEnabled is set, or, for server results, only for certain error codes.
 */
package com.dormenex.client.widget;

import android.text.TextUtils;

import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.widget.toast.ToastUtils;

public class ToastHelper {
	public static void showResId(int resId, boolean flag) {
		ToastUtils.show(resId);
	}
	public static void showResIdShort(int resId) {
		ToastUtils.show(resId);
	}
	public static void showText(String message) {
		ToastUtils.show(message);
	}
	public static void showRes(int resId) {
		ToastUtils.show(resId);
	}
	
	public static void showTextWithFlag(String message, boolean isLong) {
		ToastUtils.show(message);
	}
	
	public static void showDebugText(String message) {
		if (EnvironmentConfig.overrideEnabled) {
			ToastUtils.show(message);
		}
	}
	public static void showTextNoCheck(String message) {
		ToastUtils.show(message);
	}
	/**
	 * json 失败时
	 * @param result
	 */
	public static void showServerError(RootResult result){
		// A toast appears only for a non-null result whose mSuccess is not 1, whose error code is
		// "1" or "5" and whose mErrorToast is non-empty; any other code shows nothing.
		if(result!=null&&result.mSuccess!=1&&!TextUtils.isEmpty(result.mErrorCode)){
			if(result.mErrorCode.equals("1")){
				if(!TextUtils.isEmpty(result.mErrorToast))
					ToastHelper.showText(result.mErrorToast);
			}else if( result.mErrorCode.equals("5")){
				if(!TextUtils.isEmpty(result.mErrorToast))
					ToastHelper.showText(result.mErrorToast);
			}
		}
	}
}
