/*
 * Lists a promotion's products ten per page, lets the user add one unit of any product to the
 * cart, and opens a product's detail page from its icon. The intent's type extra sets the mode:
 * type 6 loads through PromotionByIdMz and shows a strip with gift and cart icons plus a
 * cart-count badge. Any other type loads through PromotionById and hides the strip. Paging runs
 * through the page field, which onRefresh resets, onLoadMore advances and a failed request rolls
 * back, while onPromotionLoaded clears products on page 1 and appends on later pages. Cart counts
 * arrive as CounterBean events through cartObserver, registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.MobileHostRequest;
import com.dormenex.api.request.PromotionById;
import com.dormenex.api.request.PromotionByIdMz;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionProductAdapter2;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.CounterBean;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.JtMzGiftDialog;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on both its own views and list rows, since the adapter is given this activity as
 * its click listener.
 */
public class ActiveManActivity extends BaseActivity implements OnClickListener, OnScrollListener, XListView.XListViewListener {

    private View titleBackView;
    private TextView titleView, infoView, cartNumberView;
    private XListView listView;
    private View toTopView;

    private PromotionProductAdapter2 adapter;

    /**
     * The adapter holds this same instance, so the list is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<PromotionProduct> products;
    /**
     * Read from the intent in initData, defaulting to -1 when the extra is missing.
     */
    private int promotionId;
    /**
     * Value 6 selects the request class, shows jtLayout and enables the cart badge.
     */
    private int type;
    /**
     * 1-based number of the most recently requested page.
     */
    private int page = 1;

    /**
     * Holds the gift and cart icons; visible only when type is 6.
     */
    private RelativeLayout jtLayout;
    private ImageView giftIcon, cartIcon;


    /**
     * Receives cart-count events and passes their value to updateCartNumber; null events are
     * ignored.
     */
    private TypedObserver<CounterBean> cartObserver = new TypedObserver<CounterBean>() {

        @Override
        public Class<CounterBean> getType() {
            return CounterBean.class;
        }

        @Override
        public void notify(CounterBean t) {
            updateFromCounter(t);
        }

        public void updateFromCounter(CounterBean bean) {
            if (bean == null) {
                return;
            }

            updateCartNumber(bean.value);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_active);
        EventBus.register(cartObserver);
        // Views must be found before setupViews wires them, and promotionId and type must
        // be read before the layout choice and the first request.
        findViews();
        initData();
        setupViews();
        // Starts loading page 1 once views, data and adapter are in place.
        loadPromotion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(cartObserver);
    }

    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.titlebar_text);
        titleView.setText(getResources().getString(R.string.activity));
        toTopView = findViewById(R.id.to_top);
        listView = (XListView) findViewById(R.id.man_active_listview);
        infoView = (TextView) findViewById(R.id.man_active_info);

        jtLayout = (RelativeLayout) findViewById(R.id.rl_man_jt_layout);
        giftIcon = (ImageView) findViewById(R.id.iv_man_jt_gift);
        cartIcon = (ImageView) findViewById(R.id.iv_man_jt_cart);
        cartNumberView = (TextView) findViewById(R.id.tv_man_jt_cart_number);




    }

    /**
     * Must run after findViews, because updateCartNumber writes to cartNumberView, and it needs
     * type first; it seeds the badge from CommonUtils.getCurrentStatus before any event arrives.
     */
    private void initData() {
        promotionId = getIntent().getIntExtra("promotionId", -1);
        type = getIntent().getIntExtra("type", -1);
        updateCartNumber(CommonUtils.getCurrentStatus());
        products = new ArrayList<PromotionProduct>();
        adapter = new PromotionProductAdapter2(appContext);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        toTopView.setOnClickListener(this);
        adapter.setClickListener(this);
        adapter.setProducts(products);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; onPromotionLoaded turns it on only when more pages exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);

        cartIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        if (type == 6) {
            jtLayout.setVisibility(View.VISIBLE);
        } else {
            jtLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Row views carry their PromotionProduct in the item_data tag; the row cases check it for
        // null before use.
        PromotionProduct product = (PromotionProduct) v.getTag(R.id.item_data);

        switch (v.getId()) {
            case R.id.item_man_buy: {
                if (product!= null){
                    buyProduct(product);
                }

                break;
            }
            case R.id.item_man_icon: {

                if (product!= null){
                    // An empty bundle is passed along with the product's id, name and image.
                    Bundle b = new Bundle();

                    Navigator.openProductDetailWithBundle(activity, product.mProductId, b, product.mProductName, product.mImgUrl);
                }
                break;
            }

            case R.id.title_back: {
                finish();
                break;
            }
            case R.id.to_top: {
                // top button click
                scrollToTop();
                break;
            }

            case R.id.iv_man_jt_gift:
                // The gift dialog is built from promotionId.
                new JtMzGiftDialog(activity, promotionId).show();
                break;
            case R.id.iv_man_jt_cart:
                Navigator.openCart(activity);
                break;

        }
    }

    /**
     * Adds exactly one unit of the product to the cart, with a loading dialog shown until the
     * callback returns. On success with non-null mData, the returned cart count is passed to
     * CommonUtils.postStatusEvent.
     */
    private void buyProduct(PromotionProduct product) {

        if(product == null || TextUtils.isEmpty(String.valueOf(product.mProductId))){
            return;
        }

        JiuZhangSource source = new JiuZhangSource();
        source.mItemId = String.valueOf(product.mProductId);
        int pCount = 1;
        source.mQuantity = String.valueOf(pCount);

        showLoadingDialog();

        ProductPrepareParameter pp = new ProductPrepareParameter();
        pp.addProduct(product.mProductId, pCount);

        AddToCartRequest request = new AddToCartRequest(pp);
        ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(this.activity);
        apiRequest.request(new ResultCallback<CartNumber>() {

            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                dismissLoadingDialog();
                // mSuccess of 1 means success; otherwise the server message is toasted, or a
                // generic error when the result is null.
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.buy_success);
                    if (result.mData != null) {
                        CommonUtils.postStatusEvent(result.mData.mNumber);
                    }
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int code, String msg) {
                // A transport error only dismisses the dialog, with no message shown.
                dismissLoadingDialog();
            }
        }, CartNumber.class);
    }

    /**
     * Chooses the request class from type and always asks for 10 items on the current page.
     */
    private void loadPromotion() {

        showLoadingDialog();

        MobileHostRequest request;

        if (type == 6) {
            //满赠
            request = new PromotionByIdMz(promotionId, page, 10);
        } else {
            request = new PromotionById(promotionId, page, 10);
        }

        ApiRequest<ManPromotionResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(this.activity);
        apiRequest.request(new ResultCallback<ManPromotionResult>() {

                               @Override
                               public void onUIResult(RootResult<ManPromotionResult> result) {
                                   dismissLoadingDialog();
                                   // page tells which indicator to stop: 1 means a refresh,
                                   // anything higher means a load-more.
                                   if (page == 1) {
                                       stopRefresh();
                                   } else {
                                       stopLoadMore();
                                   }

                                   if (result != null && result.mSuccess == 1) {
                                       onPromotionLoaded(result.mData);
                                   } else {
                                       // 载入失败
                                       page--;
                                       if (result != null) {
                                           ToastHelper.showText(result.mErrorMsg);
                                       } else {
                                           ToastHelper.showResIdShort(R.string.error_unknow);
                                       }
                                   }

                               }

                               @Override
                               public void onUIError(int code, String msg) {
                                   dismissLoadingDialog();
                                   if (page == 1) {
                                       stopRefresh();
                                   } else {
                                       stopLoadMore();
                                   }
                                   // Undoes onLoadMore's increment so the next load-more asks for
                                   // the same page again.
                                   page--;
                               }
                           }, ManPromotionResult.class);
    }

    /**
     * Page 1 clears the list first so a refresh replaces old rows, and the notify in the null
     * branch makes that cleared list visible. Load-more stays on while page is below mPageCount,
     * so with mPageCount 4 it turns off once page 4 arrives.
     */
    private void onPromotionLoaded(ManPromotionResult result) {
        if (page == 1) {
            products.clear();
        }
        if (result == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (result.mPageCount <= page) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // The header text is the man_active_top string formatted with the promotion name.
        infoView.setText(getString(R.string.man_active_top, result.mPromotionName));
        if (result.mProductList != null) {
            products.addAll(result.mProductList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only type 6 shows the badge; for other types this call changes nothing. A positive count is
     * formatted by CommonUtils.formatBadgeCount, and zero or less hides the badge.
     */
    private void updateCartNumber(int num) {

        if (type == 6) {
            if (num > 0) {
                cartNumberView.setVisibility(View.VISIBLE);
                cartNumberView.setText(CommonUtils.formatBadgeCount(num));
            } else {
                cartNumberView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 监听滑动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top button appears once the first visible row index passes 5, for example at 6, and
        // hides again at 5 or below.
        if (firstVisibleItem > 5) {
            toTopView.setVisibility(View.VISIBLE);
        } else {
            toTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void scrollToTop() {
        // Jumps straight to the first row rather than scrolling smoothly.
        listView.setSelection(0);
    }

    @Override
    public void onRefresh() {
        // Reset before the request so the callback clears the list and stops the refresh
        // indicator.
        page = 1;
        loadPromotion();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failure decrements it again.
        page++;
        loadPromotion();
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    @Override
    protected String getPageName() {
        return "CartFullCut_Page";
    }
}
