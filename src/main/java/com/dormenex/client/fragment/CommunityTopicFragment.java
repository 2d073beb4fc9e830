/*
 * Shows a paged community topic feed in a pull-to-refresh list and handles the actions on each
 * row: opening a topic, liking it, opening the author's profile, deleting a topic and blacklisting
 * an author. Pages are fetched by number into topicList, which is handed to the adapter; page 1
 * replaces the list, later pages are appended, and pageIndex is rolled back when a load-more
 * fails. A second request returns per-user state for the listed topic ids, and that state is
 * written onto the matching topics. Likes go through a login gate and use the pending target,
 * action and count kept in fields. Results from the topic detail screen patch or remove single
 * rows, and login and admin events arrive through two observers that live from onCreateView to
 * onDestroy.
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
import com.dormenex.api.request.ContentStatusTask;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.NewInformationFlowTask;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.result.CommunityOprationInfo;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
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
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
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
 * Besides its own click, scroll and item-click handling, it receives row actions (delete, shield,
 * digest) from the adapter and pull-refresh and load-more callbacks from the list.
 */
public class CommunityTopicFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, CommunityTopicAdapter.ItemActionListener, SlidingMenu.ExpandStateListener, XListViewCommunity.XListViewCommunityListener {

	private View rootView;
	private View backToTopView;
	private XListViewCommunity listView;
	/**
	 * Built in initViews and given topicList; every change to topicList in this class is followed
	 * by notifyDataSetChanged on it.
	 */
	private CommunityTopicAdapter adapter;

	private ListViewScrollListener listViewScrollListener;

	/**
	 * Holds the topics of all pages loaded so far, in server order; rows are addressed by their
	 * index in this list, taken from view tags or list positions.
	 */
	private List<TopicResult> topicList = new ArrayList<TopicResult>();

	/**
	 * 当前页
	 */
	private int pageIndex = 1;

	/**
	 * 上次赞的时间
	 */
	private long lastPraiseClickTime = 0;

	/**
	 * praiseTid, praiseAction and praiseCount hold the pending like, captured on the praise click
	 * and read later by the login callback, by praiseTopic's result and by applyRecommendInfo.
	 */
	private int praiseTid = 0;
	/**
	 * 1 点赞，0 取消赞
	 */
	private int praiseAction = 0;
	/**
	 * Starts as the topic's mPraise and is moved by one per successful like or unlike; the new
	 * value is pushed to the adapter.
	 */
	private int praiseCount = 0;
	/**
	 * While true, onScroll leaves the back-to-top button as it is.
	 */
	private boolean isBackToTopLocked = false;
	/**
	 * Set once the fragment has been hidden, so onBecomeVisible knows a loading indicator may
	 * still be showing from the last navigation.
	 */
	private boolean hasBeenPaused = false;
	/**
	 * Read from the arguments before the adapter is built, and set to true again by adminObserver;
	 * nothing here sets it back to false.
	 */
	private boolean isAdmin = false;
	private TypedObserver<LoginStateEvent> topicObserver = new TypedObserver<LoginStateEvent>() {
		@Override
		public void notify(LoginStateEvent loginStateEvent) {
			handleLoginState(loginStateEvent);
		}

		// Runs on each login state change: the adapter gets the current user id, page 1 is
		// requested again, and per-user state is requested for the topics listed now. The reload
		// is asynchronous, so the state request uses the ids that were in the list before it.
		public void handleLoginState(LoginStateEvent loginStateEvent) {
			// Events that arrive after the fragment has been detached are ignored, because the
			// adapter and the requests need an attached fragment.
			if (!isAdded() || loginStateEvent == null) {
				return;
			}
			adapter.setCurrentUserId(UserSession.getUserId());
			refresh();
			if (null != topicList
					&& topicList.size() > 0) {
				loadRecommendInfo();
			}
		}

		@Override
		public Class<LoginStateEvent> getType() {
			return LoginStateEvent.class;
		}
	};
	private TypedObserver<CommunityAdminState> adminObserver = new TypedObserver<CommunityAdminState>() {
		@Override
		public void notify(CommunityAdminState s) {
			onAdminStateChanged(s);
		}

		// Admin state only switches features on: it turns on shielding and compact mode and
		// redraws, and a null or non-admin event changes nothing.
		public void onAdminStateChanged(CommunityAdminState s) {
			if (s!=null && s.isAdmin) {
				isAdmin = true;
				adapter.setShowShielding(true);
				adapter.setCompactMode(true);
				adapter.setShowShielding(true);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public Class<CommunityAdminState> getType() {
			return CommunityAdminState.class;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, and the root is returned to the framework.
		rootView = inflater.inflate(
				R.layout.fragment_community_new_layout, null);
		// Registered here and unregistered in onDestroy; until then, login or admin events can
		// reach this fragment.
		EventBus.register(topicObserver);
		EventBus.register(adminObserver);
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_home_new));
		// The order matters: the arguments must be read before initViews, because it reads isAdmin
		// to choose compact mode, and views must exist before bindListeners uses listView and
		// adapter.
		loadArguments();
		initViews(inflater);
		bindListeners();
		// The first page loads without a loading indicator; pull-to-refresh gives its own
		// feedback.
		loadTopics(false);
		return rootView;
	}

	private void loadArguments() {
		Bundle args = getArguments();
		if (null != args){
			isAdmin = args.getBoolean("isAdmin", false);
		}
	}

	private void initViews(LayoutInflater inflater) {
		listView = (XListViewCommunity) rootView.findViewById(R.id.xl_home);
		listView.setNoMoreText(R.string.community_listview_nomore);
		backToTopView = rootView.findViewById(R.id.iv_back_top);
		// The adapter reports row actions back to this fragment through setActionListener below.
		adapter = new CommunityTopicAdapter(activity, this,100);
		if (isAdmin) {
			adapter.setCompactMode(true);
		}
		adapter.setHideDigest(true);
		adapter.setActionListener(this);
		adapter.setTopics(topicList);
	}

	private void bindListeners() {
		listView.setOnScrollListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a page shows that more pages exist (see onTopicListLoaded).
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setListViewScrollListener(listViewScrollListener);
		backToTopView.setOnClickListener(this);
	}

	/**
	 * The paging footer is set from the result: for example, with mTotalPage 3 and mPageIndex 3
	 * the footer shows "no more" and load-more is turned off; with mPageIndex 2 load-more stays
	 * on. A null result counts as the last page. The resetList argument is not read; clearing
	 * depends only on mPageIndex being 1.
	 */
	private void onTopicListLoaded(CommunityTopicListResult result, boolean resetList) {
		if (null != result) {
			if (result.mTotalPage <= result.mPageIndex) {//最后一页
				listView.setNoMoreData(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setNoMoreData(false);
				listView.setPullLoadEnable(true);
				listView.stopLoadMore();
			}
			// Page 1 replaces the list, so a refresh does not add duplicate topics to the rows
			// already shown.
			if (result.mPageIndex == 1) {
				topicList.clear();
			}
		} else {
			listView.setNoMoreData(true);
			listView.setPullLoadEnable(false);
		}
		
		List<TopicResult> mArticleResultList;
		if (null != result
				&& null != (mArticleResultList = result.mArticleResultList)) {
			if (mArticleResultList != null && mArticleResultList.size() > 0) {
				topicList.addAll(mArticleResultList);
			}
		}

		// Runs even when nothing was added, so the rows are redrawn after a null or empty page
		// too.
		adapter.setTopics(topicList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 使用推荐信息，设置是否点赞等
	 * @param recommendInfoListResult
	 */
	private void applyRecommendInfo(CommunityRecommendInfoListResult recommendInfoListResult) {

		// Each RecommendInfo that is read is removed from the result list, so the result is used
		// up as the loop runs. For each topic, the inner loop looks only at the first remaining
		// info and then breaks, because of the break below.
		Iterator<CommunityTopicListResult.TopicResult> iterator=null;
		CommunityTopicListResult.TopicResult topic=null;
		if(null!=topicList){
			iterator=topicList.iterator();
			while (iterator.hasNext()) {
				topic = iterator.next();
				if (null != topic && null!= recommendInfoListResult.mRecommendResultList) {
					Iterator<CommunityRecommendInfoListResult.RecommendInfo> iterator2 = recommendInfoListResult.mRecommendResultList.iterator();
					while (iterator2.hasNext()) {
						CommunityRecommendInfoListResult.RecommendInfo recommendInfo = iterator2.next();
						// Matching is by topic id; only the per-user fields are copied, and counts
						// such as mPraise are left as they are.
						if (topic.mTid == recommendInfo.mTid) {
							topic.mAlreadyPraise = recommendInfo.mAlreadyPraise;
							topic.mAlreadyView = recommendInfo.mAlreadyView;
							topic.mIsBlacklist = recommendInfo.mIsBlacklist;
							topic.mForbiddenPublishComment=recommendInfo.mForbiddenPublishComment;
							topic.mCanDel=recommendInfo.mCanDel;
						}

						// Runs when a like is pending for this topic id and the server reports it
						// as not liked, for example after logging in from the like button. This
						// can send a second like request next to the one from the login callback.
						if(praiseAction==1 && !recommendInfo.mAlreadyPraise && recommendInfo.mTid==praiseTid){
							// If the pending action is a like, its target is among the infos and
							// the server reports it as not yet liked, a like (action 1) is sent for it.
							praiseTopic(praiseTid,1);
						}
						iterator2.remove();
						// 每个话题只匹配一条推荐信息
						break;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除指定的话题
	 * @param tid
	 */
	public void removeTopic(int tid){
		// Ids of zero or below never match a loaded topic; onActivityResult passes -1 when no tid
		// extra was returned.
		if(tid<=0){
			return;
		}
		Iterator<TopicResult> iterator = topicList.iterator();
		while(iterator.hasNext()){
			TopicResult tResult = iterator.next();
			// Only the first topic with this id is removed.
			if (tResult.mTid==tid) {
				iterator.remove();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public void updateTopicState(final int tid, final int praiseCount,final boolean alreadyPraise,final int publishCommentCount) {
		// Only the adapter's row is updated, through its own lookup by tid; the data in topicList
		// is not touched here.
		adapter.updateTopicStats(tid, praiseCount, alreadyPraise, publishCommentCount);
	}

	/**
	 * 
	 * @param showLoading
	 *            是否显示加载动画
	 */
	private void loadTopics(boolean showLoading) {
		// Called with this fragment's hashCode before a new first-page request is made. That is
		// the same key under which every request task here is registered.
		CallbackRegistry.fireJsonCallbacks(hashCode());
		if (showLoading) {
			showLoading();
		}
		// pageIndex is reset to 1 by refresh before it calls this method.
		NewInformationFlowTask task = new NewInformationFlowTask(pageIndex);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(
				task);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityTopicListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> rootResult) {
				hideLoading();
				stopRefreshing();
				if (rootResult != null && rootResult.mSuccess == 1) {
					onTopicListLoaded(rootResult.mData, true);
				} else {
					// showServerError is also given a null rootResult.
					ToastHelper.showServerError(rootResult);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				hideLoading();
				stopRefreshing();
			}
		}, CommunityTopicListResult.class);
	}

	/**
	 * 加载推荐信息
	 */
	public void loadRecommendInfo() {
		// The topic ids are joined with commas: ids 11, 12 and 13 give "11,12,13,", and cutting at
		// the last comma gives "11,12,13". An empty list sends an empty string.
		String tids = "";
		if (null != topicList
				&& topicList.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (TopicResult topicResult : topicList) {
				builder.append(topicResult.mTid);
				builder.append(",");
			}
			tids = builder.substring(0, builder.lastIndexOf(","));
		}

		MyRecommendedFeedTask task = new MyRecommendedFeedTask(tids);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<CommunityRecommendInfoListResult> request = new ApiRequest<CommunityRecommendInfoListResult>(
				task);
		request.setActivity(activity);

		request.request(
				new ResultCallback<CommunityRecommendInfoListResult>() {

					@Override
					public void onUIResult(
							RootResult<CommunityRecommendInfoListResult> rootResult) {
						// Failures here are silent: the list keeps whatever per-user state it
						// already had.
						if (rootResult != null && rootResult.mSuccess == 1) {
							CommunityRecommendInfoListResult recommendInfoResult = rootResult.mData;
							if (null != recommendInfoResult) {
								applyRecommendInfo(recommendInfoResult);
							}
						}

					}

					@Override
					public void onUIError(int errorCode, String errorMsg) {

					}
				}, CommunityRecommendInfoListResult.class);
	}

	/**
	 * 加载更多帖子
	 */
	private void loadMoreTopics() {
		// The page number goes up before the request so the task asks for the next page. On a
		// failed result or an error it goes back down, for example 2 to 3 and then back to 2, so
		// the next load-more asks for the same page again.
		pageIndex++;
		NewInformationFlowTask task = new NewInformationFlowTask(pageIndex);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(
				task);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityTopicListResult>() {
			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> rootResult) {
				stopRefreshing();
				if (rootResult != null && rootResult.mSuccess == 1) {
					// Page numbers above 1 do not clear the list in onTopicListLoaded, so the new
					// topics are appended.
					onTopicListLoaded(rootResult.mData, false);
				} else {
					pageIndex--;
					ToastHelper.showServerError(rootResult);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				stopRefreshing();
				pageIndex--;
			}
		}, CommunityTopicListResult.class);
	}

	/**
	 * 点赞还是取消赞
	 * 
	 * @param tid
	 */
	private void praiseTopic(final int tid, final int action) {

		// action 1 sends a like and 0 removes one, matching praiseAction.
		PushPraiseRequest task = new PushPraiseRequest(tid, action);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<CommunityTopicZanResult> request = new ApiRequest<CommunityTopicZanResult>(
				task);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityTopicZanResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicZanResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					CommunityTopicZanResult praiseResult = rootResult.mData;
					if (null != praiseResult) {
						// The like event is sent to statistics whenever the server reports the
						// topic as liked, for a like or an unlike.
						if(praiseResult.mAlreadyPraise) {
							StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-like");
						}

						// The count changes from the field, not from the server: a topic with
						// mPraise 5 liked with action 1 shows 6, and unliked with action 0 shows
						// 4.
						if (action == 0){
							CommunityTopicFragment.this.praiseCount--;
						}else {
							CommunityTopicFragment.this.praiseCount++;
							TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_community_circle_detail_like));
						}

						adapter.updatePraise(praiseResult.mTid,
								CommunityTopicFragment.this.praiseCount, praiseResult.mAlreadyPraise);
					}
				} else {
					// Error codes "52" and "51" show their own toasts, the topic-reported and
					// topic-deleted strings, and return before the generic server-error toast.
					if(rootResult!=null && rootResult.mSuccess!=1 && !TextUtils.isEmpty(rootResult.mErrorCode)){
						if("52".equals(rootResult.mErrorCode)){
							ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
							return;
						}else if("51".equals(rootResult.mErrorCode)){
							ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
							return;
						}
					}

					ToastHelper.showServerError(rootResult);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {

			}
		}, CommunityTopicZanResult.class);
	}

	private void stopRefreshing() {
		// Both the pull header and the load-more footer are reset, so one helper serves refresh
		// and load-more results alike.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_top:
			listView.smoothScrollToPosition(0);
			break;
		case R.id.topic_listitem_msg://点击评论
			// The view tag holds the row's index in topicList, and it is range-checked before use.
			int position = (Integer) v.getTag();
			if(position>-1 && position<topicList.size()){
				TopicResult topic = topicList.get(position);
				if(null!=topic && topic.mTid>0){
					// A loading indicator is shown only when the community process is not running
					// already; onBecomeVisible hides it after the fragment is hidden and shown
					// again.
					if(!ActivityStackHelper.isCommunityProcessRunning(context)){
						showLoading();
					}
					// The same number 8 is handled as a request code in onActivityResult.
					Navigator.openTopicDetail(activity,topic.mTid, true, 8);
				}
			}

			break;
		case R.id.topic_listitem_praise://点赞
			if (null != activity) {
				if (!NetworkHelper.isNetworkAvailable(activity)) {
					ToastHelper.showResIdShort(R.string.network_lost_message);
					return;
				}
			}

			// If the tag is out of range, topic stays null: the click still passes the throttle
			// and updates lastPraiseClickTime, but no request is sent.
			position = (Integer) v.getTag();
			TopicResult topic = null;
			if(position>-1 && position<topicList.size()){
				topic = topicList.get(position);
				if(null==topic){
					return;
				}

				if(topic.mIsBlacklist){
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
					return;
				}

				// The pending action is the opposite of the current state: a liked topic gets 0
				// (unlike), and a topic that is not liked gets 1 (like).
				praiseAction = topic.mAlreadyPraise?0:1;
				praiseCount = topic.mPraise;
				praiseTid = topic.mTid;
			}

			// A second like tap within 2000 ms of the last accepted one only shows a toast; the
			// pending fields set above are already overwritten by then.
			long now = System.currentTimeMillis();
			// 防止短时间内多次点击
			if ((now - lastPraiseClickTime) < 2000) {
				ToastHelper.showResIdShort(R.string.community_toast_click_too_often);
				return;
			}

			lastPraiseClickTime = now;

			if (null != topic) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_from_community", true);
				// The like runs after the login gate completes, and it reads praiseTid and
				// praiseAction at that moment, so a later tap that passed the checks can change
				// which topic is sent.
				LoginGate.startLogin(activity, bundle,new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						praiseTopic(praiseTid,praiseAction);
					}
				});
			}
			break;
		case R.id.topic_listitem_userinfo://点击图片，姓名级别
			StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-picture name level");
			TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail),getString(R.string.jiujiu_click_community_circle_detail_picture_name_level));
			position = (Integer) v.getTag();
			if(position>-1 && position<topicList.size()){
				final TopicResult clickedTopic = topicList.get(position);
				if(null!=clickedTopic && null!=clickedTopic.mMemberBo){
					// The profile opens only after the login gate completes; the topic is captured
					// in a final variable for the callback.
					LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
						@Override
						public void onComplete() {
							Navigator.openUserProfile(activity, clickedTopic.mMemberBo.mUid);
						}
					});
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		// A loading indicator shown when a topic was opened may still be up; it is hidden only
		// after the fragment has been hidden once.
		if (hasBeenPaused) {
			hideLoading();
		}

		// Each time the fragment becomes visible, the first page is loaded again.
		refresh();
	}

	@Override
	public void onBecomeHidden() {
		super.onBecomeHidden();
		hasBeenPaused = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isBackToTopLocked) {
			// The back-to-top button appears once the first visible row is past index 5, and is
			// hidden again at 5 or less.
			if (firstVisibleItem > 5) {
				backToTopView.setVisibility(View.VISIBLE);
			} else {
				backToTopView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isRefreshing() {
		return false;
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {
		// Resets paging so loadTopics fetches page 1, which clears the list when it arrives.
		pageIndex = 1;
		loadTopics(false);
	}

	/**
	 * 需要防止快速滑动而多次加载更多
	 */
	private long lastLoadMoreTime = 0;
	@Override
	public void onLoadMore() {
		// A dropped call still resets the footer through stopRefreshing, so the list is not left
		// in a loading state.
		if (System.currentTimeMillis() - lastLoadMoreTime > 2000) {
			loadMoreTopics();
			lastLoadMoreTime = System.currentTimeMillis();
		} else {
			stopRefreshing();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// List positions include header views. With one header, position 3 becomes index 2 in
		// topicList.
		position -= listView!=null?listView.getHeaderViewsCount():0;
		if(position<0 || position>=topicList.size()){
			return;
		}

		StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-content");
		final TopicResult topic = topicList.get(position);
		if (null != topic && topic.mTid>0) {
			if(!ActivityStackHelper.isCommunityProcessRunning(context)){
				showLoading();
			}
			TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail),getString(R.string.jiujiu_click_community_circle_detail_item));
			Navigator.openTopicDetail(activity,topic.mTid, false, 8);
		}

	}

	@Override
	public void onVisible() {
		super.onVisible();
		refresh();
	}

	@Override
	public void onInvisible() {
		super.onInvisible();

	}

	@Override
	public View getScrollableView() {
		return listView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(topicObserver);
		EventBus.unregister(adminObserver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (Activity.RESULT_OK==resultCode) {
			switch (requestCode) {
			
			case 7:
				refresh();
				break;
				
			// The detail screen's extras either remove the topic or patch its counts. A
			// praise_count of -1 (the default when missing) with no new comments skips the update,
			// and a missing tid (-1) makes removeTopic return at once.
			case 8:
				if(null!=data){
					int tid = data.getIntExtra("tid", -1);
					int praiseCount = data.getIntExtra("praise_count", -1);
					int publishCommentCount = data.getIntExtra("publish_comment", 0);
					boolean alreadyPraise = data.getBooleanExtra("praise_state", false);
					boolean deleteTopic = data.getBooleanExtra("delete_topic", false);
					if(deleteTopic){
						removeTopic(tid);
					}else if(praiseCount>=0||publishCommentCount>0){
						updateTopicState(tid,praiseCount,alreadyPraise,publishCommentCount);
					}
				}

			default:
				break;
			}
		}
	}

	@Override
	public void onDeleteClick(View v) {
		Object tag = v.getTag();
		if(tag instanceof Integer){
			// For delete, the row's tag is the topic id; for shield, it is the author's user info.
			final int topicId = (Integer) tag;
			ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_delete_title, getString(R.string.community_circle_item_tip_delete_msg), R.string.ok, R.string.cancel, new View.OnClickListener[]{new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 1 is the value operateTopic treats as removal, and the topic leaves
					// the list only after the server confirms.
					operateTopic(topicId,1);
				}
			},null});
		}
	}

	@Override
	public void onShieldClick(View v) {
		Object tag = v.getTag();
		if(tag instanceof CommunityUserInfoResult){
			final CommunityUserInfoResult userInfo = (CommunityUserInfoResult) tag;
			if(userInfo.mUid>0){
				ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_shielding_dialog_title, getString(R.string.community_circle_item_tip_shielding_dialog_msg), R.string.ok, R.string.cancel, new View.OnClickListener[]{new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the blacklist request for the author's uid; the topics in the list
						// are left as they are.
						deleteTopic(userInfo.mUid);
					}
				},null});
			}
		}
	}

	@Override
	public void onDigestClick(View v) {

	}

	/**
	 * Sends the new status for one topic. On success it shows a toast, and when status is 1 it
	 * removes topics with this id from topicList and redraws. Any other status only shows the
	 * toast.
	 */
	private void operateTopic(final int topicId, final int status){
		ContentStatusTask contentStatusTask = new ContentStatusTask(topicId,status);
		ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(contentStatusTask);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityOprationInfo>(){
			@Override
			public void onUIResult(RootResult<CommunityOprationInfo> rootResult) {
				if(RootResult.isCommunicationOk(rootResult)){
					ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
					//移除操作
					if(status ==1){
						for (int i = 0; i < topicList.size(); i++) {
							TopicResult topicResult = topicList.get(i);
							if(topicResult.mTid==topicId){
								topicList.remove(topicResult);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				ToastHelper.showTextNoCheck(errorMsg);
			}
		},CommunityOprationInfo.class);
	}

	/**
	 * 屏蔽用户
	 * @param uid
	 */
	private void deleteTopic(int uid){
		// A loading indicator stays up until the blacklist request returns, on success, on failure
		// or on error.
		showLoading();
		AddBlackListRequest addBlackListRequest = new AddBlackListRequest(uid);
    	ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(addBlackListRequest);
    	request.setActivity(activity);
    	request.request(new ResultCallback<CommunityOprationInfo>(){
			@Override
			public void onUIResult(RootResult<CommunityOprationInfo> rootResult) {
				hideLoading();
				if(RootResult.isCommunicationOk(rootResult)){
					ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
				}else{
					ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				hideLoading();
				ToastHelper.showText(errorMsg);
			}
		},CommunityOprationInfo.class);
	}

	@Override
	public void onExpandStateChanged(boolean isShowing, int finalX, int finalY, int oldX, int oldY) {

	}
}
