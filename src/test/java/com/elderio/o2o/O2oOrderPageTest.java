package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store order page lists the cart lines the user ticked, not the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen shows both cart lines and the store's order button
public class O2oOrderPageTest {
	@Test
	public void listsTheTickedLinesOnly() throws Exception {
		Tests.signIn();
		String store = "?token=token-zhangsan&departmentId=1";
		Tests.server("/cart/add" + store + "&productId=1003");
		Tests.server("/cart/updateCheck" + store + "&itemIds=1-1003&checked=false");
		Activity home = Screens.home(R.id.tab_rb_3);
		Screens.shown(home, "赤霞珠");
		home.findViewById(R.id.mOrderCommit).performClick();
		String screen = Screens.shown(AppRunner.follow(home, 3000));
		assertTrue(screen, screen.contains("浓香型白酒 52度 500ml"));
		assertFalse(screen, screen.contains("赤霞珠"));
	}
}
