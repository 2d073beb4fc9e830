/*
 * Shows an add-price promotion for one product: the buyer checks an exchange product and confirms,
 * and the chosen goods are put into the cart before the cart screen opens. onCreate reads the ids
 * and rating extras and then starts two independent requests. The product detail request becomes
 * mainProduct, and the promotion page request fills promoProducts. Either response may arrive
 * first, so both callbacks run the same main-product setup once promotion and mainProduct are both
 * present. Depending on whether the promotion carries a main product id, the sure button either
 * adds only the exchange product, or adds the main product and chains the exchange product in that
 * request's callback.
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
import com.dormenex.api.request.ProductDetail;
import com.dormenex.api.request.PromotionByIdSkuJjg;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.ManPromotionResult.ManProduct;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.PromotionPresentResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionProductAdapter3;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveSingleAddPriceActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener {

	private View backButton;
	private TextView titleText;

	private XListView listView;
	private View sureButton;
	private TextView infoText;
	private TextView exchangeGoodsText;
	private View toTopButton;
	private List<PromotionProduct> promoProducts;
	private PromotionProductAdapter3 adapter;
	/**
	 * Holds the last promotion page that loaded successfully. It is null until then, and the sure
	 * button does nothing while it is null.
	 */
	private ManPromotionResult promotion;
	private int promotionId;

	private int promotionType;
	/**
	 * The page requested by loadPromotion. onRefresh resets it to 1, onLoadMore advances it, and a
	 * failed request steps it back by one.
	 */
	private int pageNumber = 1;
	private int commentCount;
	private String niceRate;

	private int productId;
	/**
	 * Built from the product detail response; it stays null if that request fails or has not
	 * answered yet.
	 */
	private ManProduct mainProduct;

	@Override
	protected String getPageName() {
		return "CartFullCut_Page";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singleaddprice_active);
		findViews();

		initData();
		setupViews();
		loadProductDetail(productId);
		loadPromotion();

	}

	private void findViews() {

		backButton = findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.activity));
		toTopButton = findViewById(R.id.to_top);
		listView = (XListView) findViewById(R.id.man_active_listview);
		infoText = (TextView) findViewById(R.id.man_active_info);
		exchangeGoodsText = (TextView) findViewById(R.id.exchange_goods);
		sureButton = findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
	}

	private void initData() {

		// Missing extras fall back to -1 for the ints and to null for the rate.
		promotionId = getIntent().getIntExtra("promotionId", -1);
		commentCount = getIntent().getIntExtra("commentCount", -1);
		niceRate = getIntent().getStringExtra("rate");
		promotionType = getIntent().getIntExtra("type", -1);
		productId = getIntent().getIntExtra("productId", -1);
		promoProducts = new ArrayList<PromotionProduct>();

		adapter = new PromotionProductAdapter3(appContext);
		// Updates the selected count, shown as "1" or "0" out of "1", whenever an exchange product
		// is checked or unchecked.
		adapter.setCheckListener(new PromotionProductAdapter3.PromotionCheckListener() {
			@Override
			public void onPromotionChecked(ManProduct mainProduct,
					PromotionProduct subProduct, boolean check) {

				exchangeGoodsText.setText(activity.getString(
						R.string.cart_exchange_goods, check ? "1" : "0", "1"));
			}
		});

	}

	private void setupViews() {

		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		toTopButton.setOnClickListener(this);

		adapter.setClickListener(this);
		adapter.setProducts(promoProducts);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

	}

	
	/**
	 * Adds the main product with quantity 1 and continues only on success. With both addPrice and
	 * the promotion field set, it adds the exchange product under promoResult, and that call
	 * finishes and opens the cart itself. Otherwise this method finishes and opens the cart here.
	 */
	private void addMainProductToCart(final ManProduct mainProduct,
			final PromotionProduct addPrice,
			final ManPromotionResult promoResult) {
		showLoadingDialog();
		ProductPrepareParameter parameter = new ProductPrepareParameter();
		parameter.addProduct(mainProduct.mProductId, 1);
		AddToCartRequest r = new AddToCartRequest(parameter);
		new ApiRequest<CartNumber>(r)
				.request(new ResultCallback<CartNumber>() {

					@Override
					public void onUIResult(RootResult<CartNumber> r) {
						dismissLoadingDialog();
						if (r != null && r.mSuccess == 1) {
							if (r.mData != null) {
								CommonUtils.postStatusEvent(r.mData.mNumber);
							}
							if (addPrice != null && promotion != null) {
								PromotionPresentResult.ProductBean productBean = new PromotionPresentResult.ProductBean();
								productBean.mProductId = addPrice.mProductId;
								productBean.mNum = 1;
								addPromotionGoodsToCart(
										Collections.singletonList(productBean),
										promoResult);
							} else {
								finish();
								Navigator.toCart(activity);
							}

						} else {
							if (r != null) {
								ToastHelper.showText(r.mErrorMsg);
							} else {
								ToastHelper.showResIdShort(R.string.error_unknow);
							}
						}
					}

					@Override
					public void onUIError(int statusCode, String errorMsg) {
						dismissLoadingDialog();
						ToastHelper.showResIdShort(R.string.error_timeout);
					}
				}, CartNumber.class);
	}

	/**
	 * 加到购物车
	 */
	private void addPromotionGoodsToCart(
			List<PromotionPresentResult.ProductBean> list,
			ManPromotionResult promotion) {
		// The listed goods are wrapped as promotion exchange goods and tagged with the promotion's
		// parent sku id and promotion id.
		final ProductPrepareParameter parameter = ProductPrepareParameter
				.getPromotionExchangeGoods(list);
		if (promotion != null) {
			parameter.setSkuFatherId(promotion.mParentSkuId);
		}
		parameter.setPromotionId(promotion.mPromotionId);

		final AddToCartRequest r = new AddToCartRequest(parameter);
		new ApiRequest<CartNumber>(r)
				.request(new ResultCallback<CartNumber>() {
					@Override
					public void onUIResult(RootResult<CartNumber> r) {

						if (r != null && r.mSuccess == 1) {

							ToastHelper
									.showResIdShort(R.string.cart_add_cart_success);
							if (r.mData != null) {
								CommonUtils.postStatusEvent(r.mData.mNumber);
							}
							// On success the cart count is posted and a ToggleFlags event with
							// visible true and enabled false is broadcast. The screen is then
							// replaced by the cart.
							ToggleFlags toggleFlags = new ToggleFlags();
							toggleFlags.visible = true;
							toggleFlags.enabled = false;
							EventBus.post(toggleFlags);
							finish();
							Navigator.toCart(activity);
						} else {
							if (r != null) {
								ToastHelper.showText(r.mErrorMsg);
							} else {
								ToastHelper.showResIdShort(R.string.error_unknow);
							}
						}
					}

					@Override
					public void onUIError(int statusCode, String errorMsg) {
						ToastHelper.showResIdShort(R.string.error_timeout);
					}
				}, CartNumber.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.to_top:
			scrollToTop();
			break;
		case R.id.sure:
			// Nothing can be submitted before a promotion page has loaded.
			if (promotion == null) {
				return;
			}
			PromotionProduct checkedProduct = adapter.getCheckedProduct();

			// A non-empty main product id selects the branch that adds only the exchange product.
			// If nothing is checked, or the checked product is the promotion's current add-price
			// product, the cart opens without a request.
			if (promotion != null
					&& !TextUtils.isEmpty(promotion.mMainProductId)) {
				if (checkedProduct == null) {
					Navigator.toCart(activity);
				} else {
					if (checkedProduct.mProductId == StringUtils
							.toInt(promotion.mJjgProductId)) {
						Navigator.toCart(activity);
					} else {
						PromotionPresentResult.ProductBean productBean = new PromotionPresentResult.ProductBean();
						productBean.mProductId = checkedProduct.mProductId;
						productBean.mNum = 1;
						addPromotionGoodsToCart(
								Collections.singletonList(productBean),
								promotion);
					}
				}
			} else if (promotion != null
					&& TextUtils.isEmpty(promotion.mMainProductId)) {
				// Without a main product id, the main product goes in first, and the checked
				// exchange product, if any, follows in addMainProductToCart's callback. Whenever
				// mainProduct is null, because the detail request failed or has not answered, an
				// error toast is shown instead.
				if (checkedProduct == null && mainProduct != null) {
					addMainProductToCart(mainProduct, null, promotion);
				} else {
					if (mainProduct != null) {
						addMainProductToCart(mainProduct, checkedProduct,
								promotion);
					} else {
						ToastHelper.showText("页面有误，请重新进入");
					}

				}
			}

			break;
		// List rows tag their data under item_data, and either row type opens that product's
		// detail page with an empty extras bundle.
		case R.id.root_layout:
			if (v.getTag(R.id.item_data) != null
					&& v.getTag(R.id.item_data) instanceof PromotionProduct) {
				PromotionProduct p = (PromotionProduct) v
						.getTag(R.id.item_data);
				if (p != null) {
					Bundle b = new Bundle();
					Navigator.toProductDetailWithExtras(activity, p.mProductId, b,
							p.mProductName, p.mImgUrl);
				}

			} else if (v.getTag(R.id.item_data) != null
					&& v.getTag(R.id.item_data) instanceof ManProduct) {
				ManProduct p = (ManProduct) v.getTag(R.id.item_data);
				if (p != null) {
					Bundle b = new Bundle();
					Navigator.toProductDetailWithExtras(activity, p.mProductId, b,
							p.mProductName, p.mImgUrl);
				}

			}

			break;
		default:
			break;
		}

	}



	private void loadProductDetail(int productId) {
		ProductDetail r = new ProductDetail(productId);
		ApiRequest<ProductDetailResult> request = new ApiRequest<ProductDetailResult>(
				r);
		request.setActivity(activity);
		CallbackRegistry.addJsonCallback(activity.hashCode(), r);
		request.request(new ResultCallback<ProductDetailResult>() {
			@Override
			public void onUIResult(final RootResult<ProductDetailResult> result) {
				// The response can arrive after the screen has started finishing, and in that case
				// it is dropped.
				if (ActiveSingleAddPriceActivity.this.isFinishing()) {
					return;
				}
				if (RootResult.isBusinessOk(result)) {
					mainProduct = new ManProduct();
					// Uses the first image's small image, or an empty string when there are no
					// images; mSelf is true only for a belong type of 1.
					mainProduct.mImgUrl = result.mData.mImageList == null
							|| result.mData.mImageList.isEmpty() ? ""
							: result.mData.mImageList.get(0).mSmallImage;
					mainProduct.mProductId = result.mData.mProId;
					mainProduct.mPrice = result.mData.mProPrice;
					mainProduct.mProductName = result.mData.mProName;
					mainProduct.mCommentCount = commentCount;
					mainProduct.mSelf = result.mData.mBelongType == 1;
					mainProduct.mNicePercent = niceRate;
					// This runs only if the promotion response came first; otherwise showPromotion
					// does the same setup when that response arrives.
					if (promotion != null && mainProduct != null) {
						mainProduct.mTitle = promotion.mTitle;
						if (TextUtils.isEmpty(promotion.mMainProductId)) {
							infoText.setText("购买主商品即可换购对应商品");
							mainProduct.mCheched = "LOSE_EFFICACY";
							adapter.setMainProduct(mainProduct);
						} else {
							infoText.setText(promotion.mTitle);
						}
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
			public void onUIError(int statusCode, String errorMsg) {
				if (ActiveSingleAddPriceActivity.this.isFinishing()) {
					return;
				}
				dismissLoadingDialog();
			}
		}, ProductDetailResult.class);
	}

	private void loadPromotion() {
		showLoadingDialog();
		// Requests 10 items for the current page of the promotion tied to productId and
		// promotionId.
		PromotionByIdSkuJjg r = new PromotionByIdSkuJjg(productId,
				promotionId, pageNumber, 10);
		ApiRequest<ManPromotionResult> request = new ApiRequest<ManPromotionResult>(
				r);
		request.setActivity(activity);
		request.request(
				new ResultCallback<ManPromotionResult>() {
					@Override
					public void onUIResult(final RootResult<ManPromotionResult> r) {
						dismissLoadingDialog();

						// Page 1 comes from the initial load or a refresh, so the refresh header
						// is closed; later pages close the load-more footer instead.
						if (pageNumber == 1) {
							stopRefresh();
						} else {
							stopLoadingMore();
						}

						if (r != null && r.mSuccess == 1) {
							promotion = r.mData;
							showPromotion(r.mData);
							return;
						} else {
							// Steps pageNumber back after a load-more failure so the next pull
							// asks for the same page again, e.g. if page 3 fails, the next pull
							// requests 3 again.
							--pageNumber;
							if (r != null) {
								ToastHelper.showText(r.mErrorMsg);
							} else {
								ToastHelper.showResIdShort(R.string.error_unknow);
							}
						}
					}

					@Override
					public void onUIError(int statusCode, String errorMsg) {
						dismissLoadingDialog();

						if (pageNumber == 1) {
							stopRefresh();
						} else {
							stopLoadingMore();
						}
						--pageNumber;
					}
				}, ManPromotionResult.class);
	}

	/**
	 * 标记已选中的换购商品
	 */
	private ArrayList<PromotionProduct> markSelectedProduct() {
		// Marks the product whose id equals the promotion's add-price product id as CHECK and all
		// others as UN_CHECK. For example, with mJjgProductId "12", products 12 and 15 become
		// CHECK and UN_CHECK. The flags are left as they are when there is no add-price id or no
		// products, and null is returned when no promotion is loaded.
		if (promotion != null) {
			if (promotion.mJjgProductId != null && promotion.mProductList !=null &&!promotion.mProductList.isEmpty()) {
				for (PromotionProduct p : promotion.mProductList) {
					p.mCheched = p.mProductId == StringUtils
							.toInt(promotion.mJjgProductId) ? "CHECK"
							: "UN_CHECK";
				}
			}
			return promotion.mProductList;
		}
		return null;
	}

	private void showPromotion(ManPromotionResult r) {
		// Only the first page clears the list, so later pages append to it.
		if (pageNumber == 1) {
			promoProducts.clear();
		}
		if (r == null) {
			return;
		}

		// More pages are offered only while mPageCount exceeds the current page. For example, with
		// 3 pages, page 2 enables pull-to-load and page 3 disables it.
		if (r.mPageCount <= pageNumber) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		// Shows one of one selected when the promotion already names an add-price product, and
		// zero of one otherwise.
		exchangeGoodsText.setText(activity.getString(
				R.string.cart_exchange_goods,
				promotion.mJjgProductId != null ? "1" : "0", "1"));

		// This is the counterpart of the setup in loadProductDetail and covers the case where the
		// detail response arrived first.
		if (promotion != null && mainProduct != null) {
			mainProduct.mTitle = promotion.mTitle;
			if (TextUtils.isEmpty(promotion.mMainProductId)) {
				infoText.setText("购买主商品即可换购对应商品");
				mainProduct.mCheched = "LOSE_EFFICACY";
				adapter.setMainProduct(mainProduct);
			} else {
				infoText.setText(r.mTitle);
			}
		}
		if (r.mProductList != null) {
			// markSelectedProduct reads the promotion field, which the caller set to r just before
			// this call.
			promoProducts.addAll(markSelectedProduct());
		}

		adapter.notifyDataSetChanged();

	}

	private void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		loadPromotion();
	}

	@Override
	public void onLoadMore() {
		++pageNumber;
		loadPromotion();

	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadingMore() {
		listView.stopLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The back-to-top button appears once the first visible row index passes 5 and hides again
		// at 5 or below.
		if (firstVisibleItem > 5) {
			toTopButton.setVisibility(View.VISIBLE);
		} else {
			toTopButton.setVisibility(View.GONE);
		}

	}

}
