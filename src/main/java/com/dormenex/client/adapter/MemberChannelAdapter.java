/*
 * Lists MemberChannelData.BaseBean items through DelegateAdapter, with one MemberChannelDelegate
 * built from the same context.
 */
package com.dormenex.client.adapter;

import android.content.Context;

import com.dormenex.client.adapter2.DelegateAdapter;
import com.dormenex.client.adapter2.MemberChannelDelegate;
import com.dormenex.client.bean.MemberChannelData;

import java.util.List;

/**
 * 频道页列表适配器
 */
public class MemberChannelAdapter extends DelegateAdapter<MemberChannelData.BaseBean> {

    public MemberChannelAdapter(Context context, List<MemberChannelData.BaseBean> datas) {
        super(context, datas);
        // The delegate is registered once, in the constructor, before the adapter is used.
        addItemViewDelegate(new MemberChannelDelegate(context));
    }
}
