/*
 * Shows the user's favourited products as a list that grows one server page at a time. onCreate
 * looks up the views, binds a single ArrayList to the adapter and then requests page 1. Each
 * pull-up load bumps the page field before requesting again. Every successful page is appended to
 * that shared list, and the total page count sent with it decides whether further loading stays
 * enabled. A failed request winds the page field back so the same page is asked for next time, and
 * tapping an item opens its product detail from the data stored on the row's tag.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CollectListRequest;
import com.dormenex.api.result.O2OCollectionResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CollectionAdapter;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * O2O商品收藏
 */
public class O2OCollectionActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private View titleBack;
    private TextView titleView;
    private XListView listView;
    private LinearLayout emptyView;
    private List<O2OCollectionResult.CollectionData> dataList;
    private CollectionAdapter adapter;

    /**
     * 当前页数
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_collection);
        findViews(); // 初始化组件
        setupViews(); // 绑定监听器和设置adapter
        loadData(page);
    }

    @Override
    protected String getPageName() {
        return "O2OCollection";
    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (XListView) findViewById(R.id.o2o_collection_xl);
        emptyView = (LinearLayout) findViewById(R.id.o2o_collection_empty);
    }

    private void setupViews() {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleView.setText(R.string.o2o_collection);

        // Both the list and the empty view start hidden. showResult reveals exactly one of them
        // once a successful answer arrives, while a failure leaves both as they were.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // setItems is called only here. Later pages are added to dataList, followed by
        // notifyDataSetChanged.
        dataList = new ArrayList<>();
        adapter = new CollectionAdapter(appContext);
        adapter.setItems(dataList);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag under R.id.item_data carries the clicked CollectionData, and its
                // product id is widened to long for Navigator.
                O2OCollectionResult.CollectionData data = (O2OCollectionResult.CollectionData) v.getTag(R.id.item_data);
                Navigator.openProductDetail(activity, (long) data.mProductId, data.mImgUrl, data.mProductName);
            }
        });

        listView.setAdapter(adapter);
        // 设置监听器
        listView.setPullRefreshEnable(false);
        // Pull-to-refresh is off and load-more is on, so in this class further pages are requested
        // only from onLoadMore. showResult switches load-more off at the last page.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, so during a page-2 load page already holds 2.
        // loadData's callbacks undo this on failure.
        page++;
        loadData(page);
    }

    /**
     * The parameter shadows the page field, so the callbacks read the page that was requested and,
     * on failure, set the field to one less. Example: onLoadMore moves page from 2 to 3, the
     * request fails, the field returns to 2, and the next onLoadMore asks for 3 again. Page 1 is
     * never rolled back.
     */
    private void loadData(int page) {
        CollectListRequest request = new CollectListRequest(page);
        ApiRequest<O2OCollectionResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OCollectionResult>() {
            @Override
            public void onUIResult(RootResult<O2OCollectionResult> result) {
                dismissLoadingDialog();
                stopRefresh();
                // mSuccess equal to 1 counts as success. A success whose mData is null only shows
                // the generic error toast and keeps the advanced page.
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null) {
                        showResult(result.mData);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    stopRefresh();
                    if (page > 1) {
                        O2OCollectionActivity.this.page = page - 1;
                    }
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                stopRefresh();
                if (page > 1) {
                    O2OCollectionActivity.this.page = page - 1;
                }
            }
        }, O2OCollectionResult.class);
    }

    /**
     * A null result, a null list or a list with no entries shows the empty view and hides the
     * list, without touching dataList or the load-more state.
     */
    private void showResult(O2OCollectionResult result) {
        if (result == null || result.mCollectList == null || result.mCollectList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        dataList.addAll(result.mCollectList);
        adapter.notifyDataSetChanged();

        // mTotalPage is compared with the page field. With 3 total pages, reaching page 3 sets
        // no-more and disables load-more, while page 2 keeps loading enabled.
        if (page >= result.mTotalPage) {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        } else {
            listView.setNoMore(false);
            listView.setPullLoadEnable(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                O2OCollectionActivity.this.finish();
                break;
        }
    }

    /**
     * 停止列表刷新和加载
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(R.string.just_now);
    }
}
