package com.elderio.area6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dormenex.client.ui.CommentCenterActivity;
import com.dormenex.client.ui.CommentSuccessfulActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elderio.area6.Screens.click;
import static com.elderio.area6.Screens.find;
import static com.elderio.area6.Screens.told;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The comment center: a bought product waits for its comment; stars and text are asked for before it is published. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	@Before
	public void signIn() throws Exception {
		Screens.signIn();
	}

	@Test
	public void commentIsPublishedOnceStarsAndTextAreGiven() throws Exception {
		Activity center = Screens.open(CommentCenterActivity.class, new Intent());
		assertNotNull(find(center, "待评价(2)"));
		click((View) find(center, center.getString(R.string.commentcenter_product)).getParent());
		Activity add = Screens.next(center);

		click(add.findViewById(R.id.add_comment));
		assertTrue(told(add, add.getString(R.string.comment_star_service_null)));
		for (int stars : new int[] {R.id.score_stars_express, R.id.score_stars_package, R.id.score_stars_service}) {
			add.findViewById(stars).findViewById(R.id.star_5).performClick();
		}
		click(add.findViewById(R.id.add_comment));
		assertTrue(told(add, "请填写评价内容"));

		((EditText) add.findViewById(R.id.comment)).setText("入口柔和，回味长。");
		click(add.findViewById(R.id.add_comment));
		Activity done = Screens.next(add);
		assertTrue(done instanceof CommentSuccessfulActivity);
		assertNotNull(find(Screens.open(CommentCenterActivity.class, new Intent()), "待评价(1)"));
	}
}
