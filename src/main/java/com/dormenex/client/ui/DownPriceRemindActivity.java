/*
 * Shows a paged list of down-price reminder messages with pull-to-refresh and load-more. onRefresh
 * resets pageIndex to 1 and onLoadMore raises it, then loadReminds sends a request carrying that
 * page and the id of the last item loaded so far. The callback stops the list indicator, steps
 * pageIndex back on any failure, and on success hands the data to handleResult, which rebuilds
 * dataList and decides whether more pages can be pulled. The first successful load also triggers
 * the remind-count request once. Tapping a row opens the cart or a product detail depending on the
 * row's info type.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PromotionListRequest;
import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.DownPriceRemindAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 我的消息  降价提醒的列表页
 * */

public class DownPriceRemindActivity extends BaseActivity implements XListView.XListViewListener {

	private CommonTitle commonTitle;
	private XListView listView;
	private View emptyView;
	/**
	 * One-based page number shared by obtainLashInfoId, handleResult and stopRefreshListView,
	 * which all treat 1 as the first page and anything higher as a later page.
	 */
	private int pageIndex = 1;
	private List<ActivityMessageResult.ActivityMessageBean> dataList;
	private DownPriceRemindAdapter adapter;
	int lastInfoId = 0;
	/**
	 * Starts true; getAndSet(false) in the success path makes the remind-count request fire only
	 * once per activity instance.
	 */
	private AtomicBoolean firstLoad = new AtomicBoolean(true);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_price_remind);

		findViews();
		setupListView();
		initAdapter();
		// Views, list listener and adapter must exist before loading, because the callback touches
		// listView, adapter and dataList.
		loadReminds();
	}

	private void findViews() {
		commonTitle = (CommonTitle) findViewById(R.id.commonTitle);

		commonTitle.setLeftAction(R.string.down_price_remind, R.drawable.icon_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.down_price_listview);
		emptyView = findViewById(R.id.down_price_empty_view);
	}

	private void setupListView() {


		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports more pages; handleResult turns it on.
		listView.setPullLoadEnable(false);

	}

	private void initAdapter() {
		dataList = new ArrayList<ActivityMessageResult.ActivityMessageBean>();
		adapter = new DownPriceRemindAdapter(this);
		adapter.setClickListener(itemClickListener);
		listView.setAdapter(adapter);

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadReminds();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so obtainLashInfoId and the request both use the next page;
		// every failure path lowers it again.
		pageIndex++;
		loadReminds();
	}

	private void loadReminds() {

		showLoadingDialog();

		PromotionListRequest request = new PromotionListRequest("10", pageIndex, "3", "false",obtainLashInfoId());
		ApiRequest apiRequest = new ApiRequest<ActivityMessageResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<ActivityMessageResult>() {

			@Override
			public void onUIResult(RootResult<ActivityMessageResult> result) {

				// Called before pageIndex is rolled back, so the indicator for the page that was
				// requested is the one stopped.
				stopRefreshListView();
				dismissLoadingDialog();

				// On failure pageIndex steps back but never below 1, so a failed page 3 returns to
				// 2 and the next load-more retries page 3, while a failed refresh stays on page 1.
				if (result == null || result.mSuccess != 1) {
					// 请求失败
					pageIndex = Math.max(1, pageIndex - 1);
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					return;
				}

				if (result.mData != null) {
					// 请求成功
					handleResult(result.mData);
					if(firstLoad.getAndSet(false)){
						LogisticsAssistantActivity.sendRemindCountRequest(activity);
					}
				} else {
					// 返回值异常
					pageIndex = Math.max(1, pageIndex - 1);
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				stopRefreshListView();
				// Transport errors get the same rollback as a failed response, but no toast.
				pageIndex = Math.max(1, pageIndex - 1);
			}
		}, ActivityMessageResult.class);
	}

	private void handleResult(ActivityMessageResult data) {

		// Page 1 replaces the list and later pages append to it.
		if (pageIndex == 1) {
			dataList.clear();
		}

		// With both switches on, the built-in test list is added in place of the server list.
		if (MessageCenterActivity.TEST_DATA_SWITCH && EnvironmentConfig.overrideEnabled) {
			dataList.addAll(ActivityMessageResult.getTestList());
		} else {
			if (CommonUtils.isNotEmpty(data.mActivityMessageBeanList)) {
				dataList.addAll(data.mActivityMessageBeanList);
			}
		}

		// dataList is replaced by the list handleData returns; obtainLashInfoId later reads the
		// last element of this processed list.
		dataList = ActivityMessageResult.handleData(dataList);

		if(dataList.isEmpty()) {
			listView.setEmptyView(emptyView);
		}
		adapter.setMessages(dataList);
		// Load-more stays on while more pages remain, e.g. pageIndex 2 with mPageCount 3 enables
		// it, and pageIndex 3 disables it.
		listView.setPullLoadEnable(pageIndex >= data.mPageCount ? false
				: true);
	}

	public void stopRefreshListView() {
		if (pageIndex == 1) {
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityMessageResult.ActivityMessageBean item = (ActivityMessageResult.ActivityMessageBean) v.getTag(R.id.item_data);
			// Views without an item_data tag are ignored.
			if (item == null)
				return;

			// 事件类型（depreCart：降价提醒类购物车，depreCollect：降价提醒类收藏）
			if ("depreCart".equals(item.mInfoType)){
				Navigator.openCart(activity);
				//商品详情
			}else if("depreCollect".equals(item.mInfoType)){
				// mExtraField is parsed as the product id, giving -1 when it is not a valid
				// integer.
				Navigator.openProductDetail(activity, StringUtils.parseIntOrDefault(item.mExtraField,-1),(String) null,(String) null);
			}

		}
	};

	/**
	 * Returns 0 for page 1, otherwise the mInfoId of the last item in dataList (0 if it is empty),
	 * and stores it in lastInfoId; e.g. loading page 2 when the last item has mInfoId 57 sends 57.
	 */
	public int obtainLashInfoId(){
		if (pageIndex == 1) {
			lastInfoId = 0;
			return lastInfoId;
		}

		if (pageIndex == 1) {
			lastInfoId = 0;
			return lastInfoId;
		}
		if(dataList.size() > 0){
			lastInfoId = dataList.get(dataList.size() - 1).mInfoId;
		} else {
			lastInfoId = 0;
		}
		return lastInfoId;
	}

	@Override
	protected String getPageName() {
		return "DownPriceRemindActivity";
	}
}
