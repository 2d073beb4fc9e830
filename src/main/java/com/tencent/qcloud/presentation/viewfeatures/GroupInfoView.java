/*
 * Receives the group detail list that GroupInfoPresenter loads on success.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群资料界面
 */
public interface GroupInfoView {

    void showGroupInfo(List<TIMGroupDetailInfo> groupInfos);
}
