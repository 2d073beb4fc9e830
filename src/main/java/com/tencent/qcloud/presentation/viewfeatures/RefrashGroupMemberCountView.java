/*
 * Callback a view implements so it can be told to refresh its group member count.
 */
package com.tencent.qcloud.presentation.viewfeatures;

public interface RefrashGroupMemberCountView {

    /**
     *刷新群成员数量
     */
    void onRefrashGroupMemberCount();
}
