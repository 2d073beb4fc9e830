/*
 * Shows a paged feed of community topics in a pull-to-refresh list and lets the user praise
 * topics, open topics and profiles, and, as an admin, delete, pin, unpin or blacklist.
 * onCreateView registers two EventBus observers, builds the adapter around the shared topicList
 * and loads page 1; onDestroy unregisters the observers. Pull-to-refresh reloads page 1 and posts
 * advertising data on the EventBus, while load-more requests the next page and appends it.
 * refresh() sends the tids already shown to fetch per-user state, which applyRecommendInfo merges
 * into the topics in list order. Click callbacks read list positions or objects from view tags and
 * change topicList locally after server calls succeed.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.dormenex.api.request.AdvertisingListRequest;
import com.dormenex.api.request.ContentStatusTask;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.request.RecommendedInformationFlowRequest;
import com.dormenex.api.result.CommunityAdvertisingListResult;
import com.dormenex.api.result.CommunityOprationInfo;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.api.result.CommunityTopicListResult.TopicResult;
import com.dormenex.api.result.CommunityTopicZanResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunityTopicAdapter;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.observer.CommunityAdminState;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.ScrollStateListener;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListViewCommunity;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for clicks, scrolling, item taps, adapter row actions and the list's
 * refresh and load-more events, so every handler below works on the same topicList, pageNumber and
 * pending-praise fields.
 */
public class CommunityHomeFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,
        CommunityTopicAdapter.ItemActionListener, SlidingMenu.ExpandStateListener, XListViewCommunity.XListViewCommunityListener{

    // properties
    private XListViewCommunity listView;
    /**
     * Created in initViews and handed the same topicList object, so changes to that list show up
     * after notifyDataSetChanged.
     */
    private CommunityTopicAdapter topicAdapter;
    /**
     * The one list that the loaders, click handlers and admin operations all change; the integer
     * position tags on row views index into it, which is why each handler checks the bounds first.
     */
    private List<TopicResult> topicList=new ArrayList<>();

    private View rootView;
    private View backToTopView;//回到顶部按钮
    /**
     * The last page requested; loadTopics resets it to 1, loadMoreTopics raises it before sending
     * and lowers it again on failure, and onTopicListLoaded compares it with the total page count
     * and clears the list when it is 1.
     */
    private int pageNumber=1;
    private ListViewScrollListener listScrollListener;
    /**
     * Set by setHostFragment; after each first-page load, success or error, it gets
     * onScrollChanged(1, whether the list is empty).
     */
    private ScrollStateListener pageListener;

    // local cache data
    private long lastPraiseTime=0L;
    /**
     * Tid of the last praise tap, or -1 when none is pending; praiseTopic ignores tids of 0 or
     * less, so -1 never reaches the server.
     */
    private int pendingPraiseTid=-1;
    /**
     * Praise count copied from the topic at tap time; each successful praise response moves it by
     * one and passes it to the adapter.
     */
    private int pendingPraiseCount=0;
    /**
     * 1 when the last tap asked to praise and 0 when it asked to remove a praise; sent to the
     * server as the request state.
     */
    private int pendingPraiseState=0;
    /**
     * Read only by onScroll; the back-to-top button is updated only while this is false.
     */
    private boolean scrolling=false;
    /**
     * Becomes true at the first onPageStop and stays true, so onPageStart can tell a return to the
     * page from the first start.
     */
    private boolean resumed=false;
    /**
     * Comes from the "isAdmin" argument or from a CommunityAdminState event; no code in this class
     * sets it back to false.
     */
    private boolean isAdmin=false;
    /**
     * Time in milliseconds of the last successful pin or unpin, or -1; onRefresh skips a reload
     * for 70 s after it so the local reordering stays visible.
     */
    private long lastTopChangeTime=-1;


    /**
     * On any non-null login state event it updates the user id the adapter compares against and
     * reloads through onRefresh; the isAdded check keeps a detached fragment from touching its
     * views.
     */
    private TypedObserver<LoginStateEvent> topicStateObserver=new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent data) {
            if(!isAdded() || data==null){
                return;
            }
            topicAdapter.setCurrentUserId(UserSession.getUserId());
            onRefresh();
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    /**
     * Only turns admin mode on: an event with isAdmin false, or null, changes nothing, and compact
     * mode plus the shielding control are applied to rows already shown.
     */
    private TypedObserver<CommunityAdminState> adminStateObserver=new TypedObserver<CommunityAdminState>() {
        @Override
        public void notify(CommunityAdminState data) {
            if(data==null || !data.isAdmin){
                return;
            }
            isAdmin=true;
            topicAdapter.setCompactMode(true);
            topicAdapter.setShowShielding(true);
            topicAdapter.notifyDataSetChanged();
        }

        @Override
        public Class<CommunityAdminState> getType() {
            return CommunityAdminState.class;
        }
    };

    /**
     * The order matters: readArguments sets isAdmin before initViews reads it, and initViews
     * creates the views and adapter that bindListeners then wires; the first load runs last and
     * shows the loading indicator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_homepage, null);
        EventBus.register(topicStateObserver);
        EventBus.register(adminStateObserver);
         readArguments();
         initViews();
         bindListeners();
        loadTopics(true);
        return rootView;
    }

    /**
     * Without arguments, isAdmin keeps its field default of false until an admin event arrives.
     */
    private void readArguments() {
        Bundle arguments=getArguments();
        if(arguments!=null){
            isAdmin=arguments.getBoolean("isAdmin",false);
        }
    }


    /**
     * Only finds views and configures the adapter; the adapter is attached to the list later in
     * bindListeners.
     */
    private void initViews() {
        backToTopView = rootView.findViewById(R.id.iv_back_top);
        listView = (XListViewCommunity) rootView.findViewById(R.id.xl_home);
        listView.setNoMoreText(R.string.community_listview_nomore);
        topicAdapter = new CommunityTopicAdapter(context,this, 102);
        if(isAdmin){
            topicAdapter.setCompactMode(true);
        }
        topicAdapter.updateChatTip(true);
        topicAdapter.setActionListener(this);
        topicAdapter.setTopicsMarkingChatTop(topicList);
    }

    private void bindListeners() {
        listView.setOnScrollListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until onTopicListLoaded sees that more pages exist than the one just
        // loaded.
        listView.setPullLoadEnable(false);
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setListViewScrollListener(listScrollListener);
        backToTopView.setOnClickListener(this);
    }

    public void setHostFragment(ScrollStateListener pageListener) {
        this.pageListener=pageListener;
    }

    /**
     * Sets the footer state first, then merges the data. For example, with mTotalPage 3, page 1
     * turns load-more on, while page 3 marks no more; a null result also marks no more. On page 1
     * the list is cleared before adding, even when the result or its article list is null, so a
     * refresh replaces the rows rather than appending them.
     */
    private void onTopicListLoaded(CommunityTopicListResult topicListResult, boolean first) {
        if(topicListResult!=null){
            if(topicListResult.mTotalPage<=pageNumber){
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            }else{
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
        }else{
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }
        if(pageNumber==1){
            topicList.clear();
        }
        if(topicListResult!=null && topicListResult.mArticleResultList!=null){
            List<CommunityTopicListResult.TopicResult> newResultList = topicListResult.mArticleResultList;
            if (newResultList != null && newResultList.size() > 0) {
                topicList.addAll(newResultList);
            }
        }
        // Hands the list back to the adapter after each change so it can recompute anything it
        // derives from the list before redrawing.
        topicAdapter.setTopicsMarkingChatTop(topicList);
         topicAdapter.notifyDataSetChanged();
    }

    /**
     * Pairs topics and recommendations by position, not by lookup: each non-null topic takes the
     * head of the recommendation list and removes it, and copies the fields only if the tids
     * match. For example, topics [5,8,9] with recommendations [5,9] give a match for 5, topic 8
     * consumes the 9 entry without a match, and topic 9 finds the list empty. The caller passes a
     * non-null result, and its list is emptied as it is read.
     */
    private void applyRecommendInfo(CommunityRecommendInfoListResult recommendListResult) {
        if(topicList!=null){
            for (CommunityTopicListResult.TopicResult  topicResult: topicList) {
                if (topicResult != null) {
                    List<CommunityRecommendInfoListResult.RecommendInfo> subList = recommendListResult.mRecommendResultList;
                    if (subList != null) {
                        // 每个话题按顺序取出并移除一条推荐信息
                        Iterator<CommunityRecommendInfoListResult.RecommendInfo> iterator = subList.iterator();
                        if (iterator.hasNext()) {
                            CommunityRecommendInfoListResult.RecommendInfo recommendResult = iterator.next();
                            if (topicResult.mTid == recommendResult.mTid) {
                                topicResult.mAlreadyPraise = recommendResult.mAlreadyPraise;

                                topicResult.mAlreadyView =recommendResult.mAlreadyView;
                                topicResult.mIsBlacklist= recommendResult.mIsBlacklist;
                                topicResult.mForbiddenPublishComment =recommendResult.mForbiddenPublishComment;
                                topicResult.mCanDel = recommendResult.mCanDel;
                            }
                            // Independent of the tid match above: if the server reports that the
                            // tid from the last praise tap is still not praised, that tap asked
                            // for a praise and the user is logged in, a praise (state 1) is sent
                            // once more.
                            if(!recommendResult.mAlreadyPraise){
                                if(recommendResult.mTid==pendingPraiseTid && pendingPraiseState==1 && UserSession.isLoggedIn()){
                                    praiseTopic(pendingPraiseTid, 1);
                                    // Clearing the pending tid stops a later refresh from sending
                                    // the same praise again; praiseTopic still uses the
                                    // pendingPraiseCount stored at the tap.
                                    pendingPraiseTid=-1;
                                }
                            }
                            // Removed whether or not the tids matched, so each topic uses up
                            // exactly one entry.
                            iterator.remove();
                        }
                    }
                }
            }
        }
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    protected void retryLoad() {
        loadTopics(false);
    }

    /**
     * Always asks for page 1. The response stops both refresh indicators and, on success, replaces
     * the list; a non-success result shows the server error, and a transport error shows nothing.
     * In every case the host listener is told whether the list ended up empty.
     */
    private void loadTopics(boolean initial) {
        hideEmptyViews();
        if (initial) {
            showLoading();
        }
        pageNumber=1;
        RecommendedInformationFlowRequest topicListRequest = new RecommendedInformationFlowRequest(pageNumber);
        CallbackRegistry.addJsonCallback(this.hashCode(), topicListRequest);
        ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(topicListRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                hideLoading();
                stopRefreshing();
                if (result != null && result.mSuccess == 1) {
                    onTopicListLoaded(result.mData,true);
                } else if (result != null && result.mSuccess != 1) {
                    ToastHelper.showServerError(result);
                }
                if(pageListener!=null){
                    pageListener.onScrollChanged(1,isTopicListEmpty());
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if(pageListener!=null){
                    pageListener.onScrollChanged(1,isTopicListEmpty());
                }
                hideLoading();
                stopRefreshing();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * tids is a comma-separated list such as "5,8,9"; only a successful result with data is
     * applied, and errors are dropped without a message.
     */
    private void loadRecommendInfo(String tids) {
        MyRecommendedFeedTask recommendedFeedTask = new MyRecommendedFeedTask(tids);
        CallbackRegistry.addJsonCallback(this.hashCode(), recommendedFeedTask);
        ApiRequest<CommunityRecommendInfoListResult> request = new ApiRequest<CommunityRecommendInfoListResult>(recommendedFeedTask);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityRecommendInfoListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityRecommendInfoListResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    applyRecommendInfo(result.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, CommunityRecommendInfoListResult.class);
    }

    /**
     * Time of the last load-more actually started; onLoadMore compares against it.
     */
    private long lastLoadMoreTime=0;
    /**
     * Raises the page number before sending and lowers it again on any failure, so the next
     * attempt asks for the same page. For example, with pageNumber 2 it requests page 3; if that
     * fails, pageNumber is 2 again. Unlike loadTopics, this path never resets the loading overlay.
     */
    private void loadMoreTopics() {
            pageNumber++;
            RecommendedInformationFlowRequest topicListRequest = new RecommendedInformationFlowRequest(pageNumber);
            CallbackRegistry.addJsonCallback(this.hashCode(), topicListRequest);
            ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(topicListRequest);
            request.setActivity(activity);
            request.request(new ResultCallback<CommunityTopicListResult>() {
                @Override
                public void onUIResult(RootResult<CommunityTopicListResult> result) {
                    stopRefreshing();
                    if (result != null && result.mSuccess == 1) {
                        onTopicListLoaded(result.mData,false);
                    } else {
                        pageNumber--;
                        ToastHelper.showServerError(result);
                    }
                }

                @Override
                public void onUIError(int errorCode, String errorMsg) {
                    pageNumber--;
                    stopRefreshing();
                }
            }, CommunityTopicListResult.class);

    }

    /**
     * 帖子点赞
     *
     */
    private void praiseTopic(int tid, final int state) {
        // Covers the -1 "no pending praise" value as well as rows without a valid tid.
        if (tid <= 0)
            return;
        PushPraiseRequest pushPraiseRequest = new PushPraiseRequest(tid, state);
        CallbackRegistry.addJsonCallback(this.hashCode(), pushPraiseRequest);
        ApiRequest<CommunityTopicZanResult> request = new ApiRequest<CommunityTopicZanResult>(pushPraiseRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicZanResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicZanResult> result) {
                // The count is derived from the tap-time value, not from the server: with a stored
                // mPraise of 10, state 1 gives 11 and state 0 gives 9. The praise flag passed to
                // the adapter comes from the server result.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    if(result.mData.mAlreadyPraise){
                        StatisticsReporter.trackEventOnly("Community_Home_Button-like");//社区主页点赞
                    }
                    if (state == 0) {
                        pendingPraiseCount--;
                    } else {
                        pendingPraiseCount++;
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_like));
                    }
                    topicAdapter.updatePraise(result.mData.mTid, pendingPraiseCount, result.mData.mAlreadyPraise);
                } else {
                    // Error codes "52" and "51" get their own toast strings and return; any other
                    // failure, including a null result, goes to the generic server-error toast.
                    if(result!=null && result.mSuccess!=1 && !TextUtils.isEmpty(result.mErrorCode)){
                        if("52".equals(result.mErrorCode)){
                            ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
                            return;
                        }else if("51".equals(result.mErrorCode)){
                            ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
                            return;
                        }
                    }
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, CommunityTopicZanResult.class);

    }

    /**
     * Ends both the pull-to-refresh header and the load-more footer, because callers from either
     * path share it; it does nothing while listView is unset.
     */
    private void stopRefreshing() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }

    }

    /**
     * Row views carry their list position as an Integer tag; each case checks it against topicList
     * because the list can change after the row was bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.topic_listitem_msg:
                int position = (int) v.getTag();
                if (position > -1 && position < topicList.size()) {
                    TopicResult result = topicList.get(position);
                    if (result != null && result.mTid > 0) {
                        // The loading indicator shown here is the one onPageStart hides when the
                        // user comes back.
                        if (!ActivityStackHelper.isCommunityProcessRunning(activity))
                            showLoading();
                        Navigator.openTopicDetail(context, result.mTid,true,1);

                    }
                }
                break;
            case R.id.topic_listitem_praise:
                // Checked before anything else, so without a network no pending-praise field
                // changes.
                if(context!=null && !NetworkHelper.isNetworkAvailable(context)){
                    ToastHelper.showResIdShort(R.string.network_lost_message);
                    return;
                }
                position = (int) v.getTag();
                TopicResult topic = null;
                if (position > -1 && position < topicList.size()) {
                         topic = topicList.get(position);
                        if (topic == null)
                            return;
                    if (topic.mIsBlacklist) {
                        pendingPraiseTid = -1;
                        ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
                        return;
                    }
                    // Toggles: an already praised topic sends 0 to remove the praise, otherwise 1
                    // to praise.
                    pendingPraiseState = topic.mAlreadyPraise ? 0 : 1;
                    pendingPraiseTid = topic.mTid;
                    // Stored so praiseTopic can add or subtract one from it when the response
                    // arrives.
                    pendingPraiseCount = topic.mPraise;
                }
                // topic stays null when the position is out of range, so nothing is sent. The
                // callback reads the pending fields when it runs, not at tap time, so a later tap
                // before completion changes what is sent.
                if (topic != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_from_community", true);
                    LoginGate.startLogin(context, bundle, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            praiseTopic(pendingPraiseTid, pendingPraiseState);
                        }
                    });
                }
                break;
            // The event is tracked before the bounds check; the extra click tracking fires only
            // when a user id is stored and differs from the author's uid.
            case R.id.topic_listitem_userinfo:
                StatisticsReporter.trackEventOnly("Community_Home_Button-picture");//社区主页头像
                position = (int) v.getTag();
                if(position> -1 && position<topicList.size()){
                    final TopicResult topic2=topicList.get(position);
                    if(topic2==null || topic2.mMemberBo==null || topic2.mMemberBo.mUid<=0){
                        return;
                    }
                    String currentUserId= UserSession2.getUserId();
                    if(!TextUtils.isEmpty(currentUserId) && StringUtils.parseUserId(currentUserId)!=topic2.mMemberBo.mUid){
                        TrackHelper.trackClick(context.getString(R.string.jiujiu_click_community_tab), context.getString(R.string.jiujiu_click_community_home_other_head));
                    }
                    LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            Navigator.openUserProfile(context, topic2.mMemberBo.mUid);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Joins the current tids with commas and cuts at the last comma to drop the trailing one, so
     * [5,8,9] becomes "5,8,9"; an empty list sends nothing.
     */
    public void refresh(boolean first){
        if(topicList!=null && topicList.size()>0){
            StringBuilder tidBuilder = new StringBuilder();
            for (CommunityTopicListResult.TopicResult  topicResult: topicList) {
                tidBuilder.append(topicResult.mTid).append(",");
            }
            final String tids = tidBuilder.substring(0, tidBuilder.lastIndexOf(","));
            loadRecommendInfo(tids);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * firstVisibleItem counts the list's header rows too, so the button shows from adapter
     * position 6 onward and hides again at 5 or below.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            if (firstVisibleItem > 5) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-enables the adapter's host chat each time the page becomes visible, as onPageStart also
     * does.
     */
    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        topicAdapter.enableHostChat();
    }

    /**
     * Reports a page open to statistics, paired with the close reported in onPageStop.
     */
    @Override
    public void onPageStart() {
        super.onPageStart();
        StatisticsReporter.trackPageOpen("Community_Home");
        // resumed is set only in onPageStop, so this hides a loading indicator left from leaving
        // the page, for example after opening a topic, but not on the first start.
        if(resumed){
         hideLoading();
        }
        topicAdapter.enableHostChat();
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        StatisticsReporter.trackPageClose("Community_Home");
        resumed=true;
    }

    /**
     * A refresh within 70000 ms of a pin or unpin only stops the indicators: a pin at time t
     * followed by a pull at t+30000 keeps the local order, and a pull at t+70001 reloads page 1
     * and the advertising.
     */
    @Override
    public void onRefresh() {
        if(lastTopChangeTime>0 && System.currentTimeMillis()-lastTopChangeTime<=70000){//刚刚置顶了
            stopRefreshing();
        }else{
            loadTopics(false);
            loadAdvertising();
        }
    }

    /**
     * Allows at most one load-more start every 2000 ms; a call inside that window only stops the
     * footer, and the timestamp moves only when a load starts.
     */
    @Override
    public void onLoadMore() {
        if(System.currentTimeMillis()-lastLoadMoreTime>2000){
            loadMoreTopics();
            lastLoadMoreTime=System.currentTimeMillis();
        }else{
            stopRefreshing();
        }

    }

    /**
     * The position counts header rows, so they are subtracted first: with one header, position 3
     * is topic index 2, and a tap on the header itself gives -1 and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount=listView!=null?listView.getHeaderViewsCount():0;
        position-=headerCount;
        if(position<0 || position>=topicList.size()){
            return;
        }else{
            StatisticsReporter.trackEventOnly("Community_Home_Button-content");//社区主页主题内容
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_item));

            final TopicResult topic=topicList.get(position);
            if(topic!=null && topic.mTid>0){
                if(!ActivityStackHelper.isCommunityProcessRunning(activity))
                    showLoading();
                Navigator.openTopicDetail(context, topic.mTid,false,1);
            }
        }

    }

    /**
     * Both slide checks report false, so a host that asks is told this page never slides either
     * way.
     */
    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onExpandStateChanged(boolean expanded, int thirdTitleHeight, int fourthTitileHeight, int fourthHeight, int thirdHeight) {

    }

    /**
     * Lets the host reach the list for its own scroll handling.
     */
    @Override
    public View getScrollableView() {
        return listView;
    }


    /**
     * Removes only the first topic with this tid and stops; tids of 0 or less, such as the -1
     * default from onActivityResult, are ignored.
     */
    public void removeTopic(int tid){
        if(tid<=0){
            return;
        }
        for(Iterator<CommunityTopicListResult.TopicResult> iterator=topicList.iterator(); iterator.hasNext();){
            CommunityTopicListResult.TopicResult result=iterator.next();
            if(result.mTid==tid){
                iterator.remove();
                topicAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void updateTopicState(int tid, int praiseCount, boolean praiseState, int publishCommentCount){
        if(topicAdapter!=null){
            topicAdapter.updateTopicStats(tid,praiseCount,praiseState,publishCommentCount);
        }
    }


    /**
     * Only RESULT_OK with request code 1 is handled. A deleted topic wins over any counts;
     * otherwise an update needs a praise count of 0 or more (the default -1 means absent) or at
     * least one new comment. For example, praise_count 12 with publish_comment 0 updates the
     * stats, while -1 with 0 does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1://处理话题状态
                        if(data!=null){
                            int tid = data.getIntExtra("tid", -1);
                            int praiseCount = data.getIntExtra("praise_count", -1);
                            int publishCommentCount=data.getIntExtra("publish_comment",0);
                            boolean praiseState = data.getBooleanExtra("praise_state", false);
                            boolean delTopic = data.getBooleanExtra("delete_topic", false);
                            if(delTopic){//删除此话题
                                removeTopic(tid);
                            }else if(praiseCount>=0 || publishCommentCount>0){//更新点赞数状态或评论数
                                updateTopicState(tid,praiseCount,praiseState,publishCommentCount);
                            }
                        }
                        break;
                }
                break;
        }
    }

    //广告推荐加载
    private void loadAdvertising(){
        // The result is not stored here: it is posted on the EventBus for whatever subscribes to
        // that type, and errors are dropped without a message.
        AdvertisingListRequest advertisingListRequest = new AdvertisingListRequest();
        CallbackRegistry.addJsonCallback(this.hashCode(), advertisingListRequest);
        ApiRequest<CommunityAdvertisingListResult> request = new ApiRequest<CommunityAdvertisingListResult>(advertisingListRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityAdvertisingListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityAdvertisingListResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    EventBus.post(result.mData);
                }
            }
            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, CommunityAdvertisingListResult.class);
    }

    /**
     * Also treats a null list as empty.
     */
    private boolean isTopicListEmpty() {
        return topicList == null || topicList.size() == 0;
    }

    /**
     * Pairs with the two registrations made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(topicStateObserver);
        EventBus.unregister(adminStateObserver);
    }

   /**
    * The delete button's tag is the topic tid as an Integer; any other tag is ignored, and the
    * request goes out only after the user confirms.
    */
   @Override
   public void onDeleteClick(View view){
        Object tag=view.getTag();
       if(tag instanceof Integer){
           final int tid=(int) tag;
           ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_delete_title,
                   getString(R.string.community_circle_item_tip_delete_msg),
                   R.string.ok,R.string.cancel,new View.OnClickListener[]{
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   operateTopic(tid,1);
                               }
                           },
                           null
                   });
       }
   }

    /**
     * The tag here is the whole topic; an already pinned topic is unpinned at once with type 21,
     * while pinning with type 20 first asks for confirmation.
     */
    @Override
    public void onDigestClick(View view) {
        Object tag=view.getTag();
        if(tag instanceof CommunityTopicListResult.TopicResult){
            final CommunityTopicListResult.TopicResult topic=(CommunityTopicListResult.TopicResult) tag;
            if(topic.isHomePageTop){
                operateTopic(topic.mTid,21);
            }else{
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_digest_title,
                        getString(R.string.community_home_active_item_tip_digest_msg),
                        R.string.ok,R.string.cancel,new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        operateTopic(topic.mTid,20);
                                    }
                                },
                                null
                        });
            }
        }
    }

    /**
     * The type is sent to the server as is, and on success the local list is changed to match
     * without a reload: 1 removes the topic, 20 marks it pinned and moves it to the front, and 21
     * clears the mark and moves it to the end. For example, [4,7,9] pinned on 7 becomes [7,4,9],
     * and unpinning 7 then gives [4,9,7].
     */
    private void operateTopic(int tid,int type) {
        ContentStatusTask hottingRelease = new ContentStatusTask(tid, type);
        ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(hottingRelease);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityOprationInfo>() {
            @Override
            public void onUIResult(RootResult<CommunityOprationInfo> result) {
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
                    switch (type) {
                        case 1:
                            for (int i = 0; i < topicList.size(); i++) {
                                CommunityTopicListResult.TopicResult topicResult=topicList.get(i);
                                if (topicResult.mTid==tid) {
                                    topicList.remove(topicResult);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 20:
                            // Recorded before reordering so onRefresh holds off a reload that
                            // would replace the new order.
                            lastTopChangeTime=System.currentTimeMillis();
                            for (int i = 0; i < topicList.size(); i++) {
                                CommunityTopicListResult.TopicResult topicResult=topicList.get(i);
                                if (topicResult.mTid==tid) {
                                    topicResult.isHomePageTop=true;
                                    topicList.remove(topicResult);
                                    topicList.add(0,topicResult);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 21:
                            lastTopChangeTime=System.currentTimeMillis();
                            for (int i = 0; i < topicList.size(); i++) {
                                CommunityTopicListResult.TopicResult topicResult=topicList.get(i);
                                if (topicResult.mTid==tid) {
                                    topicResult.isHomePageTop=false;
                                    topicList.remove(topicResult);
                                    topicList.add(topicResult);
                                    topicAdapter.notifyDataSetChanged();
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
                // Shows the error message from the request layer as it is.
                ToastHelper.showText(errorMsg);
            }
        }, CommunityOprationInfo.class);
    }

    /**
     * The shielding button's tag is the author's info object; only a positive uid opens the
     * confirmation, and confirming passes that uid to deleteTopic.
     */
    @Override
    public void onShieldClick(View view) {
        Object tag=view.getTag();
        if(tag instanceof CommunityUserInfoResult){
            final CommunityUserInfoResult userBo=(CommunityUserInfoResult)tag;
            if(userBo.mUid>0){
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_shielding_dialog_title,
                        getString(R.string.community_circle_item_tip_shielding_dialog_msg),
                        R.string.ok,R.string.cancel,new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteTopic(userBo.mUid);
                                    }
                                },
                                null
                        });
            }
        }

    }

    /**
     * Sends a blacklist request for the given user id, not for a topic; the loading indicator is
     * hidden on every outcome, and topicList is left unchanged.
     */
    private void deleteTopic(int uid) {
        showLoading();
        AddBlackListRequest request1=new AddBlackListRequest(uid);
        ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(request1);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityOprationInfo>() {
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
