/*
 * Shows one user's community topics in a pull-to-refresh list: either the topics they published or
 * the topics they marked as favorites, chosen by listType. The first page is fetched on creation
 * and replaces the list, and further pages are appended by load-more. The code tracks page numbers
 * with pageIndex and rolls it back when a request fails. Taps on rows open topic details or user
 * homes and send praise requests. When the user is not logged in, pendingPraise and pendingPublish
 * carry a praise or publish action across the login screen, and onResume finishes it. A successful
 * editor result runs on a background thread: each selected image is uploaded, the uploaded paths
 * are written into the content JSON, the topic is published, and on failure a retry or save-draft
 * dialog is offered.
 */
package com.dormenex.client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.DefaultHostRequest;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.MyFavoriteTopicListRequest;
import com.dormenex.api.request.MyPublishTopicListRequest;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PushMixedWineTopicRequest;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommentPhotoUploadResult.FileInfo;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
import com.dormenex.api.result.CommunityRecommendInfoListResult.RecommendInfo;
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
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

/**
 * 个人中心-我发表的帖子 tab-content,个人中心-我的收藏 tab-content
 */
public class CommunityPersonCenterFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SlidingMenu.ExpandStateListener, XListView.XListViewListener {

	/**
	 * Root view inflated in onCreateView. initView and setupListeners look up their child views
	 * from it, so it must be set before either of them runs.
	 */
	private View contentView;
	/** 帖子列表 */
	private XListView listView;
	/** 适配器 */
	private CommunityTopicAdapter topicAdapter;
	/** 帖子对象集合 */
	private List<CommunityTopicListResult.TopicResult> topicList = new ArrayList<CommunityTopicListResult.TopicResult>();
	/** 标识位:集合类型(0:我发表的帖子,1:我的收藏 ) */
	private int listType = 0;
	/**
	 * 1-based page number of the latest list request. onRefresh resets it to 1. loadMoreTopics
	 * raises it before requesting and lowers it again on failure. updateTopicList clears the list
	 * whenever it is 1, so a first page replaces the rows and later pages append to them.
	 */
	private int pageIndex = 1;
	/** 待点赞的帖子tid */
	private int pendingPraiseTid = 0;
	/** 点赞数 */
	private int praiseCount = 0;
	private long lastRefreshTime = 0L;
	/** 待赞 */
	private boolean pendingPraise = false;
	/** 待发帖 */
	private boolean pendingPublish = false;
	/** 自己 */
	private boolean isSelf = false;
	/**
	 * Whose topics are listed: taken from the "uid" extra, or from the session user when "Self" is
	 * true. It is sent with every list request and compared with each poster's uid in onClick.
	 */
	private String userId;
	/** 返回顶部 */
    private View backToTopView;
    /** 锁住返回顶部 */
    private boolean backTopLocked = false;
    /** 是否是第一次加载数据 */
    public boolean firstLoading = false;
    /** 发帖后刷新列表 */
    private boolean refreshAfterPublish = false;
    /**
     * Local image paths from the editor result. Each path is uploaded as its own request. A null
     * or empty list means the topic is published without uploading anything.
     */
    private List<String> selectedImagePaths =  new ArrayList<String>();
    /**
     * Content items sent to the server as a JSON string. Items whose mixedType is TYPE_2 are
     * images, and fillImagePaths rewrites their imagePath in place before publishing.
     */
    private JSONArray publishContentArray = null;
    /**
     * Draft form of the content. It is what saveDraft stores and what openTopicEditor reopens. It
     * is null when its JSON text failed to parse.
     */
    private JSONArray draftContentArray = null;

    /**
     * Draft circle name. It and the four draft values below all come from the editor result. The
     * fid, title and activity id also go into the publish request, and all five go to saveDraft
     * and openTopicEditor.
     */
    private String draftCircleName;
    private String draftTitle;
    private int draftFlag = -1;
    private int draftFid = 0;
    private int draftActivityId = 0;
    private int retryCount = 0;
    private boolean publishing = false;
    /** 是否加载更多 */
    private boolean loadingMore = false;
    /** 是否在对话框关闭后自动保存草稿 */
    private boolean autoSaveDraftOnDismiss = true;
    /** 草稿是否需要清除 */
    private boolean draftNeedClear = false;
    /** 是否显示重发对话框,以避免重复弹出 */
    private boolean retryDialogShown = false;
    /**
     * 上次刷新时间戳.用于加载更多的连点判断
     */
    private long lastLoadMoreTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.community_person_center_fragment,
				null);
		firstLoading = true;
		// loadArguments must run before initView, which hands isSelf to the adapter, and before
		// loadTopics, which sends userId.
		loadArguments();
		initView(inflater);
		setupListeners();
		// The first load shows the progress view. Since pageIndex still holds its initial 1, the
		// result replaces the list.
		loadTopics(true);
		return contentView;
	}

	@Override
	public String getPageName() {
		return "";
	}

	/**
	 * Read by initView for the adapter mode and by every load. To affect the first page it must be
	 * called before onCreateView runs.
	 */
	public void setListType(int listType) {
		this.listType = listType;
	}

	private void initView(LayoutInflater inflater) {
		listView = (XListView) contentView
				.findViewById(R.id.community_center_listview);
		listView.setNoMoreText(R.string.community_listview_nomore);
		backToTopView = contentView.findViewById(R.id.iv_back_top);

		topicAdapter = new CommunityTopicAdapter(activity, this, 100);
        topicAdapter.setEmptyState(true);
        // Rows get publish controls only on one's own page, and the adapter mode follows listType
        // (0 published, 1 favorites).
        topicAdapter.setShowPublish(isSelf);
        topicAdapter.setMode(listType);
	}
	
	/**
	 * 参数的获取:自己的主页时userId取当前登录用户的id
	 */
	private void loadArguments() {
		Bundle bundle = activity.getIntent().getExtras();
		if (null != bundle) {
			if(bundle.containsKey("Self")){
				// Extras are read only if present. getInt falls back to -1 only when "uid" holds a
				// value that is not an int, which would make userId "-1".
				isSelf = bundle.getBoolean("Self");
			}
			if(bundle.containsKey("uid")){
				userId = String.valueOf((bundle.getInt("uid", -1)));
			}
		}
		if(isSelf){
			// For one's own page, the session user id overrides any "uid" extra.
			userId = UserSession2.getUserId();
		}
	}

	private void setupListeners() {
		listView.setOnScrollListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until updateTopicList sees that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setAdapter(topicAdapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.showNoMore(false);
		
		backToTopView.setOnClickListener(this);
		
		// The adapter keeps this same list instance. Later changes mutate topicList in place and
		// call notifyDataSetChanged, so reassigning the field would leave the adapter showing the
		// old list.
		topicAdapter.setTopics(topicList);
	}

	/**
	 * 更新帖子列表
	 */
	private void updateTopicList(CommunityTopicListResult result, boolean resetPagePosition) {
		if(result != null){
			// More pages remain when the total exceeds the page just returned: for example, with
			// mTotalPage 3 and mPageIndex 2, load-more stays on, while with 3 and 3 it turns off
			// and "no more" is shown.
			if(result.mTotalPage > result.mPageIndex){
				listView.showNoMore(false);	
				listView.setPullLoadEnable(true);
			}else{
				listView.showNoMore(true);	
				listView.setPullLoadEnable(false);
			}
			
		}else{
			// With no result data, "no more" is shown only when rows already exist, so an empty
			// list shows no such footer. Load-more is turned off in both cases.
			if(topicList != null && topicList.size() != 0){
				listView.showNoMore(true);	
			}else{
				listView.showNoMore(false);	
			}
			listView.setPullLoadEnable(false);
		}
		// Clearing comes after the paging flags and before the append, so page 1 replaces the rows
		// and any other page extends them.
		if (pageIndex == 1) {
			topicList.clear();
		}
		if (result != null && result.mArticleResultList != null) {
			List<TopicResult> loadedTopics = result.mArticleResultList;
			if (loadedTopics != null && loadedTopics.size() > 0) {
				topicList.addAll(loadedTopics);
			}
		}
		

		topicAdapter.notifyDataSetChanged();
	}


	private void applyRecommendInfo(
			CommunityRecommendInfoListResult resultList) {
		if (topicList != null) {
			// Pairs states with topics by position rather than by tid. For each non-null topic, a
			// fresh iterator reads the current head entry, copies its flags only if the tids
			// match, and then removes that entry. So topic 1 is checked against entry 1, topic 2
			// against entry 2, and so on, and the passed list is emptied as it is read.
			for (TopicResult item : topicList) {
				if (item == null) {
					continue;
				}
				if (resultList.mRecommendResultList != null) {
					Iterator<RecommendInfo> iter = resultList.mRecommendResultList
							.iterator();
					// 每个帖子只与列表中的下一条状态对应
					if (iter.hasNext()) {
						RecommendInfo recommend = iter.next();
						if (item.mTid == recommend.mTid) {
							item.mAlreadyPraise = recommend.mAlreadyPraise;
							item.mAlreadyView = recommend.mAlreadyView;
							item.mIsBlacklist = recommend.mIsBlacklist;
							item.mForbiddenPublishComment = recommend.mForbiddenPublishComment;
							item.mCanDel = recommend.mCanDel;
						}
						// 如果未点赞,则自动点赞
						if (pendingPraise) {
							// This runs while pendingPraise is still true, because
							// queryRecommendInfo clears it only after this method returns. A
							// praise is sent only if the server says the pending topic is not
							// praised yet.
							if (!recommend.mAlreadyPraise
									&& recommend.mTid == pendingPraiseTid) {
								praiseTopic(pendingPraiseTid, 1);
							}
						}
						iter.remove();
					}
				}

			}
		}
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除某个tid的帖子
	 */
	public void removeTopic(int tid) {
		// Non-positive tids are ignored. Only the first row with a matching tid is removed, and
		// the adapter is refreshed only when a row was actually removed.
		if (tid <= 0) {
			return;
		}
		Iterator<TopicResult> iter = topicList.iterator();
		while (iter.hasNext()) {
			TopicResult topic = iter.next();
			if (topic.mTid == tid) {
				iter.remove();
				topicAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 删除某个tid的帖子
	 */
	public void removeTopicConditionally(int tid,boolean keepInList) {
		// With keepInList true, the scan still stops at the first match but nothing changes, so
		// the call then has no visible effect.
		if (tid <= 0) {
			return;
		}
		Iterator<TopicResult> iter = topicList.iterator();
		while (iter.hasNext()) {
			TopicResult topic = iter.next();
			if (topic.mTid == tid) {
				if(!keepInList){
					iter.remove();
					topicAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	/**
	 * 近更新帖子评论数,收藏数,点赞数
	 */
	public void updatePraiseState(int tid,int replyCount,boolean alreadyStore,int pariseCount) {
		// Passes the counts straight to the adapter, which updates the matching row. The topicList
		// is not touched here.
		topicAdapter.updateTopicStats(tid, replyCount, alreadyStore, pariseCount);
	}
	
	/**
     * 加载帖子 
     */
    public void loadTopics(boolean showProgress) {
    	hideEmptyViews();
    	DefaultHostRequest task;
    	// Neither request carries a page number, unlike loadMoreTopics. Callers reset pageIndex to
    	// 1 first (onRefresh) or rely on its initial 1, so the result replaces the list.
    	if(listType==0){//listType==0代表我发表的文章,listType==1代表我的收藏
    		if(showProgress){
            	// The progress view is shown only for the published list, and only when the caller
            	// asks for it.
            	showLoading();
            }
    		MyPublishTopicListRequest myPublishTopicListTask = new MyPublishTopicListRequest(userId);
    		task =  (DefaultHostRequest)myPublishTopicListTask;
    	}else{
    		MyFavoriteTopicListRequest myFavoriteTopicListTask = new MyFavoriteTopicListRequest(userId);
    		task =  (DefaultHostRequest)myFavoriteTopicListTask;
    	}
        CallbackRegistry.addJsonCallback(hashCode(), task);
        
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> result) {
				 stopRefreshing();
		            hideLoading();
		            // Success means mSuccess equals 1. A null mData still reaches updateTopicList,
		            // which then disables load-more and keeps the "no more" footer only if rows
		            // exist.
		            if(result!=null && result.mSuccess==1){
		            	updateTopicList(result.mData, true);
		            	if(result.mData!=null){
		            		firstLoading = false;
		            	}else{
		            		// firstLoading is cleared on every outcome, except that for the
		            		// favorites list it also needs a non-null activity.
		            		if(firstLoading && listType == 1){
		    	            	if(activity != null){
		    	            		firstLoading = false;
		    	            	}
		    	            }else if(firstLoading && listType == 0){
		    	            	firstLoading = false;
		    	            }
		            	}
		            }else{
		            	if(firstLoading && listType == 1){
		    	            	if(activity != null){
		    	            		firstLoading = false;
		    	            	}
		    	            }else if(firstLoading && listType == 0){
		    	            	firstLoading = false;
		    	            }
		            	ToastHelper.showServerError(result);
		            }
		            
			}

			@Override
			public void onUIError(int errorCode, String message) {
				// On a network-level error, only the published list clears firstLoading. Both the
				// progress view and the pull indicators are stopped.
				if(firstLoading && listType == 0){
					firstLoading = false;
				}
				hideLoading();
				stopRefreshing();
			}

		}, CommunityTopicListResult.class);
        
    }
    
	 /**
     * 重新加载收藏的帖子
     */
    public void reloadUserTopics(final int pageIndex,int pageSize) {
    	// Always requests favorites, whatever listType is. pageIndex takes the given page only on
    	// success, so passing 1 makes updateTopicList replace the list. pageSize is not sent with
    	// this request.
    	MyFavoriteTopicListRequest myFavoriteTopicListTask = new MyFavoriteTopicListRequest(pageIndex, userId);
    	DefaultHostRequest task =  (DefaultHostRequest)myFavoriteTopicListTask;
        CallbackRegistry.addJsonCallback(hashCode(), task);
        
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> result) {
				stopRefreshing();
	            hideLoading();
	            if(result!=null && result.mSuccess==1){
	            	CommunityPersonCenterFragment.this.pageIndex = pageIndex;
	            	updateTopicList(result.mData, true);
	            }
			}

			@Override
			public void onUIError(int errorCode, String message) {
				stopRefreshing();
			}
        }, CommunityTopicListResult.class);
    }
	
	 /**
     * 加载更多帖子
     */
    private void loadMoreTopics() {
    	// The page is advanced before the request so that the new page number goes out with it.
    	// For example, after page 2 the request asks for page 3.
    	pageIndex++;
    	DefaultHostRequest task;
    	if(listType==0){
    		MyPublishTopicListRequest myPublishTopicListTask = new MyPublishTopicListRequest(pageIndex, userId);
    		task =  (DefaultHostRequest)myPublishTopicListTask;
    	}else{
    		MyFavoriteTopicListRequest myFavoriteTopicListTask = new MyFavoriteTopicListRequest(pageIndex, userId);
    		task =  (DefaultHostRequest)myFavoriteTopicListTask;
    	}
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityTopicListResult> apiRequest = new ApiRequest<CommunityTopicListResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> result) {
				stopRefreshing();
	            if (result!=null && result.mSuccess == 1) {
	            	updateTopicList(result.mData, false);
	            } else {
	            	// On failure the page goes back: a failed request for page 3 leaves pageIndex
	            	// at 2, so the next load-more asks for page 3 again.
	            	pageIndex--;
	            	ToastHelper.showServerError(result);
	            }
			}

			@Override
			public void onUIError(int errorCode, String message) {
				pageIndex--;
				stopRefreshing();
			}
        	
        }, CommunityTopicListResult.class);
    }

	
	 /**
     * 检查登录后是否被允许发帖
     */
    private void checkPublishPermission() {
    	// This local variable hides the userId field, so permission is checked for the logged-in
    	// user rather than the user whose page is shown. With no session user the method returns
    	// and leaves pendingPublish unchanged.
    	String userId = UserSession2.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        PersonalInfoTask task = new PersonalInfoTask(StringUtils.parse((Object) UserSession2.getUserId()));
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityUserInfoResult> apiRequest = new ApiRequest<CommunityUserInfoResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityUserInfoResult>() {

			@Override
			public void onUIResult(RootResult<CommunityUserInfoResult> result) {
				if(result != null && result.mSuccess == 1){
	    			if(result.mData != null){
	    				if(result.mData.mIsBlackList){
	    					ToastHelper.showResIdShort(R.string.community_toast_blacklist_publish);
	    					pendingPublish = false;
	    					return;
	    				}else if(pendingPublish){
	    					// With an empty list there are no rows to refresh, so
	    					// refreshAfterPublish tells publishTopic to reload the list after a
	    					// successful post.
	    					if(topicList != null && topicList.size() == 0){
	    						refreshAfterPublish = true;
	    					}
	    					// Request code 7 is the same code onActivityResult handles, so the
	    					// editor's result starts the upload-and-publish flow.
	    					Navigator.startPublishTopic(activity, 7);
	    				}
	    			}
	    		}
				// Cleared on every non-blacklist path, even when the request fails, so a later
				// onResume does not start the check again.
				pendingPublish = false;
			}

			@Override
			public void onUIError(int errorCode, String message) {
				pendingPublish = false;
			}

		}, CommunityUserInfoResult.class);
    }
    
    /**
     * 点赞
     * @param tid
     */
    private void praiseTopic(int tid,final int type){
    	// A type of 0 withdraws a praise and any other value adds one. onClick passes 0 when the
    	// topic is already praised and 1 otherwise.
    	PushPraiseRequest task = new PushPraiseRequest(tid,type);
        CallbackRegistry.addJsonCallback(hashCode(),(DefaultHostRequest)task);
        
        ApiRequest<CommunityTopicZanResult> apiRequest = new ApiRequest<CommunityTopicZanResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicZanResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicZanResult> result) {
				if(result != null && result.mSuccess == 1 && result.mData != null){
					if(result.mData.mAlreadyPraise){
						StatisticsReporter.trackEventOnly("Community_Center_Button-like");
					}
					if(type == 0){
						praiseCount -= 1;
						// On the favorites list, withdrawing removes the row locally and then
						// reloads page 1. On the published list it only updates the row's count
						// and praise state.
						if(listType == 1){
							removeTopic(result.mData.mTid);
							//刷新列表
							if(topicList != null){
								reloadUserTopics(1,topicList.size() + 1);
							}
						}else{
							topicAdapter.updatePraise(result.mData.mTid, praiseCount, result.mData.mAlreadyPraise);
						}
					}else{
						praiseCount += 1;
						TrackHelper.trackClick(getString(R.string.jiujiu_click_community_center), getString(R.string.jiujiu_click_community_center_like));
						topicAdapter.updatePraise(result.mData.mTid, praiseCount, result.mData.mAlreadyPraise);
					}
				}else if(result != null &&  result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)){
					// Error codes are compared as strings, and only when the server returned a
					// non-empty code. Any other failure falls back to the generic server-error
					// toast.
					if("52".equals(result.mErrorCode)){
    					//帖子被举报,不允许进行该操作
    					ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
    				}else if("51".equals(result.mErrorCode)){
    					//帖子被删除了
    					ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
    				}else{
    					ToastHelper.showServerError(result);
    				}
				}else{
					
					ToastHelper.showServerError(result);
					
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
			}

		}, CommunityTopicZanResult.class);
    }
    
    /**
	 * 查询帖子的点赞等状态
	 */
	private void queryRecommendInfo(String tids) {
		// tids is the comma-joined id list that onResume builds, such as "12,34".
		MyRecommendedFeedTask task = new MyRecommendedFeedTask(tids);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		
		ApiRequest<CommunityRecommendInfoListResult> apiRequest = new ApiRequest<CommunityRecommendInfoListResult>(task);
		apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityRecommendInfoListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityRecommendInfoListResult> result) {
				if(result != null && result.mSuccess == 1){
					if(result.mData != null){
						applyRecommendInfo(result.mData);
					}
				}
				// Cleared after applyRecommendInfo has run, because that method reads the flag to
				// decide whether to send the pending praise.
				pendingPraise = false;
			}

			@Override
			public void onUIError(int errorCode, String message) {
				pendingPraise = false;
			}

		}, CommunityRecommendInfoListResult.class);
	}
    
    private void stopRefreshing() {

        // Stops both the pull-to-refresh and the load-more indicators, because every list callback
        // calls this whichever gesture started the request.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_top:
			// Scrolls back to the first row. The button itself is shown or hidden in onScroll.
			listView.smoothScrollToPosition(0);
			break;
		
		case R.id.topic_listitem_msg:
			//信息
			int msgPosition = (Integer) v.getTag();
            if (msgPosition > -1 && msgPosition < topicList.size()) {
                TopicResult item = topicList.get(msgPosition);
				if (item != null && item.mTid > 0) {
					Navigator.openTopicDetail(activity, item.mTid, true, 3);
                }
            }
			break;
		
		case R.id.topic_listitem_praise:
			//赞
			if(activity != null){
            	// The network check runs before reading the tag, so an offline tap only shows a
            	// toast.
            	if(!NetworkHelper.isNetworkAvailable(activity)){
            		ToastHelper.showResIdShort(R.string.network_lost_message);
            		return;
            	}
            }
			int praisePosition = (Integer) v.getTag();
			int alreadyPraise = 0;
			TopicResult item = null;
            if (praisePosition > -1 && praisePosition < topicList.size()) {
                item = topicList.get(praisePosition);
                if(item == null){
					return;
				}else if(item.mIsBlacklist){
                	ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
                	pendingPraise = false;
                	return;
                }
                // The praise type flips the current state: an already-praised topic gives type 0
                // (withdraw), otherwise 1. praiseCount starts from the row's count, say 10, for
                // praiseTopic to adjust.
                alreadyPraise = item.mAlreadyPraise?0:1;
                praiseCount = item.mPraise;
				pendingPraiseTid = item.mTid;
            }
            
            if(item != null){
            	// 判断登录
            	 if (UserSession.isLoggedIn()) {
                	praiseTopic(pendingPraiseTid, alreadyPraise);
                } else {
                    Bundle loginBundle = new Bundle();
                    loginBundle.putBoolean("is_from_community",true);
                    pendingPraise = true;
                    LoginGate.startLogin(activity, loginBundle);
                    activity.overridePendingTransition(R.anim.activity_open_in_anim,R.anim.activity_open_out_anim);
                }
            }
            
			break;
		case R.id.topic_listitem_userinfo:
			//个人信息
			int userPosition = (Integer) v.getTag();
            if (userPosition > -1 && userPosition < topicList.size()) {
            	TopicResult topic = topicList.get(userPosition);
				if(topic != null && topic.mMemberBo != null && topic.mMemberBo.mUid > 0){
					// Both branches reduce to comparing the poster's uid with userId, so tapping
					// the author of the page being viewed does nothing. Any other author's home
					// page opens.
					if((isSelf && String.valueOf(topic.mMemberBo.mUid).equals(userId)) || (!isSelf &&String.valueOf(topic.mMemberBo.mUid).equals(userId)) ){
						return;
					}
					Navigator.openUserHome(activity, topic.mMemberBo.mUid);
				}
            }
			break;
		case R.id.community_center_publish_bt:
			//发帖子
			if(activity != null){
            	if(!NetworkHelper.isNetworkAvailable(activity)){
            		ToastHelper.showResIdShort(R.string.network_lost_message);
            		return;
            	}
            }
			// Set before the login check so that the permission callback, or onResume after login,
			// can continue the publish.
			pendingPublish = true;
            if (UserSession.isLoggedIn()) {
                checkPublishPermission();
            } else {
                Bundle loginBundle = new Bundle();
                loginBundle.putBoolean("is_from_community",true);
                LoginGate.startLogin(activity, loginBundle);
                activity.overridePendingTransition(R.anim.activity_open_in_anim,R.anim.activity_open_out_anim);
            }
			break;

		default:
			break;
		}
	}

	

	@Override
	public void onResume() {
		// After returning from login, this asks for praise states of every loaded topic. The flag
		// is cleared when there is no session or the list is empty, so the query is not retried
		// forever.
		if (pendingPraise) {
			if (UserSession.isLoggedIn()) {
				// 查询帖子的点赞状态
				if (topicList != null && topicList.size() > 0) {
					StringBuilder tids = new StringBuilder();
					for (TopicResult result : topicList) {
						tids.append(result.mTid).append(",");
					}
					String tmpStr = tids.toString();
					// Each id is followed by a comma, so everything after the last comma is cut
					// off: "12,34," becomes "12,34".
					queryRecommendInfo(tmpStr.substring(0, tmpStr.lastIndexOf(",")));
				} else {
					pendingPraise = false;
				}
			} else {
				pendingPraise = false;
			}
		}
		if (pendingPublish) {
			// Kept true for the check, whose callback reads it to navigate; cleared without a session.
			if (UserSession.isLoggedIn()) {
				checkPublishPermission();
			} else {
				pendingPublish = false;
			}
		}
		// Any resume ends the first-load phase, whatever the state of the initial request.
		firstLoading = false;
		super.onResume();
	}

	
	@Override
	public void onExpandStateChanged(boolean expanded, int slideType,
			int offset, int maxOffset, int headerSize) {
		

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positionObj,
			long id) {
		
		// Header rows are subtracted from the raw position: with one header, raw position 3 maps
		// to topicList index 2. Header taps give negative indexes and are ignored.
		int position = positionObj - (listView!=null?listView.getHeaderViewsCount():0);
        if (position >= 0  && position < topicList.size()) {
        	StatisticsReporter.trackEventOnly("Community_Center_Button-content");
            TopicResult topic = topicList.get(position);
			if(topic != null && topic.mTid > 0){
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_center), getString(R.string.jiujiu_click_community_center_content_item));
				Navigator.openTopicDetail(activity, topic.mTid, false, 3);
            }
        }else{
        	return;
        }

	}
	

	@Override//XListView
	public void onRefresh() {
		// 加载数据
		pageIndex = 1;
		// Resets to page 1 before loading, so the response replaces the list rather than appending
		// to it.
		loadTopics(false);
	}

	@Override//XListView 
	public void onLoadMore() {
		// Load-more requests less than 2000 ms after the previous one only stop the indicator. The
		// timestamp is updated only when a request actually goes out.
		if(System.currentTimeMillis() - lastLoadMoreTime > 2000) {
			loadMoreTopics();
			lastLoadMoreTime = System.currentTimeMillis();
		} else {
			stopRefreshing();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 隐藏或显示回到顶部图标
        if (!backTopLocked) {
	            // Unless locked, the back-to-top button shows once the first visible row is past
	            // index 5, that is from the seventh row on.
	            if (firstVisibleItem > 5) {
	            	backToTopView.setVisibility(View.VISIBLE);
	            } else {
                backToTopView.setVisibility(View.GONE);
	            }
	        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// Results other than RESULT_OK return before the switch, so the default branch clears
		// refreshAfterPublish only for OK results with other request codes.
		if (resultCode != android.app.Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 7:
			if (dataIntent != null) {
				// Request code 7 carries the editor's draft. Every field is replaced, and missing
				// extras become 0, null or false.
				draftFid = dataIntent.getIntExtra("community_draft_fid" , 0) ;
				draftCircleName = dataIntent.getStringExtra("community_draft_circle_name");
				draftActivityId = dataIntent.getIntExtra("community_draft_activity_id", 0);
				draftTitle = dataIntent.getStringExtra("community_draft_title");
				selectedImagePaths = dataIntent.getStringArrayListExtra("selected_img_list");
				draftNeedClear = dataIntent.getBooleanExtra("draft_need_clear",false);
				String publishJsonArray = dataIntent.getStringExtra("publish_jsonarray_content");
				String draftJsonArray = dataIntent.getStringExtra("draft_jsonarray_content");
				JSONArray publishArray = null;
				JSONArray draftArray;

	   			try {
					// If the publish JSON fails to parse, the draft JSON is not parsed either, so
					// both arrays end up null. If only the draft JSON fails, the publish array is
					// kept and the draft array is null.
					publishArray = new JSONArray(publishJsonArray);
					draftArray = new JSONArray(draftJsonArray);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
					draftArray = null;
	   			}
				publishContentArray = publishArray;
				draftContentArray = draftArray;
	   			// Starts uploading and publishing with the fields just stored. Those fields are
	   			// not passed as arguments, so a later result overwrites them.
	   			uploadPendingImages();
			}
			break;

		default:
			refreshAfterPublish = false;
			break;
		}
	}
	
	/**
     * 上传图片.
     */
    public void uploadPendingImages() {
    	// Runs off the UI thread. Dialogs and the progress view are always touched through
    	// runOnUiThread.
    	BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A new attempt may show its own retry dialog. This also re-arms the dialog
					// after the retry button calls this method again.
					retryDialogShown = false;
					// Without images there is nothing to upload, so the topic is published at once
					// from this background thread.
					if (selectedImagePaths == null || selectedImagePaths.size() == 0) {
			    		publishTopic() ;
			    		return ;
			    	}

					final HashMap<String, String> photoUrls = new HashMap<String, String>();
					
					//图片上传
					for(String path:selectedImagePaths) {
						// One upload request per image. Every response merges into the shared
						// photoUrls map.
						List<String> filePathList = new ArrayList<String>();
						filePathList.add(path);
						com.dormenex.api.ApiRequest<JSONObject> multiUploadTask = new MultiUploadRequest(filePathList);
						CallbackRegistry.addJsonCallback(activity.hashCode(), multiUploadTask);
						multiUploadTask.execute(activity, new TaskCallback<JSONObject>() {
							@Override
							public void onData(JSONObject obj) {
								try {
									CommentPhotoUploadResult photoUpLoadResult = JsonUtils.fromJson(obj, CommentPhotoUploadResult.class);
									if (photoUpLoadResult != null && photoUpLoadResult.mStatus == 1) {
										// Each returned file adds a mapping from its field name to
										// its uploaded path. fillImagePaths later looks entries up
										// by an item's local imagePath.
										for (FileInfo fileInfo : photoUpLoadResult.mFileInfos) {
										    photoUrls.put(fileInfo.mFieldName,fileInfo.mPath );
										}
									} else {
										// A status other than 1 ends this response's handling and
										// offers a retry. Other uploads of the same attempt may
										// still be running.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												hideLoading();
												showRetryDialog();
											}
										});
										return;
									}
									//上传完毕
									if (photoUrls.size() == countImageItems()) {
										// Reached once the map holds one entry per TYPE_2 item.
										// With three images, only the third successful response
										// gets here, rewrites the paths and publishes.
										fillImagePaths(photoUrls);
								    	publishTopic();
									}
								} catch(Exception e) {
									ThrowableExtension.printStackTrace(e);
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hideLoading();
									    	showRetryDialog();
										}
									});
								}
							}

							@Override
							public void onError(int errorCode, String errorDesc) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoading();
								    	showRetryDialog();
									}
								});
							}
						}, false) ;
					}

				} catch(Exception e) {
					ThrowableExtension.printStackTrace(e);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
					    	showRetryDialog();
						}
					});
				}
			}
		});
    }
    
    /**
     * 真正提交文章
     */
    private void publishTopic() {
    	// Requires publishContentArray to be non-null. It is set from the editor result in
    	// onActivityResult.
    	PushMixedWineTopicRequest publishTopicTask = new PushMixedWineTopicRequest(publishContentArray.toString());
    	publishTopicTask.setSubject(draftTitle) ;
    	publishTopicTask.setFid(draftFid) ;
		// The activity id is sent only when positive. A missing extra gives 0 and is therefore
		// left out.
		if (draftActivityId>0) {
			publishTopicTask.setActivityId(draftActivityId) ;
		}
        
        CallbackRegistry.addJsonCallback(hashCode(),(DefaultHostRequest)publishTopicTask);
        ApiRequest<CommunityPublishTopicResult> apiRequest = new ApiRequest<CommunityPublishTopicResult>(publishTopicTask);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityPublishTopicResult>() {

			@Override
			public void onUIResult(RootResult<CommunityPublishTopicResult> result) {
				if (result!=null && result.mSuccess == 1 && result.mData != null && result.mData.mSuccess) {
					
					// Reloads only when the editor was opened from an empty list and rows are
					// still empty. A filled list is left as it is.
					if (refreshAfterPublish) {
						if (topicList != null && topicList.size() == 0) {
							loadTopics(false);
						}
					}
					
					TrackHelper.trackClick(getString(R.string.jiujiu_click_invitation_edit), getString(R.string.jiujiu_click_publish_success));
					ToastHelper.showResIdShort(R.string.community_toast_publish_success);
					// The stored draft is cleared only when the editor asked for it through
					// "draft_need_clear".
					if (draftNeedClear) {
						CommunityDraft.clearDraft() ;
					}
					refreshAfterPublish = false;
				}else if (result != null && result.mData != null 
						&& (result.mData.mIllegallyList != null && result.mData.mIllegallyList.size() > 0 || result.mData.mSensitivityList != null && result.mData.mSensitivityList.size() > 0)) {
					
		   			// A failed publish that lists illegal or sensitive words gets the word dialog
		   			// instead of the retry dialog.
		   			showIllegalWordDialog(result, result.mData.mIllegallyList, result.mData.mSensitivityList) ;
				}else {
					showRetryDialog();
				}
			}

			@Override
			public void onUIError(int errorCode, String errorDesc) {
					hideLoading();
					showRetryDialog();
			}
        }, CommunityPublishTopicResult.class);
    }
    
    /**
     * 将图片路径填充上去
     */
    private void fillImagePaths(HashMap<String, String> photoUrls) {
    	// Image items keep their local path until this runs. The path is then used as the key into
    	// photoUrls, and the value found there replaces it. Items that fail to parse are logged
    	// and skipped.
    	int length = publishContentArray.length();
    	for (int index=0; index<length; index++) {
    		try {
				JSONObject item = (JSONObject) publishContentArray.get(index);
				if ("TYPE_2".equals(item.getString("mixedType"))) {
					String val = item.getString("imagePath") ;
					if (!TextUtils.isEmpty(val)) {
						// Empty paths are left unchanged. If no uploaded entry matches the path,
						// get returns null and that null is what gets written.
						item.put("imagePath", photoUrls.get(val)) ;
					}
				}
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
    	}
    }

    /**
     * 计算内容中图片的数量. 
     */
    private int countImageItems() {
    	// Counts the image items that uploads must match before publishing. A null array counts as
    	// 0, and items without a readable mixedType are not counted.
    	if (publishContentArray == null) {
    		return 0 ;
    	}
    	int total = 0 ;
    	int length = publishContentArray.length();
    	for (int i=0; i<length; i++) {
    		try {
				JSONObject item = (JSONObject) publishContentArray.get(i);
				if ("TYPE_2".equals(item.getString("mixedType"))) {
					total++;
				}
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
    	}
    	return total ;
    }
    
   private void showIllegalWordDialog(RootResult result, final ArrayList<String> illegalWords, final ArrayList<String> sensitiveWords) {
	   // Re-arms the auto-save and resets the publishing flag each time the dialog is built.
	   autoSaveDraftOnDismiss = true;
		publishing = false;
    		
    	if ((illegalWords != null && illegalWords.size() > 0) || (sensitiveWords != null && sensitiveWords.size() > 0)) {
    		ConfirmDialog dialog = new ConfirmDialog(activity);
    		dialog.setMessage(R.string.community_dialog_word_illegal);
    		dialog.setButtonTexts(new int[] {R.string.sure});
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing without pressing the button saves the draft, so the user's text
					// survives closing the dialog.
					if(autoSaveDraftOnDismiss){
    		    			refreshAfterPublish = false;
    		    			CommunityDraft.saveDraft(draftFid, draftCircleName, draftActivityId, 
    		    					draftTitle, draftContentArray) ;
    		    		}
    		    	}
    		});
    		// The only button clears the auto-save flag and reopens the editor with the draft and
    		// both word lists. It uses request code 7, so the edited result returns to
    		// onActivityResult.
    		dialog.setButtonListeners(new View.OnClickListener[] {
    			new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					//用于ConfirmDialog 自动" 保存草稿" 操作
    					autoSaveDraftOnDismiss = false;	
    					//把草稿信息和违规词列表传给下一个页面
		    			Navigator.openTopicEditor(activity , draftActivityId , draftFid ,
		    					draftCircleName, draftTitle, draftContentArray, 
		    					illegalWords, sensitiveWords ,7);
		    	    }
		    	},
    		});
	        dialog.show() ;
    	} else {
    		ToastHelper.showServerError(result);
    	}
    }
    	   
    private void showRetryDialog() {
        autoSaveDraftOnDismiss = true;
		publishing = false;
    	// A second failure in the same attempt finds the flag set and shows nothing.
    	if(!retryDialogShown) {
    		retryDialogShown = true;
    		ConfirmDialog dialog = new ConfirmDialog(activity);
    		dialog.setMessage(R.string.community_toast_retry);
    		dialog.setButtonTexts(new int[] {
    				R.string.community_save_draft,
    				R.string.community_dialog_retry
    			});
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				// Closing the dialog any other way, for example with back, saves the draft
    				// unless a button has already cleared the flag.
    				if(autoSaveDraftOnDismiss){
    					refreshAfterPublish = false;
    					CommunityDraft.saveDraft(draftFid, draftCircleName, draftActivityId, 
    							draftTitle, draftContentArray) ;
    				}
    			}
    		});
    		dialog.setButtonListeners(new View.OnClickListener[] {
    				new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						//用于ConfirmDialog 自动" 保存草稿" 操作
    						if(autoSaveDraftOnDismiss){
    							// The save button saves once and clears the flag, so the dismiss
    							// listener does not save the same draft again.
    							refreshAfterPublish = false;
    							autoSaveDraftOnDismiss = false;	
	    	    				CommunityDraft.saveDraft(draftFid, draftCircleName, draftActivityId, 
	    	    						draftTitle, draftContentArray) ;
    						}
    	    	    }
    	    	},
	    		new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				//用于ConfirmDialog 自动" 保存草稿" 操作
	    				autoSaveDraftOnDismiss = false;	

	    				// Retry skips the auto-save and runs the whole upload-and-publish flow
	    				// again with the stored fields.
	    				uploadPendingImages();
	    	    	}
	    	    },
    		});
    		dialog.show() ;
    	}
    }
	@Override
	public void onStop() {
		super.onStop();
		// The progress view is hidden whenever the fragment stops, so it does not stay up while
		// the screen is not visible.
		hideLoading();
	}
	
}
