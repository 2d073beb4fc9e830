/*
 * Lets the user pick products for a "you pick" promotion identified by skuId and promotionId, then
 * adds every checked product to the cart in one request. Products load page by page through
 * XListView load-more, and each result also carries maxNums, the total quantities the promotion
 * allows. Checking a row, the inline number controller and the number dialog each write straight
 * into the row's ProductBean, then call setSureEnableState. That method enables the confirm button
 * once the checked quantity reaches the smallest allowed value. Confirming additionally requires
 * the quantity to equal one of the allowed values exactly.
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
import com.dormenex.api.request.YouPick;
import com.dormenex.api.result.CartLetYouSelectResult;
import com.dormenex.api.result.CartLetYouSelectResult.ProductBean;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartSelectAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 购物车价格页任你挑商品选择
 */
public class PromotionRenNiTiaoActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberController.ControllerListener, XListView.XListViewListener {

    /**
     * One-based number of the page last requested; onLoadMore raises it before requesting, and
     * both failure callbacks decrement it.
     */
    private int                page = 1;
    private String skuId;
    private String promotionId;
    /**
     * Allowed total quantities from the latest successful page; setSureEnableState sorts this
     * array ascending in place.
     */
    private int[] maxNums;

    private View               backButton;
    private TextView           titleView;
    private TextView           promoteInfo;
    private TextView 		   sureButton;
    private XListView          listView;
    private CartSelectAdapter  adapter;

    /**
     * Shared with the adapter through setProducts; showResult fills it in place.
     */
    private List<ProductBean>  products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_rennitiao);

        initViews();
        initData();
        initListeners();
        loadData();
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        promoteInfo = (TextView) findViewById(R.id.promote_info);
        sureButton = (TextView) findViewById(R.id.sure);

        listView = (XListView) findViewById(R.id.listview);
    }

    private void initData() {
        skuId = getIntent().getStringExtra("skuId");
        promotionId = getIntent().getStringExtra("promotionId");
        products = new ArrayList<ProductBean>();
        adapter = new CartSelectAdapter(appContext);
    }

    private void initListeners() {
        backButton.setOnClickListener(PromotionRenNiTiaoActivity.this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.activity_title);
        sureButton.setOnClickListener(this);

        adapter.setProducts(products);

        adapter.setCheckedChangeListener(this);
        adapter.setClickListener(this);
        adapter.setNumberChangeListener(this);

        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Only load-more paging is switched on here; page 1 comes from the loadData call in
        // onCreate.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sure:
            	int selectNum = adapter.getCheckedQuantity();
            	
            	// Nothing checked, or a total of zero, stops here with a prompt.
            	if (selectNum < 1) {
            		ToastHelper.showText(getString(R.string.cart_promotion_please_select_product));
            		return;
            	}
            	// The total must match an allowed value exactly; for example, with maxNums {3,5},
            	// a total of 4 is rejected and 5 is accepted, and with null or empty maxNums every
            	// total is rejected.
            	if (!isContainNumber(selectNum)) {
                    ToastHelper.showText(getString(R.string.cart_promotion_invalid_product_number_alert));
            		return;
            	}
            	// Each checked bean carries its own mProductNum into the cart request.
            	List<ProductBean> list = adapter.getCheckedProducts();
            	addListToCart(list);
            	break;
            case R.id.item_cart_number_controller: {
                Object tag = v.getTag(R.id.item_data);
                if (tag != null && tag instanceof ProductBean) {
                    ProductBean product = (ProductBean) tag;
                    showNumberDialog(product);
                }
                break;
            }
            case R.id.item_root_layout: {
                Object tag = v.getTag(R.id.item_data);
                if (tag != null && tag instanceof ProductBean) {
                    ProductBean product = (ProductBean) tag;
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
    
    /**
     * Linear scan, so the order of maxNums does not affect the answer.
     */
    public boolean isContainNumber(int number) {
    	if (maxNums != null && maxNums.length > 0) {
    		for(int i = 0 ; i < maxNums.length; i++) {
    			if(number == maxNums[i]) {
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    private void loadData() {
        showLoadingDialog();
        YouPick request = new YouPick(skuId, page);
        new ApiRequest<>(request).request(new ResultCallback<CartLetYouSelectResult>() {

            @Override
            public void onUIResult(RootResult<CartLetYouSelectResult> result) {
                dismissLoadingDialog();
                if (page == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }

                if (result != null && result.mSuccess == 1) {
                    showResult(result.mData);
                } else {
                    // Undoes the increment made by onLoadMore; for example, a failed page 2 sets
                    // page back to 1.
                    page--;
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
                page--;
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, CartLetYouSelectResult.class);
    }
    
    /**
     * Joins the parts with commas, for example {"A","B"} gives "A,B" and {"A"} gives "A"; a null
     * or empty array gives "".
     */
    public String getTitle(String[] title) {
    	if (title!= null && title.length > 0) {
    		StringBuffer titleBuffer = new StringBuffer();
    		for(int i = 0 ; i < title.length; i++) {
    			titleBuffer.append(title[i]);
    			if (i != title.length - 1) {
    				titleBuffer.append(",");
    			}
    		}
    		return titleBuffer.toString();
    	}
    	
    	return "";
    }

    private void showResult(CartLetYouSelectResult result) {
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
        promoteInfo.setText(getTitle(result.mTitle));
        if (result.mTotalPager <= page) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        if (result.mProductList != null) {
            products.addAll(result.mProductList);
        }
        // Checked against the accumulated list, so the toast appears only while no page so far has
        // returned any product.
        if (products.isEmpty()) {
            ToastHelper.showText(activity
                    .getString(R.string.cart_let_your_select_goods_no_stock));
        }
        adapter.notifyDataSetChanged();
        
        // Stored after the rows are appended, so the enable check below sees both the new limits
        // and the current selection.
        maxNums = result.mMaxNums;
        setSureEnableState(adapter.getCheckedQuantity(),maxNums);
    }

    private void addListToCart(List<ProductBean> list) {
        showLoadingDialog();
        ProductPrepareParameter param = ProductPrepareParameter.getPromotionLetYouSelect(list);
        param.setSkuId(skuId);
        // The string extra is converted with StringUtils.toInt before it goes into the parameter.
        param.setPromotionId(StringUtils.toInt((Object) promotionId));
        AddToCartRequest request = new AddToCartRequest(param, true);
        new ApiRequest<>(request).request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.cart_add_cart_success);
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
                // Closes the screen after any server reply, success or not; onUIError keeps it
                // open.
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
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag(R.id.item_data);
        if (tag != null && tag instanceof CartLetYouSelectResult.ProductBean) {
            CartLetYouSelectResult.ProductBean product = (CartLetYouSelectResult.ProductBean) tag;
            // Writes the check state into the bean and raises its quantity to at least 1, for
            // example 0 becomes 1 and 3 stays 3, so a checked row always counts at least one unit.
            product.mCheck = isChecked;
            product.mProductNum = (product.mProductNum >= 1) ? product.mProductNum : 1;
        }
        setSureEnableState(adapter.getCheckedQuantity(),maxNums);
    }

    private void showNumberDialog(final ProductBean product) {
        NumberDialog dialog = new NumberDialog(activity);
        dialog.setNumber(product.mProductNum);
        // Only the second button gets a listener; it reads the chosen number from its own
        // item_data tag, which must hold an Integer for the unboxing cast to succeed.
        dialog.setButtonListeners(new View.OnClickListener[] {
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int number = (Integer) v.getTag(R.id.item_data);
                        product.mProductNum = number;
                        // Redraws the rows so the new quantity shows, then rechecks the confirm
                        // button against the new total.
                        adapter.notifyDataSetChanged();
                        setSureEnableState(adapter.getCheckedQuantity(),maxNums);
                    }
                } });
        dialog.show();
    }
    
    /**
     * 是否使“确定”按钮可用标志
     */
    public void setSureEnableState(int selectNum,int[] maxNums) {
    	// The threshold is the smallest allowed total; for example, {5,3} is sorted to {3,5},
    	// giving 3, so a total of 2 disables the button and 3 enables it, while a total of 4 still
    	// fails the exact-match check in onClick.
    	int lowestNum = 0;
    	
    	if (maxNums != null && maxNums.length > 0) {
    		// Sorts the array passed in; since callers pass the maxNums field, the field stays
    		// ascending afterwards.
    		Arrays.sort(maxNums);
    		lowestNum = maxNums[0];
    	} else {
    		// Without limits the threshold is 0, so the button is always enabled and onClick's
    		// zero check is what blocks an empty selection.
    		lowestNum = 0;
    	}
    	
    	boolean enableFlag = false;
        
    	if (selectNum >= lowestNum) {
    		enableFlag = true;
    	}
    	
    	sureButton.setEnabled(enableFlag);
    }

	@Override
	protected String getPageName() {
        return "CartPurchasePrice_Page";
	}

	@Override
	public void onMinLimit(boolean enable) {
		
	}

	@Override
	public void onChanged(NumberController controller, int min, int value,
			boolean forceNotify) {
	    // Quantity edits from a row's inline controller update that row's bean, and the button
	    // state follows at once.
	    Object tag = controller.getTag(R.id.item_data);
        if(tag instanceof CartLetYouSelectResult.ProductBean) {
            ((CartLetYouSelectResult.ProductBean )tag).mProductNum = value;
            setSureEnableState(adapter.getCheckedQuantity(),maxNums);
        }
	}

	@Override
	public void onInputIllegal() {
		
	}

	@Override
	public void onMaxLimit(boolean isUp) {
        // The toast is shown only when isUp is true.
        if (isUp) {
            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
	}

	@Override
	public void onBuyLimit(boolean isLimit) {
		
	}

}
