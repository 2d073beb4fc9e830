/*
 * Shows the user's allowances in a pull-to-refresh list that loads one page per request and
 * appends it below the earlier ones. Refresh sets the page to 1 and load-more advances it, and
 * both then go through loadAllowances. Its callback either hands the reply to showAllowances or
 * rolls the page back to loadedPage. The list is created once in setupViews and later only cleared
 * or appended to before the adapter is notified. The title bar's right text opens the rule page
 * whose address arrives with each successful reply.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AllowanceListTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserAllowanceResult;
import com.dormenex.client.adapter.UserAllowanceAdapter;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 津贴列表
 */
public class UserAllowancesActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {
    private View backView;
    private TextView titleText;
    private TextView ruleText;
    private XListView listView;
    private View emptyView;
    private UserAllowanceAdapter adapter;
    private List<UserAllowanceResult.AllowanceItem> allowances;
    /**
     * The last page requested. It moves forward before a request and back to the last page that
     * carried data when that request fails, so the next load-more asks for the page after it.
     */
    private int page = 1;
    // Page of the last reply that carried data
    private int loadedPage = 0;
    /**
     * Set from each reply that is shown, so it stays null until the first such reply arrives.
     */
    private String ruleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_allowance);
        findViews();
        setupViews();
        loadAllowances();
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_middle);
        ruleText = (TextView) findViewById(R.id.title_right);
        listView = (XListView) findViewById(R.id.user_allowance_xl);
        emptyView = findViewById(R.id.user_allowance_list_empty);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.character_allowances_title);
        ruleText.setText(R.string.user_allowances_rule);
        ruleText.setClickable(true);
        ruleText.setOnClickListener(this);
        ruleText.setVisibility(View.VISIBLE);
        listView.setXListViewListener(this);
        listView.setEmptyView(emptyView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        // Created once here; showAllowances only clears or appends to this list and never replaces
        // it.
        allowances = new ArrayList<UserAllowanceResult.AllowanceItem>();
        adapter = new UserAllowanceAdapter(appContext);
        adapter.setAllowances(allowances);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                finish();
                break;
            }
            case R.id.title_right: {
                Navigator.openUrl(activity, ruleUrl, null, false, false, false);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Example: with pages 1 to 3 loaded, refresh sets page to 1. If that request fails, page
        // returns to loadedPage 3, so a later load-more asks for page 4.
        page = 1;
        loadAllowances();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadAllowances();
    }

    private void loadAllowances() {
        AllowanceListTask task = new AllowanceListTask(page);
        ApiRequest<UserAllowanceResult> request = new ApiRequest<UserAllowanceResult>(
                task);
        request.setActivity(activity);
        request.request(new ResultCallback<UserAllowanceResult>() {

            @Override
            public void onUIResult(RootResult<UserAllowanceResult> rootResult) {
                // stopRefreshAndLoadMore is called on every path so that the spinner ends for
                // whichever gesture started the request.
                if (rootResult != null && rootResult.mSuccess == 1) {
                    listView.stopRefreshAndLoadMore();
                    // A success flag without data still counts as a failed page, so the counter
                    // goes back to the last page that carried data.
                    if (rootResult.mData != null) {
                        // Only a reply with data moves loadedPage forward, and that is the value
                        // every failure branch restores.
                        loadedPage = page;
                        showAllowances(rootResult.mData);
                    } else {
                        page = loadedPage;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    listView.stopRefreshAndLoadMore();
                    // With no reply object at all the generic unknown-error text is shown;
                    // otherwise the server's own message is shown.
                    page = loadedPage;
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
                // A transport error restores the page without showing any message.
                page = loadedPage;
            }
        }, UserAllowanceResult.class);
    }

    private void showAllowances(UserAllowanceResult result) {
        // Page 1 replaces the list and any later page appends to it. A null mAllowanceList still
        // counts as a shown page and leaves the list unchanged.
        if (page == 1) {
            allowances.clear();
        }
        if (result.mAllowanceList != null) {
            allowances.addAll(result.mAllowanceList);
        }
        adapter.notifyDataSetChanged();
        ruleUrl = result.mRuleUrl;
        // Load-more stays enabled while pages remain. For example, page 2 of mPageCount 3 keeps it
        // on, page 3 of 3 turns it off, and a count of 0 also turns it off.
        if (page < result.mPageCount) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }
    
    @Override
    protected String getPageName() {
        return "My_allowance";
    }
}
