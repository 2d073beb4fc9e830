// Stand-in for the QQ open SDK's com.tencent.tauth.UiError: a failed QQ call (never made here).
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
