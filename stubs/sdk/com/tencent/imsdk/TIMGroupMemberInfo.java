// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: one member of a group and its role.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
	private final String user;
	private final TIMGroupMemberRoleType role;

	TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
		this.user = user;
		this.role = role;
	}

	public String getUser() {
		return user;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}

	public String getNameCard() {
		return "";
	}
}
