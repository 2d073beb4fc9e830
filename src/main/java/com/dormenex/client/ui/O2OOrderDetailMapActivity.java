/*
 * Shows one order's details over a map, loading the order named by the "orderSn" intent extra and
 * binding its status, action buttons, shipping, prices, traces and products into a list whose
 * header and footer hold most of the fields. onCreate needs a fixed order: forward the map
 * lifecycle, post the sheet-height measurement, read the extra, find views (header and footer
 * before any adapter), wire listeners and adapters, then request the order. A successful response
 * goes through parseAddTime and bindOrderDetail, which fills the shared fields that drawMap and
 * the click handlers later read. A payment countdown, when present, reloads the order when it
 * ends, and the bottom sheet's height is capped at maxSheetHeight.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CopyOrderRequest;
import com.dormenex.api.request.OrderCancelReasonDictRequest;
import com.dormenex.api.request.OrderDetailRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.O2OOrderCancelReasonResult;
import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.api.result.O2OOrderTrace;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderTraceAdapter;
import com.dormenex.client.adapter.ProductDetailAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.MapUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.OrderTimeUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.CancelOrderDialog;
import com.elderio.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single screen for one order; every button and tap target routes through the same onClick switch
 * by view id.
 */
public class O2OOrderDetailMapActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Order identifier from the intent; sent in the detail and copy requests and handed to the
	 * cancel dialog, payment center, trace screen and trace adapter.
	 */
	private String orderSn;
	private TextView statusView;
	private FullListView logisticsDetailList;
	private TextView orderNumberView;

	private OrderTraceAdapter logisticsAdapter;
	private ProductDetailAdapter productAdapter;
	/**
	 * Shared with logisticsAdapter from setupViews on; bindOrderDetail refills this same instance
	 * and notifies, so it must not be replaced by a new list.
	 */
	private ArrayList<O2OOrderTrace> traces;
	/**
	 * Null until the first successful response; the bind helpers and most click cases read it.
	 */
	private O2OOrderDetailEntity orderDetail;
	/**
	 * Shared with productAdapter the same way traces is shared with logisticsAdapter.
	 */
	private ArrayList<O2OOrderDetailEntity.BaseProduct> products;
	private ListView orderDetailList;

	private TextView paymentValue;
	private TextView amountValue;
	private TextView freightValue;
	private TextView discountValue;
	private TextView noteValue;
	private TextView invoiceValue;
	private TextView taxpayerIdValue;
	private Group taxpayerGroup;
	private TextView submitTimeView;
	private TextView deliveryTimeView;
	private TextView orderNumberCopyView;

	/* 配送方式，收件人信息，收件地址 */
	private TextView deliveryWayView;
	private TextView receiverLabel;
	private TextView addressLabel;
	private TextView addressDetailView;

	private LinearLayout logisticsInfoLayout;
	private LinearLayout statusLayout;
	private View titleBack;
	private TextView titleView;
	private TextView cancelButton; // 取消订单按钮
	private TextView deleteButton; // 删除订单按钮
	private TextView buyAgainButton; // 再次购买按钮
	private TextView payButton; // 去付款按钮
	private TextView totalAmountView; // 总计
	private TextView resumeBuyingButton; // 继续购买
	private TextView confirmButton; // 确认收货
	private TextView commentButton; // 评论按钮
	private View divider;

	private TextView shopNameView; // 配送门店名称
	private TextView pickupAddressView;
	private BottomSheetBehavior bottomSheet;
	private NestedScrollView scrollView;
	private LinearLayout allLogisticsLayout;
	private TextureMapView mapView;
	private AMap aMap;
	private TextView countdownView; // 倒计时
	private TextView statusDetailView;
	private TextView payHintView;
	private TextView amountLabel;
	private TextView freightLabel;
	private TextView discountLabel;
	private TextView noteLabel;
	private TextView timeLabel;
	private TextView paymentLabel;
	private CountDownTimer countDownTimer;
	private TextView deliveryPersonName;
	private LinearLayout deliveryPersonLayout;

	private TextView shopServiceButton;// 门店客服

	/**
	 * Copied from the order by bindLocation.
	 */
	private double receiveLongitude;
	private double receiveLatitude;
	/**
	 * Taken from the order when both values are positive, else from the store detail; left at 0
	 * when neither applies, and drawMap then skips the delivery marker.
	 */
	private double deliverLongitude;
	private double deliverLatitude;

	/**
	 * Measured pixel width of the distance text, set inside buildDistanceBubble.
	 */
	private int infoWindowWidth;
	private LinearLayout deliveryPersonClickLayout;
	private LinearLayout markerLayout;
	private TextView markerTextView;
	private TextView distanceText;
	/**
	 * Built once by buildDistanceBubble and returned by infoWindowAdapter for every marker whose
	 * info window is shown.
	 */
	private LinearLayout infoWindowLayout;
	private FrameLayout cardView;
	private boolean sheetInitialized;// bottomSheet是否已经初始化？防止重复初始化中间高度
	/**
	 * Set by the runnable posted in computeSheetHeight, then applied in onWindowFocusChanged and
	 * enforced in the sheet callback.
	 */
	private int maxSheetHeight;// bottomSheet最大显示高度
	private CoordinatorLayout coordinatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_orderdetail_v2);
		mapView = (TextureMapView) findViewById(R.id.mapView);
		// The map view must receive the activity lifecycle; onCreate is forwarded here with the
		// saved state and onDestroy is forwarded in onDestroy.
		mapView.onCreate(savedInstanceState);
		// Turns off on-screen zoom buttons and rotation while keeping pinch zoom.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setZoomGesturesEnabled(true);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
		}
		// Runs before findViews because it looks up cardView itself and only posts its
		// measurement, which happens after the first layout pass.
		computeSheetHeight();
		readExtras();
		findViews();
		setupViews();
		loadOrderDetail();
	}

	private void readExtras() {
		// getStringExtra returns null when the extra is missing; the value goes to the request
		// unchanged.
		orderSn = getIntent().getStringExtra("orderSn");
	}

	private void findViews() {
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		cardView = findViewById(R.id.cardView);
		orderDetailList = (ListView) findViewById(R.id.order_detail_list);
		// Inflated with the list as parent but not attached, so the list's layout params apply
		// while addHeaderView and addFooterView do the attaching.
		View headerLayout = LayoutInflater.from(appContext)
				.inflate(R.layout.activity_o2o_order_detail_header_v2,
						orderDetailList, false);
		View footerLayout = LayoutInflater.from(appContext)
				.inflate(R.layout.activity_o2o_order_detail_footer_v2,
						orderDetailList, false);
		// The header and footer are added here, before setupViews calls setAdapter. On
		// older platform versions, adding a header after an adapter is set throws.
		orderDetailList.addHeaderView(headerLayout);
		orderDetailList.addFooterView(footerLayout);
		titleBack = findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title);
		// The copy action reads the text of this footer view, so it copies what the server
		// returned as orderSn.
		orderNumberView = (TextView) footerLayout
				.findViewById(R.id.order_detail_number);
		statusView = (TextView) headerLayout
				.findViewById(R.id.order_detail_status);
		statusLayout = (LinearLayout) headerLayout
				.findViewById(R.id.ll_o2o_orderdetail_state);
		deliveryPersonLayout = (LinearLayout) headerLayout
				.findViewById(R.id.ll_delivery_person);
		shopServiceButton = (TextView) headerLayout
				.findViewById(R.id.o2o_tv_shopService);
		deliveryPersonName = (TextView) headerLayout
				.findViewById(R.id.tv_deliver_person);
		submitTimeView = (TextView) footerLayout
				.findViewById(R.id.order_detail_submit_order_time);
		deliveryTimeView = (TextView) footerLayout
				.findViewById(R.id.order_detail_order_delivery_time);
		countdownView = (TextView) headerLayout
				.findViewById(R.id.o2o_order_countdown_view);
		logisticsInfoLayout = (LinearLayout) headerLayout
				.findViewById(R.id.order_detail_logistics_info);
		addressDetailView = (TextView) footerLayout
				.findViewById(R.id.order_detail_address_detail);
		shopNameView = (TextView) headerLayout.findViewById(R.id.tv_shop_name);
		allLogisticsLayout = (LinearLayout) headerLayout
				.findViewById(R.id.o2o_order_detail_all_logistics);
		statusDetailView = (TextView) headerLayout
				.findViewById(R.id.o2o_orderdetail_statues_detail);
		payHintView = (TextView) headerLayout
				.findViewById(R.id.order_detail_pay);

		// Same header view as deliveryPersonLayout; its click dials the courier.
		deliveryPersonClickLayout = (LinearLayout) headerLayout
				.findViewById(R.id.ll_delivery_person);
		cancelButton = (TextView) findViewById(R.id.order_detail_cancel);
		deleteButton = (TextView) findViewById(R.id.order_detail_del);
		buyAgainButton = (TextView) findViewById(R.id.order_detail_buyagain);
		payButton = (TextView) findViewById(R.id.order_detail_pay);
		resumeBuyingButton = (TextView) findViewById(R.id.order_detail_resumebuying);
		confirmButton = (TextView) findViewById(R.id.order_detail_confirm);
		commentButton = (TextView) findViewById(R.id.order_detail_comment);

		logisticsDetailList = (FullListView) findViewById(R.id.order_detail_logistics_detail);
		paymentLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_payment);
		paymentValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_payment_value);
		divider = footerLayout.findViewById(R.id.tv_o2o_order_divider);
		timeLabel = (TextView) footerLayout.findViewById(R.id.tv_o2o_order_time);
		amountLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_amount);
		amountValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_amount_value);
		freightLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_freight);
		freightValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_freight_value);
		discountLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_discount);
		discountValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_discount_value);
		noteLabel = (TextView) footerLayout.findViewById(R.id.tv_o2o_order_note);
		noteValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_note_value);
		invoiceValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_invoice_value);
		taxpayerIdValue = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_taxpayer_id_value);
		taxpayerGroup = (Group) footerLayout
				.findViewById(R.id.o2o_order_taxpayer_group);
		receiverLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_receiver);
		addressLabel = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_address);
		orderNumberCopyView = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_number_copy);
		deliveryWayView = (TextView) footerLayout
				.findViewById(R.id.tv_o2o_order_delivery_way_value);
		pickupAddressView = (TextView) footerLayout
				.findViewById(R.id.order_detail_address_ziti);
		totalAmountView = (TextView) findViewById(R.id.ll_o2o_order_detail_total_amount);
		scrollView = (NestedScrollView) findViewById(R.id.order_detail_scrollView);
		bottomSheet = BottomSheetBehavior.from(scrollView);
		// 185 dp converted to pixels; at density 3.0 the collapsed sheet shows 555 px.
		int peekHeight = (int) (activity.getResources().getDisplayMetrics().density * 185.0F);
		bottomSheet.setPeekHeight(peekHeight);
		// Whenever the sheet settles, a sheet taller than maxSheetHeight is shrunk to it; with
		// maxSheetHeight 1810 and a measured height of 1900 the layout height becomes 1810.
		bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View view, int newState) {
				// Nothing is resized while the user is dragging; only the other states reach the
				// clamp.
				if (newState == BottomSheetBehavior.STATE_DRAGGING)
					return;
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				int height = view.getHeight();
				if (height > maxSheetHeight) {
					layoutParams.height = maxSheetHeight;
					view.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onSlide(@NonNull View view, float slideOffset) {

			}
		});
	}

	private void setupViews() {
		titleBack.setOnClickListener(this);
		titleView.setText(R.string.o2o_order_detail_title);
		titleBack.setVisibility(View.VISIBLE);
		buyAgainButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		resumeBuyingButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		logisticsInfoLayout.setOnClickListener(this);
		allLogisticsLayout.setOnClickListener(this);
		// Both adapters receive the list instances here, which bindOrderDetail later refills in
		// place.
		traces = new ArrayList<>();
		logisticsAdapter = new OrderTraceAdapter(activity);
		logisticsAdapter.setOrderTraces(traces);
		logisticsDetailList.setAdapter(logisticsAdapter);
		products = new ArrayList<>();
		productAdapter = new ProductDetailAdapter(this);
		productAdapter.setProducts(products);
		productAdapter.setMaxVisible(Integer.MAX_VALUE);
		orderDetailList.setAdapter(productAdapter);
		orderDetailList.setOnItemClickListener(this);
		taxpayerGroup.setVisibility(View.GONE);
		// Method references to the same onClick, so these views are dispatched by id in the one
		// switch.
		shopNameView.setOnClickListener(this::onClick);
		deliveryPersonClickLayout.setOnClickListener(this::onClick);
		orderNumberCopyView.setOnClickListener(this::onClick);
		shopServiceButton.setOnClickListener(this::onClick);
	}

	/**
	 * Called from onCreate and again when the payment countdown finishes. The request is
	 * registered under this activity's hash code with CallbackRegistry before sending. A success
	 * code of 1 leads to parseAddTime then bindOrderDetail; a failed result shows its error
	 * message, a null result shows a generic error, and a transport error only closes the loading
	 * dialog.
	 */
	private void loadOrderDetail() {
		showLoadingDialog();
		OrderDetailRequest request = new OrderDetailRequest(orderSn);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<O2OOrderDetailEntity> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OOrderDetailEntity>() {
			@Override
			public void onUIResult(RootResult<O2OOrderDetailEntity> result) {
				// The response can arrive after the user has left; a finishing activity's views
				// are not touched.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				if (result != null && result.mSuccess == 1) {
					parseAddTime(result.mData);
					bindOrderDetail(result.mData);
				} else if (result != null) {
					ToastHelper.showText(result.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
			}
		}, O2OOrderDetailEntity.class);
	}

	/**
	 * Converts the addTime string to epoch milliseconds in addTime2, which bindOrderDetail passes
	 * to the trace adapter. An empty string, a null parse result or any thrown exception leaves
	 * addTime2 as it was, so a bad date never stops the rest of the binding.
	 */
	private void parseAddTime(O2OOrderDetailEntity result) {
		if (!TextUtils.isEmpty(result.addTime)) {
			try {
				Date date = OrderTimeUtils.parseDateTime(result.addTime);
				if (date != null) {
					result.addTime2 = date.getTime();
				}
			} catch (Exception e) {
				// Do nothing.
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The order of calls matters: bindLocation must run before drawMap, because drawMap and
	 * buildDistanceBubble read the coordinate fields it sets.
	 */
	private void bindOrderDetail(O2OOrderDetailEntity data) {
		this.orderDetail = data;
		orderNumberView.setText(orderDetail.orderSn);
		statusView.setText(orderDetail.orderStatus);
		bindStatusButtons();
		showLatestTrace();
		bindShippingInfo();
		bindLocation();
		showDeliveryPerson();
		submitTimeView.setText(orderDetail.addTime);
		deliveryTimeView.setText(orderDetail.mAppointTime);
		/* 物流信息 */
		if (orderDetail.logs != null && orderDetail.logs.size() > 0) {
			traces.clear();
			traces.addAll(orderDetail.logs);
			logisticsAdapter.notifyDataSetChanged();
		} else {
			logisticsInfoLayout.setVisibility(View.GONE);
		}
		drawMap();
		shopNameView.setText(orderDetail.departmentName);
		products.clear();
		// The product list is replaced with whatever handleDetailData returns, keeping the same
		// list instance for the adapter.
		products.addAll(orderDetail.handleDetailData());
		productAdapter.notifyDataSetChanged();

		if (orderDetail.mStoreDetailVO != null) {
			logisticsAdapter.setStoreDetail(orderDetail.mStoreDetailVO, orderSn);
		}
		logisticsAdapter.setLocations(orderDetail.mReceive_lng,
				orderDetail.mReceive_lat, orderDetail.mDeliver_lng,
				orderDetail.mDeliver_lat);
		logisticsAdapter.setCurrentTime(data.addTime2);
		// An empty pay type falls back to a fixed cash-on-delivery label.
		paymentValue.setText(TextUtils.isEmpty(orderDetail.payType) ? "货到付款" : orderDetail.payType);
		amountValue.setText(PriceFormatter.formatRmbCompact(orderDetail.productsPrice.doubleValue()));
		freightValue.setText(PriceFormatter.formatRmbCompact(orderDetail.mPostagePrice.doubleValue()));
		// The discount is shown with a leading minus, e.g. a benefit price of 5 becomes "- "
		// followed by the formatted 5.
		discountValue.setText("- " + PriceFormatter.formatRmbCompact(orderDetail.benefitPrice.doubleValue()));
		noteValue.setText(TextUtils.isEmpty(orderDetail.note) ? "无" : orderDetail.note);
		// The taxpayer row is visible only when a taxpayer ID is present. setupViews
		// starts it hidden.
		if (TextUtils.isEmpty(orderDetail.taxpayerId)) {
			taxpayerGroup.setVisibility(View.GONE);
		} else {
			taxpayerGroup.setVisibility(View.VISIBLE);
			taxpayerIdValue.setText(orderDetail.taxpayerId);
		}
		invoiceValue.setText(orderDetail.invoiceMsg);
		// Leading space separates the amount from the label before it in the layout.
		totalAmountView.setText(" " + PriceFormatter.formatRmbCompact(orderDetail.payPrice.doubleValue()));
	}

	/**
	 * Hides the courier row when the order has no delivery object, so the courier tap in onClick
	 * is only reachable when it exists.
	 */
	private void showDeliveryPerson() {
		O2OOrderDetailEntity.DeliveryVO entity = orderDetail.delivery;
		if (entity == null) {
			deliveryPersonLayout.setVisibility(View.GONE);
		} else {
			deliveryPersonLayout.setVisibility(View.VISIBLE);
			deliveryPersonName.setText(entity.deliveryName);
		}
	}

	/**
	 * Reads only the first log entry. A positive mOrderCancelTime is taken as milliseconds left to
	 * pay, e.g. 900000 runs a 15-minute countdown with the pay hint shown; zero or less shows that
	 * entry's content and hides both. With no logs the header keeps its layout defaults.
	 */
	private void showLatestTrace() {
		if (orderDetail.logs == null || orderDetail.logs.isEmpty()) {
			return;
		}
		O2OOrderTrace orderTrace = orderDetail.logs.get(0);
		long countdown = orderTrace.mOrderCancelTime;
		if (countdown > 0) {
			countdownView.setVisibility(View.VISIBLE);
			statusDetailView.setText("支付剩余时间：");
			startCountdown(countdown);
			payHintView.setVisibility(View.VISIBLE);
		} else {
			statusDetailView.setText(orderTrace.mContent);
			countdownView.setVisibility(View.GONE);
			payHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Status 0 shows only pay; 1 to 3 show buy-again and cancel; 4 to 17 show only buy-again; any
	 * other code leaves the three buttons as the layout set them. Delete, confirm, comment and
	 * resume buttons are not changed here.
	 */
	private void bindStatusButtons() {
		switch (orderDetail.orderStatusCode) {
			case 0:
				payButton.setVisibility(View.VISIBLE);
				buyAgainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 1:
			case 2:
			case 3:
				payButton.setVisibility(View.GONE);
				buyAgainButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				payButton.setVisibility(View.GONE);
				buyAgainButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Shipping 0 is store pickup: gray address label, pickupAddressView holds the store name.
	 * Shipping 1 is store delivery: white address label, pickupAddressView holds consignee and
	 * phone joined by three tabs. Other values leave these views untouched.
	 */
	private void bindShippingInfo() {
		switch (orderDetail.mIsShipping){
			case 0:
				deliveryWayView.setText("到店自提");
				receiverLabel.setText(getResources().getString(R.string.o2o_ordertail_ziti_info));
				addressLabel.setTextColor(ContextCompat.getColor(this,R.color.textview_gray));
				addressDetailView.setText(orderDetail.address);
				pickupAddressView.setText(orderDetail.departmentName);
				break;
			case 1:
				deliveryWayView.setText("门店配送");
				receiverLabel.setText(getResources().getString(R.string.o2o_ordertail_receiver_info));
				addressLabel.setTextColor(ContextCompat.getColor(this,R.color.white));
				addressDetailView.setText(orderDetail.address);
				pickupAddressView.setText(orderDetail.consignee + "\t\t\t" + orderDetail.phone);
				break;

		}
	}

	/**
	 * Zero or negative courier coordinates count as absent, in which case the store's position is
	 * used when a store detail exists.
	 */
	private void bindLocation() {
		receiveLatitude = orderDetail.mReceive_lat;
		receiveLongitude = orderDetail.mReceive_lng;
		if (orderDetail.mDeliver_lat > 0 && orderDetail.mDeliver_lng > 0) {
			deliverLatitude = orderDetail.mDeliver_lat;
			deliverLongitude = orderDetail.mDeliver_lng;
		} else if (orderDetail.mStoreDetailVO != null) {
			deliverLatitude = orderDetail.mStoreDetailVO.mStoreLatitude;
			deliverLongitude = orderDetail.mStoreDetailVO.mStoreLongitude;
		}
	}

	/**
	 * Central dispatch for the buttons and tap targets wired in setupViews.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.order_detail_cancel: // 取消订单
				showCancelReasons();
				break;
			case R.id.order_detail_buyagain: // 再次购买
				buyAgain();
				break;
			case R.id.order_detail_pay: // 去付款
				pay();
				break;
			case R.id.tv_o2o_order_number_copy: // 复制订单号
				// Trimmed so stray whitespace around the displayed number is not copied.
				DeviceUtils.copyToClipboard(orderNumberView.getText().toString().trim());
				break;
			case R.id.o2o_order_detail_all_logistics:
				// Opens the full trace screen with the current status text and store detail.
				Navigator.openOrderTrace(this, orderSn, orderDetail.orderStatus, orderDetail.mStoreDetailVO);// 查看全部物流
				break;
			case R.id.ll_delivery_person:// 联系配送人员
				String phone = orderDetail.delivery.mobile;
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				dialPhone(phone);
				break;
			case R.id.o2o_tv_shopService:// 联系门店客服
				// A missing store detail and an empty service phone are treated alike: the tap
				// does nothing.
				String shopProgressPhone = orderDetail.mStoreDetailVO == null ? null : orderDetail.mStoreDetailVO.mServicePhone;
				if (TextUtils.isEmpty(shopProgressPhone)) {
					return;
				}
				dialPhone(shopProgressPhone);
				break;
			case R.id.tv_shop_name:// 进入门店
				// Opens the store page only when a store detail came with the order.
				if (orderDetail.mStoreDetailVO != null) {
					Navigator.openStore((Context) activity, orderDetail.mStoreDetailVO.mStoreId);
				}
				break;
		}
	}

	/**
	 * ACTION_DIAL only pre-fills the dialer. resolveActivity returns null when no app handles it,
	 * and the intent is then not started, which avoids ActivityNotFoundException.
	 */
	private void dialPhone(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Product rows are clickable but a tap on them has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Fetches the cancel-reason dictionary first, then opens CancelOrderDialog with the order
	 * number and those reasons. A non-success result just closes the loading dialog; a transport
	 * error also shows its message.
	 */
	private void showCancelReasons() {
		showLoadingDialog();
		OrderCancelReasonDictRequest request = new OrderCancelReasonDictRequest();
		ApiRequest<O2OOrderCancelReasonResult> apiRequest = new ApiRequest<>(
				request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OOrderCancelReasonResult>() {
			@Override
			public void onUIResult(RootResult<O2OOrderCancelReasonResult> result) {
				dismissLoadingDialog();
				if (result != null && result.mSuccess == 1) {
					new CancelOrderDialog(activity, orderSn, result.mData)
							.show();
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				dismissLoadingDialog();
				ToastHelper.showText(errorMsg);
			}
		}, O2OOrderCancelReasonResult.class);
	}

	/**
	 * 再次购买订单
	 */
	private void buyAgain() {
		// Copies the order on the server. When logged in, a failed result shows its error and
		// stops, and success opens the in-store cart for the order's department. When not logged
		// in, the main screen opens at index 0 whatever the result.
		showLoadingDialog();
		CopyOrderRequest request = new CopyOrderRequest(orderSn);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				if (UserSession.isLoggedIn() && !RootResult.isBusinessOk(result)) {
					ToastHelper.showText(RootResult.getErrorMessage(result));
					return;
				}
				if (UserSession.isLoggedIn()) {
					// departmentId is narrowed to int via Long.intValue, e.g. 12 stays 12.
					Navigator.toO2oCart((Context) activity, Long.valueOf(orderDetail.departmentId).intValue());
				} else {
					Navigator.openMain(activity, 0);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
			}
		}, EmptyResult.class);
	}

	/**
	 * Payment is handled entirely by the payment center, keyed by orderSn.
	 */
	private void pay() {
		CommentNavigator.openPaymentCenter(activity, orderSn);
	}

	/**
	 * heightPixels is the full display height. The work is posted so it runs after cardView is
	 * laid out and reports a real height. The cap is display height minus card height, top margin,
	 * half the bottom margin and the status bar, e.g. 2340 − (400 + 30 + 20 + 80) = 1810. When the
	 * status bar dimension is not found, 10 px is used instead.
	 */
	private void computeSheetHeight() {
		int mapHeight = getResources().getDisplayMetrics().heightPixels;
		cardView = findViewById(R.id.cardView);
		cardView.post(() -> {
			CoordinatorLayout.LayoutParams cardLayout = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 10;
			maxSheetHeight = mapHeight - (cardView.getHeight() + cardLayout.topMargin + cardLayout.bottomMargin / 2 + statusBarHeight);
		});
	}

	/**
	 * Applies maxSheetHeight to the scroll view on the first focus gain only. The sheetInitialized
	 * flag stops later focus changes, such as closing a dialog, from resetting the height. It uses
	 * whatever maxSheetHeight holds at that moment.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (sheetInitialized) {
			return;
		}
		CoordinatorLayout.LayoutParams cardLayout = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
		CoordinatorLayout.LayoutParams scrollViewLayout = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
		int cardHeight = cardView.getHeight();
		int topMargin = cardLayout.topMargin;
		int bottomMargin = cardLayout.bottomMargin / 2;
		scrollViewLayout.height = maxSheetHeight;
		scrollView.setLayoutParams(scrollViewLayout);
		sheetInitialized = true;
	}

	/**
	 * The courier marker is added only when both courier coordinates are positive. The receiving
	 * point always gets a marker built from markerView, and the camera is centered on it at zoom
	 * 13.
	 */
	private void drawMap() {
		CameraUpdate cameraUpdate;
		/*设置配送员位置*/
		if (deliverLongitude > 0 && deliverLatitude > 0) {
			addMarker(aMap, new LatLng(deliverLatitude, deliverLongitude), 1);
		}
		/*设置用户位置*/
		MarkerOptions option = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromView(markerView()))
				.position(MapUtils.toLatLng(new LatLonPoint(receiveLatitude, receiveLongitude)))
				.draggable(false);
		aMap.addMarker(option);
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(receiveLatitude, receiveLongitude), 13);

		aMap.moveCamera(cameraUpdate);
		Log.i("地图==", "" + aMap.getCameraPosition().zoom);
	}

	/**
	 * styleType 1 selects the courier icon and rider-distance text; any other value selects the
	 * address icon and address text. The bubble is built before showInfoWindow so the adapter has
	 * a view to return; the info window sits 15 px above the point.
	 */
	public void addMarker(AMap aMap, LatLng latLng, int styleType) {
		LinearLayout infoExtLayout = buildDistanceBubble(styleType);
		MarkerOptions markerOption = new MarkerOptions().
				icon(BitmapDescriptorFactory.fromResource(styleType == 1 ? R.drawable.icon_o2o_delivery_coordinate : R.drawable.icon_o2o_to_windowinfo)).
				position(latLng).
				setInfoWindowOffset(0, -15).//InfoWindow相对于地图坐标上移多少像素
				draggable(false);
		Marker marker = aMap.addMarker(markerOption);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		marker.showInfoWindow();//主动显示infoWindow

	}

	/**
	 * Built only on the first call; later calls return the cached layout, whose text and
	 * background come from that first styleType. Distance is the straight-line distance in meters
	 * between courier and receiver: 850 gives "850.0m", 1000 gives "1000.0m", 2500 gives "2.5km".
	 */
	private LinearLayout buildDistanceBubble(int styleType) {
		if (infoWindowLayout == null) {
			LatLng deliverLatLng = new LatLng(deliverLatitude, deliverLongitude);
			LatLng customerLatLng = new LatLng(receiveLatitude, receiveLongitude);
			float distance = AMapUtils.calculateLineDistance(deliverLatLng, customerLatLng);
			DecimalFormat df = new DecimalFormat("0.0");
			String distanceStr;
			if (distance <= 1000) {
				distanceStr = df.format(distance) + "m";
			} else {
				distanceStr = df.format(distance / 1000.0f) + "km";
			}
			infoWindowLayout = new LinearLayout(appContext);
			infoWindowLayout.setOrientation(LinearLayout.HORIZONTAL);
			distanceText = new TextView(appContext);
			distanceText.setText(styleType == 1 ? appContext.getString(R.string.o2o_order_map_orbit_riderdistance, distanceStr) : appContext.getString(R.string.o2o_order_map_orbit_address));
			distanceText.setTextSize(12);
			distanceText.setTextColor(Color.WHITE);
			distanceText.setPadding(0, 0, 0, 0);
			distanceText.setGravity(Gravity.CENTER);
			infoWindowLayout.setBackgroundResource(styleType == 1 ? R.drawable.icon_o2o_delivery_windowinfo : R.drawable.icon_o2o_to_windowinfo_bg);
			infoWindowLayout.setGravity(Gravity.CENTER);
			infoWindowLayout.setHorizontalGravity(Gravity.CENTER);
			infoWindowLayout.addView(distanceText);
			// Measured with unspecified specs to get the text's natural width before it is
			// attached to any window.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			distanceText.measure(widthMeasureSpec, heightMeasureSpec);
			infoWindowWidth = distanceText.getMeasuredWidth();
		}
		return infoWindowLayout;
	}

	/**
	 * Both callbacks return the shared bubble, so every marker showing an info window gets that
	 * same view.
	 */
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			return infoWindowView();
		}

		@Override
		public View getInfoContents(Marker marker) {
			return infoWindowView();
		}
	};

	private View infoWindowView() {
		return infoWindowLayout;
	}


	/**
	 * Created once and turned into a bitmap icon by drawMap. The 55 dp left padding shifts the
	 * visible text view right within the icon relative to the marker's anchor.
	 */
	private LinearLayout markerView() {
		if (markerLayout == null) {
			markerLayout = new LinearLayout(appContext);
			markerLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (markerTextView == null) {
				markerTextView = new TextView(appContext);
				markerTextView.setBackgroundResource(R.drawable.icon_o2o_to_windowinfo);
			}
			markerLayout.addView(markerTextView);
			markerLayout.setPadding(CommonUtils.dpToPx(55f), 0, 0, 0);
		}
		return markerLayout;
	}

	/**
	 * Cancels the countdown so its onFinish cannot start loadOrderDetail on a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logisticsAdapter.releaseMaps();
		mapView.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Ticks once per second, formatting the milliseconds left. When it ends, the order is
	 * reloaded, and a still-positive cancel time from the server starts a new countdown through
	 * showLatestTrace.
	 */
	private void startCountdown(long millis) {
		countDownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countdownView.setText(CommonUtils.formatDuration(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				loadOrderDetail();
			}
		}.start();
	}

	/**
	 * Returns null as this screen's page name.
	 */
	@Override
	protected String getPageName() {
		return null;
	}
}
