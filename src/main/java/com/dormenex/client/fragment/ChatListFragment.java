/*
 * Shows the chat groups joined by the logged-in user, or by the user whose uid is passed in, and
 * pages through them with pull-to-refresh and load-more. Each resume resets to page 1, loadGroups
 * fetches a page, and onGroupsLoaded refills the groups and ownerGroups lists that the adapter was
 * built on, then redraws it. An item click runs a blacklist check and the login gate before a
 * GoChatRoom event opens the room. A title click opens an input dialog whose RenameGroupListener
 * either renames an owned group or sets a remark through setRemark. Role and experience are copied
 * from user-info events between onCreateView and onDestroy.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ApplyGroup;
import com.dormenex.api.request.GetJoinedGroupListRequest;
import com.dormenex.api.request.IsDefriendRequest;
import com.dormenex.api.request.SetGroupRemarkRequest;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.DefriendResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.JoinedGroupDataResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.JoinedGroupAdapter;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 */
public class ChatListFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

    public static String TAG = "ChatListFragment";
    private XListView listView;
    private LinearLayout emptyLayout;

    JoinedGroupAdapter adapter;

    /**
     * Every group loaded so far, across all fetched pages in arrival order; these same list
     * objects are given to the adapter at construction and again through setGroups after each
     * load.
     */
    private List<JoinedGroupDataResult.ChatGroup> groups = new ArrayList<JoinedGroupDataResult.ChatGroup>();
    /**
     * Groups whose mIsOwner is set, collected in the same pass as groups, so an owned group
     * appears in both lists.
     */
    private List<JoinedGroupDataResult.ChatGroup> ownerGroups = new ArrayList<JoinedGroupDataResult.ChatGroup>();
    /**
     * True when showing the user's own groups; it picks the request form in loadGroups and is
     * passed to the adapter and to getGroupTitle.
     */
    boolean isSelf;
    private String uid; // 当前查看的用户的uid
    /**
     * One-based number of the last requested page; load-more raises it before the request and a
     * failed load lowers it again, so a retry asks for the same page.
     */
    private int page = 1;
    private String role;
    private int experience;

    /**
     * Copies experience and role from each CommunityUserInfoResult posted on the EventBus; a null
     * result leaves both fields unchanged.
     */
    private TypedObserver<CommunityUserInfoResult> userInfoObserver = new TypedObserver<CommunityUserInfoResult>() {
        @Override
        public void notify(CommunityUserInfoResult data) {
            applyUserInfo(data);
        }

        void applyUserInfo(CommunityUserInfoResult result) {
            if (result != null) {
                experience = result.mExperenceValue;
                role = result.mRole;
            }
        }

        @Override
        public Class<CommunityUserInfoResult> getType() {
            return CommunityUserInfoResult.class;
        }
    };

    /**
     * Stores isSelf under "Self" and uid under "uid", the keys that initList reads back.
     */
    public static ChatListFragment newInstance(boolean isSelf, String uid) {
        Bundle args = new Bundle();
        args.putBoolean("Self", isSelf);
        args.putString("uid", uid);
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        // Registered here and unregistered in onDestroy, so later user-info events no longer
        // change role or experience.
        EventBus.register(userInfoObserver);
        initViews(view);
        initList();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back to this screen drops any later pages that
        // were loaded and fetches again.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View contentView) {
        listView = (XListView) contentView.findViewById(R.id.chat_list);
        // Both pull directions start enabled; onGroupsLoaded turns load-more off once the last
        // page has arrived.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.no_chatlist_layout);
        emptyLayout.setVisibility(View.GONE);
    }

    private void initList() {
        // Login state is only a fallback: when arguments exist, the "Self" flag replaces it
        // (default false) and uid defaults to an empty string.
        isSelf = UserSession.isLoggedIn();
        Bundle data = getArguments();
        if (data != null) {
            isSelf = data.getBoolean("Self", false);
            uid = data.getString("uid", "");
        }
        // The adapter gets the two lists that onGroupsLoaded fills, and this fragment receives its
        // item clicks in onClick.
        adapter = new JoinedGroupAdapter(activity, groups, ownerGroups, isSelf);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setEmptyView(emptyLayout);
    }

    @Override
    public String getPageName() {
        return "ChatListFragment";
    }

    /**
     * Ends both the refresh and the load-more indicators, because a response may answer either
     * gesture.
     */
    public void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Fetches one page of joined groups: the own-list request form omits uid, the other form asks
     * for the viewed user's groups. Success passes the data to onGroupsLoaded, a business failure
     * toasts the server message, and both failure paths undo the page step.
     */
    private void loadGroups(int page) {
        final GetJoinedGroupListRequest request = isSelf ? new GetJoinedGroupListRequest(page) : new GetJoinedGroupListRequest(page, uid);
        final ApiRequest<JoinedGroupDataResult> apiRequest = new ApiRequest<JoinedGroupDataResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<JoinedGroupDataResult>() {
            @Override
            public void onUIResult(RootResult<JoinedGroupDataResult> results) {
                stopLoading();
                if (RootResult.isBusinessOk(results)) {
                    onGroupsLoaded(results.mData);
                } else {
                    // Keeps page on the last page that loaded: a load-more from 2 to 3 that fails
                    // leaves page at 2.
                    ChatListFragment.this.page--;
                    ToastHelper.showText(RootResult.getErrorMessage(results));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                stopLoading();
                ChatListFragment.this.page--;
            }
        }, JoinedGroupDataResult.class);
    }

    @Override
    public void onClick(View view) {
        // The clicked group is read from the view's item_data tag.
        final JoinedGroupDataResult.ChatGroup group = (JoinedGroupDataResult.ChatGroup) view.getTag(R.id.item_data);
        switch (view.getId()) {
            case R.id.item_chat_layout:
                if (group != null && !TextUtils.isEmpty(group.mGroupId)) {
                    // The string group id goes through StringUtils.toInt before the blacklist
                    // check in enterChatRoom.
                    enterChatRoom(StringUtils.toInt((Object) group.mGroupId), group);
                }
                break;
            case R.id.openBtn:
                // Runs the static clearAllChats with this fragment as host for its loading
                // indicator and dialog.
                clearAllChats(this);
                break;
            case android.support.v4.R.id.title:
                int title;
                // Owners get a dialog to rename the group, titled with its group id; other members
                // get a dialog to edit their own remark. Both dialogs are prefilled with the
                // current title from getGroupTitle.
                if (group.mIsOwner) {
                    title = R.string.chat_modity_chat_room_name_title;
                    // The callback array holds null first and a RenameGroupListener second, in the
                    // same order as the cancel and sure labels passed before it.
                    ConfirmDialog.showInputDialog(activity, getString(title, group.mGroupId), JoinedGroupDataResult.getGroupTitle(group, isSelf, UserSession.getSessionToken()),
                            R.string.cancel,
                            R.string.sure,
                            new ConfirmDialog.InputCallback[]{null, new RenameGroupListener(this, group, view)});
                } else {
                    title = R.string.chat_modity_remarks;
                    ConfirmDialog.showInputDialog(activity, context.getString(title), JoinedGroupDataResult.getGroupTitle(group, isSelf, UserSession.getSessionToken()),
                            R.string.cancel,
                            R.string.sure,
                            new ConfirmDialog.InputCallback[]{null, new RenameGroupListener(this, group, view)}
                    );
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the new remark for groupId. On business success it writes newName into the given group
     * object and redraws the list; on business failure it toasts the server message. Transport
     * errors are ignored and the old remark stays on screen.
     */
    public void setRemark(String groupId, final String newName, final JoinedGroupDataResult.ChatGroup group) {
        SetGroupRemarkRequest request = new SetGroupRemarkRequest(groupId, newName);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        final ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> results) {
                if (RootResult.isBusinessOk(results)) {
                    group.mRemark = newName;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(results));
                }
            }

            @Override
            public void onUIError(int code, String message) {

            }
        }, EmptyResult.class);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, which makes onGroupsLoaded clear both lists before
        // adding.
        page = 1;
        loadGroups(page);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the failure paths in loadGroups lower it back.
        page++;
        loadGroups(page);
    }

    /**
     * Page 1 replaces the contents and later pages append, with owned groups also copied into
     * ownerGroups. Load-more stays on while page is below mTotalPage: with 3 total pages, page 2
     * keeps it on and page 3 turns it off. When CommonUtils.isNotEmpty rejects the result or its
     * list, nothing is added and the load-more setting stays as it was, though page 1 has still
     * cleared both lists.
     */
    private void onGroupsLoaded(JoinedGroupDataResult result) {
        if (page == 1) {
            groups.clear();
            ownerGroups.clear();
        }
        if (CommonUtils.isNotEmpty(result) && CommonUtils.isNotEmpty(result.mDataList) && result.mDataList.size() > 0) {
            for (int i = 0; i < result.mDataList.size(); i++) {
                if (result.mDataList.get(i).mIsOwner) {
                    ownerGroups.add(result.mDataList.get(i));
                }
            }

            groups.addAll(result.mDataList);

        }

        if (CommonUtils.isNotEmpty(result) && CommonUtils.isNotEmpty(result.mDataList)) {
            if (page < result.mTotalPage) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        adapter.setGroups(groups, ownerGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(userInfoObserver);
    }

    /**
     * Static, so any BaseFragment can host it. It shows the host's loading indicator, sends an
     * ApplyGroup request and hides the indicator on every outcome. When communication succeeds,
     * the server message appears in an OK dialog; otherwise it appears as a toast.
     */
    public static void clearAllChats(@NonNull final BaseFragment fragment) {
        fragment.showLoading();
        ApplyGroup request = new ApplyGroup();
        final ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                fragment.hideLoading();
                if (RootResult.isCommunicationOk(result)) {
                    ConfirmDialog.showOkDialog(fragment.getActivity(), RootResult.getErrorMessage(result), R.string.dormenex_dialog_ikonw);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                fragment.hideLoading();
            }
        }, EmptyResult.class);
    }

    /**
     * The parameter uid hides the uid field and holds the numeric group id. When isDefriend equals
     * 1, a toast is shown and the room is not entered. Otherwise entry goes through
     * LoginGate.startLogin, whose completion posts a GoChatRoom event for the group and clears its
     * unread count in the adapter. A business failure toasts the server message; transport errors
     * are silent.
     */
    private void enterChatRoom(final int uid, final JoinedGroupDataResult.ChatGroup group) {
        final IsDefriendRequest request = new IsDefriendRequest(0, uid);
        final ApiRequest<DefriendResult> apiRequest = new ApiRequest<DefriendResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<DefriendResult>() {
            @Override
            public void onUIResult(RootResult<DefriendResult> results) {
                if (RootResult.isBusinessOk(results)) {
                    if (results.mData.isDefriend == 1) {// 被加入黑名单呢
                        ToastHelper.showResIdShort(R.string.chat_black_permission_limit_not_enter_chat);
                    } else {
                        LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                            @Override
                            public void onComplete() {
                                EventBus.post(GoChatRoom.createById(StringUtils.toInt((Object) group.mGroupId), group.mGroupToast));
                                adapter.clearUnreadMessages(group);
                            }
                        });
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(results));
                }
            }

            @Override
            public void onUIError(int code, String message) {

            }
        }, DefriendResult.class);
    }
}
