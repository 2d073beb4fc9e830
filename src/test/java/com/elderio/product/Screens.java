package com.elderio.product;

import android.app.Activity;

import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.Tests;

/** Area 4 tests: the product's detail page opened as the app opens it. */
final class Screens {
	private Screens() {
	}

	/** The product's detail page. */
	static Activity product(int productId) throws Exception {
		return Tests.open(Tests.intent(ProductDetailActivity.class).putExtra("productId", productId), 3000);
	}
}
