// Stand-in for the Tencent IM SDK's TIMGroupMemberRoleType.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
	NotMember, Normal, Admin, Owner
}
