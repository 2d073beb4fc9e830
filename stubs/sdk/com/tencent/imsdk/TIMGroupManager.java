// Stand-in for the Tencent IM SDK's TIMGroupManager: groups and their members, kept in memory; changes become group tips.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	private final Map<String, Map<String, TIMGroupMemberInfo>> members = new HashMap<>();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	private Map<String, TIMGroupMemberInfo> membersOf(String groupId) {
		Map<String, TIMGroupMemberInfo> map = members.get(groupId);
		if (map == null) {
			map = new LinkedHashMap<>();
			members.put(groupId, map);
		}
		return map;
	}

	TIMGroupMemberInfo findMember(String groupId, String user) {
		return membersOf(groupId).get(user);
	}

	/** Adds user as a normal member unless it is one; with tips the group hears a Join tip. */
	void addMember(String groupId, String user, boolean tips) {
		if (membersOf(groupId).containsKey(user)) return;
		// Every member is added as Normal, so no group in this stub has an owner, unlike real
		// groups.
		membersOf(groupId).put(user, new TIMGroupMemberInfo(user, TIMGroupMemberRoleType.Normal));
		if (tips) {
			TIMGroupTipsElem elem = new TIMGroupTipsElem(TIMGroupTipsType.Join, user);
			elem.userList.add(user);
			elem.changedUserInfo.put(user, new TIMUserProfile(user));
			TIMManager.getInstance().groupTips(groupId, elem);
		}
	}

	/**
	 * Joins at once, with no join option or approval step as in the SDK, and any group id is
	 * accepted because membersOf creates an unknown group empty.
	 */
	public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callBack) {
		final String user = TIMManager.getInstance().getLoginUser();
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					callBack.onError(6014, "not logged in");
				} else if (findMember(groupId, user) != null) {
					callBack.onError(10013, "already a group member");
				} else {
					addMember(groupId, user, true);
					callBack.onSuccess();
				}
			}
		});
	}

	public void quitGroup(final String groupId, final TIMCallBack callBack) {
		final String user = TIMManager.getInstance().getLoginUser();
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					callBack.onError(6014, "not logged in");
				} else if (membersOf(groupId).remove(user) == null) {
					callBack.onError(10007, "not a group member");
				} else {
					TIMGroupTipsElem elem = new TIMGroupTipsElem(TIMGroupTipsType.Quit, user);
					elem.userList.add(user);
					TIMManager.getInstance().groupTips(groupId, elem);
					callBack.onSuccess();
				}
			}
		});
	}

	/** The members among identifiers; those not in the group are left out. */
	public void getGroupMembersInfo(String groupId, List<String> identifiers, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
		final List<TIMGroupMemberInfo> list = new ArrayList<>();
		for (String identifier : identifiers) {
			if (findMember(groupId, identifier) != null) list.add(findMember(groupId, identifier));
		}
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(list);
			}
		});
	}

	/** Renames the group; every member hears a ModifyGroupInfo tip. */
	public void modifyGroupName(final String groupId, final String name, final TIMCallBack callBack) {
		final String user = TIMManager.getInstance().getLoginUser();
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Any logged-in user may rename the group, member or not, whereas the SDK checks
				// the caller's rights.
				if (user == null) {
					callBack.onError(6014, "not logged in");
					return;
				}
				TIMGroupTipsElem elem = new TIMGroupTipsElem(TIMGroupTipsType.ModifyGroupInfo, user);
				elem.groupInfoList.add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyName, name));
				callBack.onSuccess();
				TIMManager.getInstance().groupTips(groupId, elem);
			}
		});
	}
}
