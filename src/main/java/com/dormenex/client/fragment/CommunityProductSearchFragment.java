/*
 * Searches products by keyword page by page and lets the user tick products for the host
 * CommunityAddProActivity. A search starts from onCreateView, setKeyword, pull-to-refresh or
 * load-more: searchProducts sends the query, handleSearchResult fetches activity prices for the
 * returned products, and showProducts puts them into productList. pageIndex is shared by all these
 * steps. Refresh and a new keyword reset it to 1, load-more raises it before the request, and the
 * failure callbacks lower it again. Each product's check mark is copied from the host's selected
 * list, and the host's onProSelected decides whether a tap is kept.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActivityPriceTask;
import com.dormenex.api.request.SearchProductTask;
import com.dormenex.api.result.ProductActivityPriceListResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ProductCardAdapter;
import com.dormenex.client.ui.CommunityAddProActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityProductSearchFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private View rootView;
    private View emptyView;
    private View backTopView;
    private ProductCardAdapter adapter;
    /**
     * Empty until setKeyword is called; while it is empty, searchProducts sends nothing.
     */
    private String keyword = "";
    /**
     * 1-based page asked for next; showProducts also uses it to choose between replacing the list
     * (page 1) and appending to it.
     */
    private int pageIndex = 1;
    /**
     * Lets setKeyword tell whether the list exists yet; before that, the keyword is only stored
     * and onCreateView's first search uses it.
     */
    private boolean viewCreated = false;// view是否被创建了
    /**
     * While true, onScroll leaves the back-to-top button's visibility alone.
     */
    private boolean backTopLocked = false;
    /**
     * Created lazily by showProducts and handed to the adapter after each non-empty page.
     */
    private List<ProductListInfoResult.ProductInfo> productList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_search_pro_listview, null);
        initViews();
        initListeners();
        searchProducts();
        viewCreated = true;
        return rootView;
    }

    private void initViews() {
        backTopView = rootView.findViewById(R.id.iv_back_top);
        listView = (XListView) rootView.findViewById(R.id.community_search_pro_listview);
        listView.setNoMoreText(R.string.community_listview_nomore);
        listView.setPullRefreshEnable(false);
        emptyView = rootView.findViewById(R.id.ll_goods_empty);
        adapter = new ProductCardAdapter(activity);
    }

    private void initListeners() {
        setupEmptyView(listView);
        listView.setOnScrollListener(this);
        // This runs after initViews turned pull-to-refresh off, so refresh ends up enabled;
        // pull-to-load stays off until showProducts sees that more pages exist.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        backTopView.setOnClickListener(this);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // After the view exists, a new keyword restarts from page 1 so that showProducts clears
        // the old results.
        if (viewCreated) {
            pageIndex = 1;
            searchProducts();
        }
    }

    public void searchProducts() {
        // For a null or empty keyword, no request is sent, no loading indicator appears and the
        // list does not change.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showLoading();
        // Detaching and hiding the empty layout keeps it from showing while the request is in
        // flight.
        setEmptyView((View) null);
        SearchProductTask searchTask = new SearchProductTask(pageIndex, 10, 0, 0, "4:0", 0,
                null, keyword, false);
        // Registered under the host activity's hash code, not this fragment's.
        CallbackRegistry.addJsonCallback(activity.hashCode(), searchTask);
        ApiRequest<ProductListInfoResult> request = new ApiRequest<ProductListInfoResult>(searchTask);
        request.setActivity(activity);
        request.request(new ResultCallback<ProductListInfoResult>() {

            @Override
            public void onUIResult(RootResult<ProductListInfoResult> responseResult) {
                // Loading and refresh indicators are stopped before the isAdded check, so they are
                // reset even if the fragment was detached; the list is touched only while
                // attached.
                hideLoading();
                stopRefreshing();
                if (!isAdded())
                    return;
                if (RootResult.isCommunicationOk(responseResult)) {
                    if (RootResult.isBusinessOk(responseResult)) {
                        handleSearchResult(responseResult);
                    }
                } else {
                    // A communication failure lowers pageIndex again, so the next load-more asks
                    // for the same page.
                    pageIndex--;
                }
            }

            @Override
            public void onUIError(int statusCode, String errorInfo) {
                stopRefreshing();
                hideLoading();
                // Undoes the increment made before the request; the empty layout appears only if
                // nothing was loaded yet, so earlier pages stay on screen after a failed
                // load-more.
                pageIndex--;
                if (productList == null || productList.size() <= 0) {
                    setEmptyView(emptyView);
                }
            }
        }, ProductListInfoResult.class);
    }

    /**
     * Sets pull-to-load from the page count. With mPageCount 3, pages 1 and 2 allow loading more,
     * and page 3 shows the no-more footer and turns loading off. Each new product is ticked if the
     * host already has it selected, so choices made in an earlier search still show.
     */
    private void showProducts(final ProductListInfoResult result) {
        if (null == productList) {
            productList = new ArrayList<ProductListInfoResult.ProductInfo>();
        }
        if (pageIndex == 1) {
            productList.clear();
        }
        if (result.mPageCount <= pageIndex) {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // 获得产品数据
        if (null != result) {
            List<ProductListInfoResult.ProductInfo> products = result.mGoodsLists;
            if (null != products && products.size() > 0) {
                for (ProductListInfoResult.ProductInfo product : products) {
                    product.mCheckedState = isProductSelected(product.mProId);
                }
                productList.addAll(products);
                adapter.setProducts(productList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * For use after the host's selection changed elsewhere: re-reads every loaded product's check
     * mark from it, and does nothing when no product is loaded.
     */
    public void refreshCheckedState() {
        if (productList != null && productList.size() > 0) {
            for (ProductListInfoResult.ProductInfo product : productList) {
                product.mCheckedState = isProductSelected(product.mProId);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the host's selected products by mProId; returns false when the host is not a
     * CommunityAddProActivity or has nothing selected.
     */
    private boolean isProductSelected(int proId) {
        ArrayList<ProductListInfoResult.ProductInfo> selectedProList = null;
        if (activity instanceof CommunityAddProActivity) {
            selectedProList = ((CommunityAddProActivity) activity).getSelectedProList();
        }
        if (selectedProList != null && selectedProList.size() > 0) {
            for (ProductListInfoResult.ProductInfo product : selectedProList) {
                if (proId == product.mProId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消选中某个商品
     */
    public void deselectProduct(ProductListInfoResult.ProductInfo selectedProduct) {
        // Expects a non-null argument. Only the first loaded product with the same mProId is
        // unticked, and the adapter is redrawn only when a match is found.
        if (productList != null) {
            for (ProductListInfoResult.ProductInfo product : productList) {
                if (selectedProduct.mProId == product.mProId) {
                    product.mCheckedState = false;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 设置空view.
     */
    private void setEmptyView(View view) {
        // The list shows the given view only while its adapter is empty; for any other view,
        // including null, the layout's own empty view is forced to GONE.
        listView.setEmptyView(view);
        if (view != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both the refresh and load-more animations, since either may have started the request,
     * and stamps the header with the just-now text.
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(R.string.just_now);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_back_top:
            listView.smoothScrollToPosition(0);
            break;

        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header views maps position to an index in productList; taps outside that
        // range, such as on headers, are ignored.
        int actualIndex = position - (listView != null ? listView.getHeaderViewsCount() : 0);
        if (actualIndex < 0 || actualIndex >= productList.size()) {
            return;
        }

        ProductListInfoResult.ProductInfo product = productList.get(actualIndex);
        if (null != product) {
            // checkAddProCount gets the state the product would switch to; if it answers false,
            // nothing changes.
            if (activity instanceof CommunityAddProActivity
                    && !((CommunityAddProActivity) activity).checkAddProCount(!product.mCheckedState)) {
                return;
            }
            // The flag is flipped before onProSelected so the host sees the new state; if the host
            // rejects it, or is not a CommunityAddProActivity, it is flipped back.
            product.mCheckedState = !product.mCheckedState;
            if (activity instanceof CommunityAddProActivity
                    && ((CommunityAddProActivity) activity).onProSelected(product)) {
                adapter.notifyDataSetChanged();
            } else {
                // 重置状态
                product.mCheckedState = !product.mCheckedState;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!backTopLocked) {
            // The button shows once the first visible row index passes 5, e.g. at 6, and hides
            // again at 5 or less.
            if (firstVisibleItem > 5) {
                backTopView.setVisibility(View.VISIBLE);
            } else {
                backTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        searchProducts();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; the failure callbacks in searchProducts lower it
        // again.
        pageIndex++;
        searchProducts();
    }

    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void handleSearchResult(RootResult<ProductListInfoResult> responseResult) {
        final ProductListInfoResult listResult = responseResult.mData;
        // With no products there are no ids to price, so the page is shown without the price
        // request.
        if (listResult.mGoodsLists == null || listResult.mGoodsLists.isEmpty()) {
            showProducts(listResult);
            return;
        }
        
        // Prices for every product on this page are fetched before anything is shown, so the list
        // changes once per page.
        ActivityPriceTask actTask = new ActivityPriceTask(ActivityPriceTask.joinProIds(responseResult.mData.mGoodsLists), "0");
        ApiRequest<ProductActivityPriceListResult> actRequest = new ApiRequest<ProductActivityPriceListResult>(actTask);
        actRequest.request(new ResultCallback<ProductActivityPriceListResult>() {
            @Override
            public void onUIResult(RootResult<ProductActivityPriceListResult> responseResult) {
                hideLoading();
                // 请求失败，只显示商品数据
                if (responseResult != null && responseResult.mSuccess == 1 && responseResult.mData != null) {
                    CommonUtils.mergeProductPrices(listResult.mGoodsLists, responseResult.mData.mProductList);
                }
                showProducts(listResult);
            }

            @Override
            public void onUIError(int statusCode, String errorInfo) {
                showProducts(listResult);
            }
        }, ProductActivityPriceListResult.class);
    }

}
