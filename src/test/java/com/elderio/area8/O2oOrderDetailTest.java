package com.elderio.area8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.O2OPaySuccessActivity;
import com.dormenex.client.ui.O2OProductDetailActivity;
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
 * A store order paid on delivery: the result page, the order's detail, following its delivery, and cancelling it from
 * the order tab (refused without a reason).
 */
@RunWith(RobolectricTestRunner.class)
public class O2oOrderDetailTest {
	@Test
	public void opensFollowsAndCancelsAnOrder() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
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
		((CompoundButton) confirm.findViewById(R.id.mPayWayRadiogroup).findViewWithTag("1")).setChecked(true);
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity result = AppRunner.follow(confirm, 3000);
		assertTrue(result instanceof O2OPaySuccessActivity);
		result.findViewById(R.id.o2o_pay_result_goto_order).performClick();
		Activity order = AppRunner.follow(result, 3000);
		String screen = shown(order);
		assertTrue(screen, screen.contains("order_detail_status: 待付款") && screen.contains("tv_shop_name: 海淀门店"));
		order.findViewById(R.id.o2o_order_detail_all_logistics).performClick();
		Activity track = AppRunner.follow(order, 3000);
		screen = shown(track);
		assertTrue(screen, screen.contains("tv_o2o_order_logistics_order_status: 待付款") && screen.contains("logistics_item_detail: 订单已提交"));
		assertTrue(screen, screen.matches("(?s).*订单已提交(2\\d|30)分\\d+秒后订单将自动取消.*"));
		Activity home = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainActivity.class));
		AppRunner.settle(2500);
		home.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2500);
		home.findViewById(R.id.order_item_action_cancel).performClick();
		AppRunner.settle(1500);
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		assertEquals(home.getString(R.string.o2o_order_cancel_reason_check), ShadowToast.getTextOfLatestToast());
		((ViewGroup) cancel.findViewById(R.id.mO2OCancelOrderReasonList)).getChildAt(0).performClick();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		AppRunner.settle(2500);
		screen = shown(home);
		assertTrue(screen, screen.contains("order_item_status: 已取消\norder_shop_name: 海淀门店"));
	}

	private static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a)).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
	}
}
