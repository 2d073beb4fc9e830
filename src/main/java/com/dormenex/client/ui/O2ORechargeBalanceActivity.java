/*
 * Shows the prepaid balance and a paged list of consumption details, with pull-to-refresh and
 * load-more. currentPage holds the page last requested: load more advances it before the request
 * and steps it back on failure, while refresh resets it to 1 and clears the list once the response
 * arrives. Each successful page rewrites the balance header, appends its entries, and decides from
 * mTotalPage whether more pages can be loaded.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PrepaidDetail;
import com.dormenex.api.result.O2ORechargeBalanceResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.O2ORechargeBalanceAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 余额页面
 *
 */
public class O2ORechargeBalanceActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    private ImageView backButton;
    private XListView listView;
    private TextView balanceView;
    private ArrayList<O2ORechargeBalanceResult.PrepaidConsumeDetailList> details;
    private O2ORechargeBalanceAdapter adapter;
    private LinearLayout rechargeLayout;

    /**
     * One-based page number of the latest request, raised ahead of time by onLoadMore.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.o2o_activity_recharge_balance);

        initViews();
        initAdapter();

        // The first load counts as a load-more, so if it fails currentPage drops to 0 and the next
        // load more asks for page 1 again.
        loadBalance(currentPage,false);
    }

    @Override
    protected String getPageName() {
        return "FootPrintActivity";
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.mRechargeBalanceBack);
        listView = (XListView) findViewById(R.id.mRechargeBalanceXL);

        listView.setEmptyView(null);
        // Both pull gestures report to this activity through onRefresh and onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setNoMoreText(R.string.phone_vip_product_no_more);
        View headerview= LayoutInflater.from(appContext).inflate(R.layout.o2o_recharge_balance_header, listView,false);
        balanceView = (TextView) headerview.findViewById(R.id.mO2ORechargeBalanceTv);
        rechargeLayout = (LinearLayout)headerview.findViewById(R.id.mRechargeLay);
        listView.addHeaderView(headerview);
    }
    private void initAdapter(){
        backButton.setOnClickListener(this);

        details = new ArrayList<O2ORechargeBalanceResult.PrepaidConsumeDetailList>();
        adapter = new O2ORechargeBalanceAdapter(activity);
        adapter.setItems(details);
        listView.setAdapter(adapter);

    }

    /**
     * isRefresh decides two things: whether a failure rolls back currentPage, and whether
     * bindBalance clears the old entries first.
     */
    private  void loadBalance(int page,final boolean isRefresh){

        PrepaidDetail prepaidDetail = new PrepaidDetail(page);
        CallbackRegistry.addJsonCallback(activity.hashCode(), prepaidDetail);
        new ApiRequest<O2ORechargeBalanceResult>(prepaidDetail).request(new ResultCallback<O2ORechargeBalanceResult>() {
            @Override
            public void onUIResult(RootResult<O2ORechargeBalanceResult> result) {
                // stopRefresh runs on every outcome, so the header and footer spinners always
                // stop.
                stopRefresh();
                if(result != null && result.mSuccess == 1 && result.mData != null) {
                    bindBalance(result.mData,isRefresh);
                } else if(result != null) {
                    // A failed refresh leaves currentPage at 1; only load-more failures are rolled
                    // back.
                    if (!isRefresh) {
                        currentPage--;
                    }
                    ToastHelper.showText(result.mErrorMsg);
                }

            }

            @Override
            public void onUIError(int code, String message) {
                stopRefresh();
                if (!isRefresh) {
                    currentPage--;
                }
                ToastHelper.showText(message);
            }
        }, O2ORechargeBalanceResult.class);



    }

    private void bindBalance(O2ORechargeBalanceResult result,boolean isRefresh){
        if (result!=null){
            if(isRefresh){
                details.clear();
            }

            // The balance is rewritten from every page's response, not just the first.
            balanceView.setText(PriceFormatter.formatRmbSpannedAmount(result.mPrepaidBalance,0,1,0.47f));
            if (result.mPrepaidConsumeDetailList!=null){
                details.addAll(result.mPrepaidConsumeDetailList);
            }
            // The recharge layout is shown once any page returns entries and is not hidden again
            // here.
            if (result.mPrepaidConsumeDetailList!=null && result.mPrepaidConsumeDetailList.size()>0){
                rechargeLayout.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
        // Load more turns off only once currentPage is past mTotalPage. Example: with mTotalPage
        // 2, pages 1 and 2 leave it on, and the response for page 3 turns it off.
        if(result.mTotalPage<currentPage){
            listView.setNoMoreData(true);
            listView.setPullLoadEnable(false);
        }
        else{
            listView.setNoMoreData(false);
            listView.setPullLoadEnable(true);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case  R.id.mRechargeBalanceBack:
                finishCurrentActivity(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Refresh always starts from page 1 and tells bindBalance to drop the entries already
        // shown.
        currentPage=1;
        loadBalance(currentPage,true);
    }
    @Override
    public void onLoadMore() {
        // The page number advances before the request and is rolled back if the request fails.
        currentPage++;
        loadBalance(currentPage, false);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
    }

    /**
     * Stops both the refresh and the load-more animations, whichever gesture started the request.
     */
    private void stopRefresh()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(R.string.just_now);
    }
}
