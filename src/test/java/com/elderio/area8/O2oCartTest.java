package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The O2O cart tab: the store's cart lines the server keeps, and the order confirm page they go on to. */
@RunWith(RobolectricTestRunner.class)
public class O2oCartTest {
	@Test
	public void showsCartAndGoesToConfirm() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity home = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainActivity.class));
		AppRunner.settle(2500);
		home.findViewById(R.id.tab_rb_3).performClick();
		AppRunner.settle(2500);
		String screen = String.join("\n", AppRunner.describe(home)).replaceAll(" \\(\\w+\\)", "");
		System.out.println("SCREEN\n" + screen);
		assertTrue(screen, screen.contains("item_cart_name: 浓香型白酒 52度 500ml"));

		home.findViewById(R.id.mOrderCommit).performClick();
		Activity confirm = AppRunner.follow(home, 3000);
		screen = String.join("\n", AppRunner.describe(confirm)).replaceAll(" \\(\\w+\\)", "");
		System.out.println("SCREEN2 " + confirm + "\n" + screen);
		assertTrue(screen, screen.contains("浓香型白酒 52度 500ml"));
	}
}
