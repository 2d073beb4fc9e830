/*
 * Shows the user's gold balance and a paged history of account entries, plus title and text
 * actions for the rules page, help and the member channel. onCreate binds the views and then
 * requests page 1. Pull-to-refresh resets pageIndex to 1 and load-more increments it, and both
 * call loadDetails. Its callback either rolls pageIndex back to loadedPage on failure, or records
 * the page and passes the data to showAccountDetail. That method clears the shared list only for
 * page 1, appends the new items, animates the balance and turns load-more on or off from the page
 * count.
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
import com.dormenex.client.adapter.WalletAccountO2oAdapter;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CashView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UserGoldActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener
{
    private View titleBack;
    private TextView titleText;
    private TextView titleRight;
    private TextView helpText;
    private TextView goMemberText;
    private CashView cashView;
    private XListView listView;
    private View emptyView;
    private WalletAccountO2oAdapter adapter;
    private List<UserAccountDetailResult.AccountListItem> accountList;
    /**
     * Page being requested; onRefresh and onLoadMore change it before the request is sent, and the
     * callbacks reset it to loadedPage when the request does not yield data.
     */
    private int pageIndex = 1;
    // Page of the last reply that carried data
    private int loadedPage = 0;
    /**
     * Set only by showAccountDetail, so the rule button passes null to openWebPage until a reply
     * has been shown.
     */
    private String goldRuleUrl;
    /**
     * Passed to animateGoldFromText; it is true for the first shown reply and false for every
     * later one.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gold);
        findViews();
        setupViews();
        loadDetails();
    }

    /**
     * 加载控件
     */
    private void findViews()
    {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (TextView) findViewById(R.id.title_right);
        helpText = (TextView) findViewById(R.id.user_gold_help);
        goMemberText = (TextView) findViewById(R.id.user_gold_goto_member);
        cashView = (CashView) findViewById(R.id.user_gold_detail);
        listView = (XListView) findViewById(R.id.user_gold_list);
        emptyView = findViewById(R.id.user_gold_list_empty);
    }

    /**
     * 初始化控件和列表
     */
    private void setupViews()
    {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_gold_title);
        titleRight.setText(R.string.user_gold_rule);
        titleRight.setClickable(true);
        titleRight.setOnClickListener(this);
        titleRight.setVisibility(View.VISIBLE);
        helpText.setOnClickListener(this);
        goMemberText.setOnClickListener(this);

        listView.setXListViewListener(this);
        listView.setEmptyView(emptyView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The adapter holds this same list instance, and showAccountDetail mutates it in place
        // before notifying, so the field must not be reassigned.
        accountList = new ArrayList<UserAccountDetailResult.AccountListItem>();
        adapter = new WalletAccountO2oAdapter(appContext);
        adapter.setAccountList(accountList);
        listView.setAdapter(adapter);

        helpText.setText(R.string.user_gold_help);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
            {
                // 九币规则
                Navigator.openWebPage(activity, goldRuleUrl, null, false, false, false);
                break;
            }
            case R.id.user_gold_goto_member:
            {
                Intent intent = new Intent(activity, MemberChannelActivity.class);
                // The member channel intent goes through LoginGate rather than being started
                // directly.
                LoginGate.startLogin(activity, intent);
                break;
            }
            case R.id.user_gold_help:
                openHelp();
                break;
            default:
                break;
        }
    }

    private void openHelp()
    {
        Intent intent = UserWalletHelpActivity.getUserWalletHelpIntent(appContext, UserWalletHelpActivity.WALLET_TYPE_GOLD);
        startActivity(intent);
    }

    // ================================================== 分页加载数据 ============================================
    @Override
    public void onRefresh()
    {
        pageIndex = 1;
        loadDetails();
    }

    @Override
    public void onLoadMore()
    {
        // Advanced before the request so the callback and showAccountDetail know which page is
        // arriving; from page 2 this asks for 3, and a failure puts it back to 2.
        pageIndex++;
        loadDetails();
    }

    /**
     * 请求数据
     */
    private void loadDetails()
    {
        // Asks for page pageIndex; the other two arguments are the same on every call.
        AccountDetailListTask managementTask = new AccountDetailListTask(pageIndex, 10, 3);

        ApiRequest<UserAccountDetailResult> req = new ApiRequest<UserAccountDetailResult>(managementTask);
        req.setActivity(activity);
        req.request(new ResultCallback<UserAccountDetailResult>()
        {

            @Override
            public void onUIResult(RootResult<UserAccountDetailResult> result)
            {
                // Failure path: the refresh indicator stops and the page advance is undone.
                // Because loadedPage starts at 0, a failed first load leaves pageIndex at 0, and
                // the next load-more then asks for page 1.
                if (result == null || result.mSuccess != 1)
                {
                    listView.stopRefresh();
                    pageIndex = loadedPage;
                    if (result != null)
                        ToastHelper.showText(result.mErrorMsg);
                    else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    return;
                }
                listView.stopRefresh();
                if (result.mData != null)
                {
                    // Recorded before showAccountDetail, which reads pageIndex to decide between
                    // replacing and appending.
                    loadedPage = pageIndex;
                    showAccountDetail(result.mData);
                }
                else
                {
                    pageIndex = loadedPage;
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int code, String msg)
            {
                listView.stopRefresh();
                // Transport errors only roll back the page and show no toast.
                pageIndex = loadedPage;
            }
        }, UserAccountDetailResult.class);
    }

    /**
     * 显示结果
     */
    private void showAccountDetail(UserAccountDetailResult result)
    {
        if (result.mAccountInfo == null)
        {
            // Without account info, the list, balance, rule URL and load-more state all stay as
            // they were.
            return;
        }
        // Page 1 replaces the list, so a refresh drops older rows; later pages append.
        if (pageIndex == 1)
        {
            accountList.clear();
        }

        if (result.mAccountInfo.mAccountList != null)
            accountList.addAll(result.mAccountInfo.mAccountList);

        adapter.notifyDataSetChanged();
        cashView.animateGoldFromText(result.mAccountInfo.mUsableAccount, firstLoad);
        firstLoad = false;
        goldRuleUrl = result.goldRuleUrl;

        // With pageIndex 2 and mPageCount 3, load-more stays on; at pageIndex 3 it is turned off.
        if (pageIndex < result.mAccountInfo.mPageCount)
        {
            listView.setPullLoadEnable(true);
        } else
        {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected String getPageName()
    {
        return "My_gold";
    }

}
