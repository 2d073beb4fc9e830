/*
 * Signs in before each test, then opens the comment center and switches to the tab counting one
 * comment to append. Its append button leads to AppendCommentActivity, which shows the original
 * text. An empty submit must give the empty-content message. A submit with text leads to a done
 * page whose detail shows the new text. Afterwards the center's append count is 0.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dormenex.client.ui.AppendCommentActivity;
import com.dormenex.client.ui.CommentCenterActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elderio.orders.Screens.click;
import static com.elderio.Tests.find;
import static com.elderio.orders.Screens.told;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A published comment gets its appended text, which is required, and then shows it. */
@RunWith(RobolectricTestRunner.class)
public class AppendCommentTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	@Test
	public void appendedTextShowsInTheComment() throws Exception {
		Activity center = Tests.open(CommentCenterActivity.class, 1500);
		// The label sits inside the clickable tab, so its parent gets the click.
		click((View) find(center, "待追评(1)").getParent());
		click((View) find(center, center.getString(R.string.commentcenter_add)).getParent());
		Activity append = Tests.next(center, 1500);
		assertTrue(append instanceof AppendCommentActivity);
		assertNotNull(find(append, "老味道。"));

		click(append.findViewById(R.id.add_comment));
		// told checks the app reported the empty-content message on that screen.
		assertTrue(told(append, append.getString(R.string.comment_alert_content_empty)));

		((EditText) append.findViewById(R.id.comment)).setText("回购了，还是那个味道。");
		click(append.findViewById(R.id.add_comment));
		Activity done = Tests.next(append, 1500);
		click(done.findViewById(R.id.comment_detail));
		assertNotNull(find(Tests.next(done, 1500), "回购了，还是那个味道。"));
		// A fresh comment center must count 0 comments left to append.
		assertNotNull(find(Tests.open(CommentCenterActivity.class, 1500), "待追评(0)"));
	}
}
