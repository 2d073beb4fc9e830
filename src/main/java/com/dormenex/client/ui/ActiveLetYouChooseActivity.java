/*
 * Shows a promotion's products in pages, lets the user tick products and set their counts, and
 * adds the ticked ones to the cart in one request. Each page comes from loadPromotion, whose
 * callback merges it into the products list that the adapter renders: page 1 replaces the list and
 * later pages are appended. Each tick, count dialog or number-controller change adds up the counts
 * of the ticked products into a new PromotionProduct and posts it on the EventBus.
 * promotionObserver receives that total and calls updateConfirmButton. Confirm becomes clickable
 * only when the total equals one of the promotion's allowed counts in mChooseNum.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.PromotionByIdRnt;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RntPromotionResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionProductAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * Handles its own clicks, scrolling, pull-to-refresh and number-controller events, while row
 * clicks go to itemClickListener.
 */
public class ActiveLetYouChooseActivity extends BaseActivity implements OnClickListener, OnScrollListener,
		NumberController.ControllerListener, XListView.XListViewListener {
	private ImageView titleBackView;// 顶部返回按钮icon
	private TextView titleView;
	private Button confirmButton;// 确定按钮
	private XListView listView;// 内容部分
	private LinearLayout emptyView;// 无数据、请求超时
	/**
	 * The adapter gets this same instance through setProducts, so the list is cleared and refilled
	 * in place; each element's mChecked and mPCount hold the user's picks.
	 */
	private ArrayList<PromotionProduct> products;
	private int pageSize = 10;// 每页数据量
	private int pendingCount = 0;

	/**
	 * 1-based page of the latest request; raised before a load-more request and lowered again when
	 * a request fails.
	 */
	private int page = 1;
	private PromotionProductAdapter adapter;
	private boolean isLoadMore; // 是否加载更多数据
	/**
	 * Set in readExtras; stays 0 when the extra is absent, and that value is then sent in both
	 * requests.
	 */
	private int promotionId;
	/**
	 * Row most recently clicked, set by itemClickListener and read by the number dialog's
	 * callback.
	 */
	private PromotionProduct currentProduct;
	/**
	 * Count the number dialog opens with, copied from currentProduct.mPCount.
	 */
	private int pickedCount;

	private TextView pickTipView; // 提示信息TextView
	/**
	 * Last successful response: its mTitle feeds the tip text and its mChooseNum array decides
	 * when confirm is enabled, so updateConfirmButton relies on a load having succeeded first.
	 */
	private RntPromotionResult promotionResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_let_you_choose);
		// Registered before any handler can post totals, and unregistered in onDestroy.
		EventBus.register(promotionObserver);
		// Views must be found before setupViews wires listeners to them, and promotionId
		// must be read before loadPromotion builds the first request.
		initViews();

		setupViews();

		readExtras();
		loadPromotion();
	}

	/**
	 * Leaves promotionId unchanged when there are no extras or no promotionId key.
	 */
	private void readExtras() {
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey("promotionId")) {
			promotionId = data.getInt("promotionId");
		}

	}

	private void initViews() {
		titleBackView = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleView = (TextView) findViewById(R.id.titlebar_text);
		pickTipView = (TextView) findViewById(R.id.text_you_pick_tv);

		titleView.setText(getResources().getString(R.string.activity));
		confirmButton = (Button) findViewById(R.id.mChooseConfirmBtn);
		// Confirm stays disabled until a ticked total matches an allowed count.
		confirmButton.setClickable(false);

		listView = (XListView) findViewById(R.id.mLycXListView);
		emptyView = (LinearLayout) findViewById(R.id.linear_activity_empty);
		products = new ArrayList<>();

		setupNetworkErrorView(listView, emptyView);
	}

	private void setupViews() {
		titleBackView.setOnClickListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more starts off; onPromotionLoaded turns it on only when more pages exist.
		listView.setPullLoadEnable(false);
		confirmButton.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		adapter = new PromotionProductAdapter(this);
		adapter.setNumberListener(this);
		adapter.setClickListener(itemClickListener);
		// Because the adapter reads the same list, clear or addAll followed by
		// notifyDataSetChanged is enough to refresh the rows.
		adapter.setProducts(products);
		listView.setAdapter(adapter);
	}

	/**
	 * Page 1 clears the list first, so a refresh replaces old rows. Load-more stays on only while
	 * page is below mPageCount: with mPageCount 3, page 2 enables it and page 3 disables it.
	 */
	private void onPromotionLoaded(RntPromotionResult result) {
		if (page == 1) {
			products.clear();
		}
		// A null page returns early, leaving load-more, the tip text and the button as they were.
		if (result == null) {
			return;
		}
		if (result.mPageCount <= page) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		// Reads the field rather than result; loadPromotion assigns the field just before this
		// call, so both hold the same object.
		pickTipView.setText(promotionResult.mTitle);

		if (result.mProductList != null) {
			products.addAll(result.mProductList);
		}

		// Only a fresh load resets the counter text to zero; an appended page keeps the shown
		// total.
		if (!isLoadMore) {
			this.confirmButton.setText(getString(R.string.ok) + "(0)");
		}

		// Confirm is greyed and disabled after every page, appended ones too, until the next tick
		// or count change recomputes it.
		this.confirmButton.setClickable(false);
		this.confirmButton.setBackgroundColor(getResources().getColor(R.color.gray_e2));

		adapter.notifyDataSetChanged();
	}


	/**
	 * Requests page number page with pageSize items; the callback uses page to choose which pull
	 * indicator to stop.
	 */
	private void loadPromotion() {

		showLoadingDialog();

		PromotionByIdRnt request = new PromotionByIdRnt(promotionId, page, pageSize);

		ApiRequest<RntPromotionResult> apiRequest = new ApiRequest<>(request);
		apiRequest.request(new ResultCallback<RntPromotionResult>() {

			@Override
			public void onUIResult(RootResult<RntPromotionResult> result) {

				dismissLoadingDialog();
				if (page == 1) {
					stopRefresh();
				} else {
					stopLoadMore();
				}

				// mSuccess of 1 means success; otherwise page is rolled back and the server
				// message, or a generic error for a null result, is shown.
				if (result != null && result.mSuccess == 1) {
					promotionResult = result.mData;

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
				// Undoes onLoadMore's increment so the next load-more asks for the same page
				// again.
				page--;
				ToastHelper.showResIdShort(R.string.error_timeout);
			}
		}, RntPromotionResult.class);

	}


	@Override
	public void onRefresh() {
		// Reset before the request so the callback treats the result as page 1 and clears the
		// list.
		page = 1;
		loadPromotion();
		// onPromotionLoaded reads this flag to decide whether to reset the confirm text to zero.
		isLoadMore = false;
	}

	@Override
	public void onLoadMore() {
		// Advanced before loadPromotion builds its request; a failure decrements it again.
		page++;
		loadPromotion();
		isLoadMore = true;
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		PromotionProduct product = (PromotionProduct) v.getTag(R.id.item_data);

		switch (v.getId()) {
			case R.id.titlebar_left_imageview: {
				finishCurrentActivity(this);
				break;
			}
			case R.id.mChooseConfirmBtn: {
				addSelectedToCart();
				break;
			}


		}
	}

	/**
	 * Collects every ticked product with its count into one parameter object tied to promotionId,
	 * then adds them all to the cart in a single request.
	 */
	private void addSelectedToCart() {

		ProductPrepareParameter pp = new ProductPrepareParameter(promotionId);
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).mChecked) {
				pp.addProduct(products.get(i).mProductId, products.get(i).mPCount);

			}
		}

		AddToCartRequest request = new AddToCartRequest(pp, true);

		// Registers the request with CallbackRegistry under this activity's hash code before
		// sending it.
		CallbackRegistry.addJsonCallback(activity.hashCode(),  request);

		ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
		apiRequest.request(new ResultCallback<CartNumber>() {

			@Override
			public void onUIResult(RootResult<CartNumber> result) {
				if (result != null) {
					// On success, a non-null mData carries the new cart count, which is passed to
					// CommonUtils.postStatusEvent.
					if (RootResult.isCommunicationOk(result)) {
						if (result.mData != null) {
							CommonUtils.postStatusEvent(result.mData.mNumber);
						}
						ToastHelper.showText(getString(R.string.add_cart_success));
					} else {
						if (result != null) {
							ToastHelper.showText(RootResult.getErrorMessage(result));
						}
					}
				}
			}

			@Override
			public void onUIError(int code, String msg) {
				ToastHelper.showResIdShort(R.string.error_timeout);
			}
		}, CartNumber.class);
	}


	/**
	 * Enables confirm only if number equals an entry of mChooseNum: the loop greys the button on
	 * each mismatch and stops at the first match. With mChooseNum {2, 3} and number 3, the first
	 * pass greys it and the second turns it red and breaks; with 4 it ends grey. An empty array
	 * leaves the button state unchanged, but the text still updates.
	 */
	private void updateConfirmButton(boolean isCheck, int number) {
		// 更新confirmButton文字

		for (int i = 0; i < promotionResult.mChooseNum.length; i++) {
			int p = promotionResult.mChooseNum[i];

			if (p == number) {
				this.confirmButton.setClickable(true);
				this.confirmButton.setBackgroundColor(getResources().getColor(R.color.red_fc));
				break;
			} else {
				this.confirmButton.setClickable(false);
				this.confirmButton.setBackgroundColor(getResources().getColor(R.color.gray_e2));

			}
		}

		this.confirmButton.setText(getString(R.string.ok) + "(" + number + ")");

		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens a NumberDialog set to currentProduct's count; only the second listener slot is filled.
	 * That handler reads the picked number from the view's item_data tag, stores it in
	 * currentProduct, then posts the new ticked total.
	 */
	private void showNumberPicker(Object tag) {

		// 数字修改
		pickedCount = currentProduct.mPCount;

		NumberDialog dialog = new NumberDialog(activity);
		dialog.setNumber(pickedCount);
		dialog.setButtonListeners(new OnClickListener[]{null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				int number = (Integer) v.getTag(R.id.item_data);

				currentProduct.mPCount = number;
				// A fresh PromotionProduct is used only to carry the total; its other fields keep
				// their defaults.
				PromotionProduct pr = new PromotionProduct();
				pr.mPCount = 0;
				for (int i = 0; i < products.size(); i++) {
					if (products.get(i).mChecked) {
						pr.mPCount = pr.mPCount + products.get(i).mPCount;
					}
				}
				EventBus.post(pr);
				adapter.notifyDataSetChanged();
			}

		}});
		dialog.show();
	}

	/**
	 * Receives the totals posted by the click and number handlers and forwards their count to
	 * updateConfirmButton; null events are ignored.
	 */
	private TypedObserver<PromotionProduct> promotionObserver = new TypedObserver<PromotionProduct>() {

		@Override
		public Class<PromotionProduct> getType() {
			return PromotionProduct.class;
		}

		@Override
		public void notify(PromotionProduct t) {
			updateFromProduct(t);

		}

		public void updateFromProduct(PromotionProduct bean) {
			if (bean == null) {
				return;
			}
			updateConfirmButton(bean.mChecked, bean.mPCount);

		}
	};

	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clickable row view carries its PromotionProduct in the item_data tag.
			currentProduct = (PromotionProduct) v.getTag(R.id.item_data);

			switch (v.getId()) {

				case R.id.mLetYouItemSignLL:
					// 获取现在是否是选中状态...
					if (currentProduct.mChecked) {
						currentProduct.mChecked = false;
					} else {
						currentProduct.mChecked = true;
					}

					// Sums the counts of ticked rows after the toggle, so unticking a row with
					// count 2 from a total of 5 posts 3.
					PromotionProduct pr = new PromotionProduct();
					pr.mChecked = currentProduct.mChecked;
					pr.mPCount = 0;

					// 重新计算数量
					for (int i = 0; i < products.size(); i++) {
						if (products.get(i).mChecked) {
							pr.mPCount = pr.mPCount + products.get(i).mPCount;
						}
					}
					EventBus.post(pr);
					adapter.notifyDataSetChanged();

					break;
				// Opens the count dialog for currentProduct, which was just set from this view's
				// tag.
				case R.id.item_letyou_number_controller:
					Object product = v.getTag(R.id.item_data);

					showNumberPicker(product);

					break;


				case R.id.mLytImage:
					PromotionProduct pp = (PromotionProduct) v.getTag(R.id.item_data);
					Navigator.openProductDetail(ActiveLetYouChooseActivity.this, pp.mProductId, pp.mProductName, pp.mImgUrl);
					break;

			}
		}
	};

	/**
	 * Stores the controller's new value in the product from its item_data tag, then posts the
	 * total of ticked counts; an unticked row still gets its count stored but does not enter the
	 * sum.
	 */
	@Override
	public void onChanged(NumberController controller, int lastValue, int newValue,
						  boolean pendingInput) {

		((PromotionProduct) controller.getTag(R.id.item_data)).mPCount = newValue;
		PromotionProduct pr = new PromotionProduct();
		pr.mPCount = 0;

		// 重新计算数量
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).mChecked) {
				pr.mPCount = pr.mPCount + products.get(i).mPCount;
			}
		}
		EventBus.post(pr);
	}

	/**
	 * The toast shows only when the flag is true.
	 */
	@Override
	public void onMaxLimit(boolean maxLimit) {
		if (maxLimit) {
			ToastHelper.showResIdShort(R.string.cart_item_max_limit);
		}
	}

	@Override
	public void onMinLimit(boolean minLimit) {

	}

	@Override
	public void onInputIllegal() {

	}

	/**
	 * Shows the buy-limit toast whatever the flag's value.
	 */
	@Override
	public void onBuyLimit(boolean buyLimit) {
		ToastHelper.showResIdShort(R.string.cart_item_buy_limit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer registered in onCreate so the bus stops delivering totals to
		// this activity.
		EventBus.unregister(promotionObserver);

	}

	/**
	 * 监听滑动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected String getPageName() {
		return "CartFullCut_Page";
	}
}
