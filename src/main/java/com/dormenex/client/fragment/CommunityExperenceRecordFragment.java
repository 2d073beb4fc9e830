/*
 * Shows the user's experience records as a paged list with pull-to-refresh and load-more, plus a
 * back-to-top button. onCreateView builds the views, wires the listeners, shows the loading state
 * and asks for the first page. requestRecords advances pageNumber and sends the request, and its
 * callback hands the page to showRecords, which appends to records. The records list is mutated in
 * place and followed by notifyDataSetChanged. onScroll estimates how far the list has scrolled and
 * shows the back-to-top button only past one screen height.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MyCreditRuleFlowRequest;
import com.dormenex.api.result.CommunityExperenceRecordListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ExperenceRecordAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述： 经验记录
 *
 */
public class CommunityExperenceRecordFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener {
	// 根View
	private View rootView;
	// 用户经验记录列表
	private XListView listView;
	private ExperenceRecordAdapter adapter;
	// 回到顶部按钮
	private View ivBackTop;
	
	// 数据
	private List<CommunityExperenceRecordListResult.ExperenceRecordList> records = new ArrayList<CommunityExperenceRecordListResult.ExperenceRecordList>();
	/**
	 * Last page requested, starting at 1 after the first request; 0 means the next request asks
	 * for page 1.
	 */
	private int pageNumber = 0;
	// 是否在加载数据的标示
	private boolean loading = false;
	// 间距
	private int paddingPx;
	// 手机屏幕高度
	private int screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.community_experence_record, null);
		initViews();
		setListeners();
		showLoading();
		requestRecords();
		return rootView;
	}

	@Override
	public String getPageName() {
		return null;
	}

	/**
	 * 功能描述：初始化控件
	 */
	private void initViews() {
		ivBackTop = rootView.findViewById(R.id.iv_back_top);
		listView = (XListView) rootView
				.findViewById(R.id.experence_record_listview);
		listView.setNoMoreText(R.string.community_listview_nomore);
		adapter = new ExperenceRecordAdapter(activity);
		adapter.setRecords(records);
		listView.setAdapter(adapter);
		paddingPx = DeviceUtils.dpToPx(activity, 20.0F);
		screenHeight = DeviceUtils.getScreenHeight(activity);
	}

	/**
	 * 功能描述：绑定监听事件
	 */
	private void setListeners() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		ivBackTop.setOnClickListener(this);
	}
	
	private void showRecords(CommunityExperenceRecordListResult result) {
		if (result != null) {
			// Load-more stays on only while pages remain: with mTotalPage 3, page 2 enables it and
			// page 3 turns it off.
			if (result.mTotalPage <= pageNumber) {
				listView.setNoMoreData(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setNoMoreData(false);
				listView.setPullLoadEnable(true);
			}
		} else {
			listView.setNoMoreData(true);
			listView.setPullLoadEnable(false);
		}

		// Page 1 replaces the list, so a refresh does not append duplicates; the old rows stay
		// visible until the new page succeeds.
		if (pageNumber == 1) {
			records.clear();
		}

		if (result != null && result.mData != null && result.mData.size() > 0) {
			records.addAll(result.mData);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 功能描述：请求用户经验记录列表
	 */
	private void requestRecords() {
		pageNumber++;
		// The page is captured so the callback can drop a stale response: if load-more asks for
		// page 3 and a refresh then sets page 1, the late page-3 reply sees 3 != 1 and is ignored.
		final int requestedPage = pageNumber;
		MyCreditRuleFlowRequest creditRuleFlowRequest = new MyCreditRuleFlowRequest(
				pageNumber);
		CallbackRegistry.addJsonCallback(hashCode(), creditRuleFlowRequest);
		ApiRequest<CommunityExperenceRecordListResult> request = new ApiRequest<CommunityExperenceRecordListResult>(
				creditRuleFlowRequest);
		request.setActivity(activity);
		ResultCallback<CommunityExperenceRecordListResult> callback = new ResultCallback<CommunityExperenceRecordListResult>() {
			@Override
			public void onUIResult(
					RootResult<CommunityExperenceRecordListResult> result) {
				if (requestedPage != pageNumber) {
					return;
				}
				stopRefresh();
				hideLoading();
				if (result != null && result.mSuccess == 1) {
					showRecords(result.mData);
				} else {
					// Rolls the page back so the next load-more asks for the same page again.
					pageNumber--;
					ToastHelper.showServerError(result);
				}
			}

			@Override
			public void onUIError(int errorCode, String error) {
				if (requestedPage != pageNumber) {
					return;
				}
				// Same rollback on a network error, so a failed page is retried rather than
				// skipped.
				pageNumber--;
				stopRefresh();
				hideLoading();
			}

		};
		request.request(callback, CommunityExperenceRecordListResult.class);

	}
	
	/**
	 * 功能描述：停止刷新
	 */
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (!loading) {
			// Takes firstVisibleItem minus one as the number of rows scrolled past, and sums the
			// sub-record counts of rows 0..scrollNum only when that index lies inside records.
			int scrollNum = firstVisibleItem - 1;
			int dividerNum = 0;
			if (scrollNum > 0 && records.size() > 0 && scrollNum < records.size()) {
				for (int i = 0; i <= scrollNum; i++) {
					if (records.get(i).mRecordList != null)
						dividerNum += records.get(i).mRecordList.size();
				}
			}
			// For example, firstVisibleItem 11 gives 10 rows of 55 dp plus 20 dp per sub-record;
			// if that passes the screen height, the button appears. A scrollNum of -1 gives a
			// negative height, so the button stays hidden.
			int scrollHeight = scrollNum * DeviceUtils.dpToPx(activity, 55.0F)
					+ dividerNum * DeviceUtils.dpToPx(activity, 20.0F);
			if (scrollHeight > screenHeight) {
				ivBackTop.setVisibility(View.VISIBLE);
			} else {
				ivBackTop.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_top:
			listView.smoothScrollToPosition(0);
			break;
		default:
			break;
		}

	}

	/* 
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 0 makes requestRecords ask for page 1, which showRecords then treats as a
		// full replacement.
		pageNumber = 0;
		requestRecords();
	}

	/* 
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// requestRecords increments pageNumber, so this asks for the page after the last one
		// loaded.
		requestRecords();
		
	}

}
