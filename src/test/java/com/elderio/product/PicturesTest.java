/*
 * Clicks the product banner's picture and checks that the picture browser opens with one page per
 * picture; opens a comment's picture browser directly from its extras and checks its single page,
 * writer name and index text.
 */
package com.elderio.product;

import com.elderio.Tests;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.ui.BrowserCommendInterPicActivity;
import com.dormenex.client.ui.BrowserInterPicActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The detail page's banner opens the product's pictures big; a comment's picture opens big with who wrote it and its place among the pictures. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	/**
	 * Returns the first view, in depth-first order, that carries a tag under item_data_one, or
	 * null; unlike the orders helpers it also searches views that are not visible.
	 */
	private static View banner(View v) {
		if (v.getTag(R.id.item_data_one) != null) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = banner(((ViewGroup) v).getChildAt(i));
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	@Test
	public void productPictures() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity detail = Screens.product(1001);
		banner(detail.findViewById(R.id.product_ad_vp)).performClick();
		Activity pictures = Tests.next(detail, 1000);
		assertEquals(BrowserInterPicActivity.class, pictures.getClass());
		// The picture browser's pager must hold two pages for product 1001.
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void commentPictures() throws Exception {
		AppRunner.startServer();
		Activity pictures = Tests.open(Tests.intent(BrowserCommendInterPicActivity.class)
				.putExtra("productId", 1001).putExtra("commentId", 601).putExtra("pictureId", 6010), 3000);
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.commend_view_pager)).getAdapter().getCount());
		assertEquals("李四", ((TextView) pictures.findViewById(R.id.tv_user_name)).getText().toString());
		// The comment's one picture is shown as index 1 of 1.
		assertEquals("1/1", ((TextView) pictures.findViewById(R.id.tv_index)).getText().toString());
	}
}
