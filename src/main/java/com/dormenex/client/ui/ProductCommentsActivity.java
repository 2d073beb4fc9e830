/*
 * Lists a product's evaluations under five filter tabs, with pull-to-refresh and paged loading.
 * The product id and the starting tab come from the intent. Tab clicks, refresh and load-more all
 * go through loadData, which fetches one page for the current evaluateType. A state of 1 replaces
 * the list and builds a new adapter, while 2 appends to the shared evaluations list and notifies
 * the existing adapter. loadedPage and result change only on a successful response, and onLoadMore
 * uses them to pick the next page or stop.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.EvaluateListTask;
import com.dormenex.api.result.EvaluateListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.EvaluateListAdapter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentsActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private XListView listView;
    private EvaluateListAdapter adapter;
    private LinearLayout allLayout, goodLayout, generalLayout, badLayout, imgLayout;

    private TextView allCountText, goodCountText, generalCountText, badCountText, imgCountText;
    private TextView allText, goodText, generalText, badText, imgText;

    /**
     * Both arrays are ordered all, good, general, bad, image, so index type minus one maps an
     * evaluateType to its tab.
     */
    private TextView[] tabTexts, countTexts;

    private ImageView backButton;
    private TextView titleText;

    /**
     * productId is 0 when the intent has no "proId" extra; currentPage is the page most recently
     * requested.
     */
    private int productId, currentPage;

    private List<EvaluateListResult.EvaList> evaluations = new ArrayList<EvaluateListResult.EvaList>();
    /**
     * The last page that loaded successfully; onLoadMore counts from it instead of currentPage, so
     * a failed request does not skip a page.
     */
    private int loadedPage = 1;

    /**
     * Holds the latest successful response and stays null until one arrives, which makes
     * onLoadMore stop at once.
     */
    private EvaluateListResult result;
    private int evaluateType = 1;// 1,全部 2,好 3,中 4,差 5,有图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        productId = getIntent().getIntExtra("proId", 0);
        // Read before setInitView, because setInitView highlights the tab for evaluateType.
        evaluateType = getIntent().getIntExtra("type", 1);
        setInitView();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        currentPage = 1;
        loadData(currentPage, evaluateType, 1);
    }

    @Override
    public void onClick(View v) {
        // Every click resets to page 1, including a click on the back button.
        currentPage = 1;
        switch (v.getId()) {
            case R.id.comments_all_ll:
                evaluateType = 1;
                // State 1 clears the list and rebuilds the adapter for the new filter; the tab is
                // recolored at once, without waiting for the response.
                loadData(currentPage, evaluateType, 1);
                setTextColor(1);
                break;
            case R.id.comments_good_ll:
                evaluateType = 2;
                loadData(currentPage, evaluateType, 1);
                setTextColor(2);
                break;
            case R.id.comments_general_ll:
                evaluateType = 3;
                loadData(currentPage, evaluateType, 1);
                setTextColor(3);
                break;
            case R.id.comments_bad_ll:
                evaluateType = 4;
                loadData(currentPage, evaluateType, 1);
                setTextColor(4);
                break;
            case R.id.comments_img_ll:
                evaluateType = 5;
                loadData(currentPage, evaluateType, 1);
                setTextColor(5);
                break;
            case R.id.titile_left_imageview:
                ProductCommentsActivity.this.finishCurrentActivity(this);
                break;

            default:
                break;
        }
    }

    public void setInitView() {
        listView = (XListView)findViewById(R.id.xl_comments);
        backButton = (ImageView)findViewById(R.id.titile_left_imageview);
        titleText = (TextView)findViewById(R.id.titile_text);
        titleText.setText(getString(R.string.product_detail_comments));

        allCountText = (TextView)findViewById(R.id.comments_all_count);
        allText = (TextView)findViewById(R.id.comments_all_tv);
        goodCountText = (TextView)findViewById(R.id.comments_good_count);
        goodText = (TextView)findViewById(R.id.comments_good_tv);
        generalCountText = (TextView)findViewById(R.id.comments_general_count);
        generalText = (TextView)findViewById(R.id.comments_general_tv);

        imgCountText = (TextView)findViewById(R.id.comments_img_count);
        imgText = (TextView)findViewById(R.id.comments_img_tv);

        allLayout = (LinearLayout)findViewById(R.id.comments_all_ll);
        goodLayout = (LinearLayout)findViewById(R.id.comments_good_ll);
        generalLayout = (LinearLayout)findViewById(R.id.comments_general_ll);

        badCountText = (TextView)findViewById(R.id.comments_bad_count);
        badText = (TextView)findViewById(R.id.comments_bad_tv);
        badLayout = (LinearLayout)findViewById(R.id.comments_bad_ll);
        imgLayout = (LinearLayout)findViewById(R.id.comments_img_ll);

        View view = findViewById(R.id.titile_right_imageview);
        // The right title icon is hidden on this screen.
        view.setVisibility(View.GONE);

        tabTexts = new TextView[] {
                allText, goodText, generalText, badText, imgText
        };
        countTexts = new TextView[] {
                allCountText, goodCountText, generalCountText, badCountText, imgCountText
        };

        // Must run after both arrays are built, since setTextColor indexes into them.
        setTextColor(evaluateType);

        allLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        imgLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadData(currentPage, evaluateType, 1);
    }

    @Override
    public void onLoadMore() {
        // With no successful load there is no page count to compare against, so the indicators are
        // only stopped.
        if (result == null) {
            stopRefresh();
            return;
        }
        // With loadedPage 2 and mPageCount 3, page 3 is loaded with state 2; on the next call page
        // 4 exceeds 3, so the no-more-data toast shows.
        currentPage = loadedPage + 1;
        if (currentPage <= result.mPageCount) {
            loadData(currentPage, evaluateType, 2);
        } else {
            stopRefresh();
            ToastHelper.showText(getString(R.string.xlistview_footer_hint_nomore_data));
        }
    }

    private void stopRefresh() {
        // Stops both header and footer because either may be active, and sets the refresh-time
        // label.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.just_now));
    }

    /**
     * state 1 replaces the list and state 2 appends to it; page is final so the callback can store
     * it as loadedPage.
     */
    public void loadData(final int page, int type, final int state) {
        EvaluateListTask task = new EvaluateListTask(productId, page, type);
        ApiRequest<EvaluateListResult> request = new ApiRequest<EvaluateListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<EvaluateListResult>() {

            @Override
            public void onUIResult(RootResult<EvaluateListResult> rootResult) {
                if (rootResult.mSuccess == 1) {
                    // Only a success advances loadedPage and result; a failure leaves them
                    // unchanged, so a retry asks for the same page again.
                    loadedPage = page;
                    result = rootResult.mData;
                    if (state == 1) {
                        evaluations.clear();
                    }
                    evaluations.addAll(result.mEvaList);
                    if (state == 1) {
                        // Replacing builds a new adapter over the shared list; appending notifies
                        // the existing adapter of the larger list, or creates one if none exists
                        // yet.
                        adapter = new EvaluateListAdapter(ProductCommentsActivity.this, evaluations);
                        listView.setAdapter(adapter);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new EvaluateListAdapter(ProductCommentsActivity.this, evaluations);
                            listView.setAdapter(adapter);
                        }
                    }
                    setData();
                    stopRefresh();
                } else {
                    stopRefresh();
                }

            }

            @Override
            public void onUIError(int errorCode, String msg) {
                stopRefresh();
            }
        }, EvaluateListResult.class);
    }

    public void setData() {
    }

    public void setTextColor(int type) {
        for (int i = 0; i < tabTexts.length; i++) {
            // A type outside 1 to 5 matches no index, so every tab stays gray.
            if (i == type - 1) {
                tabTexts[i].setTextColor(getResources().getColor(R.color.textview_red));
                countTexts[i].setTextColor(getResources().getColor(R.color.textview_red));
            } else {
                tabTexts[i].setTextColor(getResources().getColor(R.color.textview_gray));
                countTexts[i].setTextColor(getResources().getColor(R.color.textview_gray));

            }
        }
    }

    @Override
    protected String getPageName() {
        return "Evaluation";
    }

}
