// Stand-in for the Tencent IM SDK's TIMUserConfigMsgExt: the message settings of a TIMUserConfig.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
	public TIMUserConfigMsgExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigMsgExt enableAutoReport(boolean autoReport) {
		this.autoReport = autoReport;
		return this;
	}

	public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
		messageRevokedListener = listener;
		return this;
	}
}
