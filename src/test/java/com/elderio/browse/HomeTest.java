package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the server's seckill block and best sellers, with no club price where a product has none; a product opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void showsTheServersHomeAndOpensAProduct() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 3000);
		String screen = String.join("\n", AppRunner.describe(main));
		// The seed's seckill session at its seckill prices, and the first hot word in the search box.
		assertTrue(screen, screen.contains("item_phone_only_name (TextView): 酱香型白酒 53度 100ml 品鉴装"));
		assertTrue(screen, screen.contains("item_phone_only_price (TextView): ¥49.00"));
		assertTrue(screen, screen.contains("tv_search (TextView): 茅台"));

		// Below the tabs: the best sellers, most sold first.
		((ListView) main.findViewById(R.id.xl_home)).setSelection(3);
		AppRunner.settle(1000);
		screen = String.join("\n", AppRunner.describe(main));
		assertTrue(screen, screen.contains(": 猜你喜欢"));
		// The banner has scrolled off: the title bar keeps its scrolled-down look.
		((ListView) main.findViewById(R.id.xl_home)).computeScroll(); // what each drawn frame runs
		assertEquals(221, main.findViewById(R.id.ll_mainhome_title).getBackground().getAlpha());
		assertTrue(screen, screen.matches("(?s).*tv_proName_left \\(TextView\\): \\S* 酱香型白酒 53度 100ml 品鉴装\n.*tv_proPrice_left \\(TextView\\): ¥69.00\n.*"));

		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.rl_item_left).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1005, next.getIntExtra("productId", 0));

		// Further down, a product without a club price (the lagers) shows none, not a club price of 0.
		((ListView) main.findViewById(R.id.xl_home)).setSelection(6);
		AppRunner.settle(1000);
		screen = String.join("\n", AppRunner.describe(main));
		assertTrue(screen, screen.contains("雪岭拉格 330ml*24听") && !screen.contains("¥0.00"));
		((ListView) main.findViewById(R.id.xl_home)).setSelection(3);
		AppRunner.settle(1000);

		// A frame pins the tab row under the title; tapping its 猜你喜欢 half switches the tab.
		ListView list = main.findViewById(R.id.xl_home);
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = list.getWidth() * 0.75f, y = main.findViewById(R.id.ll_mainhome_title).getHeight() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(2, ((PinnedSectionHomeListView) list).getSelectionRidioButtonType());
	}

	/** Pulling the list down reloads the home; the best sellers come back below the tabs. */
	@Test
	public void pullToRefreshKeepsTheBestSellers() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 3000);
		ListView list = main.findViewById(R.id.xl_home);
		// Row 4, below the banner, the seckill block and the tabs: the first two best sellers.
		String bestSellers = Tests.texts(list.getAdapter().getView(4, null, list));
		assertTrue(bestSellers, bestSellers.contains("酱香型白酒 53度 100ml 品鉴装"));
		float x = list.getWidth() / 2f, y = 200;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy : new int[] {2, 100, 300, 600}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, x, y + 600, 0));
		assertEquals("正在加载...", Tests.text(main, R.id.xlistview_header_hint_textview));
		AppRunner.settle(3000);
		assertEquals(bestSellers, Tests.texts(list.getAdapter().getView(4, null, list)));
	}
}
