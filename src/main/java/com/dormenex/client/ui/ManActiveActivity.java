/*
 * Shows the products of a full-reduction or full-gift promotion, chosen by the intent's "type"
 * extra and loaded 10 at a time. onCreate looks up the views, reads the extras and creates the
 * adapter, then wires up the list and requests page 1. The page field is shared by onRefresh,
 * onLoadMore and the response callbacks. Those callbacks stop the matching pull indicator and move
 * page back after a failed later page. showPromotions clears the list on page 1 and appends on
 * later pages, and turns load-more on only while pages remain. Each row's buy button adds one unit
 * of its product to the cart.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dormenex.api.ApiRequest;
import com.dormenex.api.request.AddPackageToCartApi;
import com.dormenex.api.request.PackageBuyApi;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionProductAdapter2;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.TrackUtils;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.toast.ToastUtils;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 满减满赠活动页
 */
public class ManActiveActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        XListView.XListViewListener
{
    /**
     * Values of the "type" extra. Any other value, including the default -1, is treated as
     * full-gift when loading, tracking and naming the page.
     */
    public static final int TYPE_MANJIAN = 1;
    public static final int TYPE_MANZEN = 2;

    private View titleBackView;

    private TextView titleInfoText;

    private TextView infoText;

    private XListView listView;

    private View toTopView;

    /**
     * Handed to the adapter in setupList. showPromotions changes its contents and then notifies
     * the adapter.
     */
    private List<PromotionProduct> promotionList;

    private PromotionProductAdapter2 adapter;

    /**
     * Set to -1 when the intent has no promotionId extra.
     */
    private int promotionId;

    private int type;

    /**
     * 1-based page of the product list. It is moved back by one when a later page fails to load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_active);

        initViews();

        // Must run before setupList, which uses the adapter and list created here.
        initData();

        setupList();

        loadPromotion();
    }

    private void initViews()
    {
        titleBackView = findViewById(R.id.title_back);
        titleInfoText = (TextView) findViewById(R.id.title_info);
        toTopView = findViewById(R.id.to_top);
        listView = (XListView) findViewById(R.id.man_active_listview);
        infoText = (TextView) findViewById(R.id.man_active_info);
    }

    private void initData()
    {
        promotionId = getIntent().getIntExtra("promotionId", -1);
        type = getIntent().getIntExtra("type", -1);
        promotionList = new ArrayList<PromotionProduct>();
        adapter = new PromotionProductAdapter2(activity);
    }

    private void setupList()
    {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        titleInfoText.setText(R.string.activity_title);

        toTopView.setOnClickListener(this);

        adapter.setClickListener(this);
        adapter.setProducts(promotionList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.to_top:
            scrollToTop();
            break;
        case R.id.title_back:
            finish();
            break;
        case R.id.item_man_buy:
            // The row's product is read from the buy button's tag under R.id.item_data.
            PromotionProduct data = (PromotionProduct) v.getTag(R.id.item_data);
            buyProduct(data);
            break;
        }
    }

    private void buyProduct(PromotionProduct data)
    {
        int shoppingNumber = 1;
        // Only a non-null product leads to tracking and a cart request.
        if (data != null && !TextUtils.isEmpty(data.mProductId + ""))
        {
            JiuZhangSource jiuZhangSource = new JiuZhangSource();
            jiuZhangSource.mItemId = String.valueOf(data.mProductId);
            jiuZhangSource.mQuantity = String.valueOf(shoppingNumber);

            if (type == TYPE_MANJIAN)
            {
                StatisticsReporter.trackEvent("CartFullCut_Page_Button_Cart", jiuZhangSource);
            }
            else
            {
                StatisticsReporter.trackEvent("FullGifts_Page_Button_Cart", jiuZhangSource);
            }

            TrackUtils.trackAddToCart(activity, String.valueOf(data.mProductId), String.valueOf(data.mPrice), shoppingNumber + "");
            
            showLoadingDialog();
            // Adds the single product with package id 0, quantity 1, item type "product" and
            // source 1.
            int packageId = 0;
            String itemIds = data.mProductId + "";
            ApiRequest<JSONObject> api = new AddPackageToCartApi(itemIds, packageId, shoppingNumber, "product", 1);

            com.dormenex.api.net.ApiRequest<CartResult> warpperApi = new com.dormenex.api.net.ApiRequest<CartResult>(api);

            warpperApi.request(new ResultCallback<CartResult>()
            {

                @Override
                public void onUIResult(RootResult<CartResult> data)
                {
                    dismissLoadingDialog();
                    // A response counts as a success only when mSuccess is 1. Otherwise the server
                    // message is shown, or a generic error if there is no response at all.
                    if (data != null && data.mSuccess == 1)
                    {
                        ToastUtils.show(R.string.buy_success);
                        if (data.mData != null)
                        {
                            CommonUtils.postStatusEvent(data.mData.mProductNum);
                        }
                    }
                    else if (data != null)
                    {
                        ToastUtils.show(data.mErrorMsg);
                    }
                    else
                    {
                        ToastUtils.show(R.string.error_unknow);
                    }
                }

                @Override
                public void onUIError(int errorCode, String errorMsg)
                {
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.error_timeout);
                }
            }, CartResult.class);
        }
    }

    private void loadPromotion()
    {
        // This local variable hides the field. It holds the API type string chosen from this.type.
        String type;
        if (this.type == TYPE_MANJIAN)
        {
            type = "fullSubtract";
        }
        else
        {
            type = "fullGive";
        }
        showLoadingDialog();
        ApiRequest<JSONObject> api = new PackageBuyApi(promotionId, type, page, 10);
        com.dormenex.api.net.ApiRequest<ManPromotionResult> warpperApi = new com.dormenex.api.net.ApiRequest<ManPromotionResult>(api);
        warpperApi.request(new ResultCallback<ManPromotionResult>()
        {

            @Override
            public void onUIResult(RootResult<ManPromotionResult> data)
            {
                dismissLoadingDialog();
                // Page 1 means the request came from a refresh or the first load, so the refresh
                // indicator is stopped; any later page stops load-more.
                if (page == 1)
                {
                    finishRefresh();
                }
                else
                {
                    finishLoadMore();
                }
                if (data != null && data.mSuccess == 1)
                {
                    showPromotions(data.mData);
                }
                else
                {
                    // Undoes the increment from onLoadMore so the next pull asks for the same
                    // page. A failed page 1 stays at 1.
                    if (page > 1) page--;
                    if (data != null)
                    {
                        ToastUtils.show(data.mErrorMsg);
                    }
                    else
                    {
                        ToastUtils.show(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg)
            {
                dismissLoadingDialog();
                if (page == 1)
                {
                    finishRefresh();
                }
                else
                {
                    finishLoadMore();
                }
                // Rolls the page back the same way as the failed-result path, so a timeout on page
                // 3 leaves page at 2.
                if (page > 1) page--;
                ToastUtils.show(R.string.error_timeout);
            }
        }, ManPromotionResult.class);
    }

    private void showPromotions(ManPromotionResult data)
    {
        // Clearing on page 1 makes a refresh replace the rows instead of adding to them.
        if (page == 1)
        {
            promotionList.clear();
        }
        if (data != null)
        {
            // With mPageCount 3, pages 1 and 2 turn load-more on and page 3 turns it off. A page
            // count of 0 turns it off at once.
            if (data.mPageCount <= page)
            {
                listView.setPullLoadEnable(false);
            }
            else
            {
                listView.setPullLoadEnable(true);
            }
            infoText.setText(getString(R.string.man_active_top, data.mPromotionName));

            if (data.mProductList != null)
            {
                promotionList.addAll(data.mProductList);
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void scrollToTop()
    {
        listView.setSelection(0);
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        loadPromotion();
    }

    @Override
    public void onLoadMore()
    {
        // The page is raised before the request, and the callbacks undo this if the load fails.
        page++;
        loadPromotion();
    }

    private void finishRefresh()
    {
        listView.stopRefresh();
    }

    private void finishLoadMore()
    {
        listView.stopLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The to-top button appears once the first visible index is above 5, that is from index 6
        // onward.
        if (firstVisibleItem > 5)
        {
            toTopView.setVisibility(View.VISIBLE);
        }
        else
        {
            toTopView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName()
    {
        // Returns the page name from type, falling back to the full-gift name for any value other
        // than TYPE_MANJIAN.
        return type == TYPE_MANJIAN ? "CartFullCut_Page" : "CartFullGifts_Page";
    }

}
