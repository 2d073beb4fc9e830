/*
 * Shows one type of the user's coupons as a paged pull-to-refresh list. onCreateView binds the
 * views, builds the adapter from the "type" argument, sets up the list and requests page 1.
 * Refresh resets pageNo to 1, and load-more increments it before each request. A reply with data
 * records pageNo as loadedPage, and showCoupons clears or appends and enables load-more while
 * pages remain; any failure rolls pageNo back to loadedPage. Tapping a coupon opens it through
 * Navigator, and an OK result for request code 16 reloads from page 1.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CouponListTask2;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserCouponResult;
import com.dormenex.client.adapter.UserCouponAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UserCouponFragment extends BaseFragment implements View.OnClickListener,
        XListView.XListViewListener {

    private XListView couponList;
    /**
     * The same list instance is shared with the adapter, and showCoupons changes it in place
     * before notifying.
     */
    private List<UserCouponResult.UserCouponItem> coupons;
    private LinearLayout emptyView;
    private UserCouponAdapter couponAdapter;
    private int couponType;// 优惠券的类型

    /**
     * The page to request next. It moves before each request and is rolled back on failure.
     */
    private int pageNo = 1;
    // Page of the last reply that carried data
    private int loadedPage = 0;

    private int sourceId;

    /**
     * Stores the coupon type under "type", which initAdapter reads back.
     */
    public static UserCouponFragment newInstance(int type) {
        UserCouponFragment fragment = new UserCouponFragment();
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public String getPageName() {
        return "UserCouponFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_user_coupon,
                container, false);
        bindViews(containerView);
        initAdapter();
        initListView();
        // The first page is requested as soon as the view exists, while pageNo is still 1.
        loadCoupons();

        return containerView;
    }

    private void bindViews(View containerView) {
        couponList = (XListView) containerView.findViewById(R.id.user_coupon_list);
        emptyView = (LinearLayout) containerView.findViewById(R.id.no_coupon_layout);
    }

    private void initAdapter() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // couponType stays 0 without arguments and becomes -1 if the "type" key is missing.
            couponType = arguments.getInt("type", -1);
        }

        coupons = new ArrayList<UserCouponResult.UserCouponItem>();
        couponAdapter = new UserCouponAdapter(context, couponType, coupons);
        couponAdapter.setClickListener(this);
    }

    private void initListView() {
        couponList.setXListViewListener(this);
        couponList.setPullRefreshEnable(true); //开启或关闭下拉刷新
        couponList.setPullLoadEnable(true);
        // The empty layout shows whenever the adapter holds no coupons.
        couponList.setEmptyView(emptyView);
        couponList.setAdapter(couponAdapter);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadCoupons();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        loadCoupons();
    }

    private void loadCoupons() {
        CouponListTask2 request = new CouponListTask2(couponType, pageNo, sourceId);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);

        apiRequest.request(new ResultCallback<UserCouponResult>() {

            @Override
            public void onUIResult(RootResult<UserCouponResult> result) {
                if (result == null || result.mSuccess != 1) {
                    couponList.stopRefreshAndLoadMore();
                    // Example: page 2 is loaded, load-more sets pageNo to 3, the request fails,
                    // and pageNo returns to 2, so the next load-more retries page 3.
                    pageNo = loadedPage;
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else if (result.mData != null) {
                    couponList.stopRefreshAndLoadMore();
                    loadedPage = pageNo;
                    showCoupons(result.mData);
                } else {
                    couponList.stopRefreshAndLoadMore();
                    pageNo = loadedPage;
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int ec, String em) {
                couponList.stopRefreshAndLoadMore();
                pageNo = loadedPage;
            }
        }, UserCouponResult.class);
    }

    /**
     * 展示优惠券列表
     */
    private void showCoupons(UserCouponResult result) {
        // Page 1 replaces the list; later pages append to it.
        if (pageNo == 1) {
            coupons.clear();
        }
        if (CommonUtils.isNotEmpty(result.mCouponInfo) && result.mCouponInfo.mUserCouponList != null) {
            coupons.addAll(result.mCouponInfo.mUserCouponList);
        }

        couponAdapter.notifyDataSetChanged();

        // Example: on page 2 of 3 load-more stays enabled; on page 3, or when there is no coupon
        // info, it is turned off.
        if (result.mCouponInfo != null && pageNo < result.mCouponInfo.mPageCount) {
            couponList.setPullLoadEnable(true);
        } else {
            couponList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && 16 == requestCode) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_mine_coupon_layout:
                // Rows carry their coupon item as the tag. Any other tag is ignored, and only
                // positive coupon ids are opened.
                if (view.getTag() == null || !(view.getTag() instanceof UserCouponResult.UserCouponItem)) {
                    return;
                }
                UserCouponResult.UserCouponItem userCouponItem = (UserCouponResult.UserCouponItem) view.getTag();
                if (userCouponItem != null && userCouponItem.mCouponId > 0) {
                    Navigator.openCoupon(activity, userCouponItem.mCouponId, 5);
                }
                break;
        }
    }
}
