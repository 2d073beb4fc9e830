/*
 * Shows a gold-coin exchange detail for the goods id passed in the intent, and lets the user
 * choose a quantity of 1 to 3 and submit a quick exchange. onCreate registers finishObserver on
 * EventBus, so that a NoopEvent closes the page until onDestroy unregisters it, and then loads the
 * detail. The loaded detail is kept in exchangeDetail. The product link and quickExchange both do
 * nothing until it is set. quickExchange writes the chosen quantity into that object and sends the
 * exchange request. On success it opens a confirm dialog with the detail; two specific error codes
 * offer a jump to a settings screen, and other errors show a toast.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.Exchange;
import com.dormenex.api.request.GoldMallProductInfoTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.GoldCoinExchangeDetailData;
import com.dormenex.client.bean.QuikExchangeInfoData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.NoopEvent;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.NumberBox;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.GoldCoinExchangeConfirmDialog;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

/**
 * 金币兑换// 商品详情页
 *
 */
public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener, NumberBox.LimitListener {

	/**
	 * Intent extra key for the goods id that both requests use.
	 */
	public static final String KEY_GID = "gid";
	/**
	 * Stays -1 when the extra is missing, and is sent as-is in that case.
	 */
	private int goodsGid = -1;
	private TextView productNameTextView;
	private ImageView productIcon;
	private NumberBox numberBox;
	private View quickExchangeButton;
	private TextView goldCoinView;
	private TextView goldCoinUnitView;
	private TextView exchangeExplainView;
	private TextView productNoticeView;
	private CommonTitle titleBar;
	private View productLayout;
	private TextView moneyAndGoldCoinView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		// Paired with the unregister in onDestroy; the observer finishes this activity when a
		// NoopEvent is delivered.
		EventBus.register(finishObserver);
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_member_channel_exchange_detail_page));
		findViews();
		initData();
		loadDetail();
	}

	private void findViews() {
		titleBar = (CommonTitle) findViewById(R.id.commonTitle);
		titleBar.setLeftAction(R.string.exchange_detail_title,
				R.drawable.icon_back,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		numberBox = (NumberBox) findViewById(R.id.numberBox);
		// Quantity is limited to 1 through 3 and starts at 1; this activity is the listener, and
		// its onMinLimit and onMaxLimit show toasts.
		numberBox.setRange(1, 3);
		numberBox.setNumber(1);
		numberBox.setNumberChangeListener(this);

		quickExchangeButton = findViewById(R.id.quick_exchange);
		goldCoinView = (TextView) findViewById(R.id.gold_coin);
		goldCoinUnitView = (TextView) findViewById(R.id.gold_coin_unit);
		productNameTextView = (TextView) findViewById(R.id.product_name);
		productIcon = (ImageView) findViewById(R.id.product_icon);
		exchangeExplainView = (TextView) findViewById(R.id.exchange_explain);
		moneyAndGoldCoinView = (TextView) findViewById(R.id.money_and_gold_coin);
		productNoticeView = (TextView) findViewById(R.id.product_notice_info);
		productLayout = findViewById(R.id.product_layout);
	}

	private void initData() {
		goodsGid = getIntent().getIntExtra(KEY_GID, -1);
		productLayout.setOnClickListener(this);
		quickExchangeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.quick_exchange:// 快速兑换

				quickExchange();
				break;

			case R.id.product_layout:// 商品
				// Opens the product only after the detail has loaded and carries a non-zero
				// mGoodsId, which is a different field from the gid used for requests.
				if (exchangeDetail != null && exchangeDetail.mGoodsId != 0) {
					Navigator.openProductDetail(this,exchangeDetail.mGoodsId,exchangeDetail.mName,exchangeDetail.mImage);
				}
				break;
		}
	}

	private void loadDetail() {

		GoldMallProductInfoTask request = new GoldMallProductInfoTask(goodsGid);
		ApiRequest apiRequest = new ApiRequest<GoldCoinExchangeDetailData>(
				request);

		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<GoldCoinExchangeDetailData>() {

			@Override
			public void onUIResult(RootResult<GoldCoinExchangeDetailData> result) {

				// When the response is not OK, the server message is shown if a result exists,
				// otherwise a generic error.
				if (!RootResult.isCommunicationOk(result)) {
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					return;
				}

				if (result.mData != null) {
					showDetail(result.mData);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			// Transport errors are silent here; exchangeDetail then stays null, so the product
			// link and quick exchange do nothing.
			@Override
			public void onUIError(int errorCode, String errorMessage) {

			}
		}, GoldCoinExchangeDetailData.class);
	}

	private void quickExchange() {

		// There is nothing to exchange before the detail has loaded.
		if (exchangeDetail == null)
			return;
		// Both callbacks dismiss this loading dialog.
		showLoadingDialog();

		// The quantity is stored on the shared detail object, which is the object later passed to
		// the confirm dialog.
		exchangeDetail.mExchangeNum = numberBox.getNumber();

		// The request carries the goods gid, the chosen quantity and the coin amount mRequireNubs
		// from the loaded detail.
		Exchange request = new Exchange(goodsGid, exchangeDetail.mExchangeNum, exchangeDetail.mRequireNubs);

		ApiRequest apiRequest = new ApiRequest<QuikExchangeInfoData>(request);

		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<QuikExchangeInfoData>() {

			@Override
			public void onUIResult(RootResult<QuikExchangeInfoData> result) {

				dismissLoadingDialog();

				if (RootResult.isCommunicationOk(result)) {
					// 请求成功
					if (exchangeDetail != null) {
						GoldCoinExchangeConfirmDialog.open(ExchangeDetailActivity.this, exchangeDetail);
					}
				} else {
					if (result != null) {
						// For error code 1800003 a two-button dialog opens; the first button has
						// no listener and the second opens AccountSafeActivity.
						if("1800003".equals(result.mErrorCode)) {
							ConfirmDialog.showTwoButtons(activity, getString(R.string.account_not_safe_message), R.string.not_goto_exchange,R.string.goto_setting, new View.OnClickListener[]{
									null,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dispatcherActivity(AccountSafeActivity.class);
								}
							}
							});
						}else if("1800004".equals(result.mErrorCode)) {
							// For error code 1800004 the second button opens the pay-password
							// setup flow, passing the mobile number from the response under
							// "key_mobile_number".
							ConfirmDialog.showTwoButtons(activity, getString(R.string.account_not_seting_pay_pwd_message), R.string.not_goto_exchange,R.string.goto_setting, new View.OnClickListener[]{
									null,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("key_mobile_number",result.mData.mMobile);
									intentJump(ExchangeDetailActivity.this,SettingPayPwdFlowOneActivity.class,bundle);
								}
							}
							});
						}else {
							// Any other error code is shown through RootResult.getErrorMessage.
							ToastHelper.showText(RootResult.getErrorMessage(result));
						}
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMessage) {

				dismissLoadingDialog();
			}
		}, QuikExchangeInfoData.class);
	}

	/**
	 * Null until showDetail runs; it gates the product link and quick exchange.
	 */
	private GoldCoinExchangeDetailData exchangeDetail;

	private void showDetail(GoldCoinExchangeDetailData data) {
		exchangeDetail = data;
		// The requested gid is written onto the loaded object, so the confirm dialog gets it with
		// the detail.
		exchangeDetail.mGid = goodsGid;
		ImageDisplayHelper.displayImageWithDefaultIcon(productIcon,
				data.mImage);
		productNameTextView.setText(data.mName);
		exchangeExplainView.setText(data.mRule);
		// If either the exchange price or the delivery description is missing, only the coin price
		// is shown. Otherwise the delivery notice is shown, along with a combined money-and-coins
		// line built from member_need_money.
		if(exchangeDetail.mExchangePrice == null || exchangeDetail.mDeliveryDescription == null) {
			productNoticeView.setVisibility(View.GONE);
			moneyAndGoldCoinView.setVisibility(View.GONE);

			goldCoinView.setVisibility(View.VISIBLE);
			goldCoinUnitView.setVisibility(View.VISIBLE);

			goldCoinView.setText(String.valueOf(data.mRequireNubs));
		}else {
			moneyAndGoldCoinView.setVisibility(View.VISIBLE);
			productNoticeView.setVisibility(View.VISIBLE);

			goldCoinView.setVisibility(View.GONE);
			goldCoinUnitView.setVisibility(View.GONE);
			productNoticeView.setText(data.mDeliveryDescription);
			moneyAndGoldCoinView.setText(getString(R.string.member_need_money,data.mExchangePrice,data.mRequireNubs));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.unregister(finishObserver);
	}

	/**
	 * Quantity changes, illegal input and buy-limit events are ignored; the quantity is read only
	 * when exchanging.
	 */
	public void onChanged(NumberBox v, int oldVal, int newVal, boolean stopped) {

	}

	public void onInputIllegal() {
	}

	@Override
	public void onMinLimit(boolean stopped) {
		ToastHelper.showResIdShort(R.string.exchange_min_alert);
	}

	@Override
	public void onMaxLimit(boolean stopped) {
		ToastHelper.showResIdShort(R.string.exchange_max_alert);
	}

	public void onBuyLimit(boolean stopped) {
	}

	/**
	 * getType declares NoopEvent as the event this observer handles, and notify casts to it and
	 * finishes the activity.
	 */
	private TypedObserver finishObserver = new TypedObserver() {
		@Override
		public void notify(Object jsonString) {
			onFinish((NoopEvent) jsonString);
		}

		public void onFinish(NoopEvent data) {
			finish();
		}

		@Override
		public Class<NoopEvent> getType() {
			return NoopEvent.class;
		}
	};

	@Override
	protected String getPageName() {
		return "ExchangeDetailActivity";
	}
}
