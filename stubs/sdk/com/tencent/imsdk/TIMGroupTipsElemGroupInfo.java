// Stand-in for the Tencent IM SDK's TIMGroupTipsElemGroupInfo: one changed group field and its new value.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
	private final TIMGroupTipsGroupInfoType type;
	private final String content;

	TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType type, String content) {
		this.type = type;
		this.content = content;
	}

	public TIMGroupTipsGroupInfoType getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
