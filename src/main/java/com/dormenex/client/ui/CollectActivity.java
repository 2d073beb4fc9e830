/*
 * Shows the user's collection list as a paged, pull-to-refresh list fetched from the server, and
 * lets the user tick items to remove them or add them to the cart. Once the last page is showing,
 * it asks a tracking service for related product ids and loads recommendations into the same
 * adapter. Requests run through ApiRequest with UI-thread callbacks. The list-page callback stores
 * the response in collectResult and posts message 1 (success) or 2 (failure) to messageHandler,
 * which merges or replaces the rows, or rolls the page number back. The items list lives here and
 * the adapter holds the same list, so check flags set by the adapter, the select-all box and the
 * cart and delete actions all read the same objects.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.CollectionListRequest;
import com.dormenex.api.request.DelCollectionRequest;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CollectListResultInfo;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CollectListAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.EnabledEvent;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;
import com.renrovel.apptrack.TrackEvent;

/**
 * Acts as its own click listener for the back, cart, delete and go-home controls, as the adapter's
 * item action listener, and as the list's refresh and load-more listener.
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
        CollectListAdapter.ItemActionListener, XListView.XListViewListener {

    /**
     * Most recent page response. Its mPageCount decides whether load-more is allowed and whether
     * recommendations are fetched, and messageHandler reads its mItems after the callback posts
     * message 1.
     */
    private CollectListResultInfo collectResult;
    private ImageView backImage;
    private View noCollectLayout;
    private LinearLayout managerLayout;
    /**
     * Ad ids looked up by recommendation position in itemClickListener; only positions 0 to 19
     * have one.
     */
    private static final int[] advIds = new int[20];

    static {
        // Fills consecutive values, so advIds[0] is 1720 and advIds[19] is 1739.
        for (int i = 0; i < 20; i++) {
            advIds[i] = 1720 + i;
        }
    }

    /**
     * 编辑按钮复选框
     */
    private CheckBox editCheckBox;
    /**
     * 全选按钮
     */
    private CheckBox selectAllCheckBox;
    /**
     * 收藏夹列表
     */
    private XListView listView;
    /**
     * 还没有收藏任何商品
     */
    private TextView noCollectText1;
    private TextView noCollectText2;
    /**
     * 添加到购物车
     */
    private TextView addCartText;
    /**
     * 取消收藏
     */
    private TextView cancelCollectText;
    /**
     * 去逛逛按钮
     */
    private Button goHomeButton;

    /**
     * 上一页
     */
    private int lastPage = 1;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 每页数据量
     */
    private int pageSize = 10;


    /**
     * 是否处于编辑状态
     */
    private boolean editMode;
    /**
     * Backing list given to the adapter in setupAdapter. Loads clear and refill it in place rather
     * than replacing it, so the adapter keeps seeing the same object. Each item's mIsCheck flag is
     * its selection state.
     */
    private List<CollectListResultInfo.CollectListItem> items;
    private CollectListAdapter adapter;

    /**
     * Recomputed from zero by updateSelectAllCheck on each call and not changed anywhere else.
     */
    private int checkedCount = 0;

    /**
     * Comma-joined ids of the checked items, written by deleteSelected.
     */
    private String selectedProIds;
    /**
     * Comma-joined ids of the items last gathered by addSelectedToCart.
     */
    private String cartProIds;

    /**
     * Passed to every ProductPrepareParameter built here; nothing in this class changes it from 0.
     */
    private int prepareId = 0;

    /**
     * 购买数量
     */
    private int quantity = 1;

    private String productType = "product";


    /**
     * 加载状态
     */
    private int loadMode = 1;
    /**
     * Set from the tracking result in startTracking and sent in the ozrec click meta; it stays
     * null until a tracking call succeeds.
     */
    private String trackCode;
    /**
     * Copied from the tracking event's sourceType on success; 0 until then.
     */
    private int trackIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // Registered here and removed in onDestroy. refreshObserver reloads page 1, and
        // pageEndObserver re-runs tracking when the last page is loaded.
        EventBus.register(pageEndObserver);
        EventBus.register(refreshObserver);

        findViews();
        setupViews();
        // Mode 3 replaces the whole list; refresh, retry and network changes use the same mode.
        loadCollectList(3);

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_collect));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so the bus stops delivering to this screen
        // once it is destroyed.
        EventBus.unregister(pageEndObserver);
        EventBus.unregister(refreshObserver);
    }

    /**
     * Binds the views and configures the list. This must run before setupViews, which
     * attaches listeners to these fields. It also creates the adapter that every load callback
     * uses.
     */
    private void findViews() {
        backImage = (ImageView) findViewById(R.id.mCollectBackImg);
        noCollectLayout = findViewById(R.id.mNoCollectLinear);
        managerLayout = (LinearLayout) findViewById(R.id.mCollectManagerLinear);

        editCheckBox = (CheckBox) findViewById(R.id.mEditCollectCheckBox);
        // Hidden until a load returns at least one row; messageHandler shows it then.
        editCheckBox.setVisibility(View.GONE);

        selectAllCheckBox = (CheckBox) findViewById(R.id.mSelectAllCheckBox);
        listView = (XListView) findViewById(R.id.xlistview_collect);

        // With no empty view, the no-collection layout is not shown before data arrives.
        // loadCollectList, startTracking and loadRecommend attach it later.
        listView.setEmptyView(null);
        listView.setPullRefreshEnable(true);
        // Load-more starts off. messageHandler turns it on only while currentPage is below the
        // page count.
        listView.setPullLoadEnable(false);
        listView.setNoMoreText(R.string.phone_vip_product_no_more);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(false);

        noCollectText1 = (TextView) findViewById(R.id.mNoCollectText1);
        noCollectText2 = (TextView) findViewById(R.id.mNoCollectText2);
        addCartText = (TextView) findViewById(R.id.mAddCartTextView);
        cancelCollectText = (TextView) findViewById(R.id.mCancelCollectTextView);
        goHomeButton = (Button) findViewById(R.id.mGoToMainBtn);

        // Creates items and the adapter, which must come after listView is bound.
        setupAdapter();
    }

    /**
     * Sends the checked rows' ids as one delete request. Example: checked ids 5 and 9 build
     * ",5,9", which is trimmed to "5,9".
     */
    private void deleteSelected(String proIds) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mIsCheck) {
                sb.append(",");
                sb.append(items.get(i).mProId);
            }
        }
        String delSelectedProId;
        // Each id is preceded by a comma, so any non-empty buffer contains one, and the leading
        // comma is dropped here.
        if (sb.toString().contains(",")) {
            delSelectedProId = sb.substring(1, sb.length());
            selectedProIds = delSelectedProId;
        } else {
            delSelectedProId = sb.toString();
            selectedProIds = delSelectedProId;
        }
        // With nothing checked the string is empty, so the user is asked to pick items and no
        // request is sent.
        if (TextUtils.isEmpty(delSelectedProId) || 0 == delSelectedProId.length()) {
            ToastHelper.showText(getString(R.string.choose_you_want_operate_goods));
        } else {
            cancelCollect(delSelectedProId);
        }
    }

    private void setupViews() {
        backImage.setOnClickListener(this);
        goHomeButton.setOnClickListener(this);
        addCartText.setOnClickListener(this);
        cancelCollectText.setOnClickListener(this);
        // Toggling switches the adapter between normal and edit rows and shows or hides the
        // batch-action bar. The box's own text flips between finish and edit.
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_collect), getString(R.string.jiujiu_click_mine_collect_alter));
                if (isChecked) {
                    editCheckBox.setText(getResources().getString(R.string.finish));
                    editMode = true;
                    adapter.setEditMode(editMode);
                    managerLayout.setVisibility(View.VISIBLE);
                } else {
                    editCheckBox.setText(getResources().getString(R.string.edit));
                    editMode = false;
                    adapter.setEditMode(editMode);
                    managerLayout.setVisibility(View.GONE);
                }
            }
        });

        // updateSelectAllCheck swaps this listener out while it sets the box, so only user taps
        // reach it.
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through parent.getAdapter() with the raw position. A null item is ignored,
                // and an mIsOnSale of "1" shows the offline toast instead of opening the detail
                // page.
                CollectListResultInfo.CollectListItem item
                        = (CollectListResultInfo.CollectListItem) parent.getAdapter().getItem(position);

                if (null == item) {
                    return;
                }
                if ("1".equals(item.mIsOnSale)) {//商品已下架
                    ToastHelper.showText(getString(R.string.offline));
                    return;
                }
                Navigator.openProductDetail(CollectActivity.this, item.mProId, item.mProName, item.mProSmallImg);
            }
        });
    }

    /**
     * mode travels in msg.arg1 to messageHandler: 4 appends the page, while 3 and 5 replace the
     * list. The request asks for currentPage, which callers set before calling.
     */
    private void loadCollectList(final int mode) {
        // Offline, message 2 is still posted so currentPage rolls back to lastPage. The empty
        // layout is attached only when nothing has loaded yet.
        if (!checkNetworkSilently()) {
            stopListLoading();
            messageHandler.sendEmptyMessage(2);
            if (items == null || items.size() == 0) {
                listView.setEmptyView(noCollectLayout);
            }
            return;
        }
        // The empty view is detached while loading so it doesn't show under the spinner.
        // loadRecommend or startTracking attaches it again.
        listView.setEmptyView(null);
        showLoadingDialog();

        CollectionListRequest request = new CollectionListRequest(currentPage, pageSize);

        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CollectListResultInfo> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CollectListResultInfo>() {
                               @Override
                               public void onUIResult(RootResult<CollectListResultInfo> result) {
                                   dismissLoadingDialog();
                                   // The dialog is dismissed first; after that nothing runs while
                                   // the screen is finishing, so no view or list is touched after
                                   // finish.
                                   if (isFinishing()) {
                                       return;
                                   }
                                   if (RootResult.isCommunicationOk(result)) {
                                       if (RootResult.isBusinessOk(result)) {
                                           collectResult = result.mData;
                                           Message msg = Message.obtain();
                                           msg.what = 1;
                                           // The list update is posted to messageHandler rather
                                           // than done inline; the handler reads collectResult,
                                           // which was just set.
                                           msg.arg1 = mode;
                                           messageHandler.sendMessage(msg);

                                           // Recommendations are fetched only on the last page.
                                           // With mPageCount 3 they load when currentPage is 3,
                                           // while pages 1 and 2 clear any recommendation list in
                                           // the adapter.
                                           if (result.mData != null && currentPage >= result.mData.mPageCount) {
                                               startTracking(result.mData.mItems);
                                           } else {
                                               adapter.setRecommendList((List<RecommendInfoResult.RecommendResult>) null);
                                           }
                                       }
                                   } else {
                                       // A transport failure rolls the page back through message
                                       // 2, and a non-null result also shows its error toast. A
                                       // business failure with a good transport only dismisses the
                                       // dialog.
                                       messageHandler.sendEmptyMessage(2);
                                       if (null != result) {
                                           stopListLoading();
                                           ToastHelper.showText(RootResult.getErrorMessage(result));
                                       }
                                   }
                               }

                               @Override
                               public void onUIError(int errorCode, String errorMsg) {
                                   dismissLoadingDialog();
                                   stopListLoading();
                                   // Network-level errors roll the page back the same way but show
                                   // no toast.
                                   messageHandler.sendEmptyMessage(2);
                               }
                           },
                CollectListResultInfo.class);
    }

    /**
     * Sends the given comma-joined ids as one delete request. It is used both for a batch from
     * deleteSelected and for a single row id from itemDeleteListener.
     */
    private void cancelCollect(final String collProIds) {
        showLoadingDialog();

        DelCollectionRequest request = new DelCollectionRequest(collProIds);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
                               @Override
                               public void onUIResult(RootResult<EmptyResult> result) {
                                   dismissLoadingDialog();
                                   // Only the transport check is applied here. On success the list
                                   // restarts from page 1 with mode 5, which replaces all rows and
                                   // so drops the removed ones and any check flags.
                                   if (RootResult.isCommunicationOk(result)) {
                                       ToastHelper.showText(getString(R.string.cancel_collect_success));
                                       currentPage = 1;
                                       loadCollectList(5);
                                   } else {
                                       if (null != result) {
                                           ToastHelper.showText(RootResult.getErrorMessage(result));
                                       }
                                   }
                               }

                               @Override
                               public void onUIError(int errorCode, String errorMsg) {
                                   dismissLoadingDialog();
                               }
                           },
                EmptyResult.class);
    }


    /**
     * Puts each checked item into the cart parameter with the given quantity. It refuses the whole
     * batch if nothing is checked, or if any checked item is flagged low-stock or off-sale.
     */
    private void addSelectedToCart(int prepareId, int quantity) {
        showLoadingDialog();
        StringBuffer sb = new StringBuffer();
        StringBuffer priceStr = new StringBuffer();

        ProductPrepareParameter parameter = new ProductPrepareParameter(prepareId);
        int isAddToCart = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mIsCheck) {
                parameter.addProduct(items.get(i).mProId, quantity);
                sb.append(",");
                sb.append(items.get(i).mProId);
                priceStr.append(",");
                priceStr.append("" + items.get(i).mProPrice);

                // Flags overwrite one another in item order, so the message shown comes from the
                // last flagged checked item. Within one item, mIsOnSale "1" wins over mIsLess "1".
                // Example: an off-sale item followed by a low-stock one shows the not-enough
                // message.
                if ("1".equals(items.get(i).mIsLess)) { isAddToCart = 1; }
                if ("1".equals(items.get(i).mIsOnSale)) { isAddToCart = 2; }
            }
        }

        // priceStr and sb gain a comma in the same steps, so this test gives the same answer as
        // one on sb. The leading comma is stripped, so ids 12 and 34 become "12,34".
        if (priceStr.toString().startsWith(",")) {
            cartProIds = sb.substring(1, sb.length());
        } else {
            cartProIds = sb.toString();
        }

        String str;
        String proIds;
        if (sb.toString().startsWith(",")) {
            proIds = sb.substring(1, sb.length());
            str = sb.substring(1, sb.length());
        } else {
            proIds = sb.toString();
            str = sb.toString();
        }

        // The loading dialog shown at the start must be dismissed on each early return.
        if (TextUtils.isEmpty(proIds) || 0 == proIds.length()) {
            dismissLoadingDialog();
            ToastHelper.showText(getString(R.string.choose_goods_you_want_to_buy));
            return;
        }

        if (1 == isAddToCart) {
            dismissLoadingDialog();
            ToastHelper.showText(getString(R.string.goods_is_not_enough));
            return;
        } else if (2 == isAddToCart) {
            dismissLoadingDialog();
            ToastHelper.showTextNoCheck(getString(R.string.goods_is_not_onsale));
            return;
        }

        if (!TextUtils.isEmpty(str) && str.contains(",")) {
            String[] cartItems = str.split(",");
            JSONObject object;
            JSONArray array = new JSONArray();
            for (int i = 0; i < cartItems.length; i++) {
                object = new JSONObject();
                try {
                    object.put("item", cartItems[i]);
                    object.put("quantity", String.valueOf(this.quantity));
                } catch (JSONException e) {
                }
                array.put(object);
            }
        }

        AddToCartRequest request = new AddToCartRequest(parameter);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CartNumber>() {
                               @Override
                               public void onUIResult(RootResult<CartNumber> result) {
                                   dismissLoadingDialog();
                                   // On success the server's cart count, when present, is posted
                                   // through CommonUtils.postStatusEvent before the toast. A
                                   // business failure with a good transport shows nothing.
                                   if (RootResult.isCommunicationOk(result)) {
                                       if (RootResult.isBusinessOk(result)) {
                                           if (result.mData != null) {
                                               CommonUtils.postStatusEvent(result.mData.mNumber);
                                           }
                                           ToastHelper.showText(getString(R.string.add_cart_success));
                                       }
                                   } else {
                                       if (null != result) {
                                           ToastHelper.showText(RootResult.getErrorMessage(result));
                                       }
                                   }
                               }

                               @Override
                               public void onUIError(int errorCode, String errorMsg) {
                                   dismissLoadingDialog();
                               }
                           },
                CartNumber.class);
    }

    /**
     * Adds one row's item with quantity 1, whatever the quantity field holds. It logs a click
     * whose meta carries the tracking code, tracking index and product id.
     */
    private void addItemToCart(CollectListResultInfo.CollectListItem item) {
        String proIds = Integer.toString(item.mProId);
        JSONObject object;
        if (!TextUtils.isEmpty(proIds) && proIds.contains(",")) {
            String[] cartItems = proIds.split(",");
            JSONArray array = new JSONArray();
            for (int i = 0; i < cartItems.length; i++) {
                object = new JSONObject();
                try {
                    object.put("item", cartItems[i]);
                    object.put("quantity", String.valueOf(quantity));
                } catch (JSONException e) {
                }
                array.put(object);
            }
        }

        TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_collect), getString(R.string.jiujiu_click_mine_collect_add_cart),
                "&ozrec=" + trackCode + "," + trackIndex + "," + String.valueOf(item.mProId));

        showLoadingDialog();

        ProductPrepareParameter parameter = new ProductPrepareParameter(prepareId);
        parameter.addProduct(item.mProId, 1);

        AddToCartRequest request = new AddToCartRequest(parameter);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CartNumber>() {
                               @Override
                               public void onUIResult(RootResult<CartNumber> result) {
                                   dismissLoadingDialog();
                                   if (RootResult.isCommunicationOk(result)) {
                                       if (RootResult.isBusinessOk(result)) {
                                           if (result.mData != null) {
                                               CommonUtils.postStatusEvent(result.mData.mNumber);
                                           }
                                           ToastHelper.showText(getString(R.string.add_cart_success));
                                       }
                                   } else {
                                       if (null != result) {
                                           ToastHelper.showText(RootResult.getErrorMessage(result));
                                       }
                                   }
                               }

                               @Override
                               public void onUIError(int errorCode, String errorMsg) {
                                   dismissLoadingDialog();
                               }
                           },
                CartNumber.class);
    }

    /**
     * items is created here and handed to the adapter; later loads change this same list instead
     * of replacing it.
     */
    private void setupAdapter() {
        items = new ArrayList<>();
        adapter = new CollectListAdapter(activity, items, editMode);
        adapter.setItemListener(this);
        adapter.setClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCollectBackImg:
                finishCurrentActivity(this);
                break;
            case R.id.mAddCartTextView:
                // Passes the prepareId and quantity fields, which are 0 and 1 unless changed.
                addSelectedToCart(prepareId, quantity);
                break;
            case R.id.mCancelCollectTextView:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_collect), getString(R.string.jiujiu_click_mine_collect_cancel));
                deleteSelected(selectedProIds);
                break;
            case R.id.mGoToMainBtn://去逛逛
                Navigator.openTab(this, TabType.HOME);
                break;
        }
    }

    @Override
    public void itemAddToCartListener(CollectListResultInfo.CollectListItem item) {
        addItemToCart(item);
    }

    @Override
    public void itemDeleteListener(int relItemId) {
        TrackHelper.trackClick(getString(R.string.jiujiu_click_collect),
                getString(R.string.jiujiu_click_mine_collect_cancel));
        cancelCollect(Integer.toString(relItemId));
    }

    /**
     * checkId is the index into items. The adapter's flag change is copied into the shared item,
     * and then the select-all box is brought back in line.
     */
    @Override
    public void itemCheckListener(boolean isChecked, int checkId, int position) {
        if (isChecked) {
            items.get(checkId).mIsCheck = true;
        } else {
            items.get(checkId).mIsCheck = false;
        }
        updateSelectAllCheck();
    }

    /**
     * Checks the select-all box when every row is checked, which includes an empty list because 0
     * >= 0. The listener is removed around setChecked so this change made in code doesn't run
     * SelectAllListener, which would overwrite every row's flag. A fresh listener is attached
     * afterwards.
     */
    private void updateSelectAllCheck() {
        checkedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mIsCheck) {
                checkedCount++;
            }
        }
        if (checkedCount >= items.size()) {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
        } else {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
        }
    }

    @Override
    protected void onRetry() {
        // Retry reloads with mode 3 at the current page rather than resetting it to 1.
        super.onRetry();
        loadCollectList(3);
    }

    /**
     * Ends both pull indicators and stamps the refresh-time text; every load outcome calls it.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.just_now));
    }

    @Override
    public void onRefresh() {
        // lastPage remembers the page to restore if this reload fails.
        lastPage = currentPage;
        currentPage = 1;
        loadCollectList(3);
    }

    @Override
    public void onLoadMore() {
        // Example: with mPageCount 3 and currentPage 3, nextPage 4 exceeds the limit, so the
        // spinner stops and the page stays 3. With no response yet the limit is 0, so nothing
        // loads.
        lastPage = currentPage;
        int nextPage = currentPage + 1;
        if (nextPage > (collectResult == null ? 0 : collectResult.mPageCount)) {
            stopListLoading();
            return;
        }
        // currentPage moves ahead before the request; message 2 rolls it back to lastPage on
        // failure.
        currentPage = nextPage;
        loadCollectList(4);
    }

    @Override
    protected void onNetworkStateChanged(boolean isNetworkOn) {
        // Any network change, on or off, restarts from page 1. When the network is off,
        // loadCollectList takes its offline path.
        super.onNetworkStateChanged(isNetworkOn);
        lastPage = currentPage;
        currentPage = 1;
        loadCollectList(3);
    }

    /**
     * Checks or clears every row in the shared items, then brings the box back in line and redraws
     * the adapter.
     */
    class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // With an empty list the tap is undone and a toast shown. The setChecked(false)
                // call runs this listener again with false before the return.
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).mIsCheck = true;
                    }
                } else {
                    ToastHelper.showText(getResources().getString(R.string.nothing_in_cart_goto_stroll));
                    selectAllCheckBox.setChecked(false);
                    return;
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).mIsCheck = false;
                }
            }
            updateSelectAllCheck();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main looper, since the field is set while the activity is being built on the UI
     * thread. Message 1 applies a loaded page and message 2 handles a failure; both end the pull
     * indicators.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish are dropped.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    dismissLoadingDialog();
                    List<CollectListResultInfo.CollectListItem> newItems = collectResult == null ? null : collectResult.mItems;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // Only mode 4 keeps the old rows, and even then page 1 replaces them. Example:
                    // load-more to page 3 appends its rows after pages 1 and 2, while a refresh
                    // (mode 3) or a reload after delete (mode 5) starts over.
                    if (msg.arg1 != 4) {//load_more
                        items.clear();
                    }
                    if (currentPage == 1) {
                        items.clear();
                    }
                    if (newItems != null) {
                        items.addAll(newItems);
                    }
                    // With no rows, unchecking editCheckBox fires its listener, which also takes
                    // the adapter out of edit mode and hides the action bar.
                    if (items != null && items.size() > 0) {
                        editCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        editCheckBox.setVisibility(View.GONE);
                        editCheckBox.setChecked(false);
                        managerLayout.setVisibility(View.GONE);
                    }
                    // Load-more stays on only while pages remain, for example on page 2 of 3 but
                    // not on page 3.
                    if (collectResult != null && currentPage < collectResult.mPageCount) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                    // Run again after the merge because the number of rows may have changed.
                    updateSelectAllCheck();
                    stopListLoading();
                    break;
                case 2://error
                    dismissLoadingDialog();
                    // Example: load-more from page 2 set lastPage to 2 and currentPage to 3. A
                    // failure sets currentPage back to 2, so the next load-more asks for page 3
                    // again.
                    currentPage = lastPage;
                    stopListLoading();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Any non-null EnabledEvent on the bus reloads from page 1, the same as a pull refresh.
     */
    private TypedObserver<EnabledEvent> refreshObserver = new TypedObserver() {
        @Override
        public void notify(Object data) {
            onEnabledEvent((EnabledEvent) data);
        }

        public void onEnabledEvent(EnabledEvent event) {
            if (event != null) {
                onRefresh();
            }
        }

        @Override
        public Class<EnabledEvent> getType() {
            return EnabledEvent.class;
        }
    };

    /**
     * On a SelectedIndex event, tracking and recommendations run again, but only when the last
     * page is already loaded.
     */
    private TypedObserver<SelectedIndex> pageEndObserver = new TypedObserver() {
        @Override
        public void notify(Object data) {
            onSelectedIndex((SelectedIndex) data);
        }

        public void onSelectedIndex(SelectedIndex message) {
            if (message == null) {
                return;
            }
            if (collectResult != null && currentPage >= collectResult.mPageCount) {
                startTracking(items);
            }
        }

        @Override
        public Class<SelectedIndex> getType() {
            return SelectedIndex.class;
        }
    };

    @Override
    protected String getPageName() {
        return "collection";
    }

    /**
     * Asks the tracking service for related ids and, on success, loads recommendations from them.
     * Every other outcome attaches the empty layout directly.
     */
    private void startTracking(List<CollectListResultInfo.CollectListItem> collectListItems) {

        ConfigResult.JXConfigInfo info = ConfigManager.getConfig().mTjcollepro;
        // A missing config entry counts as enabled; only an entry that reports disabled skips
        // tracking.
        if (info != null && !info.isEnable()) {
            listView.setEmptyView(noCollectLayout);
            return;
        }

        final TrackEvent trackEvent = new TrackEvent();
        trackEvent.sourceType = TrackHelper.CODE_PRODUCT;
        trackEvent.pageCount = 40;

        // The push token is sent as the topic only when one exists.
        if (!TextUtils.isEmpty(DeviceInfo.getPushToken())) {
            trackEvent.pageTopic = DeviceInfo.getPushToken();
        }

        // The callback handler is bound to the main looper, so the view and adapter updates inside
        // it run on the UI thread.
        TrackHelper.sendTrackData(trackEvent, new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Logger.debug("", "99click 收藏商品-pid" + TrackHelper.joinTrackValues(trackEvent));

                // Both resultCode and resultFlag must be 1. Then the event's values are kept for
                // later click meta and joined into the id list for loadRecommend.
                if (trackEvent.resultCode == 1 && trackEvent.resultFlag == 1) {
                    trackIndex = trackEvent.sourceType;
                    trackCode = TrackHelper.getFirstTrackValue(trackEvent);
                    loadRecommend(TrackHelper.joinTrackValues(trackEvent));
                } else {
                    listView.setEmptyView(noCollectLayout);
                }
            }
        });
    }

    /**
     * Every result path reattaches the empty view, so the "no collection" layout shows once this
     * call returns. The error path leaves it detached.
     */
    private void loadRecommend(String productIds) {
        ProductOfRecommend request = new ProductOfRecommend(productIds, 7);
        ApiRequest<RecommendInfoResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<RecommendInfoResult>() {
                               @Override
                               public void onUIResult(RootResult<RecommendInfoResult> result) {
                                   dismissLoadingDialog();
                                   stopListLoading();
                                   // A null result, an mSuccess other than 1 or missing data
                                   // counts as failure, and the server message is shown when there
                                   // is a result.
                                   if (result == null || result.mSuccess != 1 || result.mData == null) {
                                       if (null != result) {
                                           ToastHelper.showText(result.mErrorMsg);
                                       }
                                   } else {
                                       // With the switch off, the adapter's recommendation list is
                                       // left as it was.
                                       if (result.mData.mSwitchState) {
                                           RecommendInfoResult recommendInfoResult = result.mData;

                                           recommendInfoResult.handleData();

                                           adapter.setRecommendList(recommendInfoResult.mList);
                                       }
                                   }
                                   listView.setEmptyView(noCollectLayout);

                               }

                               @Override
                               public void onUIError(int errorCode, String errorMsg) {
                                   dismissLoadingDialog();
                                   stopListLoading();
                               }
                           },

                RecommendInfoResult.class);
    }

    /**
     * Handles taps on recommendation rows, whose data is in the view tag under R.id.item_data.
     * Rows without that tag do nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendInfoResult.RecommendResult recommendResult = (RecommendInfoResult.RecommendResult) v.getTag(R.id.item_data);
            if (recommendResult != null) {

                JiuZhangSource source = new JiuZhangSource();

                source.mSo = "3";
                int index = recommendResult.mPosition;
                // Positions past the table, such as 25, get no ad id and no ad-click report. The
                // tap is still tracked and the detail page still opens.
                if (advIds.length > index) {
                    source.mAdvId = String.valueOf(advIds[index]);
                    StatisticsReporter.trackAdvClick(String.valueOf(advIds[index]), null);
                }

                String meta = "ozrec=" + trackCode + "," + trackIndex + "," + String.valueOf(recommendResult.mProductId);

                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_collect), getString(R.string.jiujiu_click_collect_like), meta);

                // The source object goes to the detail page in the bundle under the key
                // jiuZhangSource.
                Bundle bundle = new Bundle();
                bundle.putSerializable("jiuZhangSource",
                        source);
                Navigator.openProductDetail(
                        activity,
                        recommendResult.mProductId,
                        bundle, recommendResult.mName,
                        recommendResult.mImageUrl
                );
            }

        }
    };
}
