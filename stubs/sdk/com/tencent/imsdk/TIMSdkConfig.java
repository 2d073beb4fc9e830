// Stand-in for the Tencent IM SDK's TIMSdkConfig: the app id and logging given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
	private final int sdkAppId;
	boolean logPrint;
	TIMLogLevel logLevel = TIMLogLevel.OFF;

	public TIMSdkConfig(int sdkAppId) {
		this.sdkAppId = sdkAppId;
	}

	public int getSdkAppId() {
		return sdkAppId;
	}

	public TIMSdkConfig enableLogPrint(boolean logPrint) {
		this.logPrint = logPrint;
		return this;
	}

	public TIMSdkConfig setLogLevel(TIMLogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}
}
