/*
 * Runs the order confirmation screen. It asks the server to price a cart or buy-now selection,
 * then shows the returned address, products, invoice, coupons, balances, pay method and presale
 * stages, and finally submits the order. orderPrepareResult is the shared state: each user edit
 * writes into the object CommonUtils.convertType returns for it, redraws with reloadOrder and
 * sends it back through refreshOrder, whose reply replaces orderPrepareResult and is bound again
 * by bindOrderData. Submitting runs checkBeforeCommit, then needRealNameVerifyCheck, then
 * commitAfterVerify, which may check password errors and ask for a pay password before
 * buildPrepareParameter and submitOrderRequest send the order. Dialogs that interrupt this chain
 * resume it by calling preCommitOrder or commitAfterVerify from their buttons.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AccountSecurityTask;
import com.dormenex.api.request.ActivityList;
import com.dormenex.api.request.AddOrderRequest2;
import com.dormenex.api.request.LookupPasswdErrTimesRequest;
import com.dormenex.api.request.SettlementRequest;
import com.dormenex.api.parameter.OrderPrepareParameter;
import com.dormenex.api.parameter.OrderPrepareParameter.OrdeParameter;
import com.dormenex.api.parameter.OrderPrepareParameter.ProductInfoParameter;
import com.dormenex.api.parameter.OrderPrepareParameter.ProductParameter;
import com.dormenex.api.result.AccountSafeInfo;
import com.dormenex.api.result.AddressListResultInfo.AddrListItem;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.CartResult.ProductInfo;
import com.dormenex.api.result.LookupPasswdErrTimesResult;
import com.dormenex.api.result.OrderCommitResult;
import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.api.result.OrderPrepareResult.BaseItem;
import com.dormenex.api.result.OrderPrepareResult.TailItem;
import com.dormenex.api.result.PreSellParam;
import com.dormenex.api.result.PromotionInfoListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderCommitAdapter;
import com.dormenex.client.adapter.PriceInfoAdapter;
import com.dormenex.client.bean.Invoice;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressSelection;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.observer.bean.ToggleState;
import com.dormenex.client.util.AddressManager;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.RegionCache;
import com.dormenex.client.util.TimeFormatUtils;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.ScrollOffsetListener;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ExpensesDetailDialog;
import com.dormenex.client.widget.dialog.InputDialog;
import com.dormenex.client.widget.dialog.OrderStopDialog;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, text and checked-change listener, so onClick, afterTextChanged and
 * onCheckedChanged dispatch on view ids for every widget wired in setupViews and for the adapters
 * given this as click listener.
 */
public class OrderCommitActivity extends BaseActivity implements TextWatcher, OnClickListener, CompoundButton.OnCheckedChangeListener {

	public final static String KEY_MOBILE_NUMBER = "key_mobile_number";

	/**
	 * Request code for the web page opened from the free-post dialog; a RESULT_OK return re-prices
	 * the current order in onActivityResult.
	 */
	public static final int REQUEST_CODE_COUDAN = 107;

	private ListView orderListView;

	private View invoiceInfoView;

    private View invoiceNumberLayout;

	private TextView invoiceTitleView;
	private TextView invoiceNumberView;

	private View couponsInfoView;
    private TextView couponsView;
    private TextView couponsNoticeView;
    private TextView couponsIconView;

    private LinearLayout invoiceNumberInfoLayout;

	private View cashbackInfoView;
	private TextView cashbackView;
	private SwitchButton cashbackSwitch;
	private View cashbackIconView;

    private View allowanceInfoView;
    private TextView allowanceView;
    private SwitchButton allowanceSwitch;
    private View allowanceIconView;

	private EditText messageEditText;

	private TextView totalPriceView;

	private TextView totalPaymentView;

	private TextView commitButton;

	private ListView priceInfoListView;

	private OrderPrepareResult orderPrepareResult;

	private OrderCommitAdapter orderListAdapter;

	/**
	 * Rows shown by orderListAdapter. The adapter receives this list once in setupViews, so
	 * bindOrderData and the expand/collapse click clear and refill this same instance rather than
	 * replacing it.
	 */
	private List<BaseItem> productItemList;

	private PriceInfoAdapter priceInfoAdapter;

	private String taxpayerId;

	/**
	 * Set by bindOrderData when an invoice is requested and mInvType is not 1;
	 * checkAddressAndTaxpayer then refuses to commit while invoiceNumberView is empty.
	 */
	private boolean needTaxpayerId;

	//预售业务
	private PreSellParam preSellParam;

	private ConstraintLayout preSellStageLayout;

	private TextView firstPayPriceView;

	private TextView secondPayPriceView;

	private TextView includeFreightPriceView;

	private TextView secondPayTimeView;

	private TextView firstPayDeductibleView;

	private View tailPayMobileLayout;

	private EditText tailPayMobileEdit;

	private View preSellBottomLayout;

	private TextView firstPayTotalView;

	private SwitchButton agreePayFirstSwitch;

	private View normalProductBottomLayout;

	/**
	 * Intent string forwarded unchanged in every prepare request and to the coupon screen.
	 */
	private String preSellProduct;

	/**
	 * When true, requestOrderPrepare swaps the server's product groups for
	 * OrderPrepareResult.getTestOrderProductsGroup before binding.
	 */
	public static boolean DEBUG_MODE = false;

	/**
	 * Request code saved when the user agrees to set a pay password. onStart acts only on 105,
	 * which the cashback switch uses, and resets it to 0 so the return is handled once.
	 */
	private int pendingRequestCode;

	/**
	 * Pay password typed in the input dialog. buildPrepareParameter copies it into the request and
	 * then sets it to null, so it travels with at most one request.
	 */
	private String payPassword;

	private View giftOrderView;	
	private CheckBox giftOrderCheckBox;	
	private TextView giftOrderInfoView;

	private TextView promotionTitleView;
	private View promotionHintLayout;
	
	/**
	 * 1 when the order is marked as a gift, else 0; sent as mIsGiftOrder and passed to the invoice
	 * screen as mIsGift.
	 */
	private int isGiftOrder;
	
	/**
	 * Intent extra "isBuy", -1 when absent; equal to ProductDetailActivity.ISBUYIMMEDIATELY it
	 * selects the buy-now path that sends an explicit product list.
	 */
	private int isBuyImmediately;
	private int payType;	// 当前支付类型
	/**
	 * mInvKind from the last bind: 0 means no invoice, 1 and 2 pick the electronic or paper title
	 * text. The gift checkbox refuses direct gift mode while it is non-zero.
	 */
	private int invoiceKind;

	/**
	 * Ensures the message-input statistic is reported only once per screen.
	 */
	private boolean hasReportedInput = false;

	private String payPasswdErrTimesInfo;
	
	private String bindMobile;
	
	private InputDialog accountSafeDialog;

	private ConfirmDialog confirmDialog;

	private String passwordErrorMessage;

	private String returnMessage;

	private int errorTimes;
	
	private RadioGroup payWayGroup;
	
	private TextView defaultAddressStateView;

	/**
	 * Lets bindOrderData show the empty-address dialog only on the first bind that finds no
	 * address.
	 */
	private boolean firstAddressPrompt = true;

	/**
	 * Set by onAddressPicked. While it stays false, finish() hands the server-chosen address id
	 * back to AddressManager.
	 */
	private boolean addressChangedByUser = false;

    private String fromSource;

    /**
     * Intent extra sent with every prepare request and merged with out-of-stock gift ids at commit
     * by getMergeInvalidGiftIds.
     */
    private String giftIds;

    /**
     * 玖章统计
     */
    private ArrayList<JiuZhangSource> jiuZhangSources;

	private TextView addressDetailTipView;

	/**
	 * Flattened buy-now product list built in loadOrderPrepare and re-sent by
	 * buildPrepareParameter on each refresh.
	 */
	public List<ProductParameter> mNormalInfoList;

	private View titleBackView;

	private TextView titleView;

	private TextView titleRightView;

	private View addressInfoView;

	private View addressEmptyView;

	private View addressNotEmptyView;

	private TextView addressDetailView;

	private TextView consigneeView;

	private TextView phoneView;

	/**
	 * Opens the URL stored as a String tag on a clicked view from the delivery dialog titles, then
	 * posts a dismiss event for OrderStopDialog. Views without a String tag do nothing.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getTag() != null && v.getTag() instanceof String) {
				String url = (String) v.getTag();
				Navigator.openUrl(activity, url);
				OrderStopDialog.postDismissEvent(1);
			}
		}
	};

	/**
	 * Receives password errors posted by submitOrderRequest. what 1 and 2 keep the password dialog
	 * open with a cleared field and the new message; 3 and 4 close it and show the error dialog
	 * that offers password recovery. Messages arriving after the activity starts finishing are
	 * dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				accountSafeDialog.clearInput();
				passwordErrorMessage = msg.obj.toString();
				accountSafeDialog.setMessage(passwordErrorMessage);
				break;
			case 2:
				accountSafeDialog.clearInput();
				passwordErrorMessage = msg.obj.toString();
				accountSafeDialog.setMessage(passwordErrorMessage);
				break;
			case 3:
				if(accountSafeDialog != null) {
					accountSafeDialog.dismiss();	
				}			
				showPayPasswordErrorDialog(msg.obj.toString());
				break;
			case 4:
				if(accountSafeDialog != null) {
					accountSafeDialog.dismiss();
				}			
				showPayPasswordErrorDialog(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onCreate and removed in onDestroy. Only a changed selection that is not the
	 * default address is applied to the order and stored as current address.
	 */
	private TypedObserver<AddressSelection> orderObserver = new TypedObserver<AddressSelection>() {

		@Override
		public void notify(AddressSelection selection) {
			if (selection != null && selection.changed && !selection.isDefault) {
				onAddressPicked(selection.address);
				AddressManager.setCurrentAddress(selection.address);
			}
		}

		@Override
		public Class<AddressSelection> getType() {
			return AddressSelection.class;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: findViews must fill the view fields before initData and setupViews use
		// them, and applyPreSellVisibility needs preSellParam read from the intent first. The
		// network calls come last so replies bind into fully wired views.
		super.onCreate(savedInstanceState);
		EventBus.register(orderObserver);
		AnalyticsHelper.onEvent("page_order_commit");
		setContentView(R.layout.activity_order_commit);
		this.preSellParam = (PreSellParam) getIntent().getSerializableExtra("preSellData");
		this.preSellProduct = getIntent().getStringExtra("preSellProduct");
		findViews();
		initData();
		setupViews();
		applyPreSellVisibility();
		// First pricing request; its failure closes the screen because endIfFail is true.
		loadOrderPrepare();
		loadAccountSecurity();
	}

	@Override
	public void finish() {
		// Unless the user picked an address here, re-selects the address the server returned; an
		// id of 0 or below means no address and is skipped.
		if (!addressChangedByUser && orderPrepareResult != null && orderPrepareResult.mAddressInfo != null && orderPrepareResult.mAddressInfo.mId > 0) {
			AddressManager.selectAddress(orderPrepareResult.mAddressInfo.mId);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OrderPrepareResult.release();
		EventBus.unregister(orderObserver);
	}

	private void findViews(){
		LayoutInflater inflater = LayoutInflater.from(this);
		orderListView = (ListView) findViewById(R.id.order_list);
		// Header and footer are inflated against the list only for layout params and then added to
		// it, so their children are found through them, while the bottom bar and presale views
		// come from the activity layout.
		View headerView = inflater.inflate(R.layout.activity_order_commit_header, orderListView, false);
		View footerView = inflater.inflate(R.layout.activity_order_commit_footer, orderListView, false);
		titleBackView = findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_txt);
		titleRightView = (TextView) findViewById(R.id.title_right);
        addressInfoView = headerView.findViewById(R.id.order_header_address_info);
        addressEmptyView = headerView.findViewById(R.id.order_header_address_empty_info);
        addressNotEmptyView = headerView.findViewById(R.id.order_header_address_not_empty_info);
        addressDetailView = (TextView) headerView.findViewById(R.id.order_header_address_detail);
        consigneeView = (TextView) headerView.findViewById(R.id.order_header_consignee);
        phoneView = (TextView) headerView.findViewById(R.id.order_phone);

		orderListView.addHeaderView(headerView);
		orderListView.addFooterView(footerView);
		
		giftOrderView = footerView.findViewById(R.id.order_giftorder);
		giftOrderCheckBox = (CheckBox) footerView.findViewById(R.id.order_giftorder_cb);
		giftOrderInfoView = (TextView) footerView.findViewById(R.id.order_giftorder_info);
		
        invoiceInfoView = footerView.findViewById(R.id.order_footer_invoice_info);
        invoiceTitleView = (TextView) footerView.findViewById(R.id.order_footer_invoice_title);
        invoiceNumberInfoLayout = (LinearLayout) footerView.findViewById(R.id.invoice_info_number_info);
        invoiceNumberLayout = footerView.findViewById(R.id.order_footer_invoice_numberLL);
        invoiceNumberView = (TextView) footerView.findViewById(R.id.order_footer_invoice_number);
        couponsInfoView = footerView.findViewById(R.id.order_footer_coupons_info);
        couponsView = (TextView) footerView.findViewById(R.id.order_footer_coupons);
        couponsNoticeView = (TextView) footerView.findViewById(R.id.order_footer_coupons_notice);
        couponsIconView = (TextView) footerView.findViewById(R.id.order_footer_coupons_icon);
        cashbackInfoView = footerView.findViewById(R.id.order_footer_cashback_info);
        cashbackView = (TextView) footerView.findViewById(R.id.order_footer_cashback);
        cashbackSwitch = (SwitchButton) footerView.findViewById(R.id.order_footer_cashback_status);
        cashbackIconView = footerView.findViewById(R.id.order_footer_cashback_icon);
        allowanceInfoView = footerView.findViewById(R.id.order_footer_allowance_info);
        allowanceView = (TextView) footerView.findViewById(R.id.order_footer_allowance);
        allowanceSwitch = (SwitchButton) footerView.findViewById(R.id.order_footer_allowance_status);
        allowanceIconView = footerView.findViewById(R.id.order_footer_allowance_icon);
        messageEditText = (EditText) footerView.findViewById(R.id.order_footer_message);
        totalPriceView = (TextView) findViewById(R.id.order_total_price);
        totalPaymentView = (TextView) findViewById(R.id.order_total_payment);
        priceInfoListView = (ListView) findViewById(R.id.order_price_info);
        commitButton = (TextView) findViewById(R.id.order_commit);
		promotionHintLayout = findViewById(R.id.promotion_hint_layout);
		promotionTitleView = (TextView) findViewById(R.id.promotion_hint_title);
		addressDetailTipView = (TextView) findViewById(R.id.tv_address_detail_tip);
		//监听listview滑动处理
		orderListView.setOnScrollListener(new ScrollOffsetListener(orderListView){

			@Override
			protected void onScrollChanged(int scrollOffset) {
				// The floating tip appears once the list has scrolled more than 10dp, converted to
				// pixels, and only when bindOrderData has put address text into it; near the top
				// it is hidden.
				if(-scrollOffset > CreditActivity.dip2px(OrderCommitActivity.this, 10.0F)){
					if(!TextUtils.isEmpty(addressDetailTipView.getText().toString())){
						addressDetailTipView.setVisibility(View.VISIBLE);
					}else{
						addressDetailTipView.setVisibility(View.GONE);
					}
				}else{
					addressDetailTipView.setVisibility(View.GONE);
				}
			}

		});
		payWayGroup = (RadioGroup) findViewById(R.id.pay_way_radiogroup);
		defaultAddressStateView = (TextView) findViewById(R.id.default_address_state);
		preSellStageLayout = (ConstraintLayout) findViewById(R.id.mPreSellStageLayout);
		firstPayPriceView = (TextView) findViewById(R.id.mFirstPayPrice);
		firstPayDeductibleView = (TextView) findViewById(R.id.mFirstPayDeductibleDesc);
		secondPayPriceView = (TextView) findViewById(R.id.mSecondPayPrice);
		includeFreightPriceView = (TextView) findViewById(R.id.mIncludeFreightPrice);
		secondPayTimeView = (TextView) findViewById(R.id.mSecondPayTime);
		tailPayMobileLayout = findViewById(R.id.mTailPayNotificationMobileLayout);
		tailPayMobileEdit = (EditText) findViewById(R.id.mTailPayNotificationMobileEdit);
		preSellBottomLayout = findViewById(R.id.mPreSellBottomLayout);
		firstPayTotalView = (TextView) findViewById(R.id.mFirstPayTotalDesc);
		agreePayFirstSwitch = (SwitchButton) findViewById(R.id.mAgreePayFirstPayButton);
		normalProductBottomLayout = findViewById(R.id.mNormalProductBottomLayout);
	}

	private void applyPreSellVisibility(){

		// Presale orders show the deposit/tail stages, tail-payment mobile and presale bottom bar,
		// and hide coupons, allowance, cashback, gift row and normal bottom bar; all other orders
		// get the reverse.
		if (PreSellParam.isPreSellProduct(this.preSellParam)) {
			CommonUtils.setVisibilityAll(true, preSellStageLayout, tailPayMobileLayout, preSellBottomLayout);
			CommonUtils.setVisibilityAll(false, couponsInfoView, allowanceInfoView, cashbackInfoView, giftOrderView, normalProductBottomLayout);
		} else {
			CommonUtils.setVisibilityAll(false, preSellStageLayout, tailPayMobileLayout, preSellBottomLayout);
			CommonUtils.setVisibilityAll(true, couponsInfoView, allowanceInfoView, cashbackInfoView, giftOrderView, normalProductBottomLayout);
		}

	}

	private void initData(){
		this.jiuZhangSources = (ArrayList<JiuZhangSource>) getIntent().getSerializableExtra("jiuZhangSources");
		orderPrepareResult = new OrderPrepareResult();
		productItemList = new ArrayList<BaseItem>();
		orderListAdapter = new OrderCommitAdapter(appContext);
		orderListAdapter.setClickListener(this);
		priceInfoAdapter = new PriceInfoAdapter(appContext);

        fromSource = getIntent().getStringExtra("isFrom");

        giftIds = getIntent().getStringExtra("giftIds");

        // Page tracking is tagged only for the "cart" and "product" sources; any other value
        // tracks nothing.
        if (("cart".equals(fromSource))) {
            TrackHelper.trackPageName(getString(R.string.jiujiu_click_submit_from_cart));
        } else if ("product".equals(fromSource)) {
            TrackHelper.trackPageName(getString(R.string.jiujiu_click_submit_from_product));
        }


	}

	private void setupViews(){
		
		this.findViewById(R.id.close_promotion_hint).setOnClickListener(this);
		
		titleBackView.setOnClickListener(this);
		titleBackView.setVisibility(View.VISIBLE);
		titleRightView.setOnClickListener(this);
		
		titleView.setText(R.string.order_title);
		
        addressInfoView.setOnClickListener(this);
        invoiceInfoView.setOnClickListener(this);
        couponsInfoView.setOnClickListener(this);
		cashbackInfoView.setOnClickListener(this);
		allowanceInfoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
		
		giftOrderCheckBox.setOnCheckedChangeListener(this);

		cashbackSwitch.setOnCheckedChangeListener(this);
        allowanceSwitch.setOnCheckedChangeListener(this);
        messageEditText.addTextChangedListener(this);
        
        giftOrderInfoView.setText(TagHelper.giftInfoSpan(getString(R.string.order_gift_notice), R.drawable.icon_hint));

        cashbackIconView.setBackgroundDrawable(TagHelper.createRoundedSolid(getResources().getColor(R.color.tag_cashback)));
        allowanceIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_allowances_small));
        orderListAdapter.setItems(productItemList);
        orderListView.setAdapter(orderListAdapter);
        priceInfoAdapter.setClickListener(this);
		addressDetailTipView.setOnClickListener(this);
		payWayGroup.setOnCheckedChangeListener(payWayCheckedListener);
        priceInfoListView.setAdapter(priceInfoAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returning from the set-password screen started by the cashback switch: re-check the
		// switch if a password now exists.
		if (pendingRequestCode == 105) {
			restorePayPwdSwitch(pendingRequestCode);
			pendingRequestCode = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hint is fetched on every resume until the user closes it, which clears this session
		// flag.
		if (com.dormenex.client.session.UserSession.isPromotionHintEnabled()) {
			loadPromotionHint();
		} else {
			promotionHintLayout.setVisibility(View.GONE);
		}
	}

	private void loadAccountSecurity() {

		AccountSecurityTask request = new AccountSecurityTask();
		ApiRequest<AccountSafeInfo> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<AccountSafeInfo>() {

			@Override
			public void onUIResult(RootResult<AccountSafeInfo> result) {
				if (isFinishing()) {
					return;
				}
				// Communication failures show a toast, business failures are silent. On success
				// the server's mSetupPaymentPassword becomes the session flag that
				// checkPayPasswordSet and restorePayPwdSwitch read.
				if (!RootResult.isCommunicationOk(result)) {
					ToastHelper.showText(RootResult.getErrorMessage(result));
					return;
				}
				if (!RootResult.isBusinessOk(result)) {
					return;
				}
				UserSession.getInstance().setPrivacyAccepted(result.mData.mSetupPaymentPassword);
			}

			@Override
			public void onUIError(int code, String url) {
			}
		}, AccountSafeInfo.class);
	}

	private void loadPromotionHint() {
		ActivityList request = new ActivityList(1);
		ApiRequest<PromotionInfoListResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<PromotionInfoListResult>() {

			@Override
			public void onUIResult(RootResult<PromotionInfoListResult> result) {

				if (isFinishing()) {
					return;
				}

				// Any failure, missing payload or blank content hides the hint bar.
				if (result == null || result.mSuccess != 1 || result.mData == null) {
					promotionHintLayout.setVisibility(View.GONE);
					return;
				}

				PromotionInfoListResult data = result.mData;
				if (data == null || TextUtils.isEmpty(data.mPromotionContent)) {
					promotionHintLayout.setVisibility(View.GONE);
				} else {
					promotionHintLayout.setVisibility(View.VISIBLE);
					promotionTitleView.setText(data.mPromotionContent);
				}
			}

			@Override
			public void onUIError(int code, String url) {

				if (isFinishing()) {
					return;
				}

				promotionHintLayout.setVisibility(View.GONE);
			}
		}, PromotionInfoListResult.class);
	}

	private void loadOrderPrepare() {

        CartResult cartResult = (CartResult) getIntent().getSerializableExtra("data");
        isBuyImmediately = getIntent().getIntExtra("isBuy",-1);
        // A buy-now entry without cart data has nothing to price, so the screen closes at once.
        if(cartResult == null && isBuyImmediately == ProductDetailActivity.ISBUYIMMEDIATELY){
            this.finish();
            return;
        }

        OrderPrepareParameter param = new OrderPrepareParameter();
        param.mOrdeParameter = new OrdeParameter();
        param.mIsBuyImmediately = isBuyImmediately;
        param.stockoutGiftIds = giftIds;

        // Each product of every package becomes one ProductParameter in a single flat list; for
        // example, packages holding 2 and 1 products give a three-entry list.
        if(isBuyImmediately == ProductDetailActivity.ISBUYIMMEDIATELY && cartResult.mProductList != null){
            param.mOrdeParameter.mNormalInfoList = new ArrayList<>();
            for (ProductInfo pi: cartResult.mProductList) {
                ProductInfoParameter piParameter = new ProductInfoParameter();
                piParameter.mPackageId = pi.mId;
                piParameter.mProductList = new ArrayList<>();
                if(pi.mProductList != null){
                    for (CartResult.Product p: pi.mProductList) {
                        ProductParameter pp = new ProductParameter();
                        pp.mProductId = p.mProductId;
                        pp.mBuyNum = p.mNum;
                        param.mOrdeParameter.mNormalInfoList.add(pp);
                    }
                }
            }
            mNormalInfoList = param.mOrdeParameter.mNormalInfoList;
        }else{
            // Otherwise the server gets the product type, and for presale also the mobile, product
            // id and quantity from preSellParam.
            param.isPreSell = PreSellParam.getProductType(preSellParam);

            if (PreSellParam.isPreSellProduct(preSellParam)) {
                param.mMobile = preSellParam.mMobile;
                param.mProductId = preSellParam.mProductId;
                param.buyNum = preSellParam.buyNum;
            }
        }

        requestOrderPrepare(param, true);

    }

	/**
	 * Shows the loading dialog, registers the request with CallbackRegistry under this activity's
	 * hash code and posts it. A successful reply replaces orderPrepareResult and is bound with
	 * prompts enabled. On failure with endIfFail the activity finishes; otherwise the stored
	 * orderPrepareResult is bound again without prompts.
	 */
	private void requestOrderPrepare(OrderPrepareParameter param, boolean endIfFail) {
		showLoadingDialog();
		SettlementRequest request = new SettlementRequest(param);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderPrepareResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<OrderPrepareResult>() {
			@Override
			public void onUIResult(RootResult<OrderPrepareResult> result) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				// Only mSuccess == 1 with data counts as success. Missing data, a server error
				// message or a null result shows a toast and falls through to the failure handling
				// below.
				if (result != null && result.mSuccess == 1) {
					if (result.mData != null) {

						if (DEBUG_MODE) {
							result.mData.mProductsList = OrderPrepareResult.getTestOrderProductsGroup();
							orderPrepareResult = result.mData;
						} else {
							orderPrepareResult = result.mData;
						}
						bindOrderData(orderPrepareResult, true);
						return;
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				} else if (result != null) { // 找不到数据,且返回了错误信息
					ToastHelper.showText(result.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
				if (endIfFail) {
					finish();
				} else {
					reloadOrder(orderPrepareResult);
				}
			}

			@Override
			public void onUIError(int code, String url) {
				if (isFinishing()) {
					return;
				}
				if (endIfFail) {
					finish();
				} else {
					reloadOrder(orderPrepareResult);
					dismissLoadingDialog();
				}
			}
		}, OrderPrepareResult.class);
	}
	
	/**
	 * Re-prices an edited order: the request mirrors the given order's choices, and the reply is
	 * bound when it arrives.
	 */
	private void refreshOrder(OrderPrepareResult order) {

		OrderPrepareParameter param = buildPrepareParameter(order, false);
		requestOrderPrepare(param, false);

	}

	/**
	 * Builds the request from the order's address, first transport type, invoice, balance, coupon,
	 * pay type and gift state plus on-screen input. commit decides whether out-of-stock gift ids
	 * are merged in; it is false for refreshes and true for the final submit.
	 */
	private OrderPrepareParameter buildPrepareParameter(OrderPrepareResult order, boolean commit) {
		
		OrderPrepareParameter param = new OrderPrepareParameter();

		// Only refreshes for a buy-now order re-send the product list, as a new list holding the
		// same entries captured in loadOrderPrepare. A commit request never carries it.
		if (!commit && isBuyImmediately == ProductDetailActivity.ISBUYIMMEDIATELY) {
		    param.mOrdeParameter = new OrdeParameter();
		    if(mNormalInfoList != null && !mNormalInfoList.isEmpty()){
                param.mOrdeParameter.mNormalInfoList = new ArrayList<>();
                param.mOrdeParameter.mNormalInfoList.addAll(mNormalInfoList);
            }
        }
        param.isPreSell = PreSellParam.getProductType(preSellParam);
        param.preSellProduct = preSellProduct;

        if (PreSellParam.isPreSellProduct(preSellParam) && isBuyImmediately != ProductDetailActivity.ISBUYIMMEDIATELY) {
			// If the field still shows the masked number that bindOrderData put there, the
			// unmasked order.mobile is sent; any edited text is sent as typed.
			param.mMobile = tailPayMobileEdit.getText().toString().equals(order.mHideMobile) ? order.mobile : tailPayMobileEdit.getText().toString();
			param.mProductId = preSellParam.mProductId;
			param.buyNum = preSellParam.buyNum;
		}

        if (order.mAddressInfo != null) {
			param.mAddressId = order.mAddressInfo.mId;
		}

		if (order.mTransportTypes != null && order.mTransportTypes.size() > 0) {
			// Only the first transport type is sent; a null or empty list leaves mDeliveryId
			// unset.
			param.mDeliveryId = order.mTransportTypes.get(0).mId;
		}

		param.mInvKind = order.mInvKind;
		param.mInvType = order.mInvType;
		param.mInvMobile = order.mInvMobile;
		param.mInvoiceTitle = order.mInvoiceTitle;
		param.mInvoiceContent = order.mInvoiceType;
		param.mInvoiceTaxpayerId = order.mTaxpayerId;
 
        param.mToUseCashBack = order.mToUseCashbackMoney; // 使用现金余额
        param.mToUseAllowance = order.mToUseAllowance; // 使用礼金帐户
        
        // A non-empty coupon id string sets the use flag to 1 and sends the ids; otherwise the
        // flag is 0.
        if (!StringUtils.isEmpty(order.mUseCouponIds)) {
			param.mToUseCoupon = 1;
			param.mCouponId = order.mUseCouponIds;
		} else {
			param.mToUseCoupon = 0; // 不使用优惠券
		}
        param.mPayType = order.mPayType;
        param.mIsGiftOrder = isGiftOrder; // 是否礼物
        param.mIsBuyImmediately = order.mIsBuyImmediately;
        param.mUserLeaveMessage = messageEditText.getEditableText().toString();
		param.mPayPassword = payPassword;
		param.stockoutGiftIds = getMergeInvalidGiftIds(commit);
        // Cleared on every build, so a refresh that follows a password submission carries no
        // password.
        payPassword = null;

		return param;
	}

	private boolean checkAddressAndTaxpayer() {
		// An address id of 0 or below blocks commit first; only then is a required taxpayer id
		// checked on screen.
		if (orderPrepareResult == null || orderPrepareResult.mAddressInfo == null || orderPrepareResult.mAddressInfo.mId <= 0) {
			ToastHelper.showResIdShort(R.string.order_address_empty);
			return false;
		} else if (needTaxpayerId && TextUtils.isEmpty(invoiceNumberView.getText())){
			ToastHelper.showResIdShort(R.string.order_taxpayer_empty);
			return false;
		}
		return true;
	}

	private boolean checkBeforeCommit() {
		// Short-circuits: the stop-sale dialogs are checked only once address and taxpayer pass.
		return checkAddressAndTaxpayer() && checkStopSaleProducts();
	}

	/**
	 * Entry used by dialog buttons after checkStopSaleProducts returned false; it skips those
	 * checks and goes straight to identity verification.
	 */
	public void preCommitOrder() {
		if (!needRealNameVerifyCheck()) {
			commitAfterVerify();
		}
	}

	/**
	 * Returns true when it has shown a verification step; commitAfterVerify then runs from that
	 * step's success callback. Type 2 opens RealNameVerifyDialog directly, types 0 and 1 first
	 * list the products that need authentication, and any other case returns false so the caller
	 * commits at once.
	 */
	public boolean needRealNameVerifyCheck() {

		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		boolean isNeedFaceIdentify = order.isNeedFaceIdentify();

		if (isNeedFaceIdentify) {
			if (order.mIdentificationType == 2) {
				RealNameVerifyDialog.show(this, order.mIdentificationType, new RealNameVerifyDialog.OnVerifySuccessListener() {
					@Override
					public void onSuccess() {
						commitAfterVerify();
					}
				});
				return true;
			} else if ((order.mIdentificationType == 0 || order.mIdentificationType == 1)
					&& OrderPrepareResult.hasAuthenticationProducts(order)) {
				showAuthenticationDialog(order);
				return true;
			}
		}

		return false;
	}

	private void commitAfterVerify() {
		// Presale orders need a tail mobile of at least 11 characters and the deposit agreement;
		// confirming the agreement dialog ticks the switch and submits. Normal orders with
		// cashback on go through the password check, others submit directly.
		if (PreSellParam.isPreSellProduct(preSellParam)) {
			// Only the length is tested here.
			if (tailPayMobileEdit.getText().toString().length() < 11) {
				ToastHelper.showText("请输入正确的手机号");
				return;
			}
			if (!agreePayFirstSwitch.isChecked()) {
				ConfirmDialog.showTwoButtons(activity, "预售商品定金不支持退款，同意后可继续下单。", R.string.cancel_pay_think, R.string.order_check_delivery_sure, new OnClickListener[] { null, v -> {
					agreePayFirstSwitch.setChecked(true);
					AnalyticsHelper.onEvent("add_order");
					submitOrder(orderPrepareResult);
				}});
			} else {
				AnalyticsHelper.onEvent("add_order");
				submitOrder(orderPrepareResult);
			}
		} else {
			if (cashbackSwitch.isChecked()) {
				checkPasswordErrTimes();
			} else {
				AnalyticsHelper.onEvent("add_order");
				submitOrder(orderPrepareResult);
			}
		}
	}
	
	/**
	 * A blank message falls back to the default safety text. The confirm button reads the typed
	 * password from the clicked view's item_data tag: a non-empty one is stored in payPassword and
	 * the order submitted, an empty one re-prompts.
	 */
	private void showPasswordInputDialog(String message) {
		accountSafeDialog = new InputDialog(activity);
		accountSafeDialog.showTitle();
		if(!TextUtils.isEmpty(message)){			
			accountSafeDialog.setMessage(message);
		}else{
			accountSafeDialog.setMessage(R.string.accounts_safety_info);
		}
		accountSafeDialog.setHint(getResources().getString(R.string.accounts_safety_password));
		accountSafeDialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				payPassword = (String) v.getTag(R.id.item_data);
				if (!TextUtils.isEmpty(payPassword)) {
					AnalyticsHelper.onEvent("add_order");
					submitOrder(orderPrepareResult);
				} else {
					accountSafeDialog.setMessage(R.string.accounts_safety_password);
				}
			}
		}});
		accountSafeDialog.show();
	}
	
	/**
	 * The second button leads to resetting the pay password: with a bound mobile it opens the
	 * reset flow seeded with that number, otherwise the account safety screen. The dialog is kept
	 * in confirmDialog so submitOrderRequest can dismiss it.
	 */
	private void showPayPasswordErrorDialog(String message) {
		confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setMessage(message);
		confirmDialog.setButtonTexts(new int[] { R.string.sure, R.string.order_find_passwd });
		confirmDialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNotEmpty((Object)bindMobile)) {
					Bundle bundle = new Bundle();
					bundle.putString(KEY_MOBILE_NUMBER, bindMobile);
					intentJump(OrderCommitActivity.this, SettingPayPwdFlowOneActivity.class, bundle);
				} else {
					intentJump(OrderCommitActivity.this, AccountSafeActivity.class);
				}
			}
		}});
		confirmDialog.show();
	}
	
	
	/**
	 * Reached only when cashback is switched on. Request code 0 given to checkPayPasswordSet is
	 * never restored in onStart. With a server message, 5 or more errors show the error dialog
	 * instead of the input; without one the input dialog opens with default text. A failed lookup
	 * does nothing, so no order is sent.
	 */
	private void checkPasswordErrTimes() {

		LookupPasswdErrTimesRequest request = new LookupPasswdErrTimesRequest();
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<LookupPasswdErrTimesResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<LookupPasswdErrTimesResult>() {

			@Override
			public void onUIResult(RootResult<LookupPasswdErrTimesResult> result) {
				if (result == null || result.mSuccess != 1) {
					return;
				}
				if (result.mData != null) {

					returnMessage = result.mData.mReturnMessage;
					errorTimes = result.mData.mErrtimesnum;

					// 1.是否设置了支付密码：有（否：设置支付密码），
					// 2.当天的错误次数小于5次：是（否：错误提示）
					if (checkPayPasswordSet(0)) {
						if (!TextUtils.isEmpty(returnMessage)) {
							if (errorTimes >= 5) {
								showPayPasswordErrorDialog(returnMessage);
							} else {
								showPasswordInputDialog(returnMessage);
							}
						}else{
							showPasswordInputDialog("");
						}
					}

				}
			}

			@Override
			public void onUIError(int code, String url) {
			}
		}, LookupPasswdErrTimesResult.class);
	}

	/**
	 * commit=true: no buy-now product list is sent, and out-of-stock gift ids are merged into
	 * stockoutGiftIds.
	 */
	private void submitOrder(OrderPrepareResult order) {
		OrderPrepareParameter param = buildPrepareParameter(order, true);
		submitOrderRequest(param);

	}

	/**
	 * Checks in priority order: weather stops, unavailable products, out-of-stock gifts, free-post
	 * offer, delivery stops. The first hit shows its dialog and returns false, so commit continues
	 * only from that dialog's confirm path; true means nothing blocks.
	 */
	private boolean checkStopSaleProducts() {

		final OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (OrderPrepareResult.hasStopTypeWeatherProducts(order)) {
			SpannableString title = CommonUtils.buildDeliveryTitle(OrderPrepareResult.getStopTypeWeatherTitle(order), tagClickListener);
			OrderStopDialog.showSimple(activity, OrderPrepareResult.getStopTypeWeatherProducts(order), title,
					getString(R.string.dialog_sure));
			return false;
		} else if (OrderPrepareResult.hasUnableProducts(order)) {
			SpannableString title = CommonUtils.buildDeliveryTitle(OrderPrepareResult.getUnableProductsTitle(order), tagClickListener);
			OrderStopDialog.showSimple(activity, OrderPrepareResult.getUnableProducts(order), title, getString(R.string.dialog_sure));
			return false;
		} else if (OrderPrepareResult.hasNoStockGiftsProducts(order)) {

			SpannableString title = CommonUtils.buildDeliveryTitle(OrderPrepareResult.getNoStockGiftsTitle(order), tagClickListener);
			// Confirming here goes on to the checks that follow it in the same order, free post
			// and then delivery stop, before preCommitOrder.
			OrderStopDialog.showWithButtons(activity, OrderPrepareResult.getNoStockGiftsProducts(order), title,
					getString(R.string.cart_alert_think_again), null, getString(R.string.order_check_delivery_sure), new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (OrderPrepareResult.isExchangeProductDeliveryIncludeTitle(order)) {
								showFreePostDialog(order);
							} else if (OrderPrepareResult.hasStopTypeDeliveryProducts(order)) {
								showStopDeliveryDialog(order);
							} else {
								preCommitOrder();
							}
						}
					});
			return false;
		} else if (OrderPrepareResult.isExchangeProductDeliveryIncludeTitle(order)) {
			showFreePostDialog(order);
			return false;
		} else if (OrderPrepareResult.hasStopTypeDeliveryProducts(order)) {
			showStopDeliveryDialog(order);
			return false;
		}
		return true;
	}

	/**
	 * Button texts come from the order; confirming opens real-name verification, whose success
	 * runs commitAfterVerify.
	 */
	private void showAuthenticationDialog(final OrderPrepareResult order) {
		SpannableString title = CommonUtils.buildDeliveryTitle(OrderPrepareResult.getAuthenticationTitle(order), tagClickListener);
		OrderStopDialog.showWithButtons(activity, OrderPrepareResult.getAuthenticationProducts(order), title,
				OrderPrepareResult.getAuthenticationCancelBtnTxt(order), null, OrderPrepareResult.getAuthenticationConfirmBtnTxt(order),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						RealNameVerifyDialog.show(OrderCommitActivity.this, order.mIdentificationType, new RealNameVerifyDialog.OnVerifySuccessListener() {
							@Override
							public void onSuccess() {
								commitAfterVerify();
							}
						});
					}
				});
	}

	/**
	 * Confirming accepts the delivery stop and continues to identity verification.
	 */
	private void showStopDeliveryDialog(final OrderPrepareResult order) {
		SpannableString title = CommonUtils.buildDeliveryTitle(OrderPrepareResult.getStopTypeDeliveryTitle(order), tagClickListener);
		OrderStopDialog.showWithButtons(activity, OrderPrepareResult.getStopTypeDeliveryProducts(order), title,
				getString(R.string.cart_alert_think_again), null, getString(R.string.order_check_delivery_sure), new OnClickListener() {
					@Override
					public void onClick(View v) {
						preCommitOrder();
					}
				});
	}

	/**
	 * The first button declines and continues to the delivery-stop check or preCommitOrder. The
	 * second opens the free-post URL expecting REQUEST_CODE_COUDAN, and does nothing when the URL
	 * is empty.
	 */
	private void showFreePostDialog(final OrderPrepareResult order) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(OrderPrepareResult.getFreePostTitle(order));
		dialog.setButtonTexts(new int[] { R.string.cart_alert_nofree, R.string.cart_alert_goto_freepost });
		dialog.setButtonListeners(new OnClickListener[] { new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrderPrepareResult.hasStopTypeDeliveryProducts(order)) {
					showStopDeliveryDialog(order);
				} else {
					preCommitOrder();
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(OrderPrepareResult.getmFreePostUrl(order))) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", OrderPrepareResult.getmFreePostUrl(order));
					intent.putExtra("title", "");
					intent.putExtra("noTitle", false);
					intent.putExtra("noHandUrl", false);
					intent.putExtra("showShareBtn", false);
					intent.putExtra("pageName", "OrderCommitActivity");
					startActivityForResult(intent, REQUEST_CODE_COUDAN);
				}
			}
		}});
		dialog.show();
	}

	/**
	 * Binding without prompts, used to redraw an edited order before its refresh and to redraw
	 * after a failed refresh.
	 */
	private void reloadOrder(OrderPrepareResult order) {
		bindOrderData(order, false);
	}

	/**
	 * Pushes every part of the order into the views. isNotify is true only for fresh server
	 * replies and enables the address-match and pay-on-delivery prompts. It also updates payType,
	 * invoiceKind, needTaxpayerId, taxpayerId, payPasswdErrTimesInfo and bindMobile, which later
	 * checks read.
	 */
	private void bindOrderData(OrderPrepareResult order, boolean isNotify) {

		if (order != null) {
			// handleData runs before any field is read, so derived lists such as getAllItemList
			// reflect this reply.
			order.handleData();
		}

		// Presale stage texts are filled for every order; they are seen only when
		// applyPreSellVisibility has shown the presale layout.
		firstPayPriceView.setText(PriceFormatter.formatRmb(order.firstPrice));
		firstPayDeductibleView.setText(getString(R.string.order_commit_first_pay_deductible, PriceFormatter.formatRmb(order.firstDeduction)));
		secondPayPriceView.setText(PriceFormatter.formatRmb(order.tailPrice));
		includeFreightPriceView.setText(getString(R.string.order_commit_include_freight, PriceFormatter.formatRmb(order.freightPrice)));
		secondPayTimeView.setText(getString(R.string.order_commit_pay_tail_pay_time_tip, TimeFormatUtils.formatMonthDayTime(order.tailStartTime), TimeFormatUtils.formatMonthDayTime(order.tailEndTime)));
		order.mHideMobile = CommonUtils.hidePhoneMiddle(order.mobile);
		// A number the user typed that differs from the mask survives rebinds; an empty field, or
		// one still showing the mask, gets the masked number.
		if (!TextUtils.isEmpty(tailPayMobileEdit.getText().toString()) && !tailPayMobileEdit.getText().toString().equals(order.mHideMobile)) {
			tailPayMobileEdit.setText(tailPayMobileEdit.getText().toString());
		} else {
			tailPayMobileEdit.setText(order.mHideMobile);
		}
		firstPayTotalView.setText(PriceFormatter.formatRmb(order.firstPrice));
		commitButton.setText(buildCommitButtonText(order));

		// The gift row follows mGiftOrderUsable, replacing the visibility set in
		// applyPreSellVisibility.
		giftOrderView.setVisibility(order.mGiftOrderUsable ? View.VISIBLE : View.GONE);
		
		productItemList.clear();

		if(null != order.mProductsList){
			// Rows are added only when isValidWithBaseItemList passes; otherwise the list stays
			// empty after the clear.
			if (OrderPrepareResult.isValidWithBaseItemList(order)) {
				List<BaseItem> baseItems = order.getAllItemList();
				productItemList.addAll(baseItems);
			}
		}
		orderListAdapter.notifyDataSetChanged();
		if (order.mAddressInfo == null || order.mAddressInfo.mId <= 0) { // 如果收货地址为空

			addressNotEmptyView.setVisibility(View.GONE);
			addressEmptyView.setVisibility(View.VISIBLE);
			if (firstAddressPrompt) { // 只提示一次
				showAddressEmptyDialog();
				firstAddressPrompt = false;
			}
			addressDetailTipView.setText("");
			addressDetailTipView.setVisibility(View.GONE);

		} else {

			addressEmptyView.setVisibility(View.GONE);
			addressNotEmptyView.setVisibility(View.VISIBLE);

			consigneeView.setText(shortenName(order.mAddressInfo.mName));
			phoneView.setText(order.mAddressInfo.mPhoneNumber);
			if (order.mAddressInfo.mIsDefault == 1) {
				addressDetailView.setText(order.mAddressInfo.mAddress);
				defaultAddressStateView.setText(TagHelper.addressSpan(""));
			} else {
				addressDetailView.setText(order.mAddressInfo.mAddress);
				defaultAddressStateView.setText("");
			}
			
			addressDetailTipView.setText(getString(R.string.order_send_to_address, order.mAddressInfo.mAddress));
			addressDetailTipView.setVisibility(View.VISIBLE);

			if (isNotify) {
				// Fresh replies only: the alert flag with candidate addresses opens the match
				// screen, and the flag with no candidates offers to create an address.
				if (order.mAddressInfo.mAlertNewAddress && order.mAddressInfo.mUserAddressList.size() > 0) {
					openAddressMatchDialog(order.mAddressInfo.mUserAddressList);
				} else if (order.mAddressInfo.mAlertNewAddress) {
					showMatchAddressEmptyDialog();
				}
			}
		}
		
		payType = order.mPayType;

		// Detached while code changes the group, so check() does not call payWayCheckedListener,
		// which would re-bind and send another refresh.
		payWayGroup.setOnCheckedChangeListener(null);

		// 默认都隐藏，好处理逻辑
		payWayGroup.findViewById(R.id.pay_way_offline).setVisibility(View.GONE);
		payWayGroup.findViewById(R.id.pay_way_online).setVisibility(View.GONE);

		// Pay-on-delivery is offered only when mAllProductDormenex is true and
		// mPayAftreDeliveryShow is 1. Every other case shows and selects online pay only.
		if (order.mAllProductDormenex) {
			if (order.mPayAftreDeliveryShow == 1) {
				payWayGroup.findViewById(R.id.pay_way_offline).setVisibility(View.VISIBLE);
				payWayGroup.findViewById(R.id.pay_way_online).setVisibility(View.VISIBLE);
				// 1 selects online and 2 offline; any other value leaves the group's previous
				// check.
				if (payType == 1) {
					payWayGroup.check(R.id.pay_way_online);
				} else if (payType == 2){
					payWayGroup.check(R.id.pay_way_offline);
				}
			} else {
				payWayGroup.findViewById(R.id.pay_way_online).setVisibility(View.VISIBLE);
				payWayGroup.check(R.id.pay_way_online);
			}

		} else {
			payWayGroup.findViewById(R.id.pay_way_online).setVisibility(View.VISIBLE);
			payWayGroup.check(R.id.pay_way_online);
		}

		payWayGroup.setOnCheckedChangeListener(payWayCheckedListener);

		invoiceKind = order.mInvKind;
		Logger.e("mAttrsId", "result.mTaxpayerId----" + order.mTaxpayerId);

		// Default 30px bottom margin; it drops to 0 when a taxpayer id is required. The padding
		// values are raw pixels.
		LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

        invoiceInfoView.setPadding(34, 42, 34, 42);
        itemlp.setMargins(0, 0, 0, 30);

		if (invoiceKind != 0) {
			if (invoiceKind == 1) {
	            invoiceTitleView.setText(getString(R.string.invoice_info_electronic_title) + " ( " + order.mInvoiceType + " - " + order.mInvoiceTitle + " )");
			} else if (invoiceKind == 2) {
				invoiceTitleView.setText(getString(R.string.invoice_info_paper_title) + "( " + order.mInvoiceType + " - " + order.mInvoiceTitle + " )");
			}
			// mInvType 1 needs no taxpayer id and any other type requires one. An empty id shows
			// the prompt layout with bottom padding 20 instead of 42; a present id shows the
			// number row.
			if(1 != order.mInvType){
				needTaxpayerId = true;
				taxpayerId = order.mTaxpayerId;
                invoiceNumberView.setText(order.mTaxpayerId);
				itemlp.setMargins(0, 0, 0, 0);
				if(invoiceNumberView.getText().toString().equals("")){
                    invoiceNumberLayout.setVisibility(View.GONE);
                    invoiceNumberInfoLayout.setVisibility(View.VISIBLE);

                    invoiceInfoView.setPadding(34, 42, 34, 20);
					invoiceInfoView.setLayoutParams(itemlp);
				}else{
                    invoiceInfoView.setLayoutParams(itemlp);
                    invoiceNumberLayout.setVisibility(View.VISIBLE);
                    invoiceNumberInfoLayout.setVisibility(View.GONE);
				}
				
			}else{
                invoiceInfoView.setLayoutParams(itemlp);
				needTaxpayerId = false;
                invoiceNumberInfoLayout.setVisibility(View.GONE);
                invoiceNumberLayout.setVisibility(View.GONE);
			}
		} else {
			needTaxpayerId = false;
            invoiceInfoView.setLayoutParams(itemlp);
			invoiceTitleView.setText(R.string.order_invoice_not_need);
            invoiceNumberLayout.setVisibility(View.GONE);
            invoiceNumberInfoLayout.setVisibility(View.GONE);
		}

		if(order.isCanUseCashBack()){
			// The cashback row appears only when the order allows cashback and the balance is
			// non-zero.
			if (order.mAllCashbackMoney == 0) {
				cashbackSwitch.setEnabled(false);
				cashbackInfoView.setVisibility(View.GONE);
			} else {
				cashbackSwitch.setEnabled(true);
				if (order.mToUseCashbackMoney == 1) {
					cashbackSwitch.setCheckedState(true, false);
				} else {
					cashbackSwitch.setCheckedState(false, false);
				}
				cashbackInfoView.setVisibility(View.VISIBLE);
				cashbackView.setText(getString(R.string.order_coupons_cashback,
                        PriceFormatter.formatRmbPlain(order.mAllCashbackMoney)));
			}
		} else {
			cashbackSwitch.setEnabled(false);
			cashbackInfoView.setVisibility(View.GONE);
		}

		if (order.isCanUseAllowance()) {
            allowanceInfoView.setVisibility(View.VISIBLE);
            allowanceView.setText(order.mAllowanceTitle);
            allowanceSwitch.setEnabled(true);
            if (order.mToUseAllowance == 1) {
                allowanceSwitch.setCheckedState(true, false);
            } else {
                allowanceSwitch.setCheckedState(false, false);
            }
        } else {
            allowanceSwitch.setEnabled(false);
            allowanceInfoView.setVisibility(View.GONE);
        }

        // The coupon row is hidden when the total count is 0. With mCouponsEnable 0 and usable
        // coupons it shows either the unused text or the used count and amount; with none usable,
        // or mCouponsEnable non-zero, it shows the empty text.
        if (order.mTotalCouponCount > 0) {
			couponsInfoView.setVisibility(View.VISIBLE);
			if(order.mCouponsEnable == 0){
				if (order.mAvailableCouponCount > 0) {
					if (StringUtils.isEmpty(order.mUseCouponIds)) {
                        couponsIconView.setVisibility(View.GONE);
                        couponsNoticeView.setVisibility(View.GONE);
                        couponsView.setVisibility(View.VISIBLE);
                        couponsView.setText(getString(R.string.order_coupon_unuse));
					} else {
                        couponsIconView.setVisibility(View.VISIBLE);
                        couponsNoticeView.setVisibility(View.GONE);
                        couponsView.setVisibility(View.VISIBLE);
                        couponsIconView.setText(getString(R.string.order_coupon_count, String.valueOf(order.mUseCouponCount)));
						couponsView.setText(order.mUseCouponTotalPrice);
					}

				} else {
                    couponsIconView.setVisibility(View.GONE);
                    couponsNoticeView.setVisibility(View.GONE);
                    couponsView.setVisibility(View.VISIBLE);
                    couponsView.setText(getString(R.string.order_coupon_enable_empty));
				}
				
			}else{
                couponsIconView.setVisibility(View.GONE);
                couponsNoticeView.setVisibility(View.GONE);
                couponsView.setVisibility(View.VISIBLE);
                couponsView.setText(getString(R.string.order_coupon_enable_empty));
			}
		} else {
			couponsInfoView.setVisibility(View.GONE);
		}

		// 费用详情
        if (order.mPriceInfoList != null) {
			priceInfoListView.setVisibility(View.VISIBLE);
            priceInfoAdapter.setPriceInfos(order.mPriceInfoList);
		} else {
			priceInfoListView.setVisibility(View.GONE);
            // Clearing the adapter's list keeps stale price rows from the previous reply out of
            // the hidden list.
            priceInfoAdapter.setPriceInfos((List) null);
		}

		// 商品总额
        totalPriceView.setText(PriceFormatter.formatRmb(order.mTotalPrice));

        // For presale the bottom total is the deposit firstPrice, not mPayPrice.
        if (PreSellParam.isPreSellProduct(preSellParam)) {
			totalPaymentView.setText(PriceFormatter.formatRmb(order.firstPrice));
		} else {
            totalPaymentView.setText(PriceFormatter.formatRmb(order.mPayPrice));
        }
		
		payPasswdErrTimesInfo = order.mPayPaswdErrTimesOutInfo;
		bindMobile = order.mBindMobil;
		// A fresh reply still set to pay on delivery (type 2) while mPayAftreDelivery is not 1
		// prompts a switch to online payment.
		if (isNotify && order.mPayAftreDelivery != 1 && order.mPayType == 2) {
			showPayOnDeliveryDialog();
		}
	}

	@NonNull
	private SpannableString buildCommitButtonText(OrderPrepareResult order) {
		boolean needFaceIdent = order.isNeedFaceIdentify();
		String msg = getString(needFaceIdent ? R.string.order_commit_need_identify : R.string.order_commit);
		SpannableString commitText = new SpannableString(msg);
		if (needFaceIdent) {
			commitText.setSpan(new RelativeSizeSpan(0.8f), 4, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return commitText;
	}

	/**
	 * Accepting sets pay type 1, redraws and re-prices the order.
	 */
	private void showPayOnDeliveryDialog() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(R.string.order_pay_on_delivery_info);
		dialog.setButtonTexts(new int[] { R.string.cancel, R.string.order_pay_on_delivery_set_online });
		dialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
				if (order != null) {
					order.mPayType = 1;
					reloadOrder(order);
					refreshOrder(order);
				}
			}
		}});
		dialog.show();
	}

	/**
	 * Names longer than five characters are cut to five plus "..."; for example, a seven-character
	 * name keeps its first five. Null and empty names are returned unchanged.
	 */
	private static String shortenName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		} else {
			int len = name.length();
			if (len > 5) {
				return name.substring(0, 5) + "...";
			}
			return name;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				StatisticsReporter.trackEventOnly("Order_Page_Back");
				finish();
				break;
			case R.id.order_header_address_info:
				StatisticsReporter.trackEventOnly("Order_Page_Button_Address");
				openAddressSelect();
				break;
			case R.id.order_footer_invoice_info:
				StatisticsReporter.trackEventOnly("Order_Page_Button_Invoice");
				openInvoiceInfo();
				break;
			case R.id.order_footer_coupons_info:
                openCouponChoice();
				break;
			case R.id.lookAllProductDesc: {
				Object tag = view.getTag(R.id.item_data);
				// The event reports the state before the toggle. setTrigger flips it, the link
				// text follows, and handleProductListData rebuilds the rows shown.
				if (tag != null && tag instanceof TailItem) {
					TailItem item = (TailItem) tag;
					if (item.isSpread()) {
						StatisticsReporter.trackEventOnly("Order_Page_Button_GoodClose");
					} else {
						StatisticsReporter.trackEventOnly("Order_Page_Button_GoodOpen");
					}
					item.setTrigger();
					((TextView) view).setText(item.getDesc());
					orderPrepareResult.handleProductListData();
					if (OrderPrepareResult.isValidWithBaseItemList(orderPrepareResult)) {
						productItemList.clear();
						List<BaseItem> baseItems = orderPrepareResult.getAllItemList();
						productItemList.addAll(baseItems);
					}
					orderListAdapter.notifyDataSetChanged();
				}
				break;
			}
			case R.id.order_commit:
				StatisticsReporter.trackEventOnly("Order_Page_Button_Submit");
				AnalyticsHelper.onEvent("add_order_button");
                if ("cart".equals(fromSource)) {
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_submit_from_cart), getString(R.string.jiujiu_click_commit_form_cart));
                } else if ("product".equals(fromSource)) {
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_submit_from_product), getString(R.string.jiujiu_click_commit_form_product));
                }
				// Stop-sale dialogs make this return false and later resume through preCommitOrder
				// themselves.
				if (!checkBeforeCommit()) {
					return;
				}
				preCommitOrder();
				break;
			case R.id.notice_info:
				showPriceDetailDialog();
				break;
			case R.id.close_promotion_hint:
				// Turning the session flag off stops onResume from fetching the hint again.
				com.dormenex.client.session.UserSession.setPromotionHintEnabled(false);
				if (promotionHintLayout != null) {
					promotionHintLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_address_detail_tip:
				openAddressSelect();
				break;
			default:
				break;
		}
	}

	private void showPriceDetailDialog() {
		if (orderPrepareResult != null) {
			new ExpensesDetailDialog(activity, orderPrepareResult.mExpensesPriceDetailList).show();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int id = button.getId();
        if (id == R.id.order_footer_cashback_status) {
            if (checked) {
                if (checkPayPasswordSet(105)) {
                    applyCashback(checked);
                } else {
                    cashbackSwitch.setCheckedState(false, false);
                }
            } else {
                applyCashback(checked);
            }
        } else if (id == R.id.order_footer_allowance_status) {
            applyAllowance(checked);
        } else if (id == R.id.order_giftorder_cb) {
			StatisticsReporter.trackEventOnly("Order_Page_Button_Gift");
			if (checked) {
				// Gift mode is set directly only when payment is not on delivery and no invoice is
				// requested; otherwise a dialog asks to give up both.
				if (!(payType == 2 || invoiceKind != 0)) {
					isGiftOrder = 1;
				}else{
					showGiftOrderDialog();
				}
			} else {
				isGiftOrder = 0;
			}
        }
	}

	private boolean checkPayPasswordSet(int requestCode) {
	    // True when either the session flag from loadAccountSecurity or the order's mHasSetPayPwd
	    // is set; otherwise shows the set-password dialog and returns false.
	    if (! UserSession.getInstance().isPrivacyAccepted() && ! orderPrepareResult.mHasSetPayPwd) {
			showSetPayPasswordDialog(requestCode);
			return false;
        }
        return true;
    }

    private void showSetPayPasswordDialog(final int requestCode) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(R.string.order_set_pay_password);
		dialog.setButtonTexts(new int[] { R.string.order_set_pay_password_later, R.string.order_set_pay_password_do });
		dialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pendingRequestCode is recorded only when the user chooses to set the password
				// now.
				Navigator.openSetPayPassword(activity, requestCode);
				pendingRequestCode = requestCode;
			}
		}});
		dialog.show();
	}

	private void openAddressSelect() {
		// Passes 0 as the current id when there is no address.
		Navigator.openAddressList(activity, orderPrepareResult.mAddressInfo == null ? 0 : orderPrepareResult.mAddressInfo.mId);
	}

	private void openInvoiceInfo() {
		Intent intent = new Intent(appContext, InvoiceInfoActivity.class);
		Invoice invoice = new Invoice();
		invoice.mIsGift = (isGiftOrder == 1);
		invoice.mIsSupportElecInv = orderPrepareResult.mIsSupportElecInv;
		invoice.mInvMobile = orderPrepareResult.mInvMobile;
		invoice.mInvKind = orderPrepareResult.mInvKind;
		invoice.mType = orderPrepareResult.mInvoiceType;
		invoice.mInvType = orderPrepareResult.mInvType;
		// mInvType 1 sends the title as a personal title with an empty number; any other type
		// sends it as a company title with the taxpayer id. The result returns as request 102.
		if(1 == orderPrepareResult.mInvType){
			invoice.mTitle = orderPrepareResult.mInvoiceTitle;
			invoice.mNumber = "";
		}else{
			invoice.mCompanyTitle = orderPrepareResult.mInvoiceTitle;
			invoice.mNumber = orderPrepareResult.mTaxpayerId;
		}
		
		intent.putExtra("data", invoice);
		startActivityForResult(intent, 102);
	}

	private void openCouponChoice() {
		Intent intent = new Intent(appContext, CouponChoiceActivity.class);
		// Coupon extras are added only when a result exists; the chosen ids come back as request
		// 104.
		if (orderPrepareResult != null) {
			intent.putExtra("enableCoupons", orderPrepareResult.mAvailableCouponCount);
			intent.putExtra("disableCoupons", 0);
			intent.putExtra("couponIds", orderPrepareResult.mUseCouponIds);
			intent.putExtra("isUseCashBack", cashbackSwitch.isChecked()? 1 : 0);
			intent.putExtra("isUseAllowance", allowanceSwitch.isChecked()? 1 : 0);
			intent.putExtra("isBuyImmediately", isBuyImmediately);
			intent.putExtra("preSellProduct", preSellProduct);
		}
		startActivityForResult(intent, 104);
	}

	/**
	 * Only the 0/1 flag changes before the refresh; the screen redraws when the reply arrives.
	 */
	private void applyCashback(boolean useCashback) {
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (order != null) {
			order.mToUseCashbackMoney = (useCashback ? 1 : 0);
			refreshOrder(order);
		}
	}

	private void applyAllowance(boolean useAllowance) {
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (order != null) {
			order.mToUseAllowance = (useAllowance ? 1 : 0);
			refreshOrder(order);
		}
	}
	
	/**
	 * Success hands off to payment or to the result page and finishes. mSuccess 0 with data is
	 * routed as a password error through handler, unless the error code matches the one that
	 * notifies ProductDetailActivity instead. Anything else clears the password field and toasts.
	 */
	private void submitOrderRequest(OrderPrepareParameter order) {
		showLoadingDialog();
		AddOrderRequest2 orderRequest = new AddOrderRequest2(order);
		CallbackRegistry.addJsonCallback(activity.hashCode(), orderRequest);
		ApiRequest<OrderCommitResult> request = new ApiRequest<>(orderRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<OrderCommitResult>() {

			@Override
			public void onUIResult(RootResult<OrderCommitResult> result) {

				if (isFinishing()) {
					return;
				}

				// Closes an error dialog left from an earlier attempt before handling the new
				// reply.
				if(confirmDialog != null){
					confirmDialog.dismiss();
				}
				dismissLoadingDialog();

				if (result != null && result.mSuccess == 1) {
					if (orderPrepareResult != null) {
						TrackHelper.trackOrder(orderPrepareResult.getProductList(), result.mData);
					}
					updateAddressFromCommit(result.mData);
					ToggleState state = new ToggleState();
					state.index = 1;
					state.enabled = false;
					EventBus.post(state);
					ToggleFlags flags = new ToggleFlags();
					flags.visible = true;
					flags.enabled = false;
					EventBus.post(flags);
					if (result.mData != null) {
						//小能上报订单生成
						XiaoNengHelper.uploadTrail(getString(R.string.xiaoenng_submit_order),"m.shop.example/m_v1/order/create_order/"+result.mData.mOrderSN, "",result.mData.mOrderSN,String.valueOf(result.mData.mPayPrice));

						// Online pay with an amount above 0 opens payment. A zero amount or any
						// other pay type goes straight to the result page, labelled "online" only
						// for type 1.
						if(result.mData.mPayType == 1 && result.mData.mPayPrice > 0){
							Navigator.openPayment(activity, result.mData.mOrderSN, result.mData.mOrderId, result.mData.mPayPrice, jiuZhangSources, false,OrderCommitActivity.this.fromSource);//在线支付
						}else{
							Navigator.openOrderResult(activity, result.mData.mOrderSN, result.mData.mOrderId, jiuZhangSources, OrderCommitActivity.this.fromSource, result.mData.mPayType == 1 ? "online" : "daofu", result.mData.mPayPrice, result.mData.mPayName);
						}
						finish();
					}
				} else if (result != null && result.mData != null && result.mSuccess == 0) { // 密码输入错误
					Message msg = Message.obtain();
                    if("1300520".equals(RootResult.getErrorCode(result))){
                        ProductDetailActivity.notifyProduct();
                        return;
                    }
					// Only keys 1 to 4 set what; any other key leaves it 0, which the handler's
					// default branch ignores.
					if (result.mData.mPayPasswdErrer.mErrkey == 1) {
						msg.what = 1;
					} else if (result.mData.mPayPasswdErrer.mErrkey == 2) {
						msg.what = 2;
					} else if (result.mData.mPayPasswdErrer.mErrkey == 3) {
						msg.what = 3;
					} else if (result.mData.mPayPasswdErrer.mErrkey == 4) {
						msg.what = 4;
					} 
					msg.obj = result.mData.mPayPasswdErrer.mErrmesg;
					handler.sendMessage(msg);
				} else {
					if(accountSafeDialog != null){
						accountSafeDialog.clearInput();
					}					
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}

			@Override
			public void onUIError(int code, String url) {
				if (accountSafeDialog != null){
					accountSafeDialog.dismiss();
				}
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
			}
		}, OrderCommitResult.class);
	}

	/**
	 * Stores the delivery district id with province, city and district joined by two spaces.
	 */
	private void updateAddressFromCommit(OrderCommitResult result) {
		if (result != null && result.mUserAddressInfo != null) {
			RegionCache.setPrimaryRegion(result.mUserAddressInfo.mDistrictId, result.mUserAddressInfo.mProvince
					+ "  " + result.mUserAddressInfo.mCity + "  " + result.mUserAddressInfo.mDistrict);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 102:
			onInvoiceResult(data);
			break;
		case 104:
			onCouponResult(data);
			break;
			case REQUEST_CODE_COUDAN: {
				refreshOrderAfterSetup();
				break;
			}
		default:
			break;
		}
	}

    private void restorePayPwdSwitch(int requestCode) {
	    // setChecked fires onCheckedChanged, which now passes the password check and applies
	    // cashback.
	    if (requestCode == 105) {
	        if (UserSession.getInstance().isPrivacyAccepted() || orderPrepareResult.mHasSetPayPwd) {
                cashbackSwitch.setChecked(true);
            }
        }
    }

	/**
	 * Replaces the address with a new AddressInfo holding only address text, id, name and phone,
	 * marks the change as user-made, redraws and re-prices.
	 */
	private void onAddressPicked(AddrListItem address) {
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (address != null && order != null) {
			addressChangedByUser = true;
			order.mAddressInfo = new OrderPrepareResult.AddressInfo();
			order.mAddressInfo.mAddress = address.mAddressMore;
			order.mAddressInfo.mId = address.mAddrId;
			order.mAddressInfo.mName = address.mConsignee;
			order.mAddressInfo.mPhoneNumber = address.mPhone;
			reloadOrder(order);
			refreshOrder(order);
		}
	}

    private void onCouponResult(Intent data) {
		// The returned ids replace the selection outright; null or empty means no coupon in the
		// next request.
		String usedCouponIds = data.getStringExtra("data");
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (order != null) {
			order.mUseCouponIds = usedCouponIds;
			reloadOrder(order);
			refreshOrder(order);
		}
	}

	/**
	 * Re-prices the current order without edits of its own after the free-post page reports
	 * success.
	 */
	private void refreshOrderAfterSetup() {
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (order != null) {
			refreshOrder(order);
		}
	}

	private void onInvoiceResult(Intent data) {
		Invoice invoice = (Invoice) data.getSerializableExtra("data");
		OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
		if (invoice != null && order != null) {
			// The personal title wins when non-null, otherwise the company title is used.
			order.mInvoiceTitle = invoice.mTitle != null ? invoice.mTitle : invoice.mCompanyTitle;
			order.mInvoiceType = invoice.mType;
			order.mTaxpayerId = invoice.mNumber;
			order.mInvKind = invoice.mInvKind;
			order.mInvMobile = invoice.mInvMobile;
			order.mInvType = invoice.mInvType;
			reloadOrder(order);
			refreshOrder(order);
		}
	}

	private void showMatchAddressEmptyDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(R.string.order_match_address_empty_dialog_title);
		dialog.setButtonTexts(new int[] { R.string.cancel, R.string.order_address_empty_dialog_create });
		dialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openAddAddress(activity);
			}
		}});
		dialog.show();
	}

	private void openAddressMatchDialog(ArrayList<AddrListItem> addressData) {
		Intent intent = new Intent(activity, AddressMatchDialogActivity.class);
		intent.putExtra("addressData", addressData);
		startActivityForResult(intent, 100);
		overridePendingTransition(0, 0);
	}

	private void showAddressEmptyDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(R.string.order_address_empty_dialog_title);
		dialog.setButtonTexts(new int[] { R.string.cancel, R.string.order_address_empty_dialog_create });
		dialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openAddAddress(activity);
			}
		}});
		dialog.show();
	}

	/**
	 * Maps the radio id to pay type 1 or 2, then redraws and re-prices; bindOrderData detaches
	 * this listener while it sets the group itself.
	 */
	private RadioGroup.OnCheckedChangeListener payWayCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
			if (order == null) {
				return;
			}
			if (checkedId == R.id.pay_way_online) {
				order.mPayType = 1;
			} else if (checkedId == R.id.pay_way_offline) {
				order.mPayType = 2;
			}
			reloadOrder(order);
			refreshOrder(order);
		}

	};

	@Override
	public void afterTextChanged(Editable s) {
		if (!hasReportedInput) {
			hasReportedInput = true;
			StatisticsReporter.trackEventOnly("Order_Page_Button_Message");
		}
		String message = s.toString();
		// Input is capped at 45 characters. setText re-enters this method with exactly 45, which
		// passes the check, and the cursor moves to the end.
		if (message != null && message.length() > 45) {
			message = message.substring(0, 45);
			messageEditText.setText(message);
			messageEditText.setSelection(45);
			ToastHelper.showResIdShort(R.string.order_message_hint);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int after) {

	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. Cancel unticks the box,
	 * which runs onCheckedChanged with false and resets isGiftOrder. OK switches to online pay,
	 * clears every invoice field, redraws, re-prices and turns gift mode on.
	 */
	private void showGiftOrderDialog() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(R.string.order_gift_dialog);
		dialog.setButtonTexts(new int[] { R.string.cancel, R.string.order_gift_dialog_ok });
		dialog.setButtonListeners(new OnClickListener[] { new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftOrderCheckBox.setChecked(false);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPrepareResult order = CommonUtils.convertType(OrderPrepareResult.class, orderPrepareResult);
				if (order != null) {
					order.mPayType = 1;
					order.mInvKind = 0;
					order.mInvoiceTitle = "";
					order.mInvoiceType = "";
					order.mTaxpayerId = "";
					order.mInvMobile = "";
					reloadOrder(order);
					refreshOrder(order);
					isGiftOrder = 1;
					// The listener is detached around setChecked so code does not re-run
					// onCheckedChanged.
					giftOrderCheckBox.setOnCheckedChangeListener(null);
					giftOrderCheckBox.setChecked(true);
					giftOrderCheckBox.setOnCheckedChangeListener(OrderCommitActivity.this);
				}
			}
		}});
		dialog.show();
	}

	/**
	 * Refresh requests send only giftIds, with null becoming "". Commits put the out-of-stock gift
	 * ids first: "12,13" and "7" give "12,13,7", and either one alone is returned as it is.
	 */
	public String getMergeInvalidGiftIds(boolean commit) {
		// commit=false，只取giftIds，见{@link #requestOrderPrepare}
		if (!commit) {
			return CommonUtils.nullToEmpty(giftIds);
		}

		String noStockGiftProductIds = OrderPrepareResult.getProductInsufficientIds(OrderPrepareResult.getNoStockGiftsProducts(orderPrepareResult));
		if (!TextUtils.isEmpty(noStockGiftProductIds) && !TextUtils.isEmpty(giftIds)) {
			return noStockGiftProductIds + "," + giftIds;
		} else if (!TextUtils.isEmpty(noStockGiftProductIds)) {
			return noStockGiftProductIds;
		} else if (!TextUtils.isEmpty(giftIds)) {
			return giftIds;
		} else {
			return "";
		}

	}

    @Override
    protected String getPageName() {
        return "purchaseConfirm";
    }
}
