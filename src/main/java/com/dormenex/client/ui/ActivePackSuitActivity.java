/*
 * Lists the product bundles of one group promotion and lets the user put a whole bundle into the
 * cart. onCreate reads the promotion and product ids from the intent extras, builds the list
 * around the promoInfos list it shares with PackSuitAdapter, and fetches the bundles with
 * GroupPromotionRequest; pull-to-refresh repeats that fetch. The adapter calls back into AddToCart
 * and JumpDetail. AddToCart builds a ProductPrepareParameter for the chosen bundle and passes it
 * to addToCart, which sends the cart request and reports the new cart count.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.GroupPromotionRequest;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.PackSuitResult;
import com.dormenex.api.result.PackSuitResult.ProInfo;
import com.dormenex.api.result.PackSuitResult.PromoProInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PackSuitAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 活动套装
 */
public class ActivePackSuitActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener, PackSuitAdapter.PackSuitListener {
	private ImageView backButton;
	private TextView titleText;
	private XListView listView;

	/**
	 * This is the same list object the adapter holds, so showPackSuit refills it in place and then
	 * only has to notify the adapter.
	 */
	private ArrayList<PromoProInfo> promoInfos;
	private PackSuitAdapter adapter;
	private int promotionId;
	private int productId;
	private int pageIndex = 1;
	private int pageNumber = 1;
	private String productIds, priceList;

	@Override
	protected String getPageName() {
		return "cart_activities";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack_suit);
		readExtras();
		initViews();
		bindListeners();
		loadPackSuits();
	}

	private void readExtras() {

		final Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// productId is read only when the promotionId key is present; otherwise both ids keep
			// their default of 0 and are sent that way.
			if (bundle.containsKey("promotionId")) {
				promotionId = bundle.getInt("promotionId");
				productId = bundle.getInt("productId");
			}

		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(getResources().getString(R.string.activity));
		listView = (XListView) findViewById(R.id.xlx_ps);
		listView.setPullRefreshEnable(true);
		// Paging stays off because one response carries every bundle, and onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		promoInfos = new ArrayList<PackSuitResult.PromoProInfo>();
		adapter = new PackSuitAdapter(appContext, promoInfos);
		adapter.setListener(this);
		adapter.setProducts(promoInfos);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	private void loadPackSuits() {
		showLoadingDialog();
		GroupPromotionRequest r = new GroupPromotionRequest(promotionId,
				productId);
		CallbackRegistry.addJsonCallback(activity.hashCode(), r);

		new ApiRequest<PackSuitResult>(r).request(
				new ResultCallback<PackSuitResult>() {
					@Override
					public void onUIResult(final RootResult<PackSuitResult> r) {

						// Both outcomes close the dialog and the refresh header, whether the fetch
						// came from onCreate or from a pull.
						dismissLoadingDialog();
						stopRefresh();
						// A null result or an mSuccess other than 1 counts as failure. The
						// server's message is shown when there is a result, and a generic error
						// otherwise.
						if (r != null && r.mSuccess == 1) {
							showPackSuit(r.mData);
						} else {
							if (r != null) {
								ToastHelper.showText(r.mErrorMsg);
							} else {
								ToastHelper.showResIdShort(R.string.error_unknow);
							}
						}
					}

					@Override
					public void onUIError(final int statusCode,
							final String errorMsg) {
						dismissLoadingDialog();
						stopRefresh();
						ToastHelper.showResIdShort(R.string.error_timeout);
					}
				}, PackSuitResult.class);
	}

	private void showPackSuit(final PackSuitResult r) {
		// The list is cleared first so that a refresh replaces the bundles rather than appending
		// to them; a null result or a null product list leaves it empty.
		promoInfos.clear();
		if (r == null) {
			adapter.notifyDataSetChanged();
			return;
		}
		if (r.mPromoProduct != null) {
			promoInfos.addAll(r.mPromoProduct);
		}
		adapter.notifyDataSetChanged();
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_imageview:
			finishCurrentActivity(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {

		loadPackSuits();

	}

	@Override
	public void AddToCart(int position) {
		PackSuitResult.PromoProInfo info = promoInfos.get(position);
		ProductPrepareParameter p = new ProductPrepareParameter(promotionId);

		StringBuffer p2 = new StringBuffer();
		StringBuffer p3 = new StringBuffer();
		// Each product of the bundle is added once, under the promotion id. Ids and prices are
		// joined with a leading comma that is cut off after the loop, e.g. ids 7 and 9 give ",7,9"
		// and then "7,9".
		for (int i = 0; i < info.mProductList.size(); i++) {
			p.addProduct(info.mProductList.get(i).mProductId, 1);
			p2.append(",").append(info.mProductList.get(i).mProductId);
			p3.append(",").append(info.mProductList.get(i).mPrice);
		}
		// An empty bundle appends nothing, so the contains check fails and productIds and
		// priceList keep their previous values.
		if (p2.toString().contains(",")) {
			productIds = p2.substring(1, p2.length());
		}
		if (p3.toString().contains(",")) {
			priceList = p3.substring(1, p3.length());
		}
		addToCart(p);

	}

	/**
	 * 加入购物车
	 */
	private void addToCart(final ProductPrepareParameter parameter) {
		AddToCartRequest r = new AddToCartRequest(parameter, true);
		CallbackRegistry.addJsonCallback(activity.hashCode(), r);

		new ApiRequest<CartNumber>(r).request(
				new ResultCallback<CartNumber>() {

					@Override
					public void onUIResult(RootResult<CartNumber> r) {
						// A communication failure ends here with no toast. A business failure
						// shows the server's message, and success posts the new cart count and
						// shows a success toast.
						if (RootResult.isCommunicationOk(r)) {
							if (RootResult.isBusinessOk(r)) {
								if (r.mData != null) {
									CommonUtils.postStatusEvent(r.mData.mNumber);
								}
								ToastHelper.showText(getString(R.string.add_cart_success));
							
							} else if (r != null) {
								ToastHelper.showText(RootResult.getErrorMessage(r));
							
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
	public void JumpDetail(ProInfo info) {
		Navigator.toProductDetail(this, info.mProductId, info.mProductName,
				info.mImgUrl);
	}

	public void ChangeShowType(int position, boolean inGroup) {
		
	}

}
