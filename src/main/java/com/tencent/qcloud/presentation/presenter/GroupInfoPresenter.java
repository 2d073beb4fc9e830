/*
 * Asks the IM SDK for the details of the given group ids and hands the resulting list to the
 * GroupInfoView on success. On error nothing reaches the view, so it gets no call at all in that
 * case.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.List;

/**
 * 群资料：取到后交给 GroupInfoView，出错时什么也不显示。
 */
public class GroupInfoPresenter {

    private final GroupInfoView view;
    private final List<String> groupIds;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
    }

    public void getGroupDetailInfo() {
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            // The error is dropped: showGroupInfo is not called, so a view waiting for it stays as
            // it was.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupInfos) {
                view.showGroupInfo(groupInfos);
            }
        });
    }
}
