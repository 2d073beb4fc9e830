/*
 * Works the comment center for the signed-in user, with Phone.withPhoto run before each test. The
 * main test publishes a comment only after stars, then text, are given, with a tag and one photo.
 * It then checks the comment detail and that the pending count drops from 2 to 1. The banner test
 * taps the list row holding the coin count and expects nothing to start. The last test checks that
 * AddCommentListActivity offers the comment button only on products not yet commented.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dormenex.client.ui.AddCommentListActivity;
import com.dormenex.client.ui.CommentCenterActivity;
import com.dormenex.client.ui.CommentSuccessfulActivity;
import com.dormenex.client.ui.PhotoSelectorActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elderio.orders.Screens.click;
import static com.elderio.Tests.find;
import static com.elderio.orders.Screens.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment center: a bought product waits for its comment (and only it offers the button); stars, text, a tag and a photo are published. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
		Phone.withPhoto();
	}

	@Test
	public void commentWithStarsTagAndPhotoIsPublished() throws Exception {
		Activity center = Tests.open(CommentCenterActivity.class, 1500);
		assertNotNull(find(center, "待评价(2)"));
		// The comment button's label sits inside the clickable view, so its parent is clicked.
		click((View) find(center, center.getString(R.string.commentcenter_product)).getParent());
		Activity add = Tests.next(center, 1500);

		click(add.findViewById(R.id.add_comment));
		// Stars are checked first: with none set, the service-stars message comes before any text
		// check.
		assertTrue(told(add, add.getString(R.string.comment_star_service_null)));
		// The express star bar's parent holds its label, tying each bar to its score name.
		assertNotNull(find((View) add.findViewById(R.id.score_stars_express).getParent(), add.getString(R.string.comment_score_express)));
		for (int stars : new int[] {R.id.score_stars_express, R.id.score_stars_package, R.id.score_stars_service}) {
			// star_5 inside each bar gives full marks on all three scores.
			add.findViewById(stars).findViewById(R.id.star_5).performClick();
		}
		click(add.findViewById(R.id.add_comment));
		// With the stars set, the missing text is the next refusal.
		assertTrue(told(add, "请填写评价内容"));

		((EditText) add.findViewById(R.id.comment)).setText("入口柔和，回味长。");
		click(find(add, "包装好"));
		click(add.findViewById(R.id.comment_photo));
		// The picker intent is captured rather than run, because the picker activity is not run
		// for a result here.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		// setClass makes the captured intent explicit, so the picker opens with the extras the
		// comment screen sent.
		Activity photos = Tests.open(pick.setClass(add, PhotoSelectorActivity.class), 1500);
		// The grid's second cell is picked.
		click(((GridView) photos.findViewById(R.id.gridview)).getChildAt(1));
		click(photos.findViewById(R.id.finish));
		// The captured intent is passed back so receiveResult can match it to its request code and
		// deliver the picker's result.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		click(add.findViewById(R.id.add_comment));
		Activity done = Tests.next(add, 1500);
		assertTrue(done instanceof CommentSuccessfulActivity);
		click(done.findViewById(R.id.comment_detail));
		Activity detail = Tests.next(done, 1500);
		assertNotNull(find(detail, "包装好"));
		// Exactly the one photo picked must be shown in the published comment.
		assertEquals(1, ((RecyclerView) detail.findViewById(R.id.comment_photos_recyclerView)).getAdapter().getItemCount());
		assertNotNull(find(Tests.open(CommentCenterActivity.class, 1500), "待评价(1)"));
	}

	/** A tap on the banner's row above the products opens nothing and leaves the comment center open. */
	@Test
	public void tapOnTheBannerRowOpensNothing() throws Exception {
		Activity center = Tests.open(CommentCenterActivity.class, 1500);
		ListView list = center.findViewById(R.id.comment_center_list);
		View banner = center.findViewById(R.id.txt_coin_count);
		// getPositionForView gives the adapter position of the row holding the banner, counting
		// any header rows.
		int row = list.getPositionForView(banner);
		// The child index is that position minus the first visible position; the click is made
		// with the row's view, position and id.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
		AppRunner.settle(500);
		assertNull(shadowOf(center).getNextStartedActivity());
		// The center must also stay open, not only start nothing.
		assertFalse(center.isFinishing());
	}

	@Test
	public void onlyProductsStillToCommentOfferTheButton() throws Exception {
		// Order 70001 is already commented, so it shows the done label and no comment button.
		Activity commented = Tests.open(Tests.intent(AddCommentListActivity.class).putExtra("orderId", 70001).putExtra("orderSN", "SO70001"), 1500);
		assertNotNull(find(commented, commented.getString(R.string.order_comment_done)));
		assertNull(find(commented, commented.getString(R.string.commentcenter_product)));
		Activity open = Tests.open(Tests.intent(AddCommentListActivity.class).putExtra("orderId", 70004).putExtra("orderSN", "SO70004"), 1500);
		// inRow finds the comment button in the same row as the wine's name, so a button in
		// another row does not count.
		assertNotNull(Screens.inRow(open.getWindow().getDecorView(), "赤霞珠干红葡萄酒 750ml", open.getString(R.string.commentcenter_product)));
	}
}
