/*
 * Shows one promotion's product list in pages of 10, with its total price, step condition and an
 * exchange-product button. Tapping a product adds one to the cart, opens its detail, or opens the
 * exchange dialog or the cart. pageIndex is the shared state: onRefresh sets it to 1, onLoadMore
 * raises it, loadPromotion requests that page and lowers it again on failure. showPromotion clears
 * the list for page 1 and appends otherwise. An EventBus observer, registered in onCreate and
 * removed in onDestroy, reloads from page 1 on each EmptyEvent, and a successful add-to-cart
 * reloads too.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.PromotionById;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionListAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.EmptyEvent;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ExchangeGoodsDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 凑单活动详情界面、
 * 
 */
public class ActiveAddPriceActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, XListView.XListViewListener {
	private View titleBackView, toTopView;
	private TextView titleText, promotionInfoView, changeProductView;
	/**
	 * Read from Intent extras in initData, defaulting to -1 when absent, and passed unchanged to
	 * PromotionById.
	 */
	private int productId;// 单品Id
	private XListView listView;
	private ManPromotionResult promotionResult;
	private List<PromotionProduct> productList;
	private PromotionListAdapter productAdapter;
	private int promotionId;
	private TextView desc1View;
	private TextView desc2View;
	private TextView goToCartView;
	/**
	 * 1-based page number of the most recently requested page.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_price);
		EventBus.register(promotionObserver);
		findViews();
		initData();
		setupViews();
		// findViews must run before initData, which sets a listener on changeProductView. initData
		// creates the adapter that setupViews then attaches.
		loadPromotion();
	}

	private void findViews() {
		titleBackView = findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_center_text);
		toTopView = findViewById(R.id.to_top);
		listView = (XListView) findViewById(R.id.add_price_listview);
		promotionInfoView = (TextView) findViewById(R.id.add_price_info);
		changeProductView = (TextView) findViewById(R.id.add_price_look_change_product);
		desc1View = (TextView) findViewById(R.id.mDesc1);
		desc2View = (TextView) findViewById(R.id.mDesc2);
		goToCartView = (TextView) findViewById(R.id.mGotoCart);
	}

	/**
	 * load link id
	 */
	private void initData() {
		promotionId = getIntent().getIntExtra("promotionId", -1);
		productId = getIntent().getIntExtra("productId", -1);

		productList = new ArrayList<PromotionProduct>();

		productAdapter = new PromotionListAdapter(appContext);

		changeProductView.setOnClickListener(this);
	}

	/**
	 * set up listener corresponding resource
	 */
	private void setupViews() {
		titleBackView.setOnClickListener(this);
		titleBackView.setVisibility(View.VISIBLE);

		titleText.setText(getResources().getString(R.string.activity));
		toTopView.setOnClickListener(this);
		// The adapter holds this same list instance, so showPromotion only mutates productList and
		// calls notifyDataSetChanged.
		productAdapter.setProducts(productList);
		listView.setAdapter(productAdapter);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports more pages than the current one.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		goToCartView.setOnClickListener(this);

		productAdapter.setClickListener(itemClickListener);

	}

	/**
	 * 平常View或control的单击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.add_price_look_change_product:
			// Passes the latest promotionResult, which is still null if no page has loaded
			// successfully.
			ExchangeGoodsDialog.open((BaseActivity) activity, promotionId, promotionResult);
			break;
		case R.id.mGotoCart:
			Navigator.openCart(activity);
			break;
		case R.id.to_top:
			scrollToTop();
			break;

		default:
			break;
		}

	}

	/**
	 * 立即购买点击
	 * 
	 * @param product
	 */
	private void buyProduct(PromotionProduct product) {
		if (product != null && !TextUtils.isEmpty(String.valueOf(product.mProductId))) {
			showLoadingDialog();
			ProductPrepareParameter parameter = new ProductPrepareParameter();
			// Adds a quantity of 1 of the tapped product.
			parameter.addProduct(product.mProductId, 1);
			AddToCartRequest request = new AddToCartRequest(parameter);
			ApiRequest<CartNumber> apiRequest = new ApiRequest<CartNumber>(request);
			apiRequest.request(new ResultCallback<CartNumber>() {

				@Override
				public void onUIResult(RootResult<CartNumber> result) {
					dismissLoadingDialog();
					// mSuccess equal to 1 means success. The cart count is then posted, and
					// onRefresh reloads from page 1, dropping any extra pages already loaded.
					if (result != null && result.mSuccess == 1) {
						ToastHelper.showResIdShort(R.string.buy_success);
						if (result.mData != null) {
							CommonUtils.postStatusEvent(result.mData.mNumber);
						}

						onRefresh();
					} else {
						if (result != null) {
							ToastHelper.showText(result.mErrorMsg);
						} else {
							ToastHelper.showResIdShort(R.string.error_unknow);
						}
					}
				}

				@Override
				public void onUIError(int errorCode, String message) {
					dismissLoadingDialog();
					ToastHelper.showResIdShort(R.string.error_timeout);
				}
			}, CartNumber.class);
		}
	}

	/**
	 * produc item的单击
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The product comes from the view's item_data tag. Icon and name taps both open the
			// product detail with an empty Bundle.
			PromotionProduct product = (PromotionProduct) v.getTag(R.id.item_data);
			switch (v.getId()) {
			case R.id.item_addprice_buy:
				// 立即购买
				buyProduct(product);

				break;
			case R.id.item_addprice_icon:
				// 商品图片
				if (product != null) {
					Bundle bundle = new Bundle();

					Navigator.openProductDetail(activity, product.mProductId, bundle,
							product.mProductName, product.mImgUrl);
				}

				break;
			case R.id.item_addprice_name:
				// 商品名称
				if (product != null) {
					Bundle bundle = new Bundle();

					Navigator.openProductDetail(activity, product.mProductId, bundle,
							product.mProductName, product.mImgUrl);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示网络数据
	 * 
	 */
	private void loadPromotion() {
		showLoadingDialog();

		// Requests page pageIndex with a page size of 10, also passing the product id.
		PromotionById request = new PromotionById(promotionId, pageIndex, 10, productId);
		ApiRequest<ManPromotionResult> apiRequest = new ApiRequest<ManPromotionResult>(
				request);
		apiRequest.request(new ResultCallback<ManPromotionResult>() {

			@Override
			public void onUIResult(RootResult<ManPromotionResult> result) {
				dismissLoadingDialog();
				// Stops whichever indicator matches the request: pull-to-refresh for page 1,
				// load-more for later pages.
				if (pageIndex == 1) {
					stopRefresh();
				} else {
					stopLoadMore();
				}
				if (result != null && result.mSuccess == 1) {
					showPromotion(result.mData);
				} else {
					// Rolling back lets the next load-more retry the same page: a failed page 3
					// leaves pageIndex at 2, so the next onLoadMore asks for 3 again.
					if (pageIndex > 1) pageIndex--;
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				dismissLoadingDialog();
				if (pageIndex == 1) {
					stopRefresh();
				} else {
					stopLoadMore();
				}
				if (pageIndex > 1) pageIndex--;
				ToastHelper.showResIdShort(R.string.error_timeout);
			}
		}, ManPromotionResult.class);
	}

	private void showPromotion(ManPromotionResult manPromotionResult) {
		// The list is cleared for page 1 before the null check, so a null first page leaves
		// productList empty.
		if (pageIndex == 1) {
			productList.clear();
		}
		if (manPromotionResult == null) {
			return;
		}
		// Load-more stays enabled only while pages remain: with mPageCount 3 and pageIndex 3 it is
		// turned off.
		if (manPromotionResult.mPageCount <= pageIndex) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		desc1View.setText(StringUtils.format(R.string.product_total_money,
				new String[]{PriceFormatter.formatAmount(manPromotionResult.mTotalMainProductPrice)}));
		desc2View.setText(manPromotionResult.mStepCondition);

		// The button label depends on whether mJjgProductId is non-null.
		changeProductView
				.setText(getString(manPromotionResult.mJjgProductId != null ? R.string.restart_change_product
						: R.string.look_change_product));
		this.promotionResult = manPromotionResult;
		promotionInfoView.setText(manPromotionResult.mPromotionName);

		if (manPromotionResult.mProductList != null) {
			productList.addAll(manPromotionResult.mProductList);
		}

		productAdapter.notifyDataSetChanged();
	}

	/**
	 * 回到顶部
	 */
	private void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadPromotion();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadPromotion();
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The back-to-top button appears once the first visible row index passes 5 and hides again
		// above that.
		if (firstVisibleItem > 5) {
			toTopView.setVisibility(View.VISIBLE);
		} else {
			toTopView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Raw TypedObserver: notify casts the payload to EmptyEvent, and getType declares that type
	 * for EventBus.
	 */
	private TypedObserver<EmptyEvent> promotionObserver = new TypedObserver() {
		@Override
		public void notify(Object data) {
			handleEvent((EmptyEvent) data);
		}

		public void handleEvent(EmptyEvent event) {
			if (event != null) {
				onRefresh();
			}
		}

		@Override
		public Class<EmptyEvent> getType() {
			return EmptyEvent.class;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from triggering a reload after the activity is destroyed.
		EventBus.unregister(promotionObserver);
	}

	@Override
	protected String getPageName() {
		return "CartPurchasePrice_Page";
	}

}
