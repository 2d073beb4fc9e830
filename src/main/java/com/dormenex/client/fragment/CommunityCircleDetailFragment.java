/*
 * Shows the topic feed of one community circle in a pull-to-refresh list, and lets the user
 * praise, open and report on topics, and lets a circle admin delete, pin and shield. onCreateView
 * reads which circle (fid) and whether admin mode applies, builds the list and adapter around the
 * shared topicList, and requests the first page; onLoadMore appends further pages and onRefresh
 * starts again from page 1. A praise click copies the topic's tid, operation and count into fields
 * that praiseTopic's callback later reads. If the user is not logged in, praising can resume after
 * login: onResume, then loadRecommendInfo, then applyRecommendInfo, then praiseTopic, all gated by
 * needRecommendRefresh. Admin-state events reach the fragment through an EventBus observer that is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddBlackListRequest;
import com.dormenex.api.request.AlcoholFriendsCircleDetailFlowRequest;
import com.dormenex.api.request.ContentStatusTask;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityOprationInfo;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
import com.dormenex.api.result.CommunityRecommendInfoListResult.RecommendInfo;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.api.result.CommunityTopicListResult.TopicResult;
import com.dormenex.api.result.CommunityTopicZanResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunityTopicAdapter;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.CommunityAdminState;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.ui.CommunityCircleDetailActivity;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListViewCommunity;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, scroll, item-click, adapter-action and pull-refresh listener, so every
 * user action on the list arrives at a method of this class.
 */
public class CommunityCircleDetailFragment extends BaseFragment implements 
                                                        View.OnClickListener,
                                                        AbsListView.OnScrollListener,
                                                        AdapterView.OnItemClickListener,
                                                        CommunityTopicAdapter.ItemActionListener,
                                                        SlidingMenu.ExpandStateListener,
                                                        XListViewCommunity.XListViewCommunityListener {

    private View rootView;
    private View backTopView;
    private XListViewCommunity listView;
    private CommunityTopicAdapter adapter;
    /**
     * Circle data passed by the host activity's intent under "circleInfo"; it stays null when the
     * intent lacks that extra.
     */
    private CommunityCircleInfoResult circleInfo;
    private ListViewScrollListener scrollListener;

    /**
     * Backing list shared with the adapter by reference; loads, praise updates, pinning and
     * deletes all mutate it in place and then notify the adapter.
     */
    private List<TopicResult> topicList = new ArrayList<TopicResult>();
    /**
     * One-based page of the last page requested; loadMoreTopics raises it before sending and
     * lowers it again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Circle id sent with every feed request; -1 until the circle info or the intent's "fid" extra
     * supplies a positive value.
     */
    private int fid = -1;
    private int adminId = -1;
    private long lastUpdateTime = 0;
    /**
     * likeTid, likeOp and praiseCount are set in onClick from the tapped topic and read later by
     * praiseTopic's asynchronous callback, so they describe the most recent praise tap.
     */
    private int likeTid = 0;
    private int likeOp = 0;
    private int praiseCount = 0;
    
    private boolean backTopLocked = false;
    /**
     * Public and never set to true in this class; while true, the next onResume with a logged-in
     * user and a non-empty list fetches per-topic status and may send a pending praise.
     */
    public boolean needRecommendRefresh = false;
    private boolean visible = false;
    private boolean isAdmin = false;
    /**
     * Time in milliseconds of the last successful pin or unpin; -1 means none, which lets
     * onRefresh proceed.
     */
    private long lastTopTime = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the arguments are read, because initViews and
        // bindListeners look up views in rootView.
        rootView = inflater.inflate(R.layout.community_circle_detail_layout, null);
        // Registering here pairs with the unregister in onDestroy, so admin-state events reach the
        // adapter only while the fragment exists.
        EventBus.register(adminStateObserver);
        // Arguments must be read before initViews, which chooses the adapter mode from isAdmin and
        // adminId, and before loadTopics, which needs fid.
        readCircleArguments();
        initViews(inflater);
        bindListeners();
        loadTopics(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(adminStateObserver);
    }

    public void setScrollListener(ListViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void readCircleArguments() {
        // The extra is read twice, once for the null test and once for the cast; a missing extra
        // leaves circleInfo null.
        if (activity.getIntent().getSerializableExtra("circleInfo") != null) {
            circleInfo = (CommunityCircleInfoResult) activity.getIntent().getSerializableExtra("circleInfo");
        }
        if (circleInfo != null) {
            fid = circleInfo.mFid;
            adminId = circleInfo.adminId;
        }
        // isAdmin only ever changes from false to true here; a false argument leaves the default.
        if (this.getArguments().getBoolean("isAdmin", false)) {
            isAdmin = this.getArguments().getBoolean("isAdmin", false);
        }

        // Fallback for intents that carry a bare "fid" instead of full circle info; any fid below
        // 1 counts as not yet known.
        if (fid < 1) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null && bundle.containsKey("fid")) {
                fid = bundle.getInt("fid");
            }
        }
    }

    private void initViews(LayoutInflater inflater) {
        listView = (XListViewCommunity) rootView.findViewById(R.id.xl_home);
        listView.setNoMoreText(R.string.community_listview_nomore);
        backTopView = rootView.findViewById(R.id.iv_back_top);
        // The adapter receives topicList itself, so later additions to the list only need
        // notifyDataSetChanged.
        adapter = new CommunityTopicAdapter(activity, this, 101);
        adapter.setTopics(topicList);
        adapter.setActionListener(this);
        // Admin mode turns on compact display. Otherwise, a logged-in user whose numeric id equals
        // the circle's adminId gets compact mode with shielding hidden, and any other logged-in
        // user gets neither. With no user id, the adapter keeps its own defaults.
        if (isAdmin) {
            adapter.setCompactMode(true);
        } else {
            if (!TextUtils.isEmpty(UserSession.getUserId())) {
                if (this.adminId == Integer.valueOf(UserSession.getUserId())) {
                    adapter.setCompactMode(true);
                    adapter.setHideShielding(true);
                } else {
                    adapter.setCompactMode(false);
                    adapter.setHideShielding(false);
                }
            }
        }
    }

    private void bindListeners() {
        listView.setOnScrollListener(this);
        listView.setPullRefreshEnable(true);
        // Loading more stays off until updateTopics learns from a response that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Forwards list scrolling to whatever listener the host passed in through
        // setScrollListener; that call must come before onCreateView for the listener to be
        // attached.
        listView.setListViewScrollListener(scrollListener);
        backTopView.setOnClickListener(this);
    }

    /**
     * Works out paging from the response: with mTotalPage 3 and mPageIndex 1, load-more is
     * enabled; with mTotalPage 3 and mPageIndex 3, the list shows its no-more footer. A page-1
     * response replaces the list and later pages are appended. A null response disables load-more
     * and leaves the current topics in place.
     */
    private void updateTopics(CommunityTopicListResult data, boolean isRefresh) {
        if (data != null) {
            if (data.mTotalPage <= data.mPageIndex) {
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
            if (data.mPageIndex == 1) {
                topicList.clear();
            }
        } else {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }

        // An empty or null article list still reaches notifyDataSetChanged, so after a page-1
        // response with no articles the list shows empty.
        if (data != null && data.mArticleResultList != null) {
            List<TopicResult> topics = data.mArticleResultList;
            if (null != topics && topics.size() > 0) {
                this.topicList.addAll(topics);
            }
        }
        adapter.setTopics(topicList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks topicList and, for each non-null topic, takes the next remaining status entry, copies
     * the praise, view, blacklist, comment and delete flags when the tids match, and then removes
     * that entry. Entries are therefore paired with topics by position. For example, with topics 5
     * and 8 and entries 5 and 8, each topic gets its own flags.
     */
    private void applyRecommendInfo(CommunityRecommendInfoListResult recommendResult) {
        if (topicList != null) {
            for (TopicResult topic : topicList) {
                if (topic != null && recommendResult.mRecommendResultList != null) {
                    Iterator<RecommendInfo> it = recommendResult.mRecommendResultList.iterator();
                    if (it.hasNext()) {
                        RecommendInfo recommend = it.next();
                        if (topic.mTid == recommend.mTid) {
                            topic.mAlreadyPraise = recommend.mAlreadyPraise;
                            topic.mAlreadyView = recommend.mAlreadyView;
                            topic.mIsBlacklist = recommend.mIsBlacklist;
                            topic.mForbiddenPublishComment = recommend.mForbiddenPublishComment;
                            topic.mCanDel = recommend.mCanDel;
                        }
                        // Completes a praise that was interrupted by login: if the entry for
                        // likeTid shows the topic is not yet praised, it is praised now with op 1.
                        if (needRecommendRefresh && !recommend.mAlreadyPraise && recommend.mTid == likeTid) {
                            praiseTopic(likeTid, 1);
                        }
                        it.remove();
                    }
                }
            }
            // The flag is cleared right away, so the pending praise is attempted at most once per
            // resume even if the praise request fails.
            needRecommendRefresh = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first topic with this tid; ids of 0 or below are ignored without touching
     * the list.
     */
    public void removeTopic(int tid) {
        if (tid <= 0) {
            return;
        }
        Iterator<TopicResult> it = topicList.iterator();
        while (it.hasNext()) {
            if (it.next().mTid == tid) {
                it.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Passes straight to the adapter; topicList is changed only as far as the adapter changes the
     * shared objects.
     */
    public void updateItemPraise(int tid, int praiseCount, boolean isPraised, int fid) {
        adapter.updateTopicStats(tid, praiseCount, isPraised, fid);
    }

    /**
     * Time in milliseconds of the last load-more that was actually sent, used by onLoadMore to
     * space requests at least 2 seconds apart.
     */
    private long lastRefreshTime = 0;

    /**
     * Fetches the first page of the circle feed. On the first load it shows the full-screen
     * loader, and a pull refresh uses the list's own header instead.
     */
    private void loadTopics(boolean firstLoad) {
        // Calls fireJsonCallbacks for this fragment's key before registering the new request under
        // the same hashCode key.
        CallbackRegistry.fireJsonCallbacks(hashCode());
        if (firstLoad) {
            showLoading();
        }
        AlcoholFriendsCircleDetailFlowRequest request = new AlcoholFriendsCircleDetailFlowRequest(fid);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                hideLoading();
                finishLoading();
                if (result != null && result.mSuccess == 1) {
                    // A successful response goes through updateTopics; a page-1 response there
                    // replaces the current list.
                    updateTopics(result.mData, true);
                } else {
                    // Also reached with a null result; showServerError gets that null as it is.
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                hideLoading();
                finishLoading();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * Re-fetches everything loaded so far in one request: page 1 with a page size of pageIndex *
     * 10. For example, after three pages, pageIndex is 3 and 30 topics are asked for. pageIndex
     * itself is left unchanged, so a later load-more still asks for page 4.
     */
    public void reloadTopics() {
        CallbackRegistry.fireJsonCallbacks(hashCode());
        AlcoholFriendsCircleDetailFlowRequest request = new AlcoholFriendsCircleDetailFlowRequest(fid, 1, pageIndex * 10);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                hideLoading();
                finishLoading();
                if (result != null && result.mSuccess == 1) {
                    updateTopics(result.mData, true);
                } else {
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                hideLoading();
                finishLoading();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * Builds a comma-separated list of the loaded topic ids, such as "5,8,13" from tids 5, 8 and
     * 13, by appending "id," for each topic and cutting at the last comma. An empty list gives an
     * empty string and ends the pending-praise state without a request.
     */
    public void loadRecommendInfo() {
        String tids = "";
        if (topicList != null && topicList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CommunityTopicListResult.TopicResult topic : topicList) {
                sb.append(topic.mTid).append(",");
            }
            tids = sb.substring(0, sb.lastIndexOf(","));
        }

        if (TextUtils.isEmpty(tids)) {
            needRecommendRefresh = false;
            return;
        }

        MyRecommendedFeedTask task = new MyRecommendedFeedTask(tids);
        // Unlike the feed loads, this does not fire earlier callbacks first, so a status request
        // can run alongside a feed request.
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityRecommendInfoListResult> request = new ApiRequest<CommunityRecommendInfoListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityRecommendInfoListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityRecommendInfoListResult> result) {
                // Every failure path clears needRecommendRefresh, so a failed status fetch drops
                // any pending praise instead of retrying it on the next resume.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    applyRecommendInfo(result.mData);
                } else {
                    needRecommendRefresh = false;
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                needRecommendRefresh = false;
            }
        }, CommunityRecommendInfoListResult.class);
    }

    /**
     * Asks for the next page, raising pageIndex first. If the request fails or the server reports
     * an error, pageIndex is lowered again, so a retry asks for the same page. For example, after
     * 2 it requests 3, and on failure it goes back to 2.
     */
    private void loadMoreTopics() {
        pageIndex++;
        AlcoholFriendsCircleDetailFlowRequest request = new AlcoholFriendsCircleDetailFlowRequest(fid, pageIndex);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                finishLoading();
                if (result != null && result.mSuccess == 1) {
                    updateTopics(result.mData, false);
                } else {
                    pageIndex--;
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                finishLoading();
                pageIndex--;
            }
        }, CommunityTopicListResult.class);
    }

    // op: 1 praises the topic, 0 withdraws the praise
    private void praiseTopic(int tid, int op) {
        // Sends the praise or withdrawal and, on success, moves the count copied from the topic in
        // onClick by one. The adapter then gets the server's tid and praised flag with the new
        // count.
        PushPraiseRequest request = new PushPraiseRequest(tid, op);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityTopicZanResult> apiRequest = new ApiRequest<CommunityTopicZanResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicZanResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicZanResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    if (result.mData.mAlreadyPraise) {
                        StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-like");
                    }
                    // op is captured from the call, so the count moves in the direction that was
                    // requested, whatever the server's mAlreadyPraise says.
                    if (op == 0) {
                        praiseCount--;
                    } else {
                        praiseCount++;
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail),
                                               getString(R.string.jiujiu_click_community_circle_detail_like));
                    }
                    adapter.updatePraise(result.mData.mTid, praiseCount, result.mData.mAlreadyPraise);
                } else {
                    // Error code "52" and error code "51" each get their own message and return at
                    // once. That return skips the reset of needRecommendRefresh below; every other
                    // failure shows the generic server error.
                    if (result != null && result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)) {
                        if ("52".equals(result.mErrorCode)) {
                            ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
                            return;
                        } else if ("51".equals(result.mErrorCode)) {
                            ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
                            return;
                        }
                    }
                    ToastHelper.showServerError(result);
                }
                needRecommendRefresh = false;
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                needRecommendRefresh = false;
            }
        }, CommunityTopicZanResult.class);
    }

    /**
     * Ends both the pull-to-refresh header and the load-more footer, whichever of the two is
     * running.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // For the praise, message and user views, the view's Integer tag is the topic's position
        // in topicList. An index outside the list leaves topic null, and then nothing happens.
        int tag = -1;
        CommunityTopicListResult.TopicResult topic = null;
        switch (view.getId()) {
        case R.id.iv_back_top:
            listView.smoothScrollToPosition(0);
            break;
        case R.id.topic_listitem_praise:
            // The network check comes before any state changes, so a tap while offline leaves the
            // stored praise fields untouched.
            if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showResIdShort(R.string.network_lost_message);
                return;
            }
            tag = (Integer)view.getTag();
            if (tag > -1 && tag < topicList.size()) {
                topic = topicList.get(tag);
                if (topic == null) {
                    return;
                }
                // Blacklisted topics cannot be praised; the pending post-login praise is also
                // cleared.
                if (topic.mIsBlacklist) {
                    ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
                    needRecommendRefresh = false;
                    return;
                }
                // Toggles the praise: an already praised topic is withdrawn with op 0, otherwise
                // praised with op 1. The count and tid are kept for praiseTopic's callback.
                likeOp = topic.mAlreadyPraise ? 0 : 1;
                praiseCount = topic.mPraise;
                likeTid = topic.mTid;
            }
            if (topic != null) {
                // Logged-out users are sent to login, marked as coming from the community, and the
                // host activity is told about the pending praise first; the stored likeTid and
                // likeOp stay set for the praise that follows login.
                if (!UserSession.isLoggedIn()) {
                    ((CommunityCircleDetailActivity)activity).updateShouldPraise();
                    Bundle data = new Bundle();
                    data.putBoolean("is_from_community", true);
                    LoginGate.startLogin(activity, data);
                    activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
                    return;
                }
                praiseTopic(likeTid, likeOp);
            }
            break;
        case R.id.topic_listitem_msg:
            tag = (Integer)view.getTag();
            if (tag > -1 && tag < topicList.size()) {
                topic = topicList.get(tag);
                if (topic != null && topic.mTid > 0) {
                    // The loader is shown only when the community process is not already running;
                    // the message tap opens the topic detail with its flag set to true, while a
                    // plain item click passes false.
                    if (!ActivityStackHelper.isCommunityProcessRunning(this.context)) {
                        showLoading();
                    }
                    Navigator.openTopicDetail(activity, topic.mTid, true, 2);
                }
            }
            break;
        case R.id.topic_listitem_userinfo:
            // The analytics events fire before the tag is checked, so a tap counts even when no
            // user home can be opened.
            StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-picture name level");
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_community_circle_detail_picture_name_level));
            
            tag = (Integer)view.getTag();
            if (tag > -1 && tag < topicList.size()) {
                topic = topicList.get(tag);
                if (topic != null && topic.mMemberBo != null) {
                    Navigator.openUserHome(activity, topic.mMemberBo.mUid);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
        // visible is only ever set to true, in onBecomeVisible. Once the fragment has been shown, every
        // hide closes the loading indicator.
        if (visible) {
            hideLoading();
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        visible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRecommendRefresh) {
            if (UserSession.isLoggedIn()) {
                if (topicList != null && topicList.size() > 0) {
                    loadRecommendInfo();
                } else {
                    needRecommendRefresh = false;
                }
            } else {
                needRecommendRefresh = false;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible row is past position 5, for
        // example at 6, and is hidden at 5 or less.
        if (!backTopLocked) {
            if (firstVisibleItem > 5) {
                backTopView.setVisibility(View.VISIBLE);
            } else {
                backTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }
    
    @Override
    public void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void onExpandStateChanged(boolean isExpanded, int flag, int fid, int tid, int pois) {

    }

    @Override
    public void onRefresh() {
        // skip the refresh for 70 seconds after a topic was pinned or unpinned
        if(lastTopTime > 0 && (System.currentTimeMillis() - lastTopTime) <= 70000){
            finishLoading();
            return;
        }
        // A refresh restarts paging at 1 and also asks the host activity to reload the circle
        // header information; the host must be a CommunityCircleDetailActivity because of the
        // cast.
        pageIndex = 1;
        loadTopics(false);
        ((CommunityCircleDetailActivity)activity).requestCircleInfo();
    }

    @Override
    public void onLoadMore() {
        if (System.currentTimeMillis() - lastRefreshTime > 2000) {
            loadMoreTopics();
            lastRefreshTime = System.currentTimeMillis();
        } else {
            finishLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted. For example, with
        // one header, position 3 maps to topicList index 2; header taps give a negative index and
        // are ignored.
        int index = position - (listView != null ? listView.getHeaderViewsCount() : 0);

        if (index < 0 || index >= topicList.size()) {
            return;
        }
        StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-content");
        TopicResult topic = topicList.get(index);
        if (topic != null && topic.mTid > 0) {
            if (!ActivityStackHelper.isCommunityProcessRunning(this.context)) {
                showLoading();
            }
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_community_circle_detail_item));
            Navigator.openTopicDetail(activity, topic.mTid, false, 2);
        }
    }

    public boolean isAtTop() {
        return false;
    }

    public boolean isAtBottom() {
        return false;
    }

    @Override
    public String getPageName() {

        return null;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Reacts only to events that report admin rights. It then switches the adapter to compact mode
     * with shielding shown and redraws; an event saying not-admin is ignored, so admin mode, once
     * granted, stays on.
     */
    private TypedObserver<CommunityAdminState> adminStateObserver = new TypedObserver<CommunityAdminState>() {
        @Override
        public void notify(CommunityAdminState object) {
            handleAdminState(object);
        }

        private void handleAdminState(CommunityAdminState object){
            if (object != null && object.isAdmin) {
                isAdmin = true;
                adapter.setCompactMode(isAdmin);
                adapter.setShowShielding(isAdmin);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public Class<CommunityAdminState> getType() {
            return CommunityAdminState.class;
        }
    };

    @Override
    public void onDeleteClick(View view) {
        // The delete view's tag is expected to hold the topic's tid as an Integer; any other tag
        // type does nothing. Confirming runs action 1, and the dialog's second button has no
        // listener.
        Object id = view.getTag();
        if(id instanceof Integer){
            final int tid = (Integer) id;
            ConfirmDialog.showTwoButtonsWithTitleRes(activity, 
                            R.string.community_circle_item_tip_delete_title,
                            getString(R.string.community_circle_item_tip_delete_msg), 
                            R.string.ok, 
                            R.string.cancel,
                            new View.OnClickListener[] { new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    operateTopic(tid, 1);
                                }
                            }, null });
        }
    }

    @Override
    public void onDigestClick(View view) {
        Object tag = view.getTag();
        if(tag instanceof TopicResult){
            final TopicResult topic = (TopicResult) tag;
            // Unpinning with action 11 happens at once, and pinning with action 10 asks for
            // confirmation first. The choice is made from the isCircleTop flag of the tag's
            // TopicResult.
            if (topic.isCircleTop) {
                operateTopic(topic.mTid, 11);
            } else {
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, 
                                R.string.community_circle_item_tip_digest_title,
                                getString(R.string.community_circle_item_tip_digest_msg), 
                                R.string.ok, 
                                R.string.cancel,
                                new View.OnClickListener[] { new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        operateTopic(topic.mTid, 10);
                                    }
                                }, null });
            }
        }
    }

    @Override
    public void onShieldClick(View view) {
        Object tag = view.getTag();
        if(tag instanceof CommunityUserInfoResult){
            final CommunityUserInfoResult user = (CommunityUserInfoResult) tag;
            // Only a positive uid can be shielded; confirming sends the blacklist request for that
            // user.
            if(user.mUid > 0){
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, 
                                R.string.community_circle_item_tip_shielding_dialog_title,
                                getString(R.string.community_circle_item_tip_shielding_dialog_msg), 
                                R.string.ok, 
                                R.string.cancel,
                                new View.OnClickListener[] { new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shieldUser(user.mUid);
                                    }
                                }, null });
               
            }
        }
    }
    
    // action: 1 deletes the topic, 10 pins it to the top, 11 unpins it
    private void operateTopic(final int tid, final int action){
        // Runs a content-status action on the server and mirrors it in topicList on success. For
        // action 10 the topic is flagged and moved to index 0, for 11 it is unflagged and moved to
        // the end, and for 1 it is removed. Any other action code only shows the success toast.
        showLoading();
        ContentStatusTask task = new ContentStatusTask(tid, action);
        ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityOprationInfo>() {
            @Override
            public void onUIResult(RootResult<CommunityOprationInfo> result) {
                hideLoading();
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
                    switch (action) {
                    case 10:
                        // Recording the time of a pin or unpin holds back pull refreshes for the
                        // next 70 seconds, so the local reordering stays on screen.
                        lastTopTime = System.currentTimeMillis();
                        for (int i = 0; i < topicList.size(); i++) {
                            TopicResult topic = topicList.get(i);
                            if (topic.mTid == tid) {
                                topic.isCircleTop = true;
                                topicList.remove(topic);
                                topicList.add(0, topic);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 11:
                        lastTopTime = System.currentTimeMillis();
                        for (int i = 0; i < topicList.size(); i++) {
                            TopicResult topic = topicList.get(i);
                            if (topic.mTid == tid) {
                                topic.isCircleTop = false;
                                topicList.remove(topic);
                                topicList.add(topic);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < topicList.size(); i++) {
                            TopicResult topic = topicList.get(i);
                            if (topic.mTid == tid) {
                                topicList.remove(topic);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                hideLoading();
                ToastHelper.showTextNoCheck(errorMsg);
            }
        }, CommunityOprationInfo.class);
    }

    private void shieldUser(int uid){
        showLoading();
        // Shielding changes no local list state; only a success or failure toast shows the
        // outcome.
        AddBlackListRequest request = new AddBlackListRequest(uid);
        ApiRequest<CommunityOprationInfo> apiRequest = new ApiRequest<CommunityOprationInfo>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityOprationInfo>() {
            @Override
            public void onUIResult(RootResult<CommunityOprationInfo> result) {
                hideLoading();
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
                } else {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                hideLoading();
                ToastHelper.showText(errorMsg);
            }
        }, CommunityOprationInfo.class);
    }
}
