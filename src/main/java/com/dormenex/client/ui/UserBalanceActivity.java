/*
 * Shows the usable balance as an animated amount above a paged list of account records, refreshed
 * by pull-down and extended by load-more. Both gestures change page and call loadDetails, which
 * asks AccountDetailListTask for that page with fixed second and third arguments. A reply with
 * data goes to showDetails, which rebuilds or extends the list, updates the amount and decides
 * whether load-more stays on. The help text opens the wallet help screen for the balance type.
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
import com.dormenex.client.adapter.WalletAccountBlueAdapter;
import com.dormenex.client.widget.CashView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额
 */
public class UserBalanceActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {

    private View backView;
    private TextView titleText;
    private TextView helpText;
    private CashView cashView;
    private XListView listView;
    private View emptyView;
    private WalletAccountBlueAdapter adapter;
    private List<UserAccountDetailResult.AccountListItem> accountList;
    /**
     * Page being requested. onRefresh sets it to 1, onLoadMore adds 1, and the failure branches
     * step it back.
     */
    private int page = 1;
    // Page of the last reply that carried data
    private int loadedPage = 0;
    // 是否首次显示金额
    private boolean firstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance);
        findViews();
        setupViews();
        // loadDetails performs the list request. openHelp only opens the help
        // screen.
        loadDetails();
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_middle);
        helpText = (TextView) findViewById(R.id.user_balance_help);
        cashView = (CashView) findViewById(R.id.user_balance_detail);
        listView = (XListView) findViewById(R.id.user_balance_list);
        emptyView = findViewById(R.id.user_balance_list_empty);
        helpText.setText(R.string.user_balance_help);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_balance_title);
        helpText.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setEmptyView(emptyView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        accountList = new ArrayList<UserAccountDetailResult.AccountListItem>();
        adapter = new WalletAccountBlueAdapter(appContext);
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
            case R.id.user_balance_help: {
                openHelp();
                break;
            }
        }
    }

    private void openHelp() {
        Intent intent = UserWalletHelpActivity.getUserWalletHelpIntent(appContext, UserWalletHelpActivity.WALLET_TYPE_BALANCE);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadDetails();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadDetails();
    }

    private void loadDetails() {

        // Only the page number varies between requests; the other two arguments are the same on
        // every call.
        AccountDetailListTask task = new AccountDetailListTask(page, 10, 1);
        ApiRequest<UserAccountDetailResult> request = new ApiRequest<UserAccountDetailResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<UserAccountDetailResult>() {

            @Override
            public void onUIResult(RootResult<UserAccountDetailResult> rootResult) {
                // Stopping the spinners first means every outcome ends the gesture, including one
                // that showDetails then ignores.
                listView.stopRefreshAndLoadMore();
                if (rootResult != null && rootResult.mSuccess == 1) {
                    if (rootResult.mData != null) {
                        // loadedPage moves to the page just received before showDetails runs, even
                        // if showDetails then returns early because mAccountInfo is null.
                        loadedPage = page;
                        showDetails(rootResult.mData);
                    } else {
                        // Here the page steps back by one instead of returning to loadedPage. For
                        // example, a failed load-more from 3 to 4 returns to 3, and a failed
                        // refresh takes page from 1 to 0, so the next load-more asks for page 1.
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
            public void onUIError(int error,
                    String errorMessage) {
                listView.stopRefreshAndLoadMore();
                // A transport error instead restores loadedPage, the last page that arrived with
                // data. For a failed refresh with pages 1 to 3 loaded, this sets page back to 3.
                page = loadedPage;
            }

        }, UserAccountDetailResult.class);
    }

    private void showDetails(UserAccountDetailResult result) {
        // Without mAccountInfo nothing changes: the list, the amount and the load-more state all
        // stay as they were.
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

        // firstShow is true only on the first call that gets past the early return; every later
        // call passes false to the CashView.
        cashView.animateCashFromText(result.mAccountInfo.mUsableAccount, firstShow);
        firstShow = false;

        // Load-more stays on only while page is below mPageCount. For example, page 1 of 2 keeps
        // it on and page 2 of 2 turns it off.
        if (page < result.mAccountInfo.mPageCount) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }
    
    @Override
    protected String getPageName() {
        return "My_balance";
    }
}
