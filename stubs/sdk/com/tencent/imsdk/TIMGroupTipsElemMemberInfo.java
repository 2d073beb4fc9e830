// Stand-in for the Tencent IM SDK's TIMGroupTipsElemMemberInfo: a member whose mute time changed.
package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {
	private String identifier;
	private long shutupTime;

	public String getIdentifier() {
		return identifier;
	}

	public long getShutupTime() {
		return shutupTime;
	}
}
