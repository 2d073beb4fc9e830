package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormenex.client.fragment.ConditionBrandFragment;
import com.dormenex.client.fragment.ConditionFragment;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.util.UrlRouter;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A search's product list as Navigator.openSearch opens it: its coupon offer, sorted by price both ways, filtered by a brand or a typed price range; a row opens its product. A category kind's list pages and sorts by sales. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ProductListTest {
	static String names(Activity a) {
		StringBuilder b = new StringBuilder();
		for (String line : AppRunner.describe(a)) {
			b.append(line.contains("mGoodsNameTV") ? line.replaceAll(".*(\\t|: )", "") + "|" : "");
		}
		return b.toString();
	}

	static View fragment(Activity a, Class<?> type) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	static Activity open(Intent extras) throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		return Tests.open(Tests.intent(ProductListActivity.class).putExtras(extras), 2000);
	}

	static Activity search() throws Exception {
		return open(new Intent().putExtra("from", 2).putExtra("keyword", "白酒"));
	}

	/** Opens the filter drawer's attribute at index; returns its page. */
	static View attribute(Activity list, int index) {
		list.findViewById(R.id.mGoodsConditionLL).performClick();
		AppRunner.settle(1000);
		ListView attrs = fragment(list, ConditionFragment.class).findViewById(R.id.mBrandLV);
		attrs.performItemClick(attrs.getChildAt(index), index, index);
		AppRunner.settle(1000);
		return fragment(list, ConditionBrandFragment.class);
	}

	static void confirm(Activity list) {
		AppRunner.settle(500);
		fragment(list, ConditionFragment.class).findViewById(R.id.titlebar_right_textview).performClick();
		AppRunner.settle(2000);
	}

	@Test
	public void sortsAndFiltersByBrand() throws Exception {
		Activity list = search();
		// Composite order: best sellers first.
		assertEquals("酱香型白酒 53度 100ml 品鉴装|浓香型白酒 52度 500ml|酱香型白酒 53度 500ml|", names(list));
		list.findViewById(R.id.mPriceLL).performClick();
		AppRunner.settle(1500);
		list.findViewById(R.id.mPriceLL).performClick();
		AppRunner.settle(1500);
		assertEquals("酱香型白酒 53度 500ml|浓香型白酒 52度 500ml|酱香型白酒 53度 100ml 品鉴装|", names(list));

		ListView brands = attribute(list, 0).findViewById(R.id.mConditionItemLv);
		for (int i = 0; i < brands.getChildCount(); i++) {
			if ("岷江".equals(((TextView) brands.getChildAt(i).findViewById(R.id.mConditionBrandTV)).getText().toString())) {
				brands.getChildAt(i).findViewById(R.id.mConditionBrandRela).performClick();
			}
		}
		AppRunner.settle(500);
		assertTrue(Tests.texts(fragment(list, ConditionFragment.class)).contains("品牌\n岷江\n")); // the drawer's brand row shows the pick
		confirm(list);
		assertEquals("浓香型白酒 52度 500ml|", names(list));
		// A row opens its product.
		list.findViewById(R.id.mListContentRl).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, detail.getIntExtra("productId", 0));
	}

	/** A search offers the coupon that fits its products, its amount formatted once by the app. */
	@Test
	public void offersTheSearchsCoupon() throws Exception {
		search();
		assertEquals("¥30.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prolist_price_tv)).getText().toString());
	}

	/** A kind's list (as Navigator.openCateItem opens it) shows ten rows; scrolling to its end loads the eleventh; by sales the shop's best seller leads. */
	@Test
	public void pagesAndSortsBySales() throws Exception {
		Activity list = open(new Intent().putExtra("from", 1).putExtra("categoryId", 6).putExtra("cateAttrId", "2:32"));
		ListView rows = list.findViewById(R.id.mProductXlistview);
		int extra = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
		assertEquals(10, rows.getCount() - extra);
		assertTrue(names(list).startsWith("雪岭拉格 500ml*12听|"));
		rows.setSelection(rows.getCount() - 1);
		AppRunner.settle(2000);
		assertEquals(11, rows.getCount() - extra);
		assertTrue(names(list), names(list).endsWith("|雪岭原浆 1L*6桶|雪岭拉格 330ml*24听|"));

		list.findViewById(R.id.mSalesVolLL).performClick();
		AppRunner.settle(2000);
		assertTrue(names(list), names(list).startsWith("雪岭拉格 330ml*24听|雪岭拉格 500ml*12听|"));
	}

	/** The brand page opens in the stored sort: hot brands at first; after a switch to the letter sort, back and again, the letter list. */
	@Test
	public void brandPageKeepsItsSort() throws Exception {
		Activity list = search();
		View brand = attribute(list, 0);
		assertTrue(((RadioButton) brand.findViewById(R.id.mHotBrandRB)).isChecked());
		assertEquals(View.GONE, brand.findViewById(R.id.mRelaLetterContent).getVisibility());
		brand.findViewById(R.id.mLetterSortRB).performClick();
		brand.findViewById(R.id.titlebar_left_imageview).performClick();
		AppRunner.settle(1000);
		brand = attribute(list, 0);
		assertTrue(((RadioButton) brand.findViewById(R.id.mLetterSortRB)).isChecked());
		assertEquals(View.VISIBLE, brand.findViewById(R.id.mRelaLetterContent).getVisibility());
		assertEquals(View.GONE, brand.findViewById(R.id.mConditionItemLv).getVisibility());
	}

	/** A typed price range: an upper bound below the lower one is refused with the code's message; a good one filters. */
	@Test
	public void filtersByATypedPriceRange() throws Exception {
		Activity list = search();
		View price = attribute(list, 1);
		((EditText) price.findViewById(R.id.mMinPriceEdit)).setText("400");
		((EditText) price.findViewById(R.id.mMaxPriceEdit)).setText("100");
		price.findViewById(R.id.titlebar_right_textview).performClick();
		assertEquals("最高价须大于最低价", ShadowToast.getTextOfLatestToast());

		((EditText) price.findViewById(R.id.mMinPriceEdit)).setText("100");
		((EditText) price.findViewById(R.id.mMaxPriceEdit)).setText("400");
		price.findViewById(R.id.titlebar_right_textview).performClick();
		confirm(list);
		assertEquals("浓香型白酒 52度 500ml|", names(list));
	}

	/** A filter link with all eleven parts (category to sort order) opens its category's list. */
	@Test
	public void filterLinkOpensItsCategory() throws Exception {
		Activity list = search();
		shadowOf(list).clearNextStartedActivities();
		UrlRouter.openUrl(list, "/search/filter/1/0/0/0/0/0/0/0/0/0/0", null, null);
		Intent filter = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals(2, filter.getIntExtra("categoryId", 0));
	}
}
