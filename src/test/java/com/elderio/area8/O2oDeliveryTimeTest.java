package com.elderio.area8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OOrderConfirmActivity;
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

/** The store order page's delivery picker: the store's business days and slots; no slot, no choice. */
@RunWith(RobolectricTestRunner.class)
public class O2oDeliveryTimeTest {
	@Test
	public void picksADeliveryDayAndTime() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity confirm = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OOrderConfirmActivity.class)
				.putExtra("dep_id", "1").putExtra("is_quick", true));
		AppRunner.settle(3000);
		confirm.findViewById(R.id.o2o_tv_delivery_time_order_confirm).performClick();
		AppRunner.settle(1000);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.o2o_order_distribute_confirm_btn).performClick();
		assertEquals("请选择配送时间", ShadowToast.getTextOfLatestToast());
		ListView times = picker.findViewById(R.id.o2o_order_distribute_time);
		times.getChildAt(0).findViewById(R.id.o2o_item_order_distribute_time_layout).performClick();
		picker.findViewById(R.id.o2o_order_distribute_confirm_btn).performClick();
		AppRunner.settle(500);
		assertTrue(text(confirm, R.id.o2o_tv_delivery_day_order_confirm).length() > 0);
		assertTrue(text(confirm, R.id.o2o_tv_delivery_time_order_confirm), text(confirm, R.id.o2o_tv_delivery_time_order_confirm).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
