/*
 * Builds a small wrap-content popup with two tappable text entries, each given a 12dp icon on its
 * left, and sends both taps to the one listener passed by the caller, which tells them apart by
 * view. Tapping outside or pressing back can close it because it is focusable, outside-touchable
 * and has a background drawable.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.elderio.ui.R;

/**
 * 商品详情页客服信息
 */
public class CustomerServicePopup extends SafePopupWindow{

	private TextView preButton;
	private TextView afterButton;

	public CustomerServicePopup(Activity context, View.OnClickListener listener) {
		super(context);
		View contentView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_product_detail_customer_window, null);
		contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		contentView.setAlpha(1f);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);

		preButton = (TextView)contentView.findViewById(R.id.customer_pre);
		afterButton = (TextView)contentView.findViewById(R.id.customer_after);

		Drawable preDrawable = context.getResources().getDrawable(R.drawable.icon_customer_pre);
		// setCompoundDrawables draws each drawable at the bounds it already has, so the bounds
		// must be set first or the icon has no size; here both icons are 12dp square.
		preDrawable.setBounds(0,0, CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
		Drawable afterDrawable = context.getResources().getDrawable(R.drawable.icon_customer);
		afterDrawable.setBounds(0,0,CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
		preButton.setCompoundDrawables(preDrawable,null,null,null);
		afterButton.setCompoundDrawables(afterDrawable,null,null,null);
		preButton.setOnClickListener(listener);
		afterButton.setOnClickListener(listener);
	}
	
}
