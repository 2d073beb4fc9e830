/*
 * Pages through a list fetched with DefriendListRequest and shows it in an XListView, with the
 * first load started from onActivityCreated. isSelf and uid come from the arguments, and isSelf is
 * handed to the adapter. Tapping an item's cancel button shows a two-button confirm dialog whose
 * message depends on the item's mDefriendType, 1 or 2. Confirming sends DelDefriendTask with that
 * user id and type, and a reply that passes isCommunicationOk reloads from page 1. A failed page
 * load rolls page back to loadedPage.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.DefriendListRequest;
import com.dormenex.api.request.DelDefriendTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.PrivacyListDataResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PrivacyListAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：隐私列表Fragment
 */
public class PrivacyListFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {


    private XListView listView;
    /**
     * This same list is handed to the adapter; bindData clears it on page 1 and appends later
     * pages.
     */
    private List<PrivacyListDataResult.FocusList> dataList = new ArrayList<>();;
    private LinearLayout emptyLayout;
    private PrivacyListAdapter adapter;

    private boolean isSelf;
    private String uid;

    private int page = 1;
    // Page of the last reply that carried data
    private int loadedPage = 0;

    /**
     * A source-only annotation used as a holder for two int constants, which are compared against
     * each item's mDefriendType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPTION_TYPE{
        int TYPE_DEFRIEND = 1;
        int TYPE_SHIELD = 2;
    }

    public static PrivacyListFragment newInstance(boolean isSelf, String uid) {
        Bundle args = new Bundle();
        args.putBoolean("Self", isSelf);
        args.putString("uid", uid);

        PrivacyListFragment fragment = new PrivacyListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_list, container, false);

        initViews(view);

        setupAdapter();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has created listView and the adapter.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {

        Bundle args = getArguments();
        if (args != null) {
            isSelf = args.getBoolean("Self", false);
            uid = args.getString("uid", "");
        }

        listView = (XListView) view.findViewById(R.id.chat_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        emptyLayout = (LinearLayout) view.findViewById(R.id.no_focuslist_layout);
        emptyLayout.setVisibility(View.GONE);
    }

    private void setupAdapter() {

        adapter = new PrivacyListAdapter(activity, dataList, isSelf);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setEmptyView(emptyLayout);

    }

    /**
     * 结束下拉刷新和上拉加载
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    /**
     * 加载指定页的数据
     */
    private void loadPage(final int page) {

        DefriendListRequest request = new DefriendListRequest(page);

        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<PrivacyListDataResult>() {

            @Override
            public void onUIResult(RootResult<PrivacyListDataResult> result) {

                finishLoading();

                // Page loads require isBusinessOk, which is a different check from the
                // isCommunicationOk used for the removal request below.
                if (RootResult.isBusinessOk(result)) {
                    loadedPage = PrivacyListFragment.this.page;
                    bindData(result.mData);

                } else {
                    // A failed page is rolled back to the last page that loaded, so the next
                    // load-more asks for the page after it. For example, page 3 fails, page drops
                    // to 2, and the next onLoadMore requests 3.
                    PrivacyListFragment.this.page = loadedPage;
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                finishLoading();
                // A transport error rolls page back the same way, but shows no toast.
                PrivacyListFragment.this.page = loadedPage;
            }


        }, PrivacyListDataResult.class);

    }

    @Override
    public void onClick(View view) {

        // The tag is read before the id check; when the tag is null, the click does nothing.
        final PrivacyListDataResult.FocusList focus = (PrivacyListDataResult.FocusList) view.getTag(R.id.item_data);

        if (view.getId() == R.id.cancelBtn && focus != null) {

            // Type 1 uses the defriend message and type 2 the shield message; any other type shows
            // no dialog. Both branches send the item's own type back to the server.
            if (OPTION_TYPE.TYPE_DEFRIEND == focus.mDefriendType) {


                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_shield_tips_title_character,
                        StringUtils.getString(R.string.community_defriend_message_character), R.string.community_shield_cancel_txt_character,
                        R.string.community_shield_sure_txt_character, new View.OnClickListener[] {null,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Only the second, confirming button sends the request;
                                        // the first button has a null listener.
                                        sendPrivacyOption(focus.mUserId, focus.mDefriendType);
                                    }
                                }});


            } else if (OPTION_TYPE.TYPE_SHIELD == focus.mDefriendType) {

                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_shield_tips_title_character,
                        StringUtils.getString(R.string.community_shield_message_character), R.string.community_shield_cancel_txt_character,
                        R.string.community_shield_sure_txt_character, new View.OnClickListener[] {null,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        sendPrivacyOption(focus.mUserId, focus.mDefriendType);
                                    }
                                }});

            }

        }

    }

    /**
     * @param targetUuid 目标用户ID
     * @param type 操作类型，见 {@link OPTION_TYPE}
     */
    private void sendPrivacyOption(int targetUuid, int type) {


        DelDefriendTask request = new DelDefriendTask(targetUuid, type);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {

                // Success reloads from page 1 so the list reflects the change; a transport error
                // in onUIError is ignored without feedback.
                if (RootResult.isCommunicationOk(result)) {
                    onRefresh();
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }


        }, EmptyResult.class);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadPage(page);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        page ++;
        loadPage(page);
    }


    /**
     * 绑定数据源
     */
    private void bindData(PrivacyListDataResult data) {

        if (page == 1) {
            dataList.clear();
        }

        // Rows are appended only when data and its list are present and non-empty.
        if (CommonUtils.isNotEmpty(data) && CommonUtils.isNotEmpty(data.mDataList) && data.mDataList.size()>0) {
            dataList.addAll(data.mDataList);
        }

        // Load more is toggled only when a list came back; otherwise its previous state is kept.
        // For example, page 1 with mTotalPage 1 turns it off.
        if (CommonUtils.isNotEmpty(data) && CommonUtils.isNotEmpty(data.mDataList)) {
            if (page < data.mTotalPage) {//根据返回的分页数据loadmore
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        // setItems receives the same dataList instance the adapter was built with, before the
        // redraw is requested.
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();

    }

    @Override
    public String getPageName() {
        return "PrivacyListFragment";
    }

}
