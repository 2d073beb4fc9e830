// Stand-in for the Tencent IM SDK's TIMGroupTipsType.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
	Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
