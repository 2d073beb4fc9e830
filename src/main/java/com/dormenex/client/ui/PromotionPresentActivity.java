/*
 * Shows a paged list of gift products for the promotion whose id arrives as the "promoId" intent
 * extra. The list loads page by page through the XListView's pull-to-refresh and load-more
 * callbacks. The page counter and one product list, shared with the adapter, tie the network
 * callbacks to what is on screen. Tapping a row's buy button adds one unit of that product to the
 * cart and then closes the screen. Tapping the row itself opens product detail unless its alert
 * code is NOT_ON_SALE.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.PromoMain;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.PromotionPresentResult;
import com.dormenex.api.result.PromotionPresentResult.ProductBean;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionPresentAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车价格页赠品列表
 */
public class PromotionPresentActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, XListView.XListViewListener {

    /**
     * Read from the "promoId" intent extra, or -1 when the extra is absent, and sent with every
     * page request.
     */
    private int                promoId;
    /**
     * One-based number of the page most recently requested: onRefresh resets it to 1, onLoadMore
     * raises it before requesting, and a failed load-more lowers it again.
     */
    private int                page     = 1;

    private View               backButton;
    private TextView           titleView;
    private TextView           promoteInfo;
    private XListView          listView;
    private PromotionPresentAdapter adapter;

    /**
     * This same instance is handed to the adapter in initListeners, and showResult mutates it in
     * place before notifying, so the adapter sees each change only as long as this reference is
     * kept.
     */
    private List<ProductBean>  products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_present);

        // Order matters: views and the adapter must exist before initListeners wires them
        // together, and loading starts only once the list can show results.
        initViews();
        initData();
        initListeners();
        loadData();
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        promoteInfo = (TextView) findViewById(R.id.promote_info);

        listView = (XListView) findViewById(R.id.listview);
    }

    private void initData() {
        promoId = getIntent().getIntExtra("promoId", -1);
        products = new ArrayList<ProductBean>();
        adapter = new PromotionPresentAdapter(appContext);
    }

    private void initListeners() {
        backButton.setOnClickListener(PromotionPresentActivity.this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.activity_title);

        adapter.setProducts(products);

        adapter.setCheckedChangeListener(this);
        adapter.setClickListener(this);

        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.item_addprice_buy: {
                Object tag = v.getTag(R.id.item_data);
                // Only views whose item_data tag holds a ProductBean are acted on; any other tag
                // is ignored.
                if (tag != null && tag instanceof ProductBean) {
                    addToCart((ProductBean)tag);
                }
                break;
            }
            case R.id.item_root_layout: {
                Object tag = v.getTag(R.id.item_data);
                if (tag != null && tag instanceof ProductBean) {
                    ProductBean product = (ProductBean) tag;
                    // isAlertEmpty is tested first, so mAlert.mAlertCode is read only when
                    // isAlertEmpty returns false; any alert code other than NOT_ON_SALE still
                    // opens detail.
                    if (product.isAlertEmpty() || !"NOT_ON_SALE".equals(product.mAlert.mAlertCode)) {
                        Navigator.toProductDetail(this, product.mProductId, product.mProductName,
                                product.mProductImgUrl);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    private void loadData() {
        showLoadingDialog();
        PromoMain request = new PromoMain(promoId, page);
        new ApiRequest<>(request).request(new ResultCallback<PromotionPresentResult>() {

            @Override
            public void onUIResult(RootResult<PromotionPresentResult> result) {
                dismissLoadingDialog();
                // page still holds the number just requested, which decides whether the refresh or
                // the load-more indicator is stopped.
                if (page == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }

                if (result != null && result.mSuccess == 1) {
                    showResult(result.mData);
                } else {
                    // Rolls back a failed load-more; for example, if page 3 fails, page returns to
                    // 2 and the next onLoadMore asks for 3 again, while a failed page 1 stays at
                    // 1.
                    if (page > 1) {
                        page--;
                    }
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                dismissLoadingDialog();
                if (page == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }
                if (page > 1) {
                    page--;
                }
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, PromotionPresentResult.class);
    }

    private void showResult(PromotionPresentResult result) {
        // A first page replaces the list instead of appending, and promoteInfo is shown only when
        // that page actually returned products.
        if (page == 1) {
            products.clear();
            if (result != null && result.mProductList != null && result.mProductList.size() != 0) {
                promoteInfo.setVisibility(View.VISIBLE);
            } else {
                promoteInfo.setVisibility(View.GONE);
            }
        }
        if (result == null) {
            return;
        }
        promoteInfo.setText(result.mTitle);
        // For example, with mTotalPager 3, page 2 keeps load-more on and page 3 turns it off.
        if (result.mTotalPager <= page) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        if (result.mProductList != null) {
            products.addAll(result.mProductList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void addToCart(ProductBean product) {
        showLoadingDialog();
        ProductPrepareParameter param = new ProductPrepareParameter();
        // The quantity is always one unit of the tapped product.
        param.addProduct(product.mProductId, 1);
        AddToCartRequest request = new AddToCartRequest(param);
        new ApiRequest<>(request).request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.cart_add_cart_success);
                    if (result.mData != null) {
                        // The cart count returned by the server is passed on through
                        // CommonUtils.postStatusEvent.
                        CommonUtils.postStatusEvent(result.mData.mNumber);
                    }
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
                // Reached for both success and a server-reported failure, so the screen closes
                // either way; onUIError leaves it open.
                finish();
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                dismissLoadingDialog();
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, CartNumber.class);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page, and showResult then clears the old rows.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure callbacks undo it.
        page++;
        loadData();
    }

    @Override
    protected String getPageName() {
        return "CartPurchasePrice_Page";
    }

}
