/*
 * Shows a paged, pull-to-refresh message list: loadMessages builds a PromotionListRequest from
 * pageIndex and the id of the last loaded item, and showResult rebuilds the adapter's list from
 * the response. pageIndex is the shared state here: onRefresh and a level-1 LevelEvent reset it to
 * 1, onLoadMore increments it, and the failure paths step it back so that a retry asks for the
 * same page. After the first successful load, a count request is sent and its result is posted on
 * the EventBus. Tapping an item routes by its order state to a comment page, sometimes after an
 * EvaluationListRequest.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.EvaluationListRequest;
import com.dormenex.api.request.InfoAllCountRequest;
import com.dormenex.api.request.PromotionListRequest;
import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.OrderCommentInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.ActivityMessageAdapter2;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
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
 * 物流助手
 */

public class LogisticsAssistantActivity extends BaseActivity implements XListView.XListViewListener {
    private CommonTitle titleBar;
    /**
     * A 1-based page number sent with each list request. stopRefreshListView also reads it to
     * choose which indicator to stop, and showResult reads it to decide whether to clear the list
     * first.
     */
    private int pageIndex = 1;
    /**
     * listView
     */
    private XListView listView;
    private ActivityMessageAdapter2 adapter;
    private List<ActivityMessageResult.ActivityMessageBean> dataList;
    /**
     * Cursor set by obtainLashInfoId before each request: 0 for page 1, otherwise the mInfoId of
     * the last item currently in dataList.
     */
    int lastInfoId = 0;
    private View emptyView;
    /**
     * Flipped to false by the first successful load through getAndSet, so sendRemindCountRequest
     * runs once per activity instance, not on every refresh or page.
     */
    private AtomicBoolean firstLoad = new AtomicBoolean(true);

    /**
     * Registered in onCreate and unregistered in onDestroy, so LevelEvents posted to the EventBus
     * reload page 1 only while this activity is alive.
     */
    private TypedObserver<LevelEvent> refreshObserver = new TypedObserver<LevelEvent>() {
        @Override
        public void notify(LevelEvent data) {
            handleLevel(data);
        }

        public void handleLevel(LevelEvent levelEvent) {
            // Only level 1 triggers a reload; null events and other levels are ignored.
            if (levelEvent != null && levelEvent.level == 1) {
                pageIndex = 1;
                loadMessages();
            }
        }

        @Override
        public Class<LevelEvent> getType() {
            return LevelEvent.class;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(refreshObserver);
        setContentView(R.layout.activity_logistics_assistant);
        // Order matters: findViews must run before setupListView and initAdapter, which use
        // listView, and initAdapter must create dataList before loadMessages, whose callback adds
        // to it.
        findViews();
        setupListView();
        initAdapter();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(refreshObserver);
    }

    private void findViews() {
        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        //标题
        titleBar.setLeftAction(R.string.logistics_ssistant, R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XListView) findViewById(R.id.logistics_assistant_listview);
        emptyView = findViewById(R.id.logistics_assistant_empty_view);
    }

    private void setupListView() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
    }

    @Override
    protected String getPageName() {
        return "Logistics";
    }

    /**
     * 绑定adapter
     */
    private void initAdapter() {
        dataList = new ArrayList<>();
        adapter = new ActivityMessageAdapter2(this);
        adapter.setItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1, so obtainLashInfoId sends 0 and showResult clears
        // the old items.
        pageIndex = 1;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so obtainLashInfoId uses the last loaded item as
        // the cursor; the failure callbacks decrement it again.
        pageIndex++;
        loadMessages();
    }

    private void loadMessages() {
        showLoadingDialog();
        // pageIndex and the cursor from obtainLashInfoId are read at this moment, so later changes
        // to either do not affect this request.
        final PromotionListRequest serviceRequest = new PromotionListRequest("10", pageIndex, "2", "false", obtainLashInfoId());
        ApiRequest<ActivityMessageResult> request = new ApiRequest<>(serviceRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<ActivityMessageResult>() {
            @Override
            public void onUIResult(RootResult<ActivityMessageResult> response) {
                // The indicators are stopped before pageIndex may be decremented below, so
                // stopRefreshListView picks the indicator for the page that was actually
                // requested; a failed page 2 stops load-more, not refresh.
                stopRefreshListView();
                dismissLoadingDialog();
                if (response != null && response.mSuccess == 1) {
                    if (response.mData != null) {
                        showResult(response.mData);
                        // getAndSet returns true only on the first success, for example true to
                        // false on the initial load; later refreshes and pages see false and send
                        // nothing.
                        if (firstLoad.getAndSet(false)) {
                            sendRemindCountRequest(activity);
                        }

                    } else {
                        // Example: a load-more for page 3 with no data drops pageIndex back to 2,
                        // so the next pull-up asks for page 3 again; page 1 is never lowered to 0.
                        if (pageIndex > 1) pageIndex--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    if (pageIndex > 1) pageIndex--;

                    // A null response gets the generic unknown-error toast; otherwise the server's
                    // mErrorMsg is shown.
                    if (response != null) {
                        ToastHelper.showText(response.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int code, String msg) {
                dismissLoadingDialog();
                stopRefreshListView();
                if (pageIndex > 1) pageIndex--;
            }
        }, ActivityMessageResult.class);
    }

    private void showResult(ActivityMessageResult data) {
        // Page 1 replaces the list; later pages append to the items already held.
        if (pageIndex == 1) {
            dataList.clear();
        }
        // When both switches are on, the items from ActivityMessageResult.getTestList() are added
        // instead of the server's list.
        if (MessageCenterActivity.TEST_DATA_SWITCH && EnvironmentConfig.overrideEnabled) {
            dataList.addAll(ActivityMessageResult.getTestList());
        } else if (CommonUtils.isNotEmpty(data.mActivityMessageBeanList)) {
            dataList.addAll(data.mActivityMessageBeanList);
        }
        // handleData returns the list that is kept from here on, so dataList is reassigned rather
        // than changed in place; later appends and obtainLashInfoId work on that returned list.
        dataList = ActivityMessageResult.handleData(dataList);
        // The empty view is attached only when the processed list has no items.
        if (dataList.isEmpty()) {
            listView.setEmptyView(emptyView);
        }
        adapter.setMessages(dataList);
        // Load-more stays enabled while fewer items are held than mPageCount. For example, 20
        // items with mPageCount 35 keep it on, while 35 or more turn it off.
        listView.setPullLoadEnable(dataList.size() >= data.mPageCount ? false : true);
    }

    /**
     * Static, so it works with any Activity. It records the request in CallbackRegistry under the
     * activity's hashCode, and on a business-success response posts response.mData on the
     * EventBus; errors are ignored.
     */
    public static void sendRemindCountRequest(Activity activity) {
        InfoAllCountRequest serviceRequest = new InfoAllCountRequest("0");
        CallbackRegistry.addJsonCallback(activity.hashCode(), serviceRequest);
        ApiRequest<MessageCenterQueryResult> request = new ApiRequest<MessageCenterQueryResult>(serviceRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<MessageCenterQueryResult>() {
            @Override
            public void onUIResult(RootResult<MessageCenterQueryResult> response) {
                if (RootResult.isBusinessOk(response)) {
                    EventBus.post(response.mData);
                }
            }

            @Override
            public void onUIError(int code, String msg) {

            }
        }, MessageCenterQueryResult.class);
    }

    /**
     * 查询订单的评价信息并跳转到对应的评价页
     */
    private void handleOrderClick(final ActivityMessageResult.ActivityMessageBean bean, int name, int pageSize) {
        // Looks up the order's comment items, using bean.mExtraField parsed as an int (-1 if it
        // cannot be parsed) plus the given page arguments, then navigates according to how many
        // items come back.
        showLoadingDialog();
        final EvaluationListRequest commentRequest = new EvaluationListRequest(
                StringUtils.parseInt(bean.mExtraField, -1), "", name, pageSize);
        CallbackRegistry.addJsonCallback(activity.hashCode(), commentRequest);
        ApiRequest<OrderCommentInfoResult> request = new ApiRequest<>(
                commentRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<OrderCommentInfoResult>() {

            @Override
            public void onUIResult(
                    RootResult<OrderCommentInfoResult> response) {
                dismissLoadingDialog();
                if (RootResult.isBusinessOk(response)) {
                    if (response.mData.mCommentItems != null &&
                            !response.mData.mCommentItems.isEmpty()) {
                        // Exactly one item opens the product comment page for that item's
                        // mProductId, and more than one opens the order-level comment page; an
                        // empty list or a failed response shows the not-supported toast instead.
                        if (response.mData.mCommentItems.size() == 1) {
                            Navigator.startProductComment(LogisticsAssistantActivity.this,
                                    StringUtils.parseInt(bean.mExtraField, -1), "",
                                    response.mData.mCommentItems.get(0).mProductId);
                        } else if (response.mData.mCommentItems.size() > 1) {
                            Navigator.startOrderComment(activity,
                                    StringUtils.parseInt(bean.mExtraField, -1), "");
                        }
                    } else {
                        ToastHelper.showResIdShort(R.string.product_not_support_comment);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.product_not_support_comment);
                }
            }

            @Override
            public void onUIError(int code, String msg) {
                dismissLoadingDialog();
                stopRefreshListView();
            }
        }, OrderCommentInfoResult.class);
    }

    /**
     * 停止LIstView的刷新
     */
    public void stopRefreshListView() {
        // Picks the indicator from pageIndex: page 1 means the request came from a refresh, and
        // higher pages mean it came from load-more.
        if (pageIndex == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * 获取最后一条信息的ID
     */
    public int obtainLashInfoId() {
        // Page 1 sends 0 so the list starts from the beginning. Later pages send the last item's
        // mInfoId, or 0 if the list is empty; for example, with 10 items loaded and a last mInfoId
        // of 57, page 2 sends 57.
        if (pageIndex == 1) {
            lastInfoId = 0;
        } else if (pageIndex == 1) {
            lastInfoId = 0;
        } else {
            lastInfoId = dataList.size() > 0 ? dataList.get(dataList.size() - 1).mInfoId : 0;
        }
        return lastInfoId;
    }

    /**
     * 列表项点击
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag under R.id.item_data holds the item's bean; views without that tag are
            // ignored.
            Object obj = v.getTag(R.id.item_data);
            if (obj == null) {
                return;
            }
            ActivityMessageResult.ActivityMessageBean bean = (ActivityMessageResult.ActivityMessageBean) obj;
            if (bean != null) {
                // mOrderState is compared as text after concatenation with an empty string. State
                // 6 opens the order comment page directly.
                if ("6".equals("" + bean.mOrderState)) {
                    Navigator.startOrderComment(activity, StringUtils.parseInt(bean.mExtraField, -1), "");
                } else if ("7".equals("" + bean.mOrderState)) {
                    if ("2".equals(String.valueOf(bean.mPstate))) {
                        handleOrderClick(bean, 1, 10);
                    } else if ("1".equals(String.valueOf(bean.mPstate))) {
                        Navigator.toOrderComments(activity, "", StringUtils.parseInt(bean.mExtraField, -1));
                    }
                } else if (!"".equals("" + bean.mOrderState)) {
                    "".equals("" + bean.mOrderState);
                }
            }
        }
    };
}
