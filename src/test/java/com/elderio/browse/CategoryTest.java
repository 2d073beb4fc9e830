package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.MainCateActivity;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.util.Navigator;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tree from its link: the server's top categories, numbered as the code numbers them, a category's brands and kinds; a kind opens its products. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	@Test
	public void browsesTheTreeAndOpensAKindsProducts() throws Exception {
		String host = AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 1000);
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		Navigator.openLink(main, host + "/category/list");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainCateActivity.class.getName(), next.getComponent().getClassName());
		Activity cate = Tests.open(next, 2000);
		String screen = String.join("\n", AppRunner.describe(cate));
		// The first top category, 白酒 (2 in the code's numbering), shows its brands and kinds; the others wait in the side list.
		assertTrue(screen, screen.contains("item_cate_tv (TextView): 赤水河") && screen.contains("item_cate_tv (TextView): 酱香型")
				&& screen.contains("item_cate_tv (TextView): 浓香型") && screen.contains("rb_cate_name (CheckBox): 啤酒"));
		// The error view the list gets beside it takes no room while hidden: the category pane keeps its width.
		assertTrue(cate.findViewById(R.id.cate_frame).getWidth() > 0);

		ListView side = cate.findViewById(R.id.listview_cate_side);
		((CheckBox) side.getChildAt(1).findViewById(R.id.rb_cate_name)).setChecked(true);
		AppRunner.settle(2000);
		screen = String.join("\n", AppRunner.describe(cate));
		assertTrue(screen, screen.contains("item_cate_tv (TextView): 蓝谷") && screen.contains("item_cate_tv (TextView): 干红"));
		// The chosen category reads red (it is disabled while chosen, and must not look greyed out), the others dark.
		assertEquals(0xFFE53935, ((CheckBox) side.getChildAt(1).findViewById(R.id.rb_cate_name)).getCurrentTextColor());
		assertEquals(0xFF333333, ((CheckBox) side.getChildAt(0).findViewById(R.id.rb_cate_name)).getCurrentTextColor());

		ViewGroup grid = cate.findViewById(R.id.StickyGridHeadersGridView);
		View kind = null;
		for (View v : grid.getTouchables()) {
			TextView name = v.findViewById(R.id.item_cate_tv);
			kind = name != null && "干红".equals(name.getText().toString()) ? v : kind;
		}
		kind.performClick();
		Intent list = shadowOf(cate).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("2:21", list.getStringExtra("cateAttrId"));
		Activity products = Tests.open(list, 2000);
		screen = String.join("\n", AppRunner.describe(products));
		assertTrue(screen, screen.contains("赤霞珠干红葡萄酒 750ml"));
		assertFalse(screen, screen.contains("mGoodsNameTV (TextView): \uFFFC\t酱香"));
	}
}
