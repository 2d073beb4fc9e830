package com.dormenex.client.ui;

import android.content.Context;

import com.dormenex.client.util.CommonUtils;

/**
 * Holds the dp-to-pixel conversion that the cart, order and dialog code call through this name.
 */
public class CreditActivity {

	public static int dip2px(Context context, float dpValue) {
		return CommonUtils.dpToPx(context, dpValue);
	}
}
