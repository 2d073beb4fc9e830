/*
 * Lists comment entries for the order id from the intent, page by page, with pull-to-refresh and
 * load-more. pageIndex is shared by the request, the reply handling and the paging callbacks. A
 * refresh or a level-1 event resets it to 1, load-more raises it, and a failed later page lowers
 * it back. Replies are merged into one list that the adapter also holds. Row buttons open the add,
 * append or view comment pages, and a RESULT_OK from any of them reloads the list and is passed on
 * to this page's own caller.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ShowOrderListRequest;
import com.dormenex.api.result.CommentListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentListAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;
import com.dormenex.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评列表页面
 */
public class CommentListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    /**
     * Set to -1 when the intent has no "orderId". It is sent with every page request.
     */
    private int orderId;
    private int orderItemId;
    private List<CommentListResult.CommentListItem> commentItems;
    /**
     * 1-based page number of the latest request. The reply handlers also read it to decide whether
     * to stop the refresh indicator or the load-more indicator.
     */
    private int pageIndex = 1;

    private View titleBack;
    private TextView titleText;

    private XListView listView;
    private CommentListAdapter adapter;

    private View emptyView;
    private TextView emptyMessage;

    /**
     * Registered in onCreate and removed in onDestroy. Only events with level 1 restart from page
     * 1; other levels and null events are ignored.
     */
    private TypedObserver<LevelEvent> eventObserver = new TypedObserver<LevelEvent>() {
        @Override
        public void notify(LevelEvent event) {
            if (event != null) {
                // 一级
                if (event.level == 1) {
                    pageIndex = 1;
                    loadComments();
                }
            }
        }

        @Override
        public Class<LevelEvent> getType() {
            return LevelEvent.class;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload of the current page and forwards OK to this page's
        // caller. Any other result is ignored.
        if (resultCode == RESULT_OK) {
            loadComments();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment);

        EventBus.register(eventObserver);

        // readExtras must run before setupViews, because it creates the list that setupViews hands
        // to the adapter.
        readExtras();
        findViews();
        setupViews();
        loadComments();
    }

    @Override
    protected String getPageName() {
        return "Reviewlist";
    }

    private void readExtras() {
        commentItems = new ArrayList<CommentListResult.CommentListItem>();

        orderId = getIntent().getIntExtra("orderId", -1);
        orderItemId = getIntent().getIntExtra("orderItemId", -1);

    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);

        listView = (XListView) findViewById(R.id.add_comment_list);

        emptyView = findViewById(R.id.comment_list_empty);
        emptyMessage = (TextView) findViewById(R.id.comment_list_empty_message);
    }

    private void setupViews() {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.add_comment);

        // The adapter gets this activity as its click listener, so row button taps arrive in
        // onClick below.
        adapter = new CommentListAdapter(appContext);
        adapter.setItems(commentItems);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Both gestures start enabled. showComments turns load-more on or off after each reply.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        // 空列表提示
        emptyMessage.setText(R.string.commentcenter_noinfo);
        // 没有更多时的提示
        listView.setNoMoreText(R.string.commentcenter_noproduct);
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    /**
     * Requests the page in pageIndex for orderId. Both callbacks stop the indicator that matches
     * the page: the refresh indicator for page 1 and the load-more indicator for later pages.
     */
    private void loadComments() {
        ShowOrderListRequest request = new ShowOrderListRequest(pageIndex,orderId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommentListResult> aRequest = new ApiRequest<>(request);
        aRequest.setActivity(activity);
        aRequest.request(new ResultCallback<CommentListResult>() {
                            @Override
                            public void onUIResult(
                                    RootResult<CommentListResult> rootResult) {
                                if (pageIndex == 1) {
                                    stopRefresh();
                                } else {
                                    stopLoadMore();
                                }
                                if (rootResult != null
                                        && rootResult.mSuccess == 1) {
                                    if (rootResult.mData != null) {
                                        showComments(rootResult.mData);
                                    } else {
                                        // A failed page after the first is undone. For example,
                                        // onLoadMore moved 2 to 3, this moves it back to 2, and
                                        // the next load-more asks for page 3 again. Page 1 is
                                        // never lowered.
                                        if (pageIndex > 1) {
                                            pageIndex--;
                                        }
                                        ToastHelper
                                                .showResIdShort(R.string.error_unknow);
                                    }
                                } else {
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    }
                                    if (rootResult != null) {
                                        ToastHelper.showText(rootResult
                                                .mErrorMsg);
                                    } else {
                                        ToastHelper
                                                .showResIdShort(R.string.error_unknow);
                                    }
                                }

                            }

                            @Override
                            public void onUIError(int errorId,
                                                  String errorMessage) {
                                if (pageIndex == 1) {
                                    stopRefresh();
                                } else {
                                    stopLoadMore();
                                }
                                // Same rollback when onUIError runs, which shows no message.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        }

                , CommentListResult.class);
    }

    /**
     * The adapter holds this same list instance, so the list is changed in place
     * rather than replaced. Assigning a new list here would leave the adapter showing stale rows.
     */
    private void showComments(CommentListResult result) {
        if (result.mCommentItems != null) {
            if (result.mPageCount >= pageIndex) {// 如果加载完成
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // Page 1 replaces the rows, and later pages are appended to them.
            if (pageIndex == 1) {
                commentItems.clear();
            }
            commentItems.addAll(result.mCommentItems);
            adapter.notifyDataSetChanged();
        }
        // This runs after the block above, so whenever it sets load-more, its setting is the one
        // that stays. With pageIndex 2 and mTotalCount 5, load-more is on and the no-more footer
        // is hidden. At or past mTotalCount, the footer shows only if this reply had three or more
        // items; otherwise the earlier setting is kept.
        if (pageIndex < result.mTotalCount) {
            listView.showNoMore(false);
            listView.setPullLoadEnable(true);
        } else {
            if (result.mCommentItems != null && result.mCommentItems.size() > 2) {
                listView.showNoMore(true);
                listView.setPullLoadEnable(false);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Reports OK to the caller before closing, so the calling page can react.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.comment_list_goaddcomment:
                // 统计
                StatisticsReporter.trackEventOnly("Reviewlist_button-append review");

                // Each row button carries its list item as a tag under R.id.item_data. The append
                // page gets the item's order, product, comment and order-item ids, with 0 as the
                // fourth argument.
                CommentListResult.CommentListItem tag = (CommentListResult.CommentListItem) v.getTag(R.id.item_data);
                Navigator.startAppendComment(activity, tag.mOrderId, tag.mProductId,
                        tag.mCommentId, 0, tag.mOrderItemId);

                break;
            case R.id.comment_list_gocomment:

                // 统计
                StatisticsReporter.trackEventOnly("Reviewlist_button-review");

                CommentListResult.CommentListItem it = (CommentListResult.CommentListItem) v.getTag(R.id.item_data);
                // The add page is opened with an empty string as its second argument.
                Navigator.startAddComment(activity, it.mOrderId, "", it.mProductId, it.mOrderItemId);

                break;
            case R.id.comment_list_golook:

                // 统计
                StatisticsReporter.trackEventOnly("Reviewlist_button-check review");
                CommentListResult.CommentListItem item = (CommentListResult.CommentListItem) v.getTag(R.id.item_data);
                // Opens the read-only detail page for the item's comment id.
                Navigator.startCommentDetail(activity, item.mCommentId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1. The old rows stay on screen until the reply arrives and
        // showComments clears them.
        pageIndex = 1;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it. The failure paths in loadComments roll it back.
        pageIndex += 1;
        loadComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so level events stop reaching this page once
        // it is destroyed.
        EventBus.unregister(eventObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CommentListResult.CommentListItem item = (CommentListResult.CommentListItem) parent.getAdapter().getItem(position);
        // Rows whose product id is 0 or negative open nothing.
        if (item.mProductId > 0) {
            Navigator.startProductDetail(activity, item.mProductId, item.mProductName, item.mImgUrl);
        }
    }

}
