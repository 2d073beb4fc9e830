/*
 * Lists the user's coupons page by page in a pull-to-refresh list. loadCoupons requests the
 * current page field, and its callback clears the list on page 1, appends rows, updates load-more
 * and redraws the adapter. onRefresh and onLoadMore only move page and call loadCoupons, and
 * failed loads step page back by one.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CouponListRequest;
import com.dormenex.api.result.O2OUserCouponEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.O2OUserCouponAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class O2OCouponListFragment extends BaseFragment implements View.OnClickListener,
        XListView.XListViewListener{

    private View emptyView;
    private XListView couponListView;
    private int page = 1;
    private O2OUserCouponAdapter couponAdapter;
    private List<O2OUserCouponEntity.UserCouponItem> couponList;
    private TextView emptyMessage;

    public static O2OCouponListFragment newInstance() {
        Bundle args = new Bundle();
        O2OCouponListFragment fragment = new O2OCouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_o2o_coupon_list, container, false);
        initViews(view);
        initListView();
        // The first page is requested as soon as the view is built, without waiting for the host
        // activity or visibility.
        loadCoupons();
        return view;
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void initViews(View rootView) {
        couponListView = (XListView) rootView.findViewById(R.id.xl_o2o_coupon_list);
        emptyView = rootView.findViewById(R.id.empty_info);
        emptyMessage = (TextView) rootView.findViewById(R.id.empty_message);
    }

    private void initListView() {
        couponListView.setXListViewListener(this);
        couponListView.setPullRefreshEnable(true);
        // Load-more stays off until a non-empty page arrives and setHasMore turns it on.
        couponListView.setPullLoadEnable(false);
        couponListView.setEmptyView(emptyView);

        couponList = new ArrayList<>();
        couponAdapter = new O2OUserCouponAdapter(activity, couponList);
        couponListView.setAdapter(couponAdapter);
        // The empty view is detached right after being set, and both callbacks attach it again, so
        // it cannot appear while the first page is still loading.
        couponListView.setEmptyView(null);
    }

    private void loadCoupons() {
        showLoading();
        CouponListRequest couponListReq = new CouponListRequest(page);
        ApiRequest<O2OUserCouponEntity> request = new ApiRequest<>(couponListReq);
        request.setActivity(activity);

        CallbackRegistry.addJsonCallback(activity.hashCode(), couponListReq);
        request.request(new ResultCallback<O2OUserCouponEntity>() {

            @Override
            public void onUIResult(RootResult<O2OUserCouponEntity> result) {
                hideLoading();
                couponListView.setEmptyView(emptyView);

                // Page 1 means a refresh or the first load, so the refresh header is stopped;
                // otherwise the load-more footer is stopped.
                if(page == 1) {
                    stopPullRefresh();
                } else {
                    stopLoadMore();
                }
                // Clearing happens before success is checked, so a failed page-1 reply leaves the
                // list empty.
                if(page == 1) {
                    couponList.clear();
                }

                if(result != null && result.mSuccess == 1) {

                    // Any non-empty page keeps load-more on, so paging ends only when a page comes
                    // back empty.
                    if(result.mData != null && result.mData != null && result.mData.couponList != null
                            && result.mData.couponList.size() > 0) {
                        setHasMore(true);
                    } else {
                        setHasMore(false);
                    }
                    // A success without a list steps page back, so the next load-more asks for the
                    // same page again.
                    if(result.mData != null && result.mData.couponList != null) {
                        couponList.addAll(result.mData.couponList);
                    } else {
                        page--;
                    }
                } else {
                    // On failure page also steps back. From page 1 it drops to 0, and the next
                    // load-more raises it to 1 again. Only a null result shows a toast.
                    page--;
                    if (result == null) {

                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

                notifyAdapter();

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                couponListView.setEmptyView(emptyView);
                hideLoading();
                // Transport errors step page back only for load-more; a failed page 1 keeps page
                // at 1.
                if(page == 1) {
                    stopPullRefresh();
                } else {
                    stopLoadMore();
                    page--;
                }
            }
        }, O2OUserCouponEntity.class);
    }

    private void stopPullRefresh() {
        couponListView.stopRefresh();
    }

    private void stopLoadMore() {
        couponListView.stopLoadMore();
    }

    private void setHasMore(boolean hasMore) {
        couponListView.setPullLoadEnable(hasMore);
    }

    private void notifyAdapter() {
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadCoupons();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadCoupons();
    }
}
