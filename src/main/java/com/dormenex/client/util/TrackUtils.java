package com.dormenex.client.util;

import android.content.Context;

/**
 * Analytics events of the shopping flow.
 */
public class TrackUtils {

	/** Ids and prices are comma-separated lists of the products put in the cart. */
	public static void trackAddToCart(Context context, String productIds, String prices, String quantity) {
		AnalyticsHelper.onEventWithLabel("add_cart", productIds + "|" + prices + "|" + quantity);
	}
}
