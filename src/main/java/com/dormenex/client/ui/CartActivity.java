/*
 * Hosts the shopping cart. It sends a cart trail entry via XiaoNengHelper and a page_cart event
 * via AnalyticsHelper. It then places the fragment from FragmentFactory.newModeFragment(2) into
 * cart_content.
 */
package com.dormenex.client.ui;

import android.os.Bundle;

import com.dormenex.client.fragment.CartFragment;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.FragmentFactory;
import com.dormenex.client.util.XiaoNengHelper;
import com.elderio.ui.R;

public class CartActivity extends BaseActivity {
	private CartFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XiaoNengHelper.uploadTrail(getString(R.string.xiaoneng_cart), "m.shop.example/m_v1/cart/info?t=888888888", "", "", "");
		setContentView(R.layout.activity_cart);
		AnalyticsHelper.onEvent("page_cart");
		contentFragment = FragmentFactory.newModeFragment(2);
		// replace rather than add, so after recreation the restored fragment is swapped out
		// instead of stacked under the new one.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.cart_content, contentFragment).commit();
	}

	@Override
	protected String getPageName() {
		return "cart";
	}
}
