/*
 * Shows system notice messages in a pull-to-refresh XListView and opens the matching screen when a
 * message is tapped. onCreate wires the views, the list listener and the adapter, then
 * loadMessages fetches the list. onRefresh and onLoadMore also call loadMessages, and the shared
 * page field decides whether a reply stops the refresh or the load-more indicator and whether the
 * old list is cleared. showData merges the reply into messageList, passes it through
 * ActivityMessageResult.handleData and hands the result to the adapter.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PromotionListRequest;
import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.api.result.ActivityMessageResult.ActivityMessageBean;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.ActivityMessageAdapter4;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系統消息
 *
 */
public class SystemNewsActivity extends BaseActivity implements XListView.XListViewListener {

	private CommonTitle titleBar;
	
	private XListView listView;
	private View emptyView;

	// 数据
	private List<ActivityMessageBean> messageList;
	private ActivityMessageAdapter4 adapter;
	/**
	 * Equals 1 for a fresh load; the callbacks in loadMessages read it to choose between
	 * stopRefresh and stopLoadMore and to decide whether to clear, and every failure path
	 * decrements it.
	 */
	private int page = 1;
	/** 列表加载标示 */
	AtomicBoolean firstLoad = new AtomicBoolean(true);
			
	/**
	 * 条目点击 (弹出对应页面)
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The bean is read from the view's tag stored under R.id.item_data; a view without
			// that tag does nothing.
			ActivityMessageBean data = (ActivityMessageBean) v.getTag(R.id.item_data);
			if (data == null) {
				return;
			}
			// mInfoType selects the destination and mExtraField carries the id that destination
			// needs; a type matching none of the branches does nothing.
			if ("orderUnpayInfo".equals(data.mInfoType)) {// 未支付订单（订单id）
				Navigator.openOrderDetail(activity, data.mExtraField, -1);
			} else if ("couponSend".equals(data.mInfoType)) {// 优惠券更新（不用传值）
				// Both coupon types build the same coupon-screen intent and pass it to
				// LoginGate.startLogin.
				Intent intent = new Intent(SystemNewsActivity.this, UserCouponActivity.class);
				LoginGate.startLogin(SystemNewsActivity.this, intent);
			} else if ("couponOutOfDate".equals(data.mInfoType)) {// 优惠券即将过期（不用传值）
				Intent intent = new Intent(SystemNewsActivity.this, UserCouponActivity.class);
				LoginGate.startLogin(SystemNewsActivity.this, intent);
			} else if ("depreCollect".equals(data.mInfoType)) {// 降价的收藏商品（商品id）并且传递商品名称和图片路径
				String imgUrl = null;
				// Only the first image is passed on; a null or empty list leaves imgUrl null.
				if (data.mImage != null && data.mImage.size() > 0) {
					imgUrl = data.mImage.get(0);
					
				}
				// mExtraField is converted with StringUtils.toInt because openProductDetail takes
				// a numeric product id here.
				Navigator.openProductDetail(activity, StringUtils.toInt((Object) data.mExtraField), data.mProName, imgUrl);
			} else if ("depreCart".equals(data.mInfoType)) {// 购物车中降价的商品（不用传值）
				Navigator.openShoppingCart(activity);
			} else if ("coinSendEval".equals(data.mInfoType)) {// 赠送久币评价（不用传值）
				StatisticsReporter.onEvent("Page_Notice_inform_button-glod");
				Navigator.openOrderEvaluation(activity, data.mExtraField);
			} else if ("signWarn".equals(data.mInfoType)) {// 每日签到提醒
				Navigator.openSignIn(activity);
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential_promote_sales);
		initViews();
		setListListeners();
		initAdapter();
		loadMessages();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleBar = (CommonTitle) this.findViewById(R.id.commonTitle);

		titleBar.setLeftAction(R.string.system_news_title, R.drawable.icon_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (XListView) findViewById(R.id.preferential_promotesales_listview);
		emptyView = findViewById(R.id.logistics_assistant_empty_view);
	}

	/**
	 * 设置列表监听
	 */
	private void setListListeners() {
		listView.setXListViewListener(this);
		// Only pull-to-refresh is switched on here; load-more is controlled through enableLoadMore
		// after each reply.
		listView.setPullRefreshEnable(true);
	}

	/**
	 * 初始化列表适配器
	 */
	private void initAdapter() {
		messageList = new ArrayList<ActivityMessageBean>();
		adapter = new ActivityMessageAdapter4(this);
		adapter.setItemClickListener(itemClickListener);
		listView.setAdapter(adapter);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		page = 1;
		loadMessages();
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		loadMessages();
	}

	/**
	 * 内容刷新
	 */
	private void loadMessages() {
		showLoadingDialog();
		PromotionListRequest request = new PromotionListRequest("4", "false");
		ApiRequest<ActivityMessageResult> apiRequest = new ApiRequest<ActivityMessageResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<ActivityMessageResult>() {

			@Override
			public void onUIResult(RootResult<ActivityMessageResult> result) {
				dismissLoadingDialog();
				// 结束刷新或加载更多
				if (page == 1) {
					stopRefresh();
				} else {
					stopLoadMore();
				}
				if (page == 1) {
					messageList.clear();
				}
				// mSuccess == 1 is the only success case, and every success turns load-more off.
				if (null != result && result.mSuccess == 1) {
					enableLoadMore(false);
					if (result.mData != null) {
						showData(result.mData);
						// 首次加载活动信息后才请求消息提醒条数
						if (firstLoad.getAndSet(false)) {
							// 查询提醒条数
							LogisticsAssistantActivity.sendRemindCountRequest(activity);
						}
					} else {
						// A success reply without mData is treated as a failure: page is rolled
						// back and a generic error is shown.
						page--;
						ToastHelper.showRes(R.string.error_unknow);
					}
				} else {
					// 数据加载失败 page值恢复为原来的值
					page--;

					// A null result gets the generic message; otherwise the server's mErrorMsg is
					// shown.
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showRes(R.string.error_unknow);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				dismissLoadingDialog();
				// 结束刷新或加载更多
				if (page == 1) {
					stopRefresh();
				} else {
					stopLoadMore();
				}
				// 数据加载失败 page值恢复为原来的值
				page--;
			}
		}, ActivityMessageResult.class);
	}

	/**
	 * 填充数据
	 */
	private void showData(ActivityMessageResult data) {
		// When both test switches are on, the test list is added instead of server data; otherwise
		// the server list is added only if it is non-empty.
		if (MessageCenterActivity.TEST_DATA_SWITCH && EnvironmentConfig.overrideEnabled) {
			messageList.addAll(ActivityMessageResult.getTestList());
		} else {
			if (CommonUtils.isNotEmpty(data.mActivityMessageBeanList)) {
				messageList.addAll(data.mActivityMessageBeanList);
			}
		}
		// handleData's return value replaces messageList, and the adapter receives that returned
		// list.
		messageList = ActivityMessageResult.handleData(messageList);
		// The empty view is attached only when nothing remains after handleData.
		if ((messageList.isEmpty())) {
			listView.setEmptyView(emptyView);
		}
		adapter.setMessages(messageList);
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
	}

	private void enableLoadMore(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	protected String getPageName() {
		return "Page_Notice_inform";
	}
}
