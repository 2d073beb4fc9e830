/*
 * Shows a pageable list of products so the user can tick the ones the hosting
 * CommunityAddProActivity should receive, drawing the list from one of four sources chosen by
 * ProductListType. listType is set through setListType before onActivityCreated, and it picks the
 * loader for both the first load and onLoadMore. Each loader sends an ApiRequest, and its UI
 * callback turns the reply into ProductListInfoResult.ProductInfo rows in products, which go to
 * the adapter. pageNo is shared by all loaders: it is advanced before a request and rolled back on
 * most failures, and when it is 1 the show methods replace the list instead of appending. Rows
 * start checked when their id appears in the intent extra "selected_pro_list", and a click changes
 * the check only if the host activity accepts the change.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CartGetRequest;
import com.dormenex.api.request.CollectionListRequest;
import com.dormenex.api.request.MyWineListRequest;
import com.dormenex.api.request.ProductBrowseHistoryTask;
import com.dormenex.api.result.CartDataResult;
import com.dormenex.api.result.CollectListResultInfo;
import com.dormenex.api.result.CommunityChooseWineListResult;
import com.dormenex.api.result.CommunityProductInfoResult;
import com.dormenex.api.result.FootPrintResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ProductListAdapter;
import com.dormenex.client.ui.CommunityAddProActivity;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 社区选择商品界面
 */
public class CommunityChooseProListFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * Inflated in onCreateView; initViews looks up every child view through it, so it must be set
     * before onActivityCreated runs.
     */
    private View rootView;

    private XListView listView;

    /**
     * Created in initViews but only attached to listView in bindListeners; every show method
     * passes it the whole products list.
     */
    private ProductListAdapter adapter;

    private View backTopButton;

    /**
     * Products already chosen before this screen opened, read from the intent in
     * readSelectedProducts. isSelected compares them only by mProId, so the other fields of these
     * entries are never consulted.
     */
    private ArrayList<ProductListInfoResult.ProductInfo> selectedProducts = new ArrayList<ProductListInfoResult.ProductInfo>();
    /**
     * 列表数据集
     */
    private ArrayList<ProductListInfoResult.ProductInfo> products = new ArrayList<>();

    /**
     * 是否隐藏回到顶部按钮
     */
    private boolean backTopHidden = false;

    /**
     * 是否开启下拉刷新。
     */
    private boolean pullRefreshEnabled = false;
    /**
     * 加载中标记
     */
    private boolean loading = false;

    /**
     * Picks which loader onActivityCreated and onLoadMore call; the default is BUY.
     */
    public static enum ProductListType {
        BUY, CART, COLLECT, BROWSER
    }

    // 列表类型
    private ProductListType listType = ProductListType.BUY;

    /**
     * 分页数量
     */
    private int pageSize = BrowserHistory.getPageCount(20);

    /**
     * 当前页码
     */
    private int pageNo = 0;

    /**
     * The cart after CartDataResult.sortCartResult; it is written only by showCartProducts and may
     * mix item kinds, of which only SkusBean entries carry products.
     */
    private List<CartDataResult.BaseItem> cartItems;

    public CommunityChooseProListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.community_choose_pro_list, null);
        return rootView;
    }

    /**
     * The order matters: initViews finds the views that bindListeners wires up, and the selected
     * products are read before any loader starts, so isSelected already has them when the first
     * page arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        readSelectedProducts();
        bindListeners();

        // listType only has an effect here if setListType was called before this callback;
        // otherwise the BUY loader runs.
        if (listType == ProductListType.BUY) {
            loadCommunityProducts(true);
        } else if (listType == ProductListType.CART) {
            loadCartProducts();
        } else if (listType == ProductListType.COLLECT) {
            loadCollectProducts();
        } else if (listType == ProductListType.BROWSER) {
            loadFootPrints();
        }
    }

    /**
     * Also changes which loader onLoadMore uses, so a later call switches the source of the next
     * page without clearing the rows already shown.
     */
    public void setListType(ProductListType listType) {
        this.listType = listType;
    }

    private void initViews() {
        backTopButton = rootView.findViewById(R.id.iv_back_top);

        listView = (XListView) rootView.findViewById(R.id.xl_home);
        // Load-more starts disabled; a show method enables it only after a reply says more pages
        // remain.
        listView.setNoMoreText(R.string.community_listview_nomore);
        adapter = new ProductListAdapter(getActivity());
        listView.setNoMore(true);
        listView.setPullLoadEnable(false);

    }

    @SuppressWarnings("unchecked")
    private void readSelectedProducts(){
        // The host activity's intent extras hold the list chosen earlier under
        // "selected_pro_list"; without that key, selectedProducts keeps its empty initial list and
        // nothing starts checked.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle.containsKey("selected_pro_list")) {
            //修改前选择的商品
            selectedProducts = (ArrayList<ProductListInfoResult.ProductInfo>) bundle
                    .getSerializable("selected_pro_list");
        }
    }

    private void bindListeners() {
        // 处理点击事件
        setupEmptyView(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        backTopButton.setOnClickListener(this);
        // pullRefreshEnabled is false and onRefresh does nothing, so the pull-to-refresh header
        // stays off.
        listView.setPullRefreshEnable(pullRefreshEnabled);
        listView.setPullLoadEnable(false);
    }

    /**
     * pageNo is advanced before the request so that the request asks for the next page. It is
     * undone on failure, so a retry asks for the same page: from 0 the request is for page 1, and
     * a reply with mSuccess other than 1 brings pageNo back to 0. cancelable only decides whether
     * the loading indicator is shown.
     */
    private void loadCommunityProducts(boolean cancelable) {
        pageNo += 1;
        if (cancelable) {
            showLoading();
        }
        MyWineListRequest request = new MyWineListRequest(pageNo);
        // This registration is keyed by the fragment's hashCode, while the other loaders key
        // theirs by the activity's hashCode.
        CallbackRegistry.addJsonCallback(this.hashCode(), request);
        ApiRequest<CommunityChooseWineListResult> ar = new ApiRequest<>(request);
        ar.setActivity(activity);
        ar.request(new ResultCallback<CommunityChooseWineListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityChooseWineListResult> result) {
                // The reply can come back after the activity is finishing or gone, so the callback
                // returns before touching any views or indicators.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
                // A null result and an mSuccess other than 1 are both treated as failure, and both
                // undo the page advance.
                if (result == null || result.mSuccess != 1) {
                    pageNo--;
                    ToastHelper.showServerError(result);
                    return;
                }
                showCommunityProducts(result.mData);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                // The rollback comes before the activity check, so the page counter is restored
                // even when the view updates are skipped.
                pageNo--;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();

            }
        }, CommunityChooseWineListResult.class);
    }

    /**
     * The cart is fetched whole. pageNo is forced to 1, so showCartProducts always replaces the
     * list, and nothing needs rolling back on failure. No loading indicator is shown for this
     * request.
     */
    private void loadCartProducts() {
        pageNo = 1;
        CartGetRequest cartRequest = new CartGetRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), cartRequest);
        ApiRequest<CartDataResult> request = new ApiRequest<>(cartRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CartDataResult>() {

            @Override
            public void onUIResult(RootResult<CartDataResult> result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
                // The fragment can be detached while its activity is still alive; the early return
                // skips work that needs an attached fragment.
                if (!isAdded()) {
                    return;
                }

                // A null result returns without a message, while a non-null failure shows the
                // server error.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showServerError(result);
                    }
                    return;
                }

                if (result.mData != null) {
                    showCartProducts(result.mData);
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
                if (!isAdded()) {
                    return;
                }
            }
        }, CartDataResult.class);
    }

    /**
     * The ids for each page come from the local BrowserHistory, 20 per page. When there are none,
     * pageNo stays advanced and both indicators are stopped without any request being sent.
     */
    private void loadFootPrints() {
        pageNo += 1;
        String pids = BrowserHistory.getPageProductIds(pageNo, 20);
        if (pids == null) {
            hideLoading();
            finishRefresh();
            return;
        }
        ProductBrowseHistoryTask request = new ProductBrowseHistoryTask(pids);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<FootPrintResult> ar = new ApiRequest<>(request);
        ar.setActivity(activity);
        ar.request(new ResultCallback<FootPrintResult>() {
            @Override
            public void onUIResult(RootResult<FootPrintResult> result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
                // Only a non-null failure rolls pageNo back; a null result keeps the page
                // advanced.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        pageNo--;
                        ToastHelper.showServerError(result);
                    }
                    return;
                }
                if (result.mData != null) {
                    showFootPrints(result.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                pageNo--;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
            }
        }, FootPrintResult.class);
    }

    /**
     * 请求收藏列表
     */
    private void loadCollectProducts() {
        // Requests 20 favorites per page, advancing pageNo the same way the other paged loaders
        // do.
        pageNo += 1;
        CollectionListRequest request = new CollectionListRequest(pageNo, 20);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CollectListResultInfo> ar = new ApiRequest<>(request);
        ar.setActivity(activity);
        ar.request(new ResultCallback<CollectListResultInfo>() {
            @Override
            public void onUIResult(RootResult<CollectListResultInfo> result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
                // When the communication check fails on a non-null result, the page is rolled back
                // and the error text is shown. When communication succeeds but the business check
                // fails, nothing is shown and pageNo stays advanced.
                if (!RootResult.isCommunicationOk(result)) {
                    if (result != null) {
                        pageNo--;
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                } else {
                    if (RootResult.isBusinessOk(result)) {
                        showCollectProducts(result.mData);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                pageNo--;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                finishRefresh();
            }
        }, CollectListResultInfo.class);

    }

    /**
     * The reply's own page fields decide whether more pages follow. With mTotalPage 3, load-more
     * stays on after page 1 and 2 and turns off once mPageIndex reaches 3. A null reply is treated
     * as the last page.
     */
    private void showCommunityProducts(CommunityChooseWineListResult communityListInfo) {
        if (communityListInfo != null) {
            if (communityListInfo.mTotalPage <= communityListInfo.mPageIndex) {
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                // Resets the load-more footer so the next pull can trigger onLoadMore again.
                listView.stopLoadMore();
            }
        } else {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }
        // Page 1 replaces the rows shown so far, which matters when pageNo has returned to 1;
        // later pages append.
        if (pageNo == 1) {
            // 第一页，清除已有数据
            products.clear();
        }
        if (communityListInfo != null) {
            List<CommunityProductInfoResult> list = communityListInfo.mCircleListResult;
            if (list != null) {
                for (CommunityProductInfoResult product : list) {
                    ProductListInfoResult.ProductInfo info = new ProductListInfoResult.ProductInfo();
                    info.mProId = product.mPid;
                    info.mProName = product.mName;
                    info.mProBigImg = product.mListImagePath;
                    // An empty price leaves mProPrice at its default. The text is trimmed before
                    // parsing, so " 12.5 " becomes 12.5, and a non-numeric string makes
                    // parseDouble throw NumberFormatException.
                    if (!TextUtils.isEmpty(product.mPrice)) {
                        info.mProPrice = Double.parseDouble(product.mPrice.trim());
                    }
                    
                    // Each new row starts checked if its id is among the products chosen before.
                    info.mCheckedState = isSelected(info.mProId);
                    products.add(info);
                }
            }
        }

        // 添加数据到适配器
        adapter.setProducts(products);

    }

    /**
     * The whole cart arrives in one reply, so load-more is switched off unconditionally.
     */
    private void showCartProducts(CartDataResult result) {
        listView.setNoMore(true);
        listView.setPullLoadEnable(false);
        if (pageNo == 1) {
            products.clear();
        }
        cartItems = CartDataResult.sortCartResult(result);
        for (CartDataResult.BaseItem item : cartItems) {
            if (item == null ||  !(item instanceof CartDataResult.SkusBean)) {
                continue;
            }
            CartDataResult.SkusBean skusBean = (CartDataResult.SkusBean) item;
            //购物车商品里面去除加价购商品
            if ("markup_purchase".equals(skusBean.mType)) {
                continue;
            }

            if (skusBean.mProductItemList != null && !skusBean.mProductItemList.isEmpty()) {
                for (CartDataResult.ProductItemListBean productBean : skusBean.mProductItemList) {
                    // Products that the conversion returns as null are skipped rather than added
                    // as empty rows.
                    ProductListInfoResult.ProductInfo info = ProductListInfoResult.ProductInfo.convertProductBean(productBean);
                    if (info != null) {
                        info.mCheckedState = isSelected(info.mProId);
                        products.add(info);
                    }
                }
            }
        }

        adapter.setProducts(products);

    }

    /**
     * The reply carries no page count, so the limit is pageSize, which
     * BrowserHistory.getPageCount(20) computes once when the fragment is constructed. With
     * pageSize 3, page 2 keeps load-more on and page 3 turns it off.
     */
    private void showFootPrints(FootPrintResult data) {
        if (data != null) {
            if (pageSize <= pageNo) {
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
        } else {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }
        if (pageNo == 1) {
            // 第一页，清除已有数据
            products.clear();
        }
        if (data != null) {
            List<FootPrintResult.ProductData> list = data.mProductDataList;
            if (list != null) {
                for (FootPrintResult.ProductData product : list) {
                    ProductListInfoResult.ProductInfo info = new ProductListInfoResult.ProductInfo();
                    info.mProId = product.mProductId;
                    info.mProName = product.mName;
                    info.mProBigImg = product.mImgaeUrl;
                    info.mProPrice = product.mPrice;
                    info.mCheckedState = isSelected(info.mProId);
                    products.add(info);
                }
            }
        }

        // 添加数据到适配器
        adapter.setProducts(products);
    }

    /**
     * The favorites reply's mPageCount is compared with the local pageNo. With mPageCount 2, page
     * 1 leaves load-more on and page 2 turns it off.
     */
    private void showCollectProducts(CollectListResultInfo info) {
        if (info != null) {
            if (info.mPageCount <= pageNo) {
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
        } else {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }
        if (pageNo == 1) {
            // 第一页，清除已有数据
            products.clear();
        }
        if (info != null) {
            List<CollectListResultInfo.CollectListItem> list = info.mItems;
            if (list != null) {
                for (CollectListResultInfo.CollectListItem item : list) {
                    ProductListInfoResult.ProductInfo product = new ProductListInfoResult.ProductInfo();

                    product.mProId = item.mProId;
                    product.mProName = item.mProName;
                    // The row's big-image field is filled from the favorite's small image.
                    product.mProBigImg = item.mProSmallImg;
                    product.mProPrice = item.mProPrice;

                    product.mCheckedState = isSelected(product.mProId);
                    products.add(product);

                }
            }
        }

        // 添加数据到适配器
        adapter.setProducts(products);

    }
    
    //是否已选中
    private boolean isSelected(int proId){
        // Scans selectedProducts in order and returns at the first matching id; a null or empty
        // list always gives false.
        if (selectedProducts != null && selectedProducts.size() > 0) {
            for (ProductListInfoResult.ProductInfo product : selectedProducts) {
                if (proId == product.mProId) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 清除列表选中状态
     * @param info
     */
    public void clearChecked(ProductListInfoResult.ProductInfo info){
        // Only the first row with a matching id is unchecked, and only that match triggers a
        // redraw. When no row matches, nothing changes and the adapter is not notified.
        if (products != null) {
            for (ProductListInfoResult.ProductInfo product : products) {
                if (info.mProId == product.mProId) {
                    product.mCheckedState = false;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    	// On each return to the screen, the host activity can rewrite the checked states of the
    	// current rows, for example after the selection was changed elsewhere. The list is redrawn
    	// only when it reports a change.
    	if (getActivity() != null && getActivity() instanceof CommunityAddProActivity){
    		boolean changed = ((CommunityAddProActivity) getActivity()).updateProListState(products);
    		if (changed){
    			adapter.notifyDataSetChanged();
    		}
    	}
    }

    /**
     * Both indicators are stopped, so whichever of refresh or load-more was running ends.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Pull-to-refresh is disabled in bindListeners, and this callback does nothing.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Uses the same dispatch as the first load. The paged loaders advance pageNo, while the cart
     * loader resets it to 1.
     */
    @Override
    public void onLoadMore() {
        if (listType == ProductListType.BUY) {
            loadCommunityProducts(true);
        } else if (listType == ProductListType.CART) {
            loadCartProducts();
        } else if (listType == ProductListType.COLLECT) {
            loadCollectProducts();
        } else if (listType == ProductListType.BROWSER) {
            loadFootPrints();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back-to-top button is registered with this listener in the shown code.
        switch (v.getId()) {
            case R.id.iv_back_top:
                // 回到顶部
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // While backTopHidden is false, the button shows once the first visible row index passes
        // 5: index 6 shows it and index 5 hides it.
        if (!backTopHidden) {
            if (firstVisibleItem > 5) {
                // 显示回到顶部
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                // 隐藏
                backTopButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 排除列表头部的子View
        if (listView != null) {
            // Click positions count XListView's header rows. With one header, position 3 maps to
            // products index 2, and a header tap becomes negative and is rejected below.
            position = position - listView.getHeaderViewsCount();
        } else {
            position = position - 0;
        }
        if (position >= 0 && position < products.size()) {
            // 埋点统计
            TrackHelper.trackClick(getString(R.string.jiujiu_click_pro_choose),
                    getString(R.string.jiujiu_click_community_edit_goods));

            ProductListInfoResult.ProductInfo info = products.get(position);
            if (info != null) {
                if (activity instanceof CommunityAddProActivity) {
                    // 个数超出限制的时候，不允许再选
                    if (!((CommunityAddProActivity) activity).checkAddProCount(!info.mCheckedState)) {
                        return;
                    }
                }
                //改变选中状态
                info.mCheckedState = !info.mCheckedState;
                boolean flage = ((CommunityAddProActivity) activity).onProSelected(info);
                if (flage) {
                    adapter.notifyDataSetChanged();
                } else {
                    info.mCheckedState = !info.mCheckedState;
                }

            }
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

}
