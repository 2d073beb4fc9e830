/*
 * Shows a full-screen popup from which the user picks a community circle, listing the user's own
 * circles followed by paged recommended circles. The constructor builds the views, adapter and
 * list, then fires one request for each list. Both responses pass through handleResult into
 * updateCircleData, which refills the two result holders that the adapter was given and that
 * onItemClick reads. pageIndex holds the last recommended page asked for: it is raised before each
 * request and lowered again on failure. A tap maps the list position back to a circle, reports it
 * to the listener and closes the popup.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MyAlcoholFriendsCircleListRequest;
import com.dormenex.api.request.RecommendedFriendsCircleTask;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCircleListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CircleListAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import com.renrovel.apptrack.TrackHelper;

/**
 * @description: 选择圈子弹出popup
 */
public class CircleChoosePopup extends SafePopupWindow implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener{

	private Activity activity;
	private CircleListAdapter circleAdapter;
	private XListView circleListView;
	private TextView cancelButton;
	private View backTopButton;
	private LoadingDialog loadingDialog;

	/**
	 * Given to the adapter in initAdapter and read by onItemClick to resolve a tapped row;
	 * updateCircleData refills their lists in place rather than replacing the holders.
	 */
	private CommunityCircleListResult myCircles= new CommunityCircleListResult();
	private CommunityCircleListResult recommendCircles = new CommunityCircleListResult();

	/**
	 * Zero until the first recommend request raises it to 1.
	 */
	private int pageIndex = 0;
	private boolean backTopDisabled = false;

	private OnCircleChoosedListener chooseListener;
	private int itemHeight;
	private int screenHeight;

	public void setOnCircleChoosedListener(
			OnCircleChoosedListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	public CircleChoosePopup(Activity context) {
		super(context);
		activity = context;
		View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.popwindow_choose_circle_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.commonYAnim);
		// Gives the window a non-null background, which together with focusable and
		// outside-touchable lets a touch outside dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		initViews(view);
		initAdapter();
		initListView();
		// Both requests start as soon as the popup is built, before it is shown.
		requestMyCircles();
		requestRecommendCircles();
	}

	private void initViews(View view) {
		backTopButton = view.findViewById(R.id.iv_back_top);
		circleListView = (XListView) view.findViewById(R.id.choose_circle_listview);
		circleListView.setNoMoreText(R.string.community_listview_nomore);
		cancelButton = (TextView) view.findViewById(R.id.cancel_choose);
		loadingDialog = new LoadingDialog(activity);
	}

	private void initAdapter() {
		circleAdapter = new CircleListAdapter(activity);
		circleAdapter.setMyCircleList(myCircles);
		circleAdapter.setRecommendCircleList(recommendCircles);
		// Row height of 40 dp in pixels, plus the screen height; both are used only by onScroll to
		// decide when the back-to-top button shows.
		itemHeight = DeviceUtils.dpToPx(activity, 40.0F);
		screenHeight = DeviceUtils.getScreenHeight(activity);
	}

	private void initListView() {
		circleListView.setPullRefreshEnable(false);
		circleListView.setPullLoadEnable(true);
		circleListView.setXListViewListener(this);
		circleListView.setAdapter(circleAdapter);
		circleListView.setOnItemClickListener(this);
		circleListView.setOnScrollListener(this);
		circleListView.setFootHintTextColor(activity.getResources().getColor(R.color.gray_99));
		cancelButton.setOnClickListener(this);
		backTopButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_choose:
				//用户取消调起发帖
				StatisticsReporter.trackEventOnly("Community_Publish_Button-choose group delete");
				dismiss();
				break;
			case R.id.iv_back_top:
				//滑动listview回到顶部
				circleListView.smoothScrollToPosition(0);
				break;
		}
	}

	//获取我的圈子
	private void requestMyCircles() {
		MyAlcoholFriendsCircleListRequest request= new MyAlcoholFriendsCircleListRequest();
		// Registers the request under this popup's hash code before it is sent.
		CallbackRegistry.addJsonCallback(CircleChoosePopup.this.hashCode(), request);
		ApiRequest apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityCircleListResult>() {
			@Override
			public void onUIResult(RootResult<CommunityCircleListResult> result) {
				finishLoading();
				if (result != null && result.mSuccess == 1) {
					if (result.mData != null) {
						// The own-circle list is reloaded whole, so this result replaces what was
						// there.
						handleResult(result.mData, true, true);
					}
				}
			}
			@Override
			public void onUIError(int errorcode, String message) {
				finishLoading();
			}
		}, CommunityCircleListResult.class);
	}

	//获取推荐圈子
	private void requestRecommendCircles() {
		// Raised before the request, so the constructor's first call asks for page 1 and each
		// load-more asks for the next page.
		pageIndex++;
		RecommendedFriendsCircleTask recommendedFriendsCircleTask = new RecommendedFriendsCircleTask(pageIndex);
		CallbackRegistry.addJsonCallback(CircleChoosePopup.this.hashCode(), recommendedFriendsCircleTask);
		ApiRequest apiRequest = new ApiRequest<>(recommendedFriendsCircleTask);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityCircleListResult>() {
			@Override
			public void onUIResult(RootResult<CommunityCircleListResult> result) {
				finishLoading();
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					handleResult(result.mData, false, false);
				} else {
					// Rolls the page back on a failed or empty response so the next load-more asks
					// for the same page again; onUIError below does the same.
					pageIndex--;
					ToastHelper.showServerError(result);
				}
			}
			@Override
			public void onUIError(int errorcode, String message) {
				pageIndex--;
				finishLoading();
			}
		}, CommunityCircleListResult.class);
	}

	/**
	 * data：列表数据
	 * isClear：是否清空当前已有数据
	 * isMyCircle:是否是我的圈子
	 */
	private void handleResult(CommunityCircleListResult data, boolean isClear, boolean isMyCircle) {
		if (!isMyCircle) {
			if (data != null)
			{
				// For recommended pages only: when the reported page reaches the total page count,
				// the footer shows no more data and load-more is turned off. For example, with 3
				// pages in total, page 3 stops loading and page 2 keeps it on.
				if (data.mTotalPage <= data.mPageIndex)
				{
					circleListView.setNoMoreData(true);
					circleListView.setPullLoadEnable(false);
				}
				else
				{
					circleListView.setNoMoreData(false);
					circleListView.setPullLoadEnable(true);
				}
			}
			else
			{
				circleListView.setNoMoreData(true);
				circleListView.setPullLoadEnable(false);
			}
		}
		updateCircleData(data, isClear, isMyCircle);
	}

	/**
	 * 更新圈子列表数据
	 * @param data 拉取到的数据列表
	 * @param isClear 是否清空已有列表
	 * @param isMyCircle 是否是我的圈子
	 */
	private void updateCircleData(CommunityCircleListResult data, boolean isClear, boolean isMyCircle) {
		// The own-circle list is cleared and refilled on each response. The recommended list is
		// cleared only when page 1 arrives and otherwise grows by appending.
		if (isMyCircle) {
			if (myCircles.mCircleListResult == null) {
				myCircles.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}
			myCircles.mCircleListResult.clear();
			circleAdapter.appendCircles(data, "my_circle");
			if (data != null) {
				if (data.mCircleListResult != null && data.mCircleListResult.size() > 0) {
					for (CommunityCircleInfoResult mCircleList : data.mCircleListResult) {
						myCircles.mCircleListResult.add(mCircleList);
					}
				}
			}
		} else {
			if (recommendCircles.mCircleListResult == null) {
				recommendCircles.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
			}
			// This branch reads data without a null check, so callers must pass a non-null result
			// for recommended circles.
			if (data.mPageIndex == 1) {
				recommendCircles.mCircleListResult.clear();
			}
			circleAdapter.appendCircles(data, "recommend_circle");
			if (data.mCircleListResult != null && data.mCircleListResult.size() > 0) {
				for (CommunityCircleInfoResult mCircleList : data.mCircleListResult) {
					recommendCircles.mCircleListResult.add(mCircleList);
				}
			}
		}
		circleAdapter.notifyDataSetChanged();
	}

	//隐藏刷新框
	private void finishLoading() {
		circleListView.stopRefresh();
		circleListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		//下拉刷新
		requestMyCircles();
		// Reloads own circles and requests the next recommended page, since
		// requestRecommendCircles raises pageIndex rather than resetting it.
		requestRecommendCircles();
	}

	@Override
	public void onLoadMore() {
		//上拉加载更多
		requestRecommendCircles();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_invitation_edit), activity.getString(R.string.jiujiu_click_community_publish_choose_group));
		// Positions count the list's header views plus one section row before own circles and,
		// when own circles exist, a second section row before the recommended ones. With one list
		// header and three own circles, positions 0 and 1 give a negative index and return.
		// Positions 2 to 4 map to own circles 0 to 2. Position 5 is the recommended section row
		// (index -1), and 6 maps to recommended circle 0.
		int headerViewsCount = circleListView.getHeaderViewsCount();
		int myCircleItemCount = 0;
		if (myCircles != null && myCircles.mCircleListResult != null) {
			myCircleItemCount = myCircles.mCircleListResult.size();
		}
		CommunityCircleListResult choosedResult = null;
		int realIndex = -1;
		if (myCircleItemCount > 0) {
			//我的圈子Array adapter 会加两个header
			if (position < myCircleItemCount + headerViewsCount + 1) {
				//属于我的圈子
				choosedResult = myCircles;
				realIndex = position - headerViewsCount - 1;
			} else {
				//推荐的圈子
				if (recommendCircles.mCircleListResult != null) {
					realIndex = position - myCircleItemCount - headerViewsCount - 2;
					// Rows past the recommended data, such as the footer, get -1 and are treated
					// like a header.
					if (realIndex < recommendCircles.mCircleListResult.size()) {
						choosedResult = recommendCircles;
					} else {
						//超过数据列表 无对应数据
						realIndex = -1;
					}
				}
			}
		} else {
			//没有我的圈子默认为推荐圈子一个header
			choosedResult = recommendCircles;
			realIndex = position - headerViewsCount - 1;
		}
		// Header and section rows return without dismissing; any other row closes the popup, even
		// when no circle or listener is found.
		if (realIndex < 0) {
			//此时点击的是header
			return;
		}
		CommunityCircleInfoResult circle = null;
		//关闭pop的同时回传圈子信息
		if (choosedResult != null && choosedResult.mCircleListResult != null && realIndex < choosedResult.mCircleListResult.size()) {
			circle = choosedResult.mCircleListResult.get(realIndex);
		}
		if (circle != null && chooseListener != null) {
			//统计用户选择圈子
			StatisticsReporter.trackEventOnly("Community_Publish_Button-choose group");
			chooseListener.onCircleChoosed(circle.mFid, circle.mCircleName, circle.mCircleImg);
		}
		dismiss();
	}

	//滑动超过一屏时显示回到顶部按钮
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!backTopDisabled)
		{
			// Shows the button once the rows scrolled past, less one, cover a full screen: with
			// 120 px rows and a 1920 px screen it appears from firstVisibleItem 17.
			if (itemHeight * (firstVisibleItem - 1) >= screenHeight)
			{
				backTopButton.setVisibility(View.VISIBLE);
			}
			else
			{
				backTopButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public interface OnCircleChoosedListener {
		/**
		 * Receives the chosen circle's mFid, mCircleName and mCircleImg values.
		 */
		void onCircleChoosed(int fid, String circleName, String circleImgUrl);
	}

}
