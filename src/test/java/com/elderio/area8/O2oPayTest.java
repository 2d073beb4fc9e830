package com.elderio.area8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PaymentPwdValidateRequest;
import com.dormenex.api.request.SetupPaymentPwd;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OProductDetailActivity;
import com.dormenex.client.ui.O2oOnlinePaySuccessActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paying a store order: the pay ways the server lists; Alipay's stand-in answers unpaid; the stored balance, checked
 * by the pay password, pays it and the order tab shows it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class O2oPayTest {
	@Test
	public void paysWithTheBalance() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		// the user sets a pay password (code: the mobile's last six digits)
		new ApiRequest<EmptyResult>(new PaymentPwdValidateRequest("000001")).request(NONE, EmptyResult.class);
		AppRunner.settle(800);
		new ApiRequest<EmptyResult>(new SetupPaymentPwd("123456", "123456")).request(NONE, EmptyResult.class);
		Activity detail = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OProductDetailActivity.class)
				.putExtra("product_id", 1003L).putExtra("depId", 2));
		AppRunner.settle(2500);
		detail.findViewById(R.id.product_put_cart).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.product_put_cart).performClick(); // the promotion dialog
		AppRunner.settle(1500);
		detail.findViewById(R.id.product_detail_cart).performClick();
		Activity store = AppRunner.follow(detail, 3000);
		store.findViewById(R.id.o2o_shop_cart_gotopay).performClick();
		Activity confirm = AppRunner.follow(store, 3000);
		((CompoundButton) confirm.findViewById(R.id.mPayWayRadiogroup).findViewWithTag("0")).setChecked(true);
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity pay = AppRunner.follow(confirm, 3000);
		String screen = String.join("\n", AppRunner.describe(pay)).replaceAll(" \\(\\w+\\)", "");
		assertTrue(screen, screen.contains("mPayName: 微信支付"));
		assertTrue(screen, screen.contains("mAccountMoney: ¥200.00"));

		ViewGroup ways = pay.findViewById(R.id.mPayListView);
		((CompoundButton) ways.getChildAt(1).findViewById(R.id.mCheckBox)).setChecked(true);
		pay.findViewById(R.id.mPayBtn).performClick();
		AppRunner.settle(2000);
		// Alipay's stand-in answers unpaid
		assertEquals("用户取消支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		((CompoundButton) ways.getChildAt(ways.getChildCount() - 1).findViewById(R.id.mCheckBox)).setChecked(true);
		pay.findViewById(R.id.mPayBtn).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input)).setText("123456");
		password.findViewById(R.id.left_button).performClick();
		Activity paid = AppRunner.follow(pay, 5000);
		assertTrue(ShadowToast.getTextOfLatestToast(), paid instanceof O2oOnlinePaySuccessActivity);
		paid.findViewById(R.id.mLookAllOrder).performClick();
		Activity order = AppRunner.follow(paid, 3000);
		screen = String.join("\n", AppRunner.describe(order)).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
		assertTrue(screen, screen.contains("order_item_status: 待接单\norder_shop_name: 海淀门店"));
	}

	private static final ResultCallback<EmptyResult> NONE = new ResultCallback<EmptyResult>() {
		@Override
		public void onUIResult(RootResult<EmptyResult> result) {
		}

		@Override
		public void onUIError(int code, String message) {
		}
	};
}
