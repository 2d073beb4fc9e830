/*
 * Hosts a cart variant. It reads a department id extra and passes it, with mode 2, to
 * FragmentFactory, placing the result into cart_content of the shared activity_cart layout.
 */
package com.dormenex.client.ui;

import android.os.Bundle;

import com.dormenex.client.fragment.O2oCartFragment;
import com.dormenex.client.util.FragmentFactory;
import com.elderio.ui.R;

public class CartO2oActivity extends BaseActivity {
	private O2oCartFragment contentFragment;
	private int cartType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		// A missing extra yields -1, which is passed on unchanged.
		cartType = getIntent().getIntExtra(
				O2oCartFragment.OPT_DEPARTMENT_ID_KEY, -1);
		contentFragment = FragmentFactory
				.newModeFragmentWithExtra(
						2, cartType);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.cart_content, contentFragment).commit();
	}
	

	@Override
	protected String getPageName() {
		return "CartO2oActivity";
	}

}
