/*
 * Shows a paged list of claimable coupons for one tab and activity id, and lets the user claim
 * one. loadCoupons fetches a page and passes the reply to showCoupons. showCoupons rebuilds or
 * extends couponList, the list the adapter shares, and turns load-more on or off. Pull-to-refresh,
 * load-more and a successful claim all lead back to loadCoupons through the page field.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MoreCouponListTask;
import com.dormenex.api.request.ReceiveCouponTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.GetMoreCouponResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.MoreCouponAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 领券中心
 */
public class MoreCouponFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

	/**
	 * Backing list shared with the adapter. showCoupons changes it in place: it is cleared on page
	 * 1 and appended to on later pages.
	 */
	private List<GetMoreCouponResult.CouponListItem> couponList = new ArrayList<>();
	private int tabType;
	/**
	 * The page number starts at 1. onLoadMore increments it before requesting, and each failure
	 * path sets it back to loadedPage so the next load-more asks for the same page again. If a
	 * refresh fails, it returns to the last page shown, and the next load-more requests the page
	 * after it.
	 */
	private int page = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;
	private int actId;
	private MoreCouponAdapter couponAdapter;
	private GetMoreCouponResult couponResult;
	private XListView listView;
	private LinearLayout noCouponLayout;

	/**
	 * These keys must match the ones initList reads, where a missing key yields -1.
	 */
	public static MoreCouponFragment newInstance(int tabType, int actId) {
		Bundle args = new Bundle();
		args.putInt("tab_type", tabType);
		args.putInt("act_id", actId);
		MoreCouponFragment fragment = new MoreCouponFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_coupon, container, false);
		// initViews has to run first, because initList attaches the adapter and empty view to the
		// views it looks up.
		initViews(view);
		initList();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCoupons(page);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getPageName() {
		return "MoreCouponFragment";
	}

	private void initViews(View rootView) {
		listView = (XListView) rootView.findViewById(R.id.user_more_coupon);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		noCouponLayout = (LinearLayout) rootView.findViewById(R.id.no_coupon_layout);
		noCouponLayout.setVisibility(View.GONE);
	}

	private void initList() {
		Bundle bundle = getArguments();
		// Without any arguments bundle, tabType and actId keep their field default of 0 rather
		// than -1.
		if (bundle != null) {
			tabType = bundle.getInt("tab_type", -1);
			actId = bundle.getInt("act_id", -1);
		}
		couponAdapter = new MoreCouponAdapter(activity, couponList);
		couponAdapter.setClickListener(this);
		listView.setAdapter(couponAdapter);
		listView.setXListViewListener(this);
		listView.setEmptyView(noCouponLayout);
	}

	/**
	 * The currentPage argument goes into the request, while the callback reads the page field when
	 * the reply arrives.
	 */
	private void loadCoupons(final int currentPage) {
		MoreCouponListTask couponTask = new MoreCouponListTask(currentPage, actId, tabType, true);
		ApiRequest<GetMoreCouponResult> request = new ApiRequest<>(couponTask);
		request.setActivity(activity);
		request.request(new ResultCallback<GetMoreCouponResult>() {

			@Override
			public void onUIResult(RootResult<GetMoreCouponResult> result) {
				listView.stopRefresh();
				// Null data also counts as a failure. Example: loadedPage is 2, load-more sets
				// page to 3 and the reply fails; page returns to 2, so the next load-more asks for
				// 3 again.
				if (result != null && result.mSuccess == 1) {
					if (result.mData != null) {
						couponResult = result.mData;
						loadedPage = page;
						showCoupons(couponResult);
					} else {
						page = loadedPage;
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				} else {
					page = loadedPage;
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				listView.stopRefresh();
				// Transport errors roll the page back the same way but show no toast.
				page = loadedPage;
			}
		}, GetMoreCouponResult.class);
	}

	     @Override
    public void onClick(View v) {
        // Only the row's claim button reacts, and only when its tag holds the coupon item, which
        // supplies both the coupon id and its own activity id.
        if (v.getId() == R.id.item_mine_coupon_immediate &&
                v.getTag() != null &&
                v.getTag() instanceof GetMoreCouponResult.CouponListItem){
            GetMoreCouponResult.CouponListItem item = (GetMoreCouponResult.CouponListItem) v.getTag();
            receiveCoupon(item.mCouponId, item.mActId);
        }
    }

	@Override
	public void onRefresh() {
		page = 1;
		loadCoupons(page);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadCoupons(page);
	}

	/**
	 * 领券
	 */
	private void receiveCoupon(String couponId, String actId) {
		// The string returned by FMAgent.onEvent is sent with the claim as its blackBox value.
		String blackBox = FMAgent.onEvent(activity);
		ReceiveCouponTask request = new ReceiveCouponTask(couponId, actId, blackBox);
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				if (result != null && result.mSuccess == 1) {
					ToastHelper.showText(getString(R.string.get_coupon_success));
                    // Marks the host activity's result as RESULT_OK, then reloads from page 1 so
                    // the list reflects the claim.
                    activity.setResult(Activity.RESULT_OK, null);
                    onRefresh();
				} else if (result != null) {
					ToastHelper.showText(result.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {

			}
		}, EmptyResult.class);
	}

	private void showCoupons(GetMoreCouponResult result) {

		// Page 1 means a fresh load or a refresh, so earlier rows are dropped before the new ones
		// are added.
		if (page == 1) {
			couponList.clear();
		}

		if (CommonUtils.isNotEmpty(result) && CommonUtils.isNotEmpty(result.mCouponInfo)
				&& CommonUtils.isNotEmpty(result.mCouponInfo.mCouponList)
				&& result.mCouponInfo.mCouponList.size() > 0) {
			couponList.addAll(result.mCouponInfo.mCouponList);
		}

		if (CommonUtils.isNotEmpty(result) && CommonUtils.isNotEmpty(result.mCouponInfo)) {
			// Load-more stays on while pages remain. With mPageCount 3, page 2 enables it and page
			// 3 disables it. Without mCouponInfo the previous setting is kept.
			if (page < result.mCouponInfo.mPageCount) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		couponAdapter.setCoupons(couponList);
		couponAdapter.notifyDataSetChanged();
	}

}
