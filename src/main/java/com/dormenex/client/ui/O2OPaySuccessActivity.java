/*
 * Confirms a paid order and shows recommended products below a header with a button to the order's
 * detail. The screen reuses the logistics screen's layout with a pay-result header swapped in, and
 * fills one fixed product list from a single recommendation request. Clicks from the back button,
 * the order button and the product rows all arrive in one onClick.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.DepartmentRequest;
import com.dormenex.api.result.O2ORecommendProductEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.O2ORecommendProductAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付结果
 * 
 */
public class O2OPaySuccessActivity extends BaseActivity implements View.OnClickListener{

	private View titleBack;
	private TextView titleText, titleRight;
	private LinearLayout recommendLayout;
	private Button gotoOrderButton;
	private XListView recommendList;
	private O2ORecommendProductAdapter productAdapter;
	private List<O2ORecommendProductEntity.RecommendProduct> products;
	private String orderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the logistics screen; only the header inflated in findViews differs.
		setContentView(R.layout.activity_o2o_order_logistics_layout);

		readExtras();
		findViews();
		setupViews();
		loadRecommendProducts();
	}

	private void readExtras() {
		// orderSn is null when the extra is missing and is passed on unchanged to the order
		// detail.
		orderSn = getIntent().getStringExtra("orderSn");
	}

	private void findViews() {
		titleBack = findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_text);
		titleRight = (TextView) findViewById(R.id.title_right);

		recommendList = (XListView) findViewById(R.id.xl_o2o_order_logistics_recommended);
		View header = LayoutInflater.from(appContext).inflate(R.layout.layout_o2o_pay_result_header, recommendList, false);
		// Added before setupViews sets the adapter, which is the order older ListView versions
		// require for header views.
		recommendList.addHeaderView(header);

        gotoOrderButton = (Button) header.findViewById(R.id.o2o_pay_result_goto_order);
		recommendLayout = (LinearLayout) header.findViewById(R.id.ll_o2o_order_logistics_recommended_layout);
	}

	private void setupViews() {
		titleBack.setOnClickListener(this);
		gotoOrderButton.setOnClickListener(this);
		titleBack.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
		titleText.setText(R.string.o2o_pay_success_title);
		// Stays hidden until a non-empty recommendation result arrives.
		recommendLayout.setVisibility(View.GONE);

		products = new ArrayList<O2ORecommendProductEntity.RecommendProduct>();
		productAdapter = new O2ORecommendProductAdapter(appContext);
		productAdapter.setItems(products);
		recommendList.setAdapter(productAdapter);
		recommendList.setPullRefreshEnable(false);
		recommendList.setPullLoadEnable(false);
		// Product rows report clicks to onClick, which reads the product from the item_data tag.
		productAdapter.setItemClickListener(this);
	}

	private void loadRecommendProducts() {
		DepartmentRequest request = new DepartmentRequest();
		ApiRequest<DepartmentRequest> apiRequest = new ApiRequest<DepartmentRequest>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2ORecommendProductEntity>() {
			@Override
			public void onUIResult(RootResult<O2ORecommendProductEntity> resultEntity) {
				dismissLoadingDialog();
				// Only mSuccess == 1 with non-null mData fills the list; any other outcome shows
				// mErrorMsg or the generic error.
				if (resultEntity != null && resultEntity.mSuccess == 1) {
					if (resultEntity.mData != null) {
						showRecommendProducts(resultEntity.mData);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				} else {
					if (resultEntity != null) {
						ToastHelper.showText(resultEntity.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}

			@Override
			public void onUIError(int code, String message) {
				dismissLoadingDialog();
			}
		}, O2ORecommendProductEntity.class);
	}

	private void showRecommendProducts(O2ORecommendProductEntity result) {
		// An empty or missing product list leaves the screen unchanged.
		if (result != null && result.mProducts != null && result.mProducts.size() > 0) {
			recommendLayout.setVisibility(View.VISIBLE);
			products.clear();
			products.addAll(result.mProducts);
			productAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.o2o_pay_result_goto_order:
				Navigator.openOrderDetail((Context) activity, orderSn);
                // Finishing after opening the order detail removes this screen from the back
                // stack.
                finish();
				break;
			default:
				break;
		}
		// This tag check runs after the switch on every click, so any view carrying a
		// RecommendProduct under item_data opens that product's detail whatever its id; the parsed
		// productId is widened to long.
		Object obj = view.getTag(R.id.item_data);
		if (obj instanceof O2ORecommendProductEntity.RecommendProduct) {
			O2ORecommendProductEntity.RecommendProduct product = (O2ORecommendProductEntity.RecommendProduct) obj;
			Navigator.openProductDetail(activity, (long) StringUtils.parseInt(product.productId), product.imgUrl, product.name);
		}

	}
}
