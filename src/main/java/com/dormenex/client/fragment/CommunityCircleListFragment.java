/*
 * Fragment that shows two lists in a pinned-header refresh list: the circles the user has joined,
 * and recommended circles loaded page by page. Both lists live in result objects that are handed
 * to the adapter once in bindListeners; these fields are never reassigned, so later code only
 * changes their inner lists and then calls notifyDataSetChanged. reload fetches the user's circles
 * when logged in and always fetches recommended page 1. Pull-up loading fetches further pages. The
 * join and quit buttons call the server, and updateJoinState then moves the circle between the two
 * lists. After every list response, success or error, the host listener gets isListEmpty().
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

import com.dormenex.api.request.AdvertisingListRequest;
import com.dormenex.api.request.AlcoholFriendsCircleDetailRequest;
import com.dormenex.api.request.JoinAlcoholFriendsCircleRequest;
import com.dormenex.api.request.SignOutAlcoholFriendsCircleRequest;
import com.dormenex.api.request.MyAlcoholFriendsCircleListRequest;
import com.dormenex.api.request.RecommendedFriendsCircleTask;
import com.dormenex.api.result.CommunityAdvertisingListResult;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCircleJoinOrExitResult;
import com.dormenex.api.result.CommunityCircleListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.PinnedHeaderListView.CircleListAdapter;
import com.dormenex.client.widget.PinnedHeaderListView.PinnedHeaderRefreshListView;
import com.dormenex.client.widget.ScrollStateListener;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import com.renrovel.apptrack.TrackHelper;

/**
 * 圈子列表：我加入的圈子和推荐圈子
 */
public class CommunityCircleListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PinnedHeaderRefreshListView.RefreshListener, SlidingMenu.ExpandStateListener {

	private View rootView;

	private PinnedHeaderRefreshListView listView;
	private View backToTopView;

	private CircleListAdapter circleAdapter;

	/**
	 * Circles the user has joined. Each successful loadCircleList replaces its contents, a quit
	 * removes an entry, and a join inserts one at the head.
	 */
	private CommunityCircleListResult myCircleList = new CommunityCircleListResult();
	/**
	 * Recommended circles, accumulated across pages until a page-1 or refresh response clears
	 * them.
	 */
	private CommunityCircleListResult allCircleList = new CommunityCircleListResult();
	/**
	 * Holds circles the user quit in this session. addCircle(item, false) appends each one here as
	 * well as to allCircleList. An entry is dropped once a later recommended page contains the
	 * same mFid, and reload clears the whole list.
	 */
	private CommunityCircleListResult joinedCircleList = new CommunityCircleListResult();

	/**
	 * Last recommended page requested, with 0 meaning none yet. It is incremented before each
	 * request and decremented on failure, so after page 1 succeeds it holds 1.
	 */
	private int pageNumber = 0;

	/**
	 * Login state as last seen; refreshOnLoginChange compares it with the session to detect a
	 * change.
	 */
	private boolean loggedIn = false;

	private ListViewScrollListener scrollListener;

	private ScrollStateListener listener;

	private boolean scrollLocked = false;
	/**
	 * Stays false until the first reload has dispatched its requests. It limits the stored-token
	 * check in reload to the first load and keeps onPageStart from notifying the adapter before
	 * then.
	 */
	private boolean initialized = false;

	/**
	 * Together with scrollThreshold, this decides in onScroll when the back-to-top button appears.
	 */
	private int itemHeight;
	private int scrollThreshold;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.community_circle, null);

		// Snapshot taken before the first load, so a later refreshOnLoginChange can tell whether
		// the state has flipped.
		loggedIn = UserSession.isLoggedIn();
		initViews();
		bindListeners();

		// true shows the full loading view, which only this first load does.
		reload(true);
		return rootView;
	}

	private void initViews() {
		listView = (PinnedHeaderRefreshListView) rootView.findViewById(R.id.wine_circle_listview);
		listView.setNoMoreText(R.string.community_listview_nomore);
		backToTopView = rootView.findViewById(R.id.iv_back_top);

		circleAdapter = new CircleListAdapter(activity);
		
		// Estimated row height in pixels, used to turn a row index into a scroll distance.
		itemHeight = DeviceUtils.dpToPx(activity, 70.0F); // item 高度
		scrollThreshold = DeviceUtils.getScreenHeight(activity); // 阈值为屏幕高度
	}

	private void bindListeners() {
		listView.setOnScrollListener(this);

		listView.setPullRefreshEnable(true);
		// Load-more stays off until applyListResult sees a recommended page that reports further
		// pages.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(circleAdapter);
		listView.setListViewScrollListener(scrollListener);
		
		backToTopView.setOnClickListener(this);

		// The adapter receives the two result objects themselves; they are filled in later by the
		// request callbacks.
		circleAdapter.setMyCircles(myCircleList);
		circleAdapter.setRecommendCircles(allCircleList);
		circleAdapter.setJoinListener(joinClickListener);
		circleAdapter.setQuitListener(quitClickListener);
	}


	/**
	 * The listener is told after every list response, success or error, whether both lists are
	 * empty.
	 */
	public void setHostFragment(ScrollStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Resets paging and starts both list requests. true shows the loading view; pull-to-refresh
	 * and retry pass false.
	 */
	private void reload(boolean setOnLoadingListener) {
		pageNumber = 0;
		hideEmptyViews();
		if (setOnLoadingListener) {
			// The loading view is shown only on first creation, not on pull-to-refresh or
			// retryLoad().
			showLoading();
		}

		// Locally quit circles are forgotten, because the fresh responses replace both lists.
		if (joinedCircleList != null) {
			if (joinedCircleList.mCircleListResult != null) {
				joinedCircleList.mCircleListResult.clear();
			}
		}

		// A stored user token counts as logged in only on the very first load, before the session
		// may report it. After that, only the session decides whether the user's circles are
		// fetched.
		if (UserSession.isLoggedIn() || (!initialized && !TextUtils.isEmpty(DeviceInfo.getUserToken()))) {
			loadCircleList();
		} else { // 未登录
			// Logged out: the recommended list is emptied here. The user's own list is cleared in
			// onPageStart instead.
			if (allCircleList.mCircleListResult == null) {
				allCircleList.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}
			allCircleList.mCircleListResult.clear();
			circleAdapter.notifyDataSetChanged();
		}

		// pageNumber was reset to 0 above, so this requests page 1, and clearList makes that page
		// replace the list.
		loadMoreCircles(true);

		initialized = true;
	}

	@Override
	protected void retryLoad() {
		reload(false);
	}

	/**
	 * Acts only when the session differs from loggedIn. For example, loggedIn false with the
	 * session now logged in clears both lists, refetches the user's circles and requests
	 * recommended page 1.
	 */
	public void refreshOnLoginChange() {
		// 登录状态重置
		if ((!loggedIn && UserSession.isLoggedIn()) || (loggedIn && !UserSession.isLoggedIn())) {
			loggedIn = UserSession.isLoggedIn();
			pageNumber = 0;

			if (myCircleList.mCircleListResult != null) {
				myCircleList.mCircleListResult.clear();
			}
			if (allCircleList.mCircleListResult != null) {
				allCircleList.mCircleListResult.clear();
			}

			if (circleAdapter != null) {
				circleAdapter.notifyDataSetChanged();
			}

			if (UserSession.isLoggedIn()) {
				loadCircleList();
			}
			loadMoreCircles(true);
		}
	}

	/**
	 * Fetches the user's circles. The request is registered with CallbackRegistry under this
	 * fragment's hashCode. On success it replaces myCircleList; on error the lists are left as
	 * they were and no toast is shown.
	 */
	public void loadCircleList() {
		ApiRequest<CommunityCircleListResult> request;
		
		MyAlcoholFriendsCircleListRequest myCircleListRequest = new MyAlcoholFriendsCircleListRequest();
		
		CallbackRegistry.addJsonCallback(hashCode(), myCircleListRequest);
		
		request = new ApiRequest<CommunityCircleListResult>(myCircleListRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityCircleListResult>() {
			public void onUIResult(RootResult<CommunityCircleListResult> rootResult) {
				hideLoading();
				stopLoading();

				if (rootResult != null && rootResult.mSuccess == 1) {
					// myList true means only myCircleList is replaced; the paging and no-more
					// state are not touched.
					applyListResult(rootResult.mData, true, true);
				}

				if (listener != null) {
					listener.onScrollChanged(3, isListEmpty());
				}
			}

			public void onUIError(int code, String errorMsg) {
				if (listener != null) {
					listener.onScrollChanged(3, isListEmpty());
				}
				hideLoading();
				stopLoading();
			}
		}, CommunityCircleListResult.class);
	}

	private void loadMoreCircles(final boolean clearList) {
		// Incremented before the request, so a value of 2 requests page 3. If that fails, it
		// returns to 2, and the next load-more asks for page 3 again.
		pageNumber++;

		ApiRequest<CommunityCircleListResult> request;
		
		RecommendedFriendsCircleTask recommendedCircleListRequest = new RecommendedFriendsCircleTask(pageNumber);
		
		CallbackRegistry.addJsonCallback(hashCode(), recommendedCircleListRequest);
		
		request = new ApiRequest<CommunityCircleListResult>(recommendedCircleListRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityCircleListResult>() {
			public void onUIResult(RootResult<CommunityCircleListResult> rootResult) {
				stopLoading();
				hideLoading();

				if (rootResult != null && rootResult.mSuccess == 1) {
					// clearList is true from reload and refreshOnLoginChange, and false from
					// load-more, which appends.
					applyListResult(rootResult.mData, clearList, false);
				} else {
					// Undoes the increment made above, so the failed page is requested again next
					// time.
					pageNumber--;
					ToastHelper.showServerError(rootResult);
				}

				if (listener != null) {
					listener.onScrollChanged(3, isListEmpty());
				}
			}

			@Override
			public void onUIError(int code, String errorMsg) {
				if (listener != null) {
					listener.onScrollChanged(3, isListEmpty());
				}
				
				pageNumber--;
				stopLoading();
				hideLoading();
			}
		}, CommunityCircleListResult.class);
	}

	/**
	 * Fetches one circle's details and puts it at the head of the user's list. updateJoinState
	 * uses it when a joined circle is not in the recommended list. An id of 0 or less is ignored.
	 */
	private void loadCircleInfo(int tid) {
		if (tid <= 0) {
			return;
		}

		ApiRequest<CommunityCircleInfoResult> request;
		
		AlcoholFriendsCircleDetailRequest alcoholFriendsCircleDetailRequest = new AlcoholFriendsCircleDetailRequest(tid);
		
		CallbackRegistry.addJsonCallback(hashCode(), alcoholFriendsCircleDetailRequest);

		request = new ApiRequest<CommunityCircleInfoResult>(alcoholFriendsCircleDetailRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityCircleInfoResult>() {
			public void onUIResult(RootResult<CommunityCircleInfoResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					addCircle(rootResult.mData, true);
				}
			}

			public void onUIError(int code, String errorMsg) {
			}
		}, CommunityCircleInfoResult.class);
	}

	/**
	 * For recommended pages only, sets the no-more state: mTotalPage 3 with mPageIndex 3 ends
	 * paging, while mPageIndex 2 enables load-more. A null result is treated as the last page.
	 */
	private void applyListResult(CommunityCircleListResult result, boolean refreshList, boolean myList) {
		if (!myList) {
			if (result != null) {
				if (result.mTotalPage <= result.mPageIndex) {
					listView.setNoMore(true);
					listView.setPullLoadEnable(false);
				} else {
					listView.setNoMore(false);
					listView.setPullLoadEnable(true);
				}
			} else {
				listView.setNoMore(true);
				listView.setPullLoadEnable(false);
			}
		}

		updateCircleLists(result, refreshList, myList);

		// Refreshes the login snapshot after each successful list response.
		loggedIn = UserSession.isLoggedIn();
	}

	private void updateCircleLists(CommunityCircleListResult result, boolean refreshList, boolean myList) {
		if (myList) {
			if (myCircleList.mCircleListResult == null) {
				myCircleList.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}
			// The user's list is replaced wholesale; an empty or null response leaves it empty.
			myCircleList.mCircleListResult.clear();

			if (result != null && result.mCircleListResult != null && result.mCircleListResult.size() > 0) {
				myCircleList.mCircleListResult.addAll(result.mCircleListResult);
			}
		} else { // all list
			if (allCircleList.mCircleListResult == null) {
				allCircleList.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}

			// Clears when the server reports page 1, even on a load-more, or when the caller asks
			// for a refresh.
			if ((result != null && result.mPageIndex == 1) || refreshList) {
				allCircleList.mCircleListResult.clear();
			}

			if (result != null && result.mCircleListResult != null && result.mCircleListResult.size() > 0) {
				// drop locally quit circles that this page contains
				if (joinedCircleList != null && joinedCircleList.mCircleListResult != null
						&& joinedCircleList.mCircleListResult.size() > 0) {
					// For each locally quit circle, scans the new page for the same mFid. On the
					// first match it asks the adapter to remove that circle and drops the entry
					// from joinedCircleList. The cost is quit entries times page size.
					Iterator<CommunityCircleInfoResult> iterator1 = joinedCircleList.mCircleListResult.iterator();
					CommunityCircleInfoResult item1 = null;
					CommunityCircleInfoResult item2 = null;
					while (iterator1.hasNext()) {
						item1 = iterator1.next();
						Iterator<CommunityCircleInfoResult> iterator2 = result.mCircleListResult.iterator();
						while (iterator2.hasNext()) {
							item2 = iterator2.next();
							if (item2.mFid == item1.mFid) {
								circleAdapter.removeCircle(item2.mFid);
								iterator1.remove();
								break;
							}
						}
					}
				}
				// The page is appended only after the matching above has run.
				allCircleList.mCircleListResult.addAll(result.mCircleListResult);
			}
		}

		circleAdapter.notifyDataSetChanged();
	}

	/**
	 * True only when both lists are null or empty.
	 */
	private boolean isListEmpty() {
		return (myCircleList == null || myCircleList.mCircleListResult == null || myCircleList.mCircleListResult.size() == 0)
				&& (allCircleList == null || allCircleList.mCircleListResult == null || allCircleList.mCircleListResult
						.size() == 0);
	}

	/**
	 * Ends both the pull-down and pull-up indicators, whichever one is active.
	 */
	private void stopLoading() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * Checks run in this order: network, statistics event, login gate (which opens login and
	 * returns), then the circle id read from the button's tag.
	 */
	private View.OnClickListener quitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
				return;
			}
			StatisticsReporter.trackEventOnly("Community_GroupList_Button-quit");
			if (!UserSession.isLoggedIn()) {
				Bundle args = new Bundle();
				args.putBoolean("is_from_community", true);
				LoginGate.startLogin(activity, args);
				activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				return;
			}
			// The tag must be an Integer circle id; ids of 0 or less are ignored.
			int tid = (Integer) v.getTag();
			if (tid > 0) {
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_groupList),
						getString(R.string.jiujiu_click_community_circle_quit));
				quitCircle(tid);
			}
		}
	};

	/**
	 * Same checks, in the same order, as the quit listener; it ends in joinCircle.
	 */
	private View.OnClickListener joinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
				return;
			}
			StatisticsReporter.trackEventOnly("Community_GroupList_Button-join");
			if (!UserSession.isLoggedIn()) {
				Bundle args = new Bundle();
				args.putBoolean("is_from_community", true);
				LoginGate.startLogin(activity, args);
				activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				return;
			}
			int tid = (Integer) v.getTag();
			if (tid > 0) {
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_groupList),
						getString(R.string.jiujiu_click_community_circle_join));
				joinCircle(tid);
			}
		}
	};

	/**
	 * On success, the state is updated only when the inner mSuccess flag is true, and it uses the
	 * mFid returned by the server. A server failure shows the server error; a transport error
	 * shows the join-failed toast.
	 */
	private void joinCircle(int tid) {
		ApiRequest<CommunityCircleJoinOrExitResult> request;
		
		JoinAlcoholFriendsCircleRequest joinAlcoholFriendsCircleRequest = new JoinAlcoholFriendsCircleRequest(tid);
		
		CallbackRegistry.addJsonCallback(hashCode(), joinAlcoholFriendsCircleRequest);
		
		request = new ApiRequest<CommunityCircleJoinOrExitResult>(joinAlcoholFriendsCircleRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityCircleJoinOrExitResult>() {
			public void onUIResult(RootResult<CommunityCircleJoinOrExitResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					if (rootResult.mData.mSuccess) {
						updateJoinState(rootResult.mData.mFid, true);
					}
				} else {
					ToastHelper.showServerError(rootResult);
				}
			}

			public void onUIError(int code, String errorMsg) {
				ToastHelper.showResIdShort(R.string.community_toast_join_circle_failed);
			}
		}, CommunityCircleJoinOrExitResult.class);
	}

	/**
	 * quit a circle
	 * @param tid circleId
	 */
	private void quitCircle(int tid) {
		// Mirrors joinCircle, but a transport error is not reported to the user.
		ApiRequest<CommunityCircleJoinOrExitResult> request;
		
		SignOutAlcoholFriendsCircleRequest signOutAlcoholFriendsCircleRequest = new SignOutAlcoholFriendsCircleRequest(tid);
		
		CallbackRegistry.addJsonCallback(hashCode(), signOutAlcoholFriendsCircleRequest);
		
		request = new ApiRequest<CommunityCircleJoinOrExitResult>(signOutAlcoholFriendsCircleRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityCircleJoinOrExitResult>() {
			public void onUIResult(RootResult<CommunityCircleJoinOrExitResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					if (rootResult.mData.mSuccess) {
						updateJoinState(rootResult.mData.mFid, false);
					}
				} else {
					ToastHelper.showServerError(rootResult);
				}
			}

			public void onUIError(int code, String errorMsg) {
			}
		}, CommunityCircleJoinOrExitResult.class);
	}

	/**
	 * update circle join state ( join or exit )
	 * @param tid circleId
	 * @param joined isJoin ( 是否加入 )
	 */
	public void updateJoinState(int tid, boolean joined) {
		// A join searches the recommended list, and a quit searches the user's list. The matched
		// item is moved with addCircle. For example, quitting fid 7 removes it from myCircleList,
		// sets mAlreadyJoin false, appends it to allCircleList and records it in joinedCircleList.
		CommunityCircleListResult list = null;

		if (joined) { // join operation: remove from all list
			list = allCircleList;
		} else { // quit operation : remove from my-joined list
			list = myCircleList;
		}

		CommunityCircleInfoResult item = null;

		boolean found = false;
		if (list != null && list.mCircleListResult != null) {
			Iterator<CommunityCircleInfoResult> iterator = list.mCircleListResult.iterator();
			while (iterator.hasNext()) {
				item = iterator.next();

				if (item.mFid == tid) {
					iterator.remove();

					if (joined) {
						item.mAlreadyJoin = true;
						addCircle(item, true);
					} else {
						item.mAlreadyJoin = false;
						addCircle(item, false);
					}
					found = true;
					circleAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// A joined circle that is not in the recommended list, for example one reported back by
		// onActivityResult, is fetched from the server. A quit with no match changes nothing.
		if (!found && joined) {
			loadCircleInfo(tid);
		}
	}


	/**
	 * @param item circle item to add
	 * @param joined whether the circle was joined (otherwise quit)
	 */
	public void addCircle(CommunityCircleInfoResult item, boolean joined) {
		// A joined circle goes to the head of the user's list. A quit circle goes to the end of
		// the recommended list and into joinedCircleList, so a later page that contains it causes
		// removal. This method does not notify the adapter.
		CommunityCircleListResult list = null;
		if (joined) {
			list = myCircleList;
		} else {
			list = allCircleList;
		}

		if (list == null) {
			list = new CommunityCircleListResult();
		}

		if (list.mCircleListResult == null) {
			list.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
		}

		if (item != null) {
			if (joined) { // my
				list.mCircleListResult.add(0, item);
			} else { // recommend
				if (joinedCircleList.mCircleListResult == null) {
					joinedCircleList.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
				}
				joinedCircleList.mCircleListResult.add(item);

				list.mCircleListResult.add(item);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_top:
			// Handles the back-to-top button shown by onScroll.
			listView.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While scrollLocked is true, the button keeps its current visibility.
		if (!scrollLocked) {
			// Example: a 70dp row is 210 px at 3x density, and the threshold is a 1920 px screen.
			// With firstVisibleItem 11, 10×210 = 2100 ≥ 1920 shows the button; with 10, 9×210 =
			// 1890 hides it.
			if ((firstVisibleItem - 1) * itemHeight >= scrollThreshold) {
				backToTopView.setVisibility(View.VISIBLE);
			} else {
				backToTopView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onExpandStateChanged(boolean expand, int expandMode, int expandSide, int animType, int spacing) {
	}

	/**
	 * Pull-to-refresh also requests the advertising list, which is handed to
	 * EventBus.
	 */
	@Override
	public void onRefresh() {
		// reload(false) refreshes both lists without the full loading view.
		reload(false);
		loadAdvertising();
	}

	/**
	 * Time of the last accepted load-more, used to throttle pull-up loading.
	 */
	private long lastRefreshTime = 0L;
	@Override
	public void onLoadMore() {
		// A pull-up 1500 ms after the last accepted one only stops the indicator, while one at
		// 2500 ms loads the next page. The timestamp is taken at dispatch, not when the response
		// arrives.
		if (System.currentTimeMillis() - lastRefreshTime > 2000) {
			loadNextPage();
			lastRefreshTime = System.currentTimeMillis();
		} else {
			stopLoading();
		}
	}

	private void loadNextPage() {
		loadMoreCircles(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A result for request code 4 carries a circle id and its new join state.
		if (resultCode == Activity.RESULT_OK && requestCode == 4
				&& intent != null) {
			int tid = intent.getIntExtra("tid", -1);
			boolean joined = intent.getBooleanExtra("circle_join_state", false);

			// -1 is the missing-extra default. A tid of 0 passes here but is ignored by
			// loadCircleInfo if it is not found.
			if (tid > -1) {
				updateJoinState(tid, joined);
			}
		}
	}

	@Override
	public void onPageStart() {
		super.onPageStart();
		StatisticsReporter.trackPageOpen("Community_GroupList_Page");

		// Logged out: the user's list is emptied every time the page starts. The adapter is
		// notified only after the first reload.
		if (!UserSession.isLoggedIn()) { // 未登录
			if (myCircleList.mCircleListResult == null) {
				myCircleList.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}
			myCircleList.mCircleListResult.clear();

			if (initialized && circleAdapter != null) {
				circleAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
		StatisticsReporter.trackPageClose("Community_GroupList_Page");
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		StatisticsReporter.trackPageOpen("Community_GroupList_Page");
	}

	@Override
	public void onBecomeHidden() {
		super.onBecomeHidden();
		StatisticsReporter.trackPageClose("Community_GroupList_Page");
	}

	/**
	 * Fetches the advertising list and posts a successful result to EventBus; errors are ignored.
	 */
	private void loadAdvertising() {
		ApiRequest<CommunityAdvertisingListResult> request;

		AdvertisingListRequest advertisingListRequest = new AdvertisingListRequest();
		CallbackRegistry.addJsonCallback(hashCode(), advertisingListRequest);

		request = new ApiRequest<CommunityAdvertisingListResult>(advertisingListRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityAdvertisingListResult>() {
			public void onUIResult(RootResult<CommunityAdvertisingListResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					EventBus.post(rootResult.mData);
				}
			}

			public void onUIError(int code, String errorMsg) {
			}
		}, CommunityAdvertisingListResult.class);
	}

	public boolean canSlideMenu() {
		return false;
	}

	public boolean canDragDown() {
		return false;
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public View getScrollableView() {
		// The list is the view the host treats as scrollable.
		return listView;
	}
}
