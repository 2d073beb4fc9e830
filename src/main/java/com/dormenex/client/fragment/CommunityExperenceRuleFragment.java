/*
 * Shows the experience rules fetched in one request, with no paging, plus pull-to-refresh and a
 * back-to-top button. onCreateView builds the views, wires the listeners, shows the loading state
 * and calls requestRules. A successful response goes through showRules, which replaces the whole
 * rules list and notifies the adapter. onScroll estimates the scrolled height from the row count
 * and the nested rule counts, and toggles the back-to-top button against the screen height.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CreditRuleRequest;
import com.dormenex.api.result.CommunityExperenceRuleListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ExperenceRuleAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述： 经验规则
 *
 */
public class CommunityExperenceRuleFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener {
	// 根View
	private View rootView;
	// 经验规则列表
	private XListView listView;
	private ExperenceRuleAdapter adapter;
	// 回到顶部按钮
	private View ivBackTop;
	
	// 数据
	private List<CommunityExperenceRuleListResult.ExperenceRuleList> rules = new ArrayList<CommunityExperenceRuleListResult.ExperenceRuleList>();
	// 是否在加载数据的标示
	private boolean loading = false;
	// 手机屏幕高度
	private int screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.community_experence_rule, null);
		initViews();
		setListeners();
		showLoading();
		requestRules();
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
		listView = (XListView) rootView.findViewById(R.id.experence_record_listview);
		listView.setNoMoreText(R.string.community_listview_nomore);
		adapter = new ExperenceRuleAdapter(activity);
		adapter.setRules(rules);
		listView.setAdapter(adapter);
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
	
	/**
	 * 展示数据列表
	 */
	private void showRules(CommunityExperenceRuleListResult result) {
		// The whole list is replaced on every response, and load-more is switched off because all
		// rules arrive in one reply.
		rules.clear();
		listView.setNoMoreData(true);
		listView.setPullLoadEnable(false);
		if (result != null && result.mData != null && result.mData.size() > 0) {
			rules.addAll(result.mData);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 功能描述：请求积分规则列表
	 */
	private void requestRules() {
		CreditRuleRequest creditRuleRequest = new CreditRuleRequest();
		CallbackRegistry.addJsonCallback(hashCode(), creditRuleRequest);
		ApiRequest<CommunityExperenceRuleListResult> request = new ApiRequest<CommunityExperenceRuleListResult>(
        		creditRuleRequest);
		request.setActivity(activity);
		ResultCallback<CommunityExperenceRuleListResult> callback = new ResultCallback<CommunityExperenceRuleListResult>() {
			@Override
			public void onUIResult(
					RootResult<CommunityExperenceRuleListResult> result) {
				// The refresh header and the loading view are closed on both success and failure;
				// on failure the rules already shown stay unchanged.
				stopRefresh();
				hideLoading();
				if (result != null && result.mSuccess == 1) {
					showRules(result.mData);
				} else {
					// A response that is missing or has mSuccess other than 1 only produces a
					// toast and leaves the list as it was.
					ToastHelper.showServerError(result);
				}
			}

			@Override
			public void onUIError(int errorCode, String error) {
				stopRefresh();
				hideLoading();
			}

		};
		request.request(callback, CommunityExperenceRuleListResult.class);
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
			// Rows are estimated at 50 dp plus 15 dp per nested rule: firstVisibleItem 8 gives
			// scrollNum 7, and rows 0..7 supply the nested counts.
			int scrollNum = firstVisibleItem - 1;
			int dividerNum = 0;
			// The nested rules are counted only when scrollNum points inside rules; otherwise the
			// height rests on the row count alone.
			if (scrollNum > 0 && rules.size() > 0 && scrollNum < rules.size()) {
				for (int i = 0; i <= scrollNum; i++) {
					if (rules.get(i).mRuleList != null)
						dividerNum += rules.get(i).mRuleList.size();
				}
			}
			int scrollHeight = scrollNum * DeviceUtils.dpToPx(activity, 50.0F)
					+ dividerNum * DeviceUtils.dpToPx(activity, 15.0F);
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
			// Scrolls back to the first position. Rows scrolled past the screen height make the
			// button visible again in onScroll.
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
		// A refresh fetches the full rule list again, and showRules then replaces the current
		// rows.
		requestRules();
	}

	/* 
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
	}

}
