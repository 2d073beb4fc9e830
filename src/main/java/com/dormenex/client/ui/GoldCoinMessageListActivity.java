/*
 * Shows a paged, pull-to-refresh list of messages fetched with PromotionListRequest, and sends
 * taps on order-related messages to logistics or comment screens. Each load sends page together
 * with the id from obtainLashInfoId. handleResult clears the list on page 1, appends on later
 * pages, and enables load-more while page is below the server's page count. After the first load
 * that returns data, sendRemindCountRequest fetches message counts and posts them on EventBus. For
 * a message with order state 7 and comment state 2, requestOrderComment first fetches the order's
 * commentable products to choose single or batch commenting.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.EvaluationListRequest;
import com.dormenex.api.request.InfoAllCountRequest;
import com.dormenex.api.request.PromotionListRequest;
import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.OrderCommentInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ActivityMessageAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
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
 * 金币消息列表页面
 */

public class GoldCoinMessageListActivity extends BaseActivity implements XListView.XListViewListener {
    /**
     * Starts at 1. A failed load-more moves it back by one, so the next load-more asks for the same
     * page again.
     */
    private int page = 1;
    private CommonTitle titleBar;
    private XListView listView;
    private List<ActivityMessageResult.ActivityMessageBean> items;
    private ActivityMessageAdapter adapter;
    private View emptyView;
    /**
     * Type argument passed to InfoAllCountRequest in sendRemindCountRequest.
     */
    public static final String TYPE = "0";
    /**
     * Cursor sent with each request; obtainLashInfoId recomputes it before every load.
     */
    int lastInfoId = 0;
    /**
     * getAndSet(false) returns true only on its first call, so the count request is sent at most
     * once per activity instance, after the first load that returns data.
     */
    private AtomicBoolean firstLoad = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_message_list_activity);

        findViews();

        setupListView();

        initAdapter();

        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        titleBar.setLeftAction(R.string.logistics_ssistant, R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.logistics_assistant_listview);
        listView.setEmptyView(emptyView);
        emptyView = findViewById(R.id.logistics_assistant_empty_view);

    }

    private void setupListView() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // By now emptyView has been found in findViews, so this call attaches the
        // real empty view.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ActivityMessageResult.ActivityMessageBean bean = (ActivityMessageResult.ActivityMessageBean) adapterView.getAdapter().getItem(position);
                // mOrderState is compared as text through string concatenation; state 6 opens
                // logistics with mExtraField converted by StringUtils.toInt, using -1 as the
                // fallback.
                if ("6".equals("" + bean.mOrderState)) {
                    Navigator.toLogistics(activity, StringUtils.toInt(bean.mExtraField, -1), "");
                } else if ("7".equals("" + bean.mOrderState)) {
                    if ("2".equals(String.valueOf(bean.mPstate))) {//未评论
                        requestOrderComment(bean, 1, 10);//先根据订单获取评论与商品id
                    } else if ("1".equals(String.valueOf(bean.mPstate))) {//已评论
                        Navigator.toOrderComments(activity, "", StringUtils.toInt(bean.mExtraField, -1));
                    }
                } else if (!"".equals("" + bean.mOrderState)) {
                    "".equals("" + bean.mOrderState);
                }
            }
        });

    }

    private void initAdapter() {
        // The same list instance is given to the adapter, so handleResult edits it in place and
        // only needs notifyDataSetChanged.
        items = new ArrayList<>();
        adapter = new ActivityMessageAdapter(GoldCoinMessageListActivity.this, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 also makes obtainLashInfoId send 0 and makes handleResult replace the
        // list.
        page = 1;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // obtainLashInfoId then reads the last loaded item, since items still hold the earlier
        // pages.
        page++;
        loadMessages();
    }

    private void loadMessages() {
        // Each call shows the loading dialog; both callbacks dismiss it.
        showLoadingDialog();
        PromotionListRequest task=new PromotionListRequest("10",page,"2","false",obtainLashInfoId());
        ApiRequest request=new ApiRequest(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ActivityMessageResult>() {
            @Override
            public void onUIResult(RootResult<ActivityMessageResult> result) {
                // Runs before any rollback of page, so it stops the indicator that matches the
                // page just requested: refresh for page 1, load-more otherwise.
                stopRefreshListView();
                dismissLoadingDialog();
                // A null result or an mSuccess other than 1 counts as failure; the server's
                // mErrorMsg is shown when a result exists, otherwise a generic error.
                if (result == null || result.mSuccess != 1) {
                    if (page > 1) page--;
                    if (result != null)
                        ToastHelper.showText(result.mErrorMsg);
                    else
                        //加载失败后，显示"未知原因加载失败"
                        ToastHelper.showResIdShort(R.string.error_unknow);
                } else if (result.mData != null) {
                    handleResult(result.mData);
                    //刚刚进入，接口调用成功才获取金币数量
                    if (firstLoad.getAndSet(false)) {
                        sendRemindCountRequest(activity);
                    }
                } else {
                    // A success with no data is handled like a failure.
                    if (page > 1) page--;
                    //加载失败后，显示"未知原因加载失败"
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int req, String msg) {
                dismissLoadingDialog();
                // Called before page is lowered, for the same reason as in onUIResult.
                stopRefreshListView();
                if (page > 1) page--;
            }
        },ActivityMessageResult.class);
    }

    private void handleResult(ActivityMessageResult data) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            items.clear();
        }
        if (CommonUtils.isNotEmpty(data.mActivityMessageBeanList) && data.mActivityMessageBeanList != null) {
            items.addAll(data.mActivityMessageBeanList);
        }
        adapter.notifyDataSetChanged();
        // Example: on page 2 with mPageCount 2, load-more is disabled; on page 1 of 3 it stays
        // enabled.
        listView.setPullLoadEnable(page >= data.mPageCount ? false : true);
    }

    /**
     * Public and static, taking the activity explicitly; the request is registered in
     * CallbackRegistry under the activity's hash code before it is sent, and errors are ignored.
     */
    public static void sendRemindCountRequest(final Activity activity) {
        InfoAllCountRequest requestBean = new InfoAllCountRequest(TYPE);
        CallbackRegistry.addJsonCallback(activity.hashCode(), requestBean);

        ApiRequest request = new ApiRequest(requestBean);
        request.setActivity(activity);
        request.request(new ResultCallback<MessageCenterQueryResult>() {
            @Override
            public void onUIResult(RootResult<MessageCenterQueryResult> result) {
                // Only a business-level success posts result.mData on EventBus.
                if (RootResult.isBusinessOk(result)){
                    //消息提醒计数接口
                    EventBus.post(result.mData);
                }
            }

            @Override
            public void onUIError(int req, String method) {

            }
        },MessageCenterQueryResult.class);
    }

    /**
     * 根据订单查询可评论的商品
     * @param bean
     */
    private void requestOrderComment(final ActivityMessageResult.ActivityMessageBean bean, final int mode, int pageSize) {
        showLoadingDialog();
        EvaluationListRequest task=new EvaluationListRequest(StringUtils.toInt(bean.mExtraField, -1),"",mode,pageSize);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest request = new ApiRequest(task);
        request.setActivity(activity);
        request.request(new ResultCallback<OrderCommentInfoResult>() {
            @Override
            public void onUIResult(RootResult<OrderCommentInfoResult> result) {
                dismissLoadingDialog();
                // A business failure or a null or empty item list falls through to the 'comment
                // not supported' toast.
                if (RootResult.isBusinessOk(result) && result.mData.mCommentItems != null && !result.mData.mCommentItems.isEmpty()) {
                    //只有一个商品的情况才跳转到单个评论，商品列表数量大于1，跳转到批量评论
                    if (result.mData.mCommentItems.size() == 1) {
                        Navigator.toProductComment(GoldCoinMessageListActivity.this, StringUtils.toInt(bean.mExtraField, -1), "", result.mData.mCommentItems.get(0).mProductId);
                    } else if (result.mData.mCommentItems.size() > 1) {
                        Navigator.toBatchComment(activity, StringUtils.toInt(bean.mExtraField, -1), "");
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.product_not_support_comment);
                }
            }

            @Override
            public void onUIError(int req, String msg) {
                dismissLoadingDialog();
                stopRefreshListView();
            }
        },OrderCommentInfoResult.class);
    }

    public void stopRefreshListView() {
        // Chooses the indicator from page, so callers must call it before they change page.
        if (page == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    public int obtainLashInfoId() {
        // Example: when page 2 is loading and the last item's mInfoId is 120, the request carries
        // 120; page 1, or an empty list, sends 0.
        if (page == 1) {
            lastInfoId = 0;
        } else {
            lastInfoId = items.size() > 0 ?items.get(items.size() - 1).mInfoId : 0;
        }
        return lastInfoId;
    }
}
