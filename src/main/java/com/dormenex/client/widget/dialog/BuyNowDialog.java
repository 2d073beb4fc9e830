/*
 * Shows a bottom sheet for buying a product at once: it fills the icon, price, identifier and
 * optional buy limit from a ProductBuyNowInfo, and lets the user pick a quantity with a
 * NumberController or with a NumberDialog opened by tapping it. Each quantity change reported to
 * onChanged recomputes the shown price. Confirming posts a RangeEvent with the quantity and then
 * dismisses. Every dismiss through this class's override also posts a CountEvent with the final
 * quantity on the EventBus, but the close button bypasses that override.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.client.bean.ProductBuyNowInfo;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.CountEvent;
import com.dormenex.client.observer.bean.RangeEvent;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class BuyNowDialog extends BaseDialog implements OnClickListener, NumberController.ControllerListener{
	private Activity activity;
	
	private ImageView iconView;
	private TextView priceView;
	private TextView limitView;
	private TextView identifierView;
	private View sureButton;
	private View closeButton;
	private NumberController numberController;
	private ProductBuyNowInfo info;

	public BuyNowDialog(Activity activity, ProductBuyNowInfo info) {
		super(activity, R.style.App_Dialog);
		setup(activity, info);
	}
	
	/**
	 * A null info dismisses at once and skips the layout and binding, so every view field stays
	 * null.
	 */
	private void setup(Activity activity,final ProductBuyNowInfo info) {
		if(info == null) {
			super.dismiss();
			return;
		}
		
		this.activity = activity;
		this.info = info;
		this.setContentView(R.layout.dialog_product_buynow);
		
		// 设置Dialog显示垂直的位置
		getWindow().setGravity(Gravity.BOTTOM);
		// 设置Dialog升起的动画效果
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		
		// 设置Dialog的宽度填充父窗体，高度包裹内容
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		bindViews();
		bindData();
	}

	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.icon);
		priceView = (TextView) findViewById(R.id.price);
		identifierView = (TextView) findViewById(R.id.identifier);
		limitView = (TextView) findViewById(R.id.num_limit);
		numberController = (NumberController) findViewById(R.id.number_controller);
		sureButton = findViewById(R.id.sure);
		closeButton = findViewById(R.id.close);
	}

	private void bindData() {
		// The 1 to 99 range is applied before the buy limit and the starting number. This dialog
		// becomes the change listener only after setNumber, so the first price shown comes from
		// info.mPrice and not from onChanged.
		numberController.setRange(1, 99);
		ImageDisplayHelper.displayImageWithDefaultIcon(iconView, info.mIconUrl);
		priceView.setText(PriceFormatter.formatRmbSymbolSmall(info.mPrice));
		identifierView.setText(activity.getString(R.string.buy_now_dialog_identifier, info.mIdentifier));
		// A buy limit of zero or below means no limit: the limit text keeps what the layout gives
		// it, and the controller gets no limit.
		if(info.mBuyLimit>0){
			limitView.setText(activity.getString(R.string.buy_now_dialog_buylimit, info.mBuyLimit));
			numberController.setBuyLimit(info.mBuyLimit);
		}
		numberController.setNumber(info.mNum);
		numberController.setNumberChangeListener(this);
		numberController.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Calls the base dismiss directly, so closing posts no CountEvent, unlike the confirm
			// path.
			super.dismiss();
			break;
		case R.id.sure:
			// The buy event is posted before dismiss, so listeners see the RangeEvent ahead of the
			// CountEvent that dismiss posts.
			publishBuyEvent();
			TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_buy_confirm));
			dismiss();
			
			break;
		case R.id.number_controller:
			showNumberPicker();
			TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_buy_number));
			break;
		default:
			break;
		}
	}
	
	private void showNumberPicker() {
		int number = numberController.getNumber();
		NumberDialog dialog = new NumberDialog(activity);
		dialog.setNumber(number);
		// The picker's second listener reads the chosen number from the clicked view's item_data
		// tag and writes it back with setValue(number, true).
		dialog.setButtonListeners(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = (Integer) v.getTag(R.id.item_data);
				numberController.setValue(number, true);
			}
		});
		dialog.show();
	}
	
	private void publishBuyEvent(){
		RangeEvent e = new RangeEvent();
		// rangeEnd carries the chosen quantity and rangeStart carries the hash code of the owning
		// activity.
		e.rangeEnd = numberController.getNumber();
		e.rangeStart = activity.hashCode();
		EventBus.post(e);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		CountEvent e = new CountEvent();
		// The quantity is read after super.dismiss, so it is the value the controller held when
		// the dialog closed.
		e.count = numberController.getNumber();
		EventBus.post(e);
	}

	@Override
	public void onChanged(NumberController controller, int previous, int value, boolean isProgrammatic) {
		// 更新价格
		if(info.mData!=null&&info.mData.isClub&&(info.mData.mClubPrice!=null && info.mData.mClubPrice.doubleValue()>0)){
			// A club price above zero is shown whatever the quantity.
			priceView.setText(PriceFormatter.formatRmbCompact(info.mData.mClubPrice));
		}else{
			// Otherwise the shown price is what PriceHelper.getPrice returns for the product data
			// and the new quantity.
			priceView.setText(PriceFormatter.formatRmbSymbolSmall(ProductDetailResult.PriceHelper.getPrice(info.mData, value)));
		}
		
	}

	@Override
	public void onInputIllegal() {
	}

	@Override
	public void onMaxLimit(boolean overflow) {
		// The toast shows only when overflow is true, unlike onBuyLimit, which shows its toast on
		// every call.
		if(overflow) ToastHelper.showResIdShort(R.string.cart_item_max_limit);
	}

	@Override
	public void onMinLimit(boolean overflow) {
	}

	@Override
	public void onBuyLimit(boolean overflow) {
		ToastHelper.showResIdShort(R.string.cart_item_buy_limit);
	}
}
