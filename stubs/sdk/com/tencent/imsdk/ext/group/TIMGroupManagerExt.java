// Stand-in for the Tencent IM SDK's TIMGroupManagerExt: group details, members and renaming, over TIMGroupManager.
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
	private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

	public static TIMGroupManagerExt getInstance() {
		return INSTANCE;
	}

	public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
		final List<TIMGroupDetailInfo> list = new ArrayList<>();
		// Every id, known or not, gets a blank detail object, so no id fails and isSilenceAll is
		// always false.
		for (int i = 0; i < groupIds.size(); i++) list.add(new TIMGroupDetailInfo());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(list);
			}
		});
	}

	public void getGroupMembersInfo(String groupId, List<String> identifiers, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
		TIMGroupManager.getInstance().getGroupMembersInfo(groupId, identifiers, callBack);
	}

	public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callBack) {
		TIMGroupManager.getInstance().modifyGroupName(param.groupId, param.groupName, callBack);
	}

	public static class ModifyGroupInfoParam {
		private final String groupId;
		private String groupName;

		public ModifyGroupInfoParam(String groupId) {
			this.groupId = groupId;
		}

		public ModifyGroupInfoParam setGroupName(String groupName) {
			this.groupName = groupName;
			return this;
		}
	}
}
