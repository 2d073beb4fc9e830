/*
 * Shows a paged list of promotion messages that the user can pull to refresh or scroll to extend,
 * and opens a target through Navigator when an item is tapped. onCreate wires the views, the list
 * listener and the adapter, then loadPromotions requests the page held in pageIndex. onRefresh and
 * onLoadMore change that page before calling loadPromotions. On success handleResult merges the
 * page into activityMessages and gives it to the adapter; on failure restorePageIndex undoes the
 * page change. Later pages send the id of the last loaded item as a cursor, which obtainLashInfoId
 * reads from the current list.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PromotionListRequest;
import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.ActivityMessageAdapter3;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 促销活动列表
 */
public class PreferentialPromoteSalesActivity extends BaseActivity implements XListView.XListViewListener {

    private XListView listView;
    private CommonTitle commonTitle;
    /**
     * pageIndex is the page currently requested or shown, starting at 1; pageBeforeRefresh keeps
     * the page held before a refresh so that a failed refresh can return to it.
     */
    private int pageIndex = 1;
    private int pageBeforeRefresh = 1;

    private ActivityMessageAdapter3 adapter;
    private List<ActivityMessageResult.ActivityMessageBean> activityMessages;
    private View emptyView;

    /**
     * Records the cursor id last sent with a request; obtainLashInfoId sets it and onRefresh
     * resets it.
     */
    int lastInfoId = 0;

    /**
     * True until the first successful load with data, so the remind-count request in onUIResult is
     * sent once per activity instance.
     */
    AtomicBoolean firstLoad = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential_promote_sales);
        findViews();
        setupListView();
        initAdapter();
        loadPromotions();
    }

    private void findViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setLeftAction(R.string.preferential_promotesales, R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XListView) findViewById(R.id.preferential_promotesales_listview);
        emptyView = findViewById(R.id.logistics_assistant_empty_view);
    }

    private void setupListView() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
    }

    private void initAdapter() {
        activityMessages = new ArrayList<ActivityMessageResult.ActivityMessageBean>();
        adapter = new ActivityMessageAdapter3(this);
        adapter.setClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Saves the current page for restorePageIndex: from page 3, a refresh sets pageIndex to 1,
        // and a failure puts it back to 3.
        pageBeforeRefresh = pageIndex;
        pageIndex = 1;
        lastInfoId = 0;
        loadPromotions();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request; if the request fails, restorePageIndex
        // decrements it again.
        pageIndex++;
        loadPromotions();
    }

    private void loadPromotions() {
        showLoadingDialog();
        // The last argument comes from obtainLashInfoId, which is 0 for page 1 and otherwise the
        // mInfoId of the last item in activityMessages.
        PromotionListRequest request = new PromotionListRequest("10", pageIndex, "1", "false", obtainLashInfoId());
        ApiRequest<ActivityMessageResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<ActivityMessageResult>() {

            @Override
            public void onUIResult(RootResult<ActivityMessageResult> rootResult) {
                dismissLoadingDialog();
                // stopRefreshListView chooses header or footer from pageIndex, so it must run
                // before restorePageIndex changes the page.
                stopRefreshListView();
                if (rootResult != null && rootResult.mSuccess == 1) {
                    if (rootResult.mData != null) {
                        handleResult(rootResult.mData);
                        // getAndSet returns true only on its first call, so later loads skip this
                        // request.
                        if (firstLoad.getAndSet(false)) {
                            LogisticsAssistantActivity.sendRemindCountRequest(activity);
                        }
                    } else {
                        listView.stopRefresh();
                        restorePageIndex();
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    restorePageIndex();
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
                stopRefreshListView();
                restorePageIndex();
            }
        }, ActivityMessageResult.class);
    }

    private void handleResult(final ActivityMessageResult response) {
        // Page 1 replaces the list; any other page appends to it.
        if (pageIndex == 1) {
            activityMessages.clear();
        }
        // When both switches are on, the built-in items from getTestList are added instead of the
        // server list.
        if (MessageCenterActivity.TEST_DATA_SWITCH && EnvironmentConfig.overrideEnabled) {
            activityMessages.addAll(ActivityMessageResult.getTestList());
        } else if (CommonUtils.isNotEmpty(response.mActivityMessageBeanList)) {
            activityMessages.addAll(response.mActivityMessageBeanList);
        }
        // The list is replaced by what handleData returns, so the adapter and later cursor reads
        // use that returned list.
        activityMessages = ActivityMessageResult.handleData(activityMessages);
        if (activityMessages.isEmpty()) {
            listView.setEmptyView(emptyView);
        }
        adapter.setItems(activityMessages);
        // Loading more stays enabled only while pages remain: page 2 of mPageCount 3 enables it,
        // and page 3 of 3 disables it.
        listView.setPullLoadEnable(pageIndex < response.mPageCount);
    }

    private void restorePageIndex() {
        // Page 1 means a refresh or the first load failed, so the saved page returns; otherwise a
        // load-more failed and the increment is undone, for example 4 back to 3. On the first load
        // pageBeforeRefresh is still 1.
        pageIndex = pageIndex == 1 ? pageBeforeRefresh : pageIndex - 1;
    }

    public void stopRefreshListView() {
        if (pageIndex == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view carries its bean under the R.id.item_data tag; a view without one
            // is ignored.
            ActivityMessageResult.ActivityMessageBean message = (ActivityMessageResult.ActivityMessageBean) v.getTag(R.id.item_data);
            if (message != null) {
                Navigator.navigate(activity, message.mExtraField);
            }
        }
    };

    public int obtainLashInfoId() {
        if (pageIndex == 1) {
            lastInfoId = 0;
            return 0;
        }
        if (pageIndex == 1) {
            lastInfoId = 0;
            return 0;
        }
        // Falls back to 0 when the list is empty.
        int result = 0;
        if (activityMessages.size() > 0) {
            result = activityMessages.get(activityMessages.size() - 1).mInfoId;
        }

        lastInfoId = result;
        return result;
    }

    @Override
    protected String getPageName() {
        return "Page_Notice_action";
    }
}
