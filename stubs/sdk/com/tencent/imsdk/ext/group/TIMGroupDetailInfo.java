// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo: this stand-in has no group-wide mute.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
	public boolean isSilenceAll() {
		return false;
	}
}
