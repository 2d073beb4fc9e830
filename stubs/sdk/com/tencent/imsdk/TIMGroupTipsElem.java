// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a group event shown in the chat as a system line.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
	private final TIMGroupTipsType tipsType;
	private final String opUser;
	final List<String> userList = new ArrayList<>();
	final Map<String, TIMUserProfile> changedUserInfo = new HashMap<>();
	final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<>();

	TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser) {
		this.tipsType = tipsType;
		this.opUser = opUser;
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}

	public String getOpUser() {
		return opUser;
	}

	public TIMUserProfile getOpUserInfo() {
		return new TIMUserProfile(opUser);
	}

	public List<String> getUserList() {
		return userList;
	}

	public Map<String, TIMUserProfile> getChangedUserInfo() {
		return changedUserInfo;
	}

	/**
	 * Always empty in this stub, as is getMemberInfoList, while the SDK fills both for tips that
	 * change member info.
	 */
	public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
		return Collections.emptyMap();
	}

	public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
		return groupInfoList;
	}

	public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
		return Collections.emptyList();
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.GroupTips;
	}
}
