/*
 * Bottom sheet that lists order products under a title with clickable spans and offers up to two
 * buttons, set up through chained setters or the static showSimple and showWithButtons helpers.
 * Each button click runs its optional listener and then dismisses. While its window is attached,
 * the dialog listens on the EventBus for a StatusEvent with status code 1 and dismisses itself if
 * it is showing. Other code can therefore close it through postDismissEvent without holding a
 * reference.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.result.OrderPrepareResult.OrderProduct;
import com.dormenex.client.adapter.OrderProductAdapter2;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.StatusEvent;
import com.elderio.ui.R;

import java.util.List;

public class OrderStopDialog extends BaseDialog implements OnClickListener{
	private Activity activity;

	private ListView listView;
	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;
	private LinearLayout bottomLayout;

	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;

	public OrderStopDialog(Activity activity) {
		super(activity, R.style.App_Dialog);
		// No products are bound here, so setProducts must be called after construction to fill the
		// list.
		setup(activity, null);
	}
	
	private void setup(Activity activity, List<OrderProduct> products) {
		this.activity = activity;

		this.setContentView(R.layout.dialog_order_operation_stop);
		
		// 设置Dialog显示垂直的位置
		getWindow().setGravity(Gravity.BOTTOM);
		// 设置Dialog升起的动画效果
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		
		// 设置Dialog的宽度填充父窗体，高度包裹内容
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		bindViews();
		bindListeners();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registration is tied to window attach and undone in onDetachedFromWindow, so only
		// attached instances react to dismiss events.
		EventBus.register(dismissObserver);
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.operationstoplist);
		titleView = (TextView) findViewById(android.support.v4.R.id.title);
		rightButton = (TextView) findViewById(R.id.rightBtn);
		leftButton = (TextView) findViewById(R.id.leftBtn);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
	}

	private void bindListeners() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}
	
	public OrderStopDialog setProducts(List<OrderProduct> products){
		// Each call builds a new adapter, which replaces the previous list instead of adding to
		// it.
		OrderProductAdapter2 adapter = new OrderProductAdapter2(activity, products);
		listView.setAdapter(adapter);
		return this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// The listener runs first, and the dialog dismisses whether or not a listener is set.
			if(null != leftListener){
				leftListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.rightBtn:
			if(null != rightListener){
				rightListener.onClick(v);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public OrderStopDialog setTitle(Spannable title) {
		titleView.setText(title);
		// LinkMovementMethod makes clickable spans in the title respond to taps.
		titleView.setMovementMethod(LinkMovementMethod.getInstance());
		return this;
	}

	/**
	 * Set click listener for left button.
	 */
	public OrderStopDialog setLeftListener(View.OnClickListener listener) {
		leftListener = listener;
		return this;
	}

	/**
	 * Set click listener for right button.
	 */
	public OrderStopDialog setRightListener(View.OnClickListener listener) {
		rightListener = listener;
		return this;
	}

	/**
	 * Set left button text.
	 */
	public OrderStopDialog setLeftText(String text) {
		leftButton.setText(text);
		// Setting the text also makes the button visible, so a button whose text is never set
		// keeps the visibility the layout gives it.
		leftButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Set right button text.
	 */
	public OrderStopDialog setRightText(String text) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Set left button title and click listener.
	 */
	public OrderStopDialog setLeftButton(String text, View.OnClickListener listener) {
		setLeftText(text);
		setLeftListener(listener);
		return this;
	}

	/**
	 * Set right button title and click listener.
	 */
	public OrderStopDialog setRightButton(String text, View.OnClickListener listener) {
		setRightText(text);
		setRightListener(listener);
		return this;
	}

	/**
	 * Show a simple dialog with one button.
	 */
	public static void showSimple(Activity activity, List<OrderProduct> list, SpannableString title, String rightText) {
		// Only the right button gets text and no listener is set, so tapping it just dismisses.
		create(activity).setTitle(title).setRightText(rightText).setProducts(list).show();
	}

	/**
	 * Show a simple dialog with two buttons.
	 */
	public static void showWithButtons(Activity activity, List<OrderProduct> list, SpannableString title, String buttonText1, View.OnClickListener listener1,
			String buttonText2, View.OnClickListener listener2) {
		OrderStopDialog dialog = create(activity);

		dialog.setTitle(title);

		dialog.setLeftButton(buttonText1, listener1);
		dialog.setRightButton(buttonText2, listener2);

		dialog.setProducts(list);

		dialog.show();
	}

	public static OrderStopDialog create(Activity activity) {
		return new OrderStopDialog(activity);
	}

	/**
	 * Created as a field initializer, so the same observer instance is used for both register and
	 * unregister.
	 */
	private TypedObserver<StatusEvent> dismissObserver = new TypedObserver<StatusEvent>() {
		@Override
		public void notify(StatusEvent e) {
			// Null events and status codes other than 1 are ignored.
			if (null != e && e.statusCode == 1) {
				onDismissEvent(e);
			}
		}

		@Override
		public Class<StatusEvent> getType() {
			return StatusEvent.class;
		}
	};

	private void onDismissEvent(StatusEvent e) {
		if (1 == e.statusCode) {
			if (isShowing())
				dismiss();
		}
	}

	public static void postDismissEvent(int dismissId) {
		// Posts a StatusEvent built from dismissId; attached instances dismiss only for events
		// whose statusCode is 1.
		EventBus.post(new StatusEvent(dismissId));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		EventBus.unregister(dismissObserver);
	}
	
}
