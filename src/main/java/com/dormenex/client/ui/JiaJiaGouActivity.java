/*
 * Lists the products of one add-on purchase promotion with paging, lets the user select one and
 * adds that product to the cart with quantity 1. onCreate reads the promotion id, wires the list
 * and adapter, and requests page 1 in pages of 10. curPage is shared between onRefresh, onLoadMore
 * and the result callbacks. Refresh resets it to 1, load-more raises it, and a failed load lowers
 * it back. The confirm button is enabled only while a checkbox has reported checked. Pressing it
 * reports a statistics event, sends the cart request and closes the screen when a result arrives.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.PromotionById;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.PremiumPromotionResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionCheckAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JiaJiaGouActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, XListView.XListViewListener {
	private View backView; // 返回键
	private TextView titleView; // title
	private View infoView;
	private XListView listView; // ListView
	private View confirmButton; // 确定按钮

	private List<PromotionProduct> products;
	private PromotionCheckAdapter adapter;
	private int promotionID;
	private String mainId;
	private int curPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiajiagou);

		findViews();

		initData();

		setupViews();

		loadProducts();
	}

	@Override
	protected String getPageName() {
		return "CartPurchasePrice_Page";
	}

	private void findViews() {
		backView = findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_text);
		infoView = findViewById(R.id.jiajiagou_info);
		confirmButton = findViewById(R.id.ok);
		listView = (XListView) findViewById(R.id.jiajiagou_listview);
	}

	private void initData() {
		// -1 is used when the caller passes no "promotionId" and is sent to the server as is.
		promotionID = getIntent().getIntExtra("promotionId", -1);
		mainId = getIntent().getStringExtra("mainId");
		products = new ArrayList<PromotionProduct>();
		adapter = new PromotionCheckAdapter(appContext);
	}

	private void setupViews() {
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.activity_title);
		confirmButton.setOnClickListener(this);
		// Confirm starts disabled and is switched only by onCheckedChanged.
		confirmButton.setEnabled(false);
		adapter.setProducts(products);
		adapter.setCheckListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a page result shows more pages.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.ok:
			addSelectedToCart();
			break;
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

	private void loadProducts() {
		showLoadingDialog();
		PromotionById request = new PromotionById(promotionID, curPage, 10);
		ApiRequest<PremiumPromotionResult> apiRequest = new ApiRequest<PremiumPromotionResult>(
				request);
		apiRequest.setActivity(activity);
		apiRequest.request(
				new ResultCallback<PremiumPromotionResult>() {

					@Override
					public void onUIResult(
							RootResult<PremiumPromotionResult> result) {
						dismissLoadingDialog();
						// curPage tells which pull gesture started this load, so the matching
						// indicator is stopped.
						if (curPage == 1) {
							stopRefresh();
						} else {
							stopLoadMore();
						}
						if (result != null && result.mSuccess == 1) {
							showResult(result.mData);
						} else {
							// Rolls back the increment from onLoadMore, so the next load-more asks
							// for the same page again. Example: loading page 2 fails, curPage
							// returns to 1, and the next pull requests 2.
							if (curPage > 1) curPage--;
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
						if (curPage == 1) {
							stopRefresh();
						} else {
							stopLoadMore();
						}
						if (curPage > 1) curPage--;
					}

				}, PremiumPromotionResult.class);
	}

	private void showResult(PremiumPromotionResult result) {
		// Page 1 replaces the list instead of appending. The info header is shown only when that
		// first page has products.
		if (curPage == 1) {
			products.clear();
			if (result == null || null == result.mProductList
					|| 0 == result.mProductList.size()) {
				infoView.setVisibility(View.GONE);
			} else {
				infoView.setVisibility(View.VISIBLE);
			}
		}
		if (result == null) {
			return;
		}
		// Example: with mPageCount 3, reaching curPage 3 turns load-more off, while curPage 2
		// keeps it on.
		if (result.mPageCount <= curPage) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		if (result.mProductList != null) {
			products.addAll(result.mProductList);
		}
		// The adapter is notified even when the page adds nothing, so a cleared first page empties
		// the list.
		adapter.notifyDataSetChanged();
	}

	private void addSelectedToCart() {
		PromotionProduct product = adapter.getSelectedProduct();

		if (null == product) {
			ToastHelper.showResIdShort(R.string.product_not_check);
			return;
		}

		JiuZhangSource jiuZhangSource = new JiuZhangSource();
		jiuZhangSource.mItemId = String.valueOf(product.mProductId);
		// Quantity is always 1, both in the statistics event and in the cart request below.
		jiuZhangSource.mQuantity = String.valueOf(1);
		StatisticsReporter.trackEvent("CartPurchasePrice_Page_Button_Cart", jiuZhangSource);

		showLoadingDialog();
		ProductPrepareParameter parameter = new ProductPrepareParameter();
		parameter.addProduct(product.mProductId, 1);
		AddToCartRequest request = new AddToCartRequest(parameter);
		ApiRequest<CartNumber> apiRequest = new ApiRequest<CartNumber>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CartNumber>() {

			@Override
			public void onUIResult(RootResult<CartNumber> result) {
				dismissLoadingDialog();
				if (result != null && result.mSuccess == 1) {
					ToastHelper.showResIdShort(R.string.cart_add_cart_success);
					if (result.mData != null) {
						CommonUtils.postStatusEvent(result.mData.mNumber);
					}
				} else if (result != null) {
					ToastHelper.showText(result.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
				// The screen closes after any server result, success or failure. onUIError only
				// hides the dialog and leaves the user on the page.
				finish();
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				dismissLoadingDialog();
			}

		}, CartNumber.class);
	}

	@Override
	public void onRefresh() {
		curPage = 1;
		loadProducts();
	}

	@Override
	public void onLoadMore() {
		curPage++;
		loadProducts();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}

	}
}
