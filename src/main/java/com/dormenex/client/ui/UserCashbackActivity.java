/*
 * Shows the usable cashback amount and a paged list of cashback records, using the same request
 * type as the balance screen with a different third argument and the red adapter. onRefresh and
 * onLoadMore move page and call loadDetails. A reply with data goes to showDetails, and failures
 * step page back. Instead of a last-loaded page it keeps pageBeforeRefresh, so a transport error
 * during refresh can return to the page reached before the pull. The help view opens the wallet
 * help screen for the cashback type.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AccountDetailListTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserAccountDetailResult;
import com.dormenex.client.adapter.WalletAccountRedAdapter;
import com.dormenex.client.widget.CashView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 返现
 */
public class UserCashbackActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {
    private View backView;
    private TextView titleText;
    private View helpView;
    private CashView cashView;
    private XListView listView;
    private View emptyView;
    private WalletAccountRedAdapter adapter;
    private List<UserAccountDetailResult.AccountListItem> accountList;
    /**
     * Page being requested; it starts at 1, so the first load from onCreate asks for page 1.
     */
    private int page = 1;
    // 下拉刷新前已加载到的页码
    private int pageBeforeRefresh = 0;
    // 是否首次显示金额
    private boolean firstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cashback);
        findViews();
        setupViews();
        loadDetails();
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_middle);
        helpView = findViewById(R.id.user_cashback_help);
        cashView = (CashView) findViewById(R.id.user_cashback_detail);
        listView = (XListView) findViewById(R.id.user_cashback_list);
        emptyView = findViewById(R.id.user_cashback_list_empty);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_cashback_title);

        helpView.setOnClickListener(this);

        listView.setXListViewListener(this);
        listView.setEmptyView(emptyView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        accountList = new ArrayList<UserAccountDetailResult.AccountListItem>();
        adapter = new WalletAccountRedAdapter(appContext);
        adapter.setAccountList(accountList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                // 返回
                finish();
                break;
            }
            case R.id.user_cashback_help: {
                // openHelp opens the help screen with type 2, while loadDetails
                // fetches the list.
                openHelp();
                break;
            }
        }
    }

    private void openHelp() {
        Intent intent = UserWalletHelpActivity.getUserWalletHelpIntent(appContext, UserWalletHelpActivity.WALLET_TYPE_CASHBACK);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Example: with pages 1 to 3 loaded, pageBeforeRefresh becomes 3 and page becomes 1. Only
        // onUIError reads the saved value back.
        pageBeforeRefresh = page;
        page = 1;
        loadDetails();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadDetails();
    }

    private void loadDetails() {
        // The request differs from the balance screen's only in its third argument, 2.
        AccountDetailListTask task = new AccountDetailListTask(page, 10, 2);
        ApiRequest<UserAccountDetailResult> request = new ApiRequest<UserAccountDetailResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<UserAccountDetailResult>() {

            @Override
            public void onUIResult(RootResult<UserAccountDetailResult> rootResult) {
                // Unlike onUIError, these branches only subtract one, so a failed refresh at page
                // 1 leaves page at 0 rather than restoring pageBeforeRefresh.
                if (rootResult != null && rootResult.mSuccess == 1) {
                    listView.stopRefreshAndLoadMore();
                    if (rootResult.mData != null) {
                        // A reply with data is shown without recording its page, because this
                        // screen keeps no last-loaded page.
                        showDetails(rootResult.mData);
                    } else {
                        page--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    listView.stopRefreshAndLoadMore();
                    page--;
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int error, String errorMessage) {
                // A page of 1 is treated as a failed refresh or first load and restores
                // pageBeforeRefresh: for example 3, or 0 on the very first load. Any other page
                // steps back by one, for example from 4 to 3.
                page = page == 1 ? pageBeforeRefresh : page - 1;
                listView.stopRefreshAndLoadMore();
            }
        }, UserAccountDetailResult.class);
    }

    private void showDetails(UserAccountDetailResult result) {
        // Without mAccountInfo the list, the amount and the load-more state are all left
        // unchanged.
        if (result.mAccountInfo == null) {
            return;
        }
        if (page == 1) {
            accountList.clear();
        }
        if (result.mAccountInfo.mAccountList != null) {
            accountList.addAll(result.mAccountInfo.mAccountList);
        }
        adapter.notifyDataSetChanged();

        // firstShow is true only for the first reply that reaches this line; each later call
        // passes false to the CashView.
        cashView.animateCashFromText(result.mAccountInfo.mUsableAccount, firstShow);
        firstShow = false;

        // Load-more is enabled only while page is below mPageCount. For example, page 2 of 3 keeps
        // it on and page 3 of 3 turns it off.
        if (page < result.mAccountInfo.mPageCount) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }
    
    @Override
    protected String getPageName() {
        return "My_now";
    }
}
