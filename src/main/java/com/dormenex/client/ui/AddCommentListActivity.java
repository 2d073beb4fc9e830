/*
 * Shows a paged list of an order's items that still need comments, and opens the add-comment
 * screen for a tapped item. Pull-to-refresh, load-more and a LevelEvent of level 1 each set page
 * and call loadComments, which requests ten items for that page. Its callback stops the matching
 * list animation and passes the data to showComments. showComments replaces or extends
 * commentItems, the same list instance the adapter holds. A failed load-more steps page back, so
 * the same page is requested again next time.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.EvaluationListRequest;
import com.dormenex.api.result.OrderCommentInfoResult;
import com.dormenex.api.result.OrderCommentInfoResult.OrderCommentItem;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderCommentAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AddCommentListActivity extends BaseActivity implements XListView.XListViewListener,
                                                       View.OnClickListener {
    private XListView listView;

    private List<OrderCommentItem> commentItems;

    private OrderCommentAdapter adapter;

    private View backView;

    private TextView titleView;

    private String orderSn;

    private int orderId;

    /**
     * One-based page of the latest request. onLoadMore raises it before requesting, and each
     * failure path lowers it again while it is above 1.
     */
    private int page = 1;

    private TypedObserver<LevelEvent> refreshObserver = new TypedObserver<LevelEvent>() {
        @Override
        public Class<LevelEvent> getType() {
            return LevelEvent.class;
        }

        @Override
        public void notify(LevelEvent arg) {
            handleEvent(arg);
        }


        public void handleEvent(LevelEvent event) {
            if (event == null) {
                return;
            }
            // Level 1 reloads from the first page, so showComments replaces the whole list; any
            // other level is ignored.
            if (event.level == 1) {
                page = 1;
                loadComments();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment);
        EventBus.register(refreshObserver);
        // Order matters here. commentItems is created before setupViews hands it to the
        // adapter, and views are looked up before listeners are set. The first request goes out
        // last.
        readExtras();
        findViews();
        setupViews();
        loadComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(refreshObserver);
    }

    @Override
    protected String getPageName() {
        return "Share_order";
    }

    private void readExtras() {
        orderSn = getIntent().getStringExtra("orderSN");
        // Falls back to -1 when the intent has no orderId.
        orderId = getIntent().getIntExtra("orderId", -1);
        commentItems = new ArrayList<OrderCommentItem>();
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleView = (TextView)findViewById(R.id.titlebar_text);
        listView = (XListView)findViewById(R.id.add_comment_list);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.add_comment);
        adapter = new OrderCommentAdapter(appContext);
        adapter.setComments(commentItems);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    private void loadComments() {
        // Pages hold ten items, and page is read here when the request is built, so callers set it
        // before calling.
        EvaluationListRequest req = new EvaluationListRequest(orderId, orderSn, page, 10);
        CallbackRegistry.addJsonCallback(activity.hashCode(), req);
        ApiRequest<OrderCommentInfoResult> request = new ApiRequest<OrderCommentInfoResult>(req);
        request.setActivity(activity);
        request.request(new ResultCallback<OrderCommentInfoResult>() {

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                // A page of 1 means the request came from a refresh or a reset, so the pull-down
                // header stops; otherwise the load-more footer stops.
                if (page == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }
                // Undoes onLoadMore's increment: for example, a failure on page 3 returns page to
                // 2, so the next pull asks for page 3 again.
                if (page > 1) page--;
            }

            @Override
            public void onUIResult(RootResult<OrderCommentInfoResult> t) {
                if (page == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }
                // Only mSuccess 1 with a body shows data; a missing body or any other code shows a
                // toast and rolls the page back, as onUIError does.
                if (t != null && t.mSuccess == 1) {
                    if (t.mData != null) {
                        showComments(t.mData);
                    } else {
                        if (page > 1) page--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    if (page > 1) page--;
                    if (t != null) {
                        ToastHelper.showText(t.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

        }, OrderCommentInfoResult.class);

    }

    private void showComments(OrderCommentInfoResult result) {
        if (result.mCommentItems != null) {
            // Load-more switches off once the last page arrives, for example page 3 of an
            // mPageCount of 3. A null item list leaves both this setting and the rows unchanged.
            if (page >= result.mPageCount) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // A first page replaces the earlier rows; later pages append to them.
            if (page == 1) {
                commentItems.clear();
            }
            commentItems.addAll(result.mCommentItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.add_comment:
                // The tapped button's tag under R.id.item_data holds the comment item for its row,
                // and its ids start the add-comment screen.
                OrderCommentItem item6 = (OrderCommentItem)v.getTag(R.id.item_data);
                Navigator.startAddComment(activity, item6.mOrderId, item6.mOrderSN, item6.mProductId);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadComments();
    }

}
