/*
 * Shows one order's delivery traces and a list of recommended products on a single scrolling
 * screen. The order number, status and optional store detail come from the launching intent. The
 * trace ListView and the recommendation section both sit inside a header added to the
 * recommendation XListView, whose own rows are the products. onCreate reads the extras, binds the
 * views and attaches adapters to fixed list objects, then sends two independent requests whose
 * callbacks refill those same lists and notify the adapters. The back button finishes the screen,
 * and product rows open the product detail.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.DepartmentRequest;
import com.dormenex.api.request.OrderLogRequest;
import com.dormenex.api.result.O2OLogisticsEntity;
import com.dormenex.api.result.O2OMainShopDetailResult;
import com.dormenex.api.result.O2OOrderTrace;
import com.dormenex.api.result.O2ORecommendProductEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.LogisticsAdapter;
import com.dormenex.client.adapter.O2ORecommendProductAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单物流界面
 * 
 */
public class O2OOrderLogisticsActivity extends BaseActivity implements View.OnClickListener{

	private View titleBack;
	private TextView titleText, titleRight, orderSnText, orderStatusText;
	private LinearLayout recommendLayout;
	private XListView recommendList;
	private O2ORecommendProductAdapter productAdapter;
	/**
	 * Backing list handed to productAdapter once; later loads clear and refill this same instance
	 * instead of replacing it, so the adapter keeps seeing the current data.
	 */
	private List<O2ORecommendProductEntity.RecommendProduct> products;
	private String orderSn, orderStatus;
	private O2OMainShopDetailResult.StoreDetail storeDetail;

	private ListView traceListView;
	private LogisticsAdapter traceAdapter;
	/**
	 * Same arrangement as products: traceAdapter holds this instance, and showLogistics refills it
	 * in place.
	 */
	private List<O2OOrderTrace> traces;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_order_logistics_layout);

		readExtras();
		findViews();
		setupViews();
		loadLogistics();
		loadRecommendProducts();
	}

	/**
	 * Missing extras leave orderSn and orderStatus null. storeDetail stays null unless a
	 * serializable storeDetail extra is present, and it is cast without a type check, so the
	 * sender must put an O2OMainShopDetailResult.StoreDetail under that key.
	 */
	private void readExtras() {
		orderSn = getIntent().getStringExtra("orderSn");
	    orderStatus = getIntent().getStringExtra("order_status");
		if (getIntent().getExtras() != null) {
			if (getIntent().getSerializableExtra("storeDetail") != null) {
				storeDetail = (O2OMainShopDetailResult.StoreDetail) getIntent().getSerializableExtra("storeDetail");
			}
		}
	}

	private void findViews() {
		titleBack = findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_text);
		titleRight = (TextView) findViewById(R.id.title_right);

		recommendList = (XListView) findViewById(R.id.xl_o2o_order_logistics_recommended);
		// Inflated with recommendList as parent but not attached, so the header gets the list's
		// layout params without being added twice.
		View header = LayoutInflater.from(appContext).inflate(R.layout.layout_o2o_order_logistics_header, recommendList, false);
		// This runs before setupViews sets the adapter, which is the order older ListView versions
		// require for header views.
		recommendList.addHeaderView(header);

		orderSnText = (TextView) header.findViewById(R.id.tv_o2o_order_logistics_order_sn);
		orderStatusText = (TextView) header.findViewById(R.id.tv_o2o_order_logistics_order_status);
		// The trace list is nested inside the header, so the traces scroll together with the
		// product rows below them.
		traceListView = (ListView) header.findViewById(R.id.fl_o2o_order_logistics);
		recommendLayout = (LinearLayout) header.findViewById(R.id.ll_o2o_order_logistics_recommended_layout);
	}

	private void setupViews() {
		titleBack.setOnClickListener(this);
		titleBack.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
		titleText.setText(R.string.logistics_title);
		// Hidden until showRecommendProducts receives at least one product.
		recommendLayout.setVisibility(View.GONE);

		traces = new ArrayList<O2OOrderTrace>();
		traceAdapter = new LogisticsAdapter(activity);
		traceAdapter.setOrderTraces(traces);
		traceListView.setAdapter(traceAdapter);

		products = new ArrayList<O2ORecommendProductEntity.RecommendProduct>();
		productAdapter = new O2ORecommendProductAdapter(appContext);
		productAdapter.setItems(products);
		recommendList.setAdapter(productAdapter);
		// Product rows report clicks to onClick, which reads the product from the clicked view's
		// item_data tag.
		productAdapter.setItemClickListener(this);
		// Pull-to-refresh and load-more are both off, so the list shows only the one batch loaded
		// in onCreate.
		recommendList.setPullRefreshEnable(false);
		recommendList.setPullLoadEnable(false);

        orderStatusText.setText(orderStatus);
        // orderSn is formatted into the o2o_logistics_order string resource.
        orderSnText.setText(getString(R.string.o2o_logistics_order, orderSn));

		if (storeDetail != null) {
			traceAdapter.setStoreDetail(storeDetail, orderSn);
		}
	}

	private void loadLogistics() {
		// The loading dialog shown here is dismissed by whichever callback arrives first, this
		// request's or the recommendation request's.
		showLoadingDialog();
		OrderLogRequest request = new OrderLogRequest(orderSn);
		ApiRequest<OrderLogRequest> apiRequest = new ApiRequest<OrderLogRequest>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OLogisticsEntity>() {
			@Override
			public void onUIResult(RootResult<O2OLogisticsEntity> resultEntity) {
				dismissLoadingDialog();
				// Only mSuccess == 1 counts as success. A null body or null mData shows the
				// generic error, and a failure shows the server's mErrorMsg.
				if (resultEntity != null && resultEntity.mSuccess == 1) {
					if (resultEntity.mData != null) {
						showLogistics(resultEntity.mData);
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
		}, O2OLogisticsEntity.class);
	}

	private void loadRecommendProducts() {
		DepartmentRequest request = new DepartmentRequest();
		ApiRequest<DepartmentRequest> apiRequest = new ApiRequest<DepartmentRequest>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2ORecommendProductEntity>() {
			@Override
			public void onUIResult(RootResult<O2ORecommendProductEntity> resultEntity) {
				dismissLoadingDialog();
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

	private void showLogistics(O2OLogisticsEntity result) {
		// An empty or missing trace list leaves the previously shown traces untouched.
		if (result != null && result.mTraces != null && result.mTraces.size() > 0) {

			traces.clear();
			traces.addAll(result.mTraces);
			traceAdapter.setOrderTraces(traces);
			// Receive and deliver coordinates go to the adapter alongside the traces, passed as
			// received with no range check.
			traceAdapter.setLocations(result.mReceive_lng, result.mReceive_lat, result.mDeliver_lng, result.mDeliver_lat);
			traceAdapter.notifyDataSetChanged();
		}
	}

	private void showRecommendProducts(O2ORecommendProductEntity result) {
		// The recommendation section becomes visible only for a non-empty result, and later calls
		// never hide it again.
		if (result != null && result.mProducts != null && result.mProducts.size() > 0) {
			recommendLayout.setVisibility(View.VISIBLE);
			products.clear();
			products.addAll(result.mProducts);
			productAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.o2o_recommend_lay:
				Object obj = view.getTag(R.id.item_data);
				if (obj instanceof O2ORecommendProductEntity.RecommendProduct) {
					O2ORecommendProductEntity.RecommendProduct product = (O2ORecommendProductEntity.RecommendProduct) obj;
					// productId is parsed with StringUtils.parseInt and widened to long for the
					// detail screen.
					Navigator.openProductDetail(activity, (long) StringUtils.parseInt(product.productId), product.imgUrl, product.name);
				}
			default:
				break;
		}
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is created in setupViews, so the guard covers a destroy that happens
		// before that point.
		if (traceAdapter != null) {
			traceAdapter.clearCountdowns();
		}
	}
}
