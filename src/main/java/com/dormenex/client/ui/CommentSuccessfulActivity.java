/*
 * Shows the screen after a review is posted and lists products as pages fetched from the server.
 * initData reads a CommentSuccessfulResult from the launching intent, findViews and setupViews
 * wire the views and listeners, and loadData(true) then fetches the first page using that result's
 * mState. Each good response goes to showResult, which fills the shared productList, while
 * pageIndex tracks the page asked for and is rolled back on failure. Taps on the detail views open
 * the comment, list rows open a product, and row buttons open the publish, append or detail screen
 * and then close this one.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AuditingCommentListRequest;
import com.dormenex.api.result.CommentCenterPrductResult;
import com.dormenex.api.result.CommentCenterPrductResult.CommentCenterPrductList;
import com.dormenex.api.result.CommentSuccessfulResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentSuccessAdapter;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**评论成功页*/
public class CommentSuccessfulActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, XListView.XListViewListener {

	private View backButton;//返回按钮
	private TextView titleView;//标题
	private XListView listView;//列表
	private View emptyView;//空布局

	private View headerView;//顶部视图

	private View detailView;//详情
	private View headerDetailView;//详情headerview

	private CommentSuccessAdapter adapter;//适配

	private CommentSuccessfulResult successfulResult;

	private List<CommentCenterPrductResult.CommentCenterPrductList> productList;
	/**
	 * 1-based page asked for by the latest loadData; onLoadMore raises it before the request, and
	 * failures lower it again.
	 */
	private int pageIndex = 1;//页数

	@Override
	protected String getPageName() {
		return "Reviewsucceed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment_successful);

		// Order matters: this creates the adapter and productList, and the next call looks up the
		// views. setupViews uses both, so it must run after them.
		initData();
		findViews();
		setupViews();
		pageIndex = 1;
		loadData(true);
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_evaluate_publish_success_page));
	}

	/**
	 * 载入布局视图.
	 */
	private void findViews() {
		backButton = this.findViewById(R.id.title_back);
		titleView = (TextView) this.findViewById(R.id.title_name);

		listView = (XListView) findViewById(R.id.listview);
		emptyView = this.findViewById(R.id.empty_view);


		headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_add_comment_successful_header,
				null);
		headerDetailView = headerView.findViewById(R.id.comment_detail);

		detailView = findViewById(R.id.comment_detail);
	}

	/**
	 * 载入关联信息.
	 */
	private void initData() {
		successfulResult = (CommentSuccessfulResult) getIntent().getSerializableExtra("data");

		adapter = new CommentSuccessAdapter(appContext);
		productList = new ArrayList<CommentCenterPrductList>();
	}

	/**
	 * 设置标题，列表和点击监听.
	 */
	private void setupViews() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView.setText(R.string.comment_successful_title);

		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter.setClickListener(itemActionListener);
		adapter.setItems(productList);

		headerDetailView.setOnClickListener(this);
		detailView.setOnClickListener(this);
	}

	/**
	 * 网络获取数据.
	 */
	private void loadData(final boolean showDialog) {

		if (showDialog) {
			this.showLoadingDialog();
		}

		// mState from the intent's result picks which comment list the server returns; pageIndex
		// must already hold the wanted page.
		AuditingCommentListRequest request = new AuditingCommentListRequest(successfulResult.mState, pageIndex);
		ApiRequest<CommentCenterPrductResult> apiRequest = new ApiRequest<CommentCenterPrductResult>(
				request);
		apiRequest.setActivity(activity);

		apiRequest.request(new ResultCallback<CommentCenterPrductResult>() {
			@Override
			public void onUIError(int code, String msg) {
				stopListLoading();
				CommentSuccessfulActivity.this.dismissLoadingDialog();
				// Undoes the increment from onLoadMore so the same page is asked for next time,
				// e.g. a failed page 3 leaves 2; page 1 is never lowered.
				if (pageIndex > 1) pageIndex--;
			}

			@Override
			public void onUIResult(RootResult<CommentCenterPrductResult> rs) {
				stopListLoading();
				CommentSuccessfulActivity.this.dismissLoadingDialog();
				// A missing result, mSuccess other than 1 or null mData all count as failure: the
				// page is rolled back and the server's message is shown, or a generic one when no
				// result came back.
				if (rs == null || rs.mSuccess != 1 || rs.mData == null) {
					if (pageIndex > 1) pageIndex--;
					if (rs != null) {
						ToastHelper.showText(rs.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					return;
				}
				showResult(rs.mData, showDialog);
			}

		}, CommentCenterPrductResult.class);

	}

	/**
	 * 结束列表的刷新和加载.
	 */
	private void stopListLoading() {
		listView.stopRefresh();// 刷新
		listView.stopLoadMore();// 加载
	}

	/**
	 * 刷新适配器.
	 */
	private void showResult(CommentCenterPrductResult data, boolean showDialog) {
		// Only the first load passes true, so the header, empty view and adapter are attached to
		// the list once; refresh and load-more pass false.
		if (showDialog) {
			listView.addHeaderView(headerView);
			listView.setEmptyView(emptyView);
			listView.setAdapter(adapter);
		}

		// Load-more stays on while pages remain: page 2 of an mTotalPager of 3 enables it, page 3
		// of 3 disables it.
		if (pageIndex < data.mTotalPager) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}

		// Page 1 replaces the list contents; later pages append to them.
		if (pageIndex == 1) {
			productList.clear();
		}
		if (data.mCommentCenterPrductList != null) {
			productList.addAll(data.mCommentCenterPrductList);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// headerDetailView and detailView are both found by comment_detail, so taps on either land
		// here.
		case R.id.comment_detail:
			if (null != successfulResult) {
				Navigator.startCommentDetail(activity, successfulResult.mCommentId);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommentCenterPrductResult.CommentCenterPrductList product = (CommentCenterPrductResult.CommentCenterPrductList) parent
				.getAdapter().getItem(position);
		// Rows whose item is null open nothing.
		if (product != null) {
			Navigator.startProductDetail(activity, product.mProductId, product.mProductName, product.mImgUrl);
		}
	}

	/**
	 * 点击按钮事件.
	 */
	private OnClickListener itemActionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row button carries its product under the item_data tag.
			CommentCenterPrductList data = (CommentCenterPrductList) v
					.getTag(R.id.item_data);
			// mEvaluateType -1 opens the publish screen; 0 with mAuditState 1 or 3 opens the
			// append screen; any other pair, e.g. type 0 with state 2, opens the comment detail.
			if (data.mEvaluateType == -1) {// 发表评论
				StatisticsReporter.trackEventOnly("Reviewsucceed_button-review");
				Navigator.startPublishComment(activity, data.mOrderId, null, data.mProductId, data.mOrderItemId);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_publish_success_page),
						getString(R.string.jiujiu_click_evaluate_publish_success_publish));
			} else if (data.mEvaluateType == 0 && (data.mAuditState == 1 || data.mAuditState == 3)) {// 追加评论
				StatisticsReporter.trackEventOnly("Reviewsucceed_button-append review");
				TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_publish_success_page),
						getString(R.string.jiujiu_click_evaluate_publish_backhander));
				Navigator.startAppendComment(activity, data.mOrderId, data.mProductId, data.mCommentId, 0,
						data.mOrderItemId);
			} else {
				Navigator.startCommentDetail(activity, data.mCommentId);
			}
			// Every branch closes this screen after starting the next one.
			finish();
		}
	};
}
