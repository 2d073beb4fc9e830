/*
 * Shows one tab of community search results, either topics (type 1) or people (type 2), in a paged
 * load-more list. Arguments from newInstance are read in onCreate, and onCreateView builds the
 * list and requests page one. Each onLoadMore raises pageIndex and requests the next page, and
 * appendListResult adds it to the same list the adapter was handed. Opening a profile, praising a
 * topic and following a person first pass through LoginGate; the replies change the shared item
 * objects and then refresh the adapter. Topic details are opened with request code 9 so their
 * result can remove or update the matching row, and each time the tab becomes visible the per-user
 * flags of the loaded topics are fetched again.
 */
package com.dormenex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.request.SearchTask;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
import com.dormenex.api.result.CommunityTopicZanResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunitySearchAdapter;
import com.dormenex.client.bean.CommunityContentData;
import com.dormenex.client.bean.CommunityPersonData;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 社群搜索结果
 */
public class CommunitySearchResultFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Stays hidden until a non-empty page arrives; its load-more footer drives paging through
     * onLoadMore.
     */
    private XListView listView;

    /**
     * Shown for an empty first page, a failed first page, or any search reply that is not
     * business-ok.
     */
    private LinearLayout emptyView;

    /**
     * Handed contentList or personList in setupListView; the code here changes those lists and
     * then calls notifyDataSetChanged.
     */
    private CommunitySearchAdapter adapter;

    /**
     * Called after every search reply or error in loadList, before the isAdded check, so the host
     * hears of it even when this fragment is detached.
     */
    private DismissListener dismissListener;

    /**
     * 1 selects topic results and 2 people results; with any other value loadList sends no
     * request.
     */
    public int fragmentType;

    public int tabId;

    public int totalPage;

    /**
     * 1-based page sent to SearchTask; page 1 replaces the list contents while later pages append.
     */
    public int pageIndex = 1;

    public String keyWords;

    /**
     * Created in initArguments, so it is non-null once onCreate has run; only the list matching
     * fragmentType is ever filled.
     */
    List<CommunityContentData.ContentInfo> contentList;

    List<CommunityPersonData.PersonInfo> personList;

    /**
     * Set when a later page comes back empty; after that onLoadMore only stops the footer.
     */
    private boolean reachedEnd = false;

    /**
     * Time of the last praise click that passed the 2000 ms throttle in onClick.
     */
    private long lastPraiseClickTime = 0;

    /**
     * Topic id of the most recent praise click; the login callback and praiseTopic read the
     * pending fields instead of the clicked item, so a newer click replaces them.
     */
    private int pendingTid = 0;

    /**
     * Also read by applyRecommendResult to decide whether to send the praise again.
     */
    private int pendingPraiseState = 0;

    /**
     * Starts from the item's mPraise and is moved by one in praiseTopic on success, e.g. 5 with a
     * praise becomes 6.
     */
    private int pendingPraiseCount = 0;

    /**
     * Registered in onCreateView and unregistered in onDestroy, so it only receives events between
     * those two calls.
     */
    private TypedObserver<LoginStateEvent> observer = new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent value) {
            handleLoginState(value);
        }

        public void handleLoginState(LoginStateEvent event) {
            // Login-state events that arrive while the fragment is detached are ignored. Otherwise
            // the adapter is told the current user id so per-user rendering follows the new
            // login.
            if (!CommunitySearchResultFragment.this.isAdded() || event == null) {
                return;
            }
            adapter.setCurrentUserId(UserSession.getUserId());
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    /**
     * Packs the arguments under the keys that initArguments reads back; a key changed in one place
     * must be changed in the other.
     */
    public static CommunitySearchResultFragment newInstance(int type, int tabId, int totalPage, String keyWords) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("tabId", tabId);
        args.putInt("totalPage", totalPage);
        args.putString("keyWords", keyWords);
        CommunitySearchResultFragment fragment = new CommunitySearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because setupListView hands the lists created here to the
        // adapter.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_community_search_result, null);
        // The order of these steps matters: the views must be found before setupListView
        // configures them, and the adapter must be attached before a loadList reply calls
        // notifyDataSetChanged.
        EventBus.register(observer);
        initViews(layout);
        setupListView();
        loadList();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(observer);
    }

    /**
     * Each time the tab becomes visible, the per-user flags of every loaded topic are refreshed;
     * with no topics loaded, which is always so for people results, no request is sent.
     */
    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        postVisibility(true);
        requestRecommendForContents();
    }

    /**
     * Pull-to-refresh is turned off in setupListView, so this only ends any refresh state.
     */
    @Override
    public void onRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // E.g. pageIndex 2 becomes 3 and loadList asks for page 3; if that request fails,
        // onUIError drops it back to 2.
        if (!reachedEnd) {
            pageIndex += 1;
            loadList();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view's tag holds the row position; negative or out-of-range positions are
            // ignored.
            case R.id.ic_item_csr_content_user_info:
                Integer position = (Integer) v.getTag();
                if (position > -1 && position < contentList.size()) {
                    final CommunityContentData.ContentInfo contentInfo = contentList.get(position);
                    if (contentInfo != null && contentInfo.mMemberBo != null) {
                        LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                            @Override
                            public void onComplete() {
                                Navigator.openUserProfile(activity, contentInfo.mMemberBo.mUid);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_item_csr_content_msg:
                Integer position2 = (Integer) v.getTag();
                if (position2 > -1 && position2 < contentList.size()) {
                    CommunityContentData.ContentInfo info = contentList.get(position2);
                    if (info != null && info.mTid > 0) {
                        // The loading indicator is shown only when the community process is not
                        // already running; request code 9 ties the result to onActivityResult.
                        if (!ActivityStackHelper.isCommunityProcessRunning(context)) {
                            showLoading();
                        }
                        Navigator.openTopicDetail(activity, info.mTid, true, 9);
                    }
                }
                break;
            case R.id.tv_item_csr_content_praise:
                // Without a network the click ends here, before any pending field or the throttle
                // time is touched.
                if (null != context && !NetworkHelper.isNetworkAvailable(context)) {
                    ToastHelper.showResIdShort(R.string.network_lost_message);
                    return;
                }
                CommunityContentData.ContentInfo info = null;
                Integer position3 = (Integer) v.getTag();
                if (position3 > -1 && position3 < contentList.size()) {
                    info = contentList.get(position3);
                    if (info == null) {
                        return;
                    }
                    if (info.mIsBlacklist) {
                        ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
                        return;
                    }
                    // 1 : 点赞； 0 : 取消点赞
                    pendingPraiseState = info.mAlreadyPraise ? 0 : 1;
                    // These are recorded before the throttle check below, so a throttled click
                    // still replaces them.
                    pendingPraiseCount = info.mPraise;
                    pendingTid = info.mTid;
                }
                // A click less than 2000 ms after the last accepted one gets a toast and stops;
                // the timestamp is updated even when the position is out of range and no request
                // follows.
                if (System.currentTimeMillis() - lastPraiseClickTime < 2000) {
                    ToastHelper.showResIdShort(R.string.community_toast_click_too_often);
                    return;
                }
                lastPraiseClickTime = System.currentTimeMillis();
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_from_community", true);
                    // After login, praiseTopic reads the pending fields as they are at that
                    // moment, so it uses the latest recorded click.
                    LoginGate.startLogin(context, bundle, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            praiseTopic(pendingTid, pendingPraiseState);
                        }
                    });
                }
                break;
            case R.id.ll_item_csr_person_layout:
                // This case reads the tag stored under R.id.item_data, while the follow case below
                // reads the view's plain tag.
                if (v.getTag(R.id.item_data) instanceof CommunityPersonData.PersonInfo) {
                    final CommunityPersonData.PersonInfo personInfo = (CommunityPersonData.PersonInfo) v.getTag(R.id.item_data);
                    if (personInfo != null && personInfo.mUserId > 0) {
                        LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                            @Override
                            public void onComplete() {
                                Navigator.openUserProfile(activity, personInfo.mUserId);
                            }
                        });
                    }
                }
                // falls through to the follow-state handling below
            case R.id.tv_item_csr_person_state:
                // Acts only if the plain tag is a PersonInfo; an existing follow leads to the
                // confirmation dialog, and no follow leads straight to a follow request.
                if (v.getTag() != null && v.getTag() instanceof CommunityPersonData.PersonInfo) {
                    final CommunityPersonData.PersonInfo personInfo = (CommunityPersonData.PersonInfo) v.getTag();
                    LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            if (personInfo.mHasAttention) {
                                showFollowDialog(personInfo);
                            } else {
                                toggleAttention(personInfo);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only topic results react to row taps. Positions are shifted by one, so position 0 is skipped
     * and position 1 maps to contentList index 0; with 3 topics, positions 1 to 3 are accepted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragmentType == 1 && position > 0 && position <= contentList.size()) {
            CommunityContentData.ContentInfo info = contentList.get(position - 1);
            if (info != null && info.mTid > 0) {
                if (!ActivityStackHelper.isCommunityProcessRunning(context)) {
                    showLoading();
                }
                Navigator.openTopicDetail(activity, info.mTid, false, 9);
            }
        }
    }

    /**
     * Handles the reply from topic details opened with request code 9. The defaults -1 and 0 mean
     * that nothing was reported, so a reply with neither a praise count nor new comments changes
     * nothing, and a deletion takes priority over the counts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && data != null) {
            int tid = data.getIntExtra("tid", -1);
            int praiseCount = data.getIntExtra("praise_count", -1);
            int publishCommentCount = data.getIntExtra("publish_comment", 0);
            boolean isPraise = data.getBooleanExtra("praise_state", false);
            boolean isDeleteTopic = data.getBooleanExtra("delete_topic", false);
            if (isDeleteTopic) {
                removeContent(tid);
            } else if (praiseCount >= 0 || publishCommentCount > 0) {
                updateContentState(tid, praiseCount, isPraise, publishCommentCount);
            }
        }
    }

    /**
     * Joins every loaded tid with commas and drops the trailing one, e.g. tids 11 and 12 give
     * "11,12".
     */
    private void requestRecommendForContents() {
        if (contentList != null && contentList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (CommunityContentData.ContentInfo info : contentList) {
                stringBuilder.append(info.mTid).append(",");
            }
            requestRecommend(stringBuilder.substring(0, stringBuilder.lastIndexOf(",")));
        }
    }

    /**
     * Only a reply with mSuccess 1 and data is applied, and errors are ignored; like the praise
     * and follow requests, the task is registered with CallbackRegistry under this fragment's
     * hashCode.
     */
    private void requestRecommend(String tids) {
        MyRecommendedFeedTask myRecommendedFeedTask = new MyRecommendedFeedTask(tids);
        CallbackRegistry.addJsonCallback(hashCode(), myRecommendedFeedTask);
        ApiRequest<CommunityRecommendInfoListResult> request = new ApiRequest<>(myRecommendedFeedTask);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityRecommendInfoListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityRecommendInfoListResult> resultData) {
                if (resultData != null && resultData.mSuccess == 1
                        && resultData.mData != null) {
                    applyRecommendResult(resultData.mData);
                }
            }

            @Override
            public void onUIError(int error, String msg) {

            }
        }, CommunityRecommendInfoListResult.class);
    }

    /**
     * Asks for the opposite of the current follow state and flips mHasAttention on the PersonInfo
     * from the clicked view only after a successful reply, so a failure or error leaves the row
     * unchanged.
     */
    private void toggleAttention(CommunityPersonData.PersonInfo personInfo) {
        if (personInfo == null) {
            return;
        }
        AttentionRequest attentionRequest = new AttentionRequest(null, String.valueOf(personInfo.mUserId), !personInfo.mHasAttention);
        CallbackRegistry.addJsonCallback(this.hashCode(), attentionRequest);
        final CommunityPersonData.PersonInfo listItem = personInfo;
        final ApiRequest<EmptyResult> request = new ApiRequest<>(attentionRequest);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> resultData) {
                if (resultData != null && resultData.mSuccess == 1) {
                    listItem.mHasAttention = !listItem.mHasAttention;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUIError(int error, String msg) {

            }
        }, EmptyResult.class);
    }

    /**
     * 分页加载数据
     */
    public void loadList() {
        // Both types send the same SearchTask built from keyWords, pageIndex and tabId; they
        // differ only in the result class and in the list they check.
        SearchTask task = new SearchTask(keyWords, pageIndex, tabId);
        switch (fragmentType) {
            case 1:
                ApiRequest<CommunityContentData> apiRequest1 = new ApiRequest<>(task);
                apiRequest1.setActivity(activity);
                apiRequest1.request(new ResultCallback<CommunityContentData>() {
                    @Override
                    public void onUIResult(RootResult<CommunityContentData> resultData) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        if (!isAdded()) {
                            return;
                        }
                        // A non-empty page is appended. An empty page means no results when
                        // nothing is loaded yet, and otherwise the end of the results, which turns
                        // load-more off.
                        if (RootResult.isBusinessOk(resultData)) {
                            if (resultData.mData.dataList != null && resultData.mData.dataList.size() > 0) {
                                listView.stopLoadMore();
                                appendListResult(resultData);
                            } else if (contentList.size() <= 0) {
                                showEmptyView();
                            } else {
                                reachedEnd = true;
                                listView.setNoMore(true);
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onUIError(int error, String msg) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        // A failed later page is undone by stepping pageIndex back so the next
                        // load-more asks for it again; a failed first page shows the empty view.
                        if (pageIndex > 1) {
                            pageIndex--;
                            listView.stopLoadMore();
                        } else {
                            showEmptyView();
                        }
                    }
                }, CommunityContentData.class);
                break;
            case 2:
                ApiRequest<CommunityPersonData> apiRequest2 = new ApiRequest<>(task);
                apiRequest2.setActivity(activity);
                apiRequest2.request(new ResultCallback<CommunityPersonData>() {
                    @Override
                    public void onUIResult(RootResult<CommunityPersonData> resultData) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        if (!isAdded()) {
                            return;
                        }
                        if (RootResult.isBusinessOk(resultData)) {
                            if (resultData.mData.dataList != null && resultData.mData.dataList.size() > 0) {
                                listView.stopLoadMore();
                                appendListResult(resultData);
                            } else if (personList.size() <= 0) {
                                showEmptyView();
                            } else {
                                reachedEnd = true;
                                listView.setNoMore(true);
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onUIError(int error, String msg) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        if (pageIndex > 1) {
                            pageIndex--;
                            listView.stopLoadMore();
                        } else {
                            showEmptyView();
                        }
                    }
                }, CommunityPersonData.class);
                break;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 初始化参数
     */
    public void initArguments() {
        // Missing arguments leave type, tab and page count at 0 and keyWords null; the lists are
        // created whatever the arguments hold.
        Bundle args = getArguments();
        if (args != null) {
            fragmentType = args.getInt("type", 0);
            tabId = args.getInt("tabId", 0);
            totalPage = args.getInt("totalPage", 0);
            keyWords = args.getString("keyWords");
        }
        contentList = new ArrayList<>();
        personList = new ArrayList<>();
    }

    /**
     * 初始化视图
     */
    private void initViews(View layout) {
        listView = (XListView) layout.findViewById(R.id.xlv_fragment_community_search);
        emptyView = (LinearLayout) layout.findViewById(R.id.ll_community_search_empty_view);
    }

    /**
     * 设置 ListView
     */
    private void setupListView() {
        // The list starts hidden with load-more on and pull-refresh off; appendListResult or
        // showEmptyView later shows one of the two views.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setNoMoreText(R.string.community_search_list_footer_str);
        emptyView.setVisibility(View.GONE);

        adapter = new CommunitySearchAdapter(context, fragmentType);
        adapter.setItemClickListener(this);
        adapter.setKeyword(keyWords);

        // The adapter gets the one list that the loadList replies for this type will fill.
        switch (fragmentType) {
            case 1:
                adapter.setData(contentList);
                break;
            case 2:
                adapter.setData(personList);
                break;
        }

        listView.setAdapter(adapter);
    }

    /**
     * 处理回调数据
     */
    private void appendListResult(RootResult resultData) {
        // Setting the list visible here is what first shows results; a reply whose data is not of
        // the class matching fragmentType changes no rows.
        listView.setVisibility(View.VISIBLE);
        switch (fragmentType) {
            case 1:
                // 内容
                if (resultData.mData instanceof CommunityContentData) {
                    CommunityContentData content = (CommunityContentData) resultData.mData;
                    if (pageIndex == 1) {
                        contentList.clear();
                    }
                    contentList.addAll(content.dataList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // 人物
                if (resultData.mData instanceof CommunityPersonData) {
                    CommunityPersonData person = (CommunityPersonData) resultData.mData;
                    if (pageIndex == 1) {
                        personList.clear();
                    }
                    personList.addAll(person.dataList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 点赞接口
     *
     * @param isAdd 是否是添加
     */
    private void praiseTopic(int tid, final int isAdd) {
        // On success the pending count goes down for a removal (isAdd 0) and up for a praise, and
        // the adapter is updated with the topic id and praise state from the reply, not from the
        // request; e.g. mPraise 5 with isAdd 1 shows 6. The click event is reported only when the
        // reply says the topic is praised. Two error codes have their own toasts, any other reply,
        // including null, goes to showServerError, and request errors are ignored.
        PushPraiseRequest task = new PushPraiseRequest(tid, isAdd);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityTopicZanResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicZanResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicZanResult> resultData) {
                if (resultData != null && resultData.mSuccess == 1 && resultData.mData != null) {
                    if (resultData.mData.mAlreadyPraise) {
                        StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-like");
                    }
                    if (isAdd == 0) {
                        pendingPraiseCount--;
                    } else {
                        pendingPraiseCount++;
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_community_circle_detail_like));
                    }
                    adapter.updatePraise(resultData.mData.mTid, pendingPraiseCount, resultData.mData.mAlreadyPraise);
                } else if (resultData != null && resultData.mSuccess != 1 && !TextUtils.isEmpty(resultData.mErrorCode)) {
                    if ("52".equals(resultData.mErrorCode)) {
                        ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
                    } else if ("51".equals(resultData.mErrorCode)) {
                        ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
                    } else {
                        ToastHelper.showServerError(resultData);
                    }
                } else {
                    ToastHelper.showServerError(resultData);
                }
            }

            @Override
            public void onUIError(int error, String msg) {
            }
        }, CommunityTopicZanResult.class);
    }

    /**
     * 删除之后同步
     */
    public void removeContent(int tid) {
        // Ids of zero or less are ignored; only the first row with a matching id is removed,
        // through the iterator so the list can change during the loop.
        if (tid <= 0) {
            return;
        }
        for (Iterator<CommunityContentData.ContentInfo> iterator = contentList.iterator(); iterator.hasNext(); ) {
            CommunityContentData.ContentInfo removeItem = iterator.next();
            if (removeItem.mTid == tid) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 评论之后同步状态
     */
    public void updateContentState(int tid, int praiseCount, boolean isPraise, int publishCommentCount) {
        // Passes the values straight to the adapter; onActivityResult may call this with
        // praiseCount -1 when only comments changed.
        adapter.updatePraiseAndReplies(tid, praiseCount, isPraise, publishCommentCount);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Copies the per-user flags from the server into the loaded topics and may send a pending
     * praise again. Items and entries are paired by position, and each pairing consumes the front
     * entry of the reply list.
     */
    private void applyRecommendResult(CommunityRecommendInfoListResult result) {
        if (contentList != null) {
            for (CommunityContentData.ContentInfo info : contentList) {
                if (info == null || result.mRecommendResultList == null) {
                    continue;
                }
                // each content item consumes the next recommend entry in order
                Iterator<CommunityRecommendInfoListResult.RecommendInfo> iterator = result.mRecommendResultList.iterator();
                if (iterator.hasNext()) {
                    CommunityRecommendInfoListResult.RecommendInfo recommendInfo = iterator.next();
                    // A mismatch leaves the item's flags unchanged, but the entry is still removed
                    // below, so the pairing stays positional; a null item is skipped without using
                    // an entry. E.g. items 11 and 12 with entries 12 and 11 match neither time.
                    if (info.mTid == recommendInfo.mTid) {
                        info.mAlreadyPraise = recommendInfo.mAlreadyPraise;
                        info.mAlreadyView = recommendInfo.mAlreadyView;
                        info.mIsBlacklist = recommendInfo.mIsBlacklist;
                        info.mForbiddenPublishComment = recommendInfo.mForbiddenPublishComment;
                        info.mCanDel = recommendInfo.mCanDel;
                    }
                    // If the server reports the topic held in pendingTid as not praised while the
                    // pending action is a praise, a praise (state 1) is sent for it again here.
                    if (!recommendInfo.mAlreadyPraise) {
                        if (recommendInfo.mTid == pendingTid && pendingPraiseState == 1) {
                            praiseTopic(pendingTid, 1);
                        }
                    }
                    // Removing the entry empties result.mRecommendResultList as the items are
                    // processed.
                    iterator.remove();
                }
            }
        }
        // Runs even when contentList is null.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the first button, using the cancel-follow text, has a listener; it calls
     * toggleAttention, which unfollows because mHasAttention is true when this dialog is shown.
     * The second button gets null.
     */
    private void showFollowDialog(final CommunityPersonData.PersonInfo personInfo) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(R.string.community_focus_info);
        dialog.setButtonTexts(new int[]{R.string.community_cancel_focus, R.string.community_focus_ok});
        View.OnClickListener[] listeners = new View.OnClickListener[2];
        listeners[0] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention(personInfo);
            }
        };
        listeners[1] = null;
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    @Override
    public String getPageName() {
        return "CommunitySearchResultFragment";
    }

    /**
     * Hook for the host, run after each search request in loadList finishes, whether it succeeds
     * or fails.
     */
    public interface DismissListener {

        void onDismiss();
    }
}
