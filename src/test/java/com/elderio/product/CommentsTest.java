/*
 * Signs in, opens product 1001's comment tab and filters it by a tag, then opens an order's
 * comment list and one comment's detail page. Row counts leave out the list's header and footer
 * views, screen text comes from Tests.shown and server state from Tests.server, so each praise is
 * checked both on the page and on the server.
 */
package com.elderio.product;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CommentDetailActivity;
import com.dormenex.client.ui.CommentListActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The detail page's comment tab lists the server's comments, a tag only those that carry it; an order's products are listed; a comment opened and praised counts one more, and one less when the praise is taken back. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	@Test
	public void listOpenAndPraise() throws Exception {
		Tests.signIn();
		Activity detail = Screens.product(1001);
		detail.findViewById(R.id.product_tab_comments).performClick();
		AppRunner.settle(3000);
		ListView list = detail.findViewById(R.id.xlistview_comments);
		// The list's count includes its header and footer views, so both are taken off: two
		// comments are expected before filtering.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		ViewGroup tags = list.findViewById(R.id.commend_taglist);
		// Every tag whose text starts with 物流快 is clicked; matching by prefix lets any trailing
		// text on the tag pass.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i)).getText().toString().startsWith("物流快")) {
				tags.getChildAt(i).performClick();
			}
		}
		AppRunner.settle(2000);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String screen = Tests.shown(detail);
		// Only the dump from the comment list's id onward is checked, so the same sentence
		// elsewhere on the page cannot satisfy the assertion.
		screen = screen.substring(screen.indexOf("xlistview_comments"));
		assertTrue(screen, !screen.contains("口感醇厚，回味悠长。") && screen.contains("包装不错，物流快。"));

		screen = Tests.shown(Tests.open(new Intent(detail, CommentListActivity.class).putExtra("orderId", 70001), 3000));
		assertTrue(screen, screen.contains("comment_list_product_name (TextView): 浓香型白酒 52度 500ml"));

		Activity comment = Tests.open(new Intent(detail, CommentDetailActivity.class).putExtra("commentId", 603), 3000);
		TextView count = comment.findViewById(R.id.likeView).findViewById(R.id.txt_live_count);
		// The count is read first, so the case holds whatever count the server starts with:
		// praising must add one and taking back must return to that exact number, both on screen
		// and in the comment's JSON.
		int before = Integer.parseInt(count.getText().toString());
		comment.findViewById(R.id.likeView).performClick();
		AppRunner.settle(2000);
		assertEquals(before + 1, Integer.parseInt(count.getText().toString()));
		assertTrue(Tests.server("/comment/getCommentDetail.htm?token=token-zhangsan&commentId=603").contains("\"praiseCount\":" + (before + 1)));
		comment.findViewById(R.id.likeView).performClick(); // taken back
		AppRunner.settle(2000);
		assertEquals(before, Integer.parseInt(count.getText().toString()));
		assertTrue(Tests.server("/comment/getCommentDetail.htm?token=token-zhangsan&commentId=603").contains("\"praiseCount\":" + before));
	}
}
