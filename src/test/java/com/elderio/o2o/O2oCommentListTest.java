/*
 * Opens a store's page as a signed-in user, clicks through to a product's detail, and expands its
 * comments. The first comment's text must show. Tapping that comment's first picture opens a
 * viewer at 1/1 that shows the same comment text.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dormenex.client.ui.O2OMainShopActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A store product's comments, from its detail page, and a comment's pictures. */
@RunWith(RobolectricTestRunner.class)
public class O2oCommentListTest {
	@Test
	public void showsCommentsAndTheirPictures() throws Exception {
		Tests.signIn();
		Activity store = Tests.open(Tests.intent(O2OMainShopActivity.class).putExtra("departmentId", 1), 2500);
		store.findViewById(R.id.o2o_shop_list_lay).performClick();
		Activity detail = Tests.next(store, 2500);
		detail.findViewById(R.id.btn_o2o_product_detail_comment_more).performClick();
		// settle gives the comment request time to answer before the screen is read.
		AppRunner.settle(1500);
		String screen = Screens.shown(detail);
		assertTrue(screen, screen.contains("tv_comments_first: 口感醇厚，回味悠长。"));
		RecyclerView pics = detail.findViewById(R.id.comment_photos_recyclerView);
		// Child 0 is the first picture view the recycler has laid out; the click goes to that item
		// view itself.
		pics.getChildAt(0).performClick();
		Activity browser = AppRunner.follow(detail, 2000);
		screen = Screens.shown(browser);
		assertTrue(screen, screen.contains("mIndex: 1/1") && screen.contains("mTvCommentContent: 口感醇厚，回味悠长。"));
	}
}
