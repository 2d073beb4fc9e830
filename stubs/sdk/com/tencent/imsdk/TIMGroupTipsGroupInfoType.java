// Stand-in for the Tencent IM SDK's TIMGroupTipsGroupInfoType: which group field a tip changed.
package com.tencent.imsdk;

public enum TIMGroupTipsGroupInfoType {
	ModifyName
}
