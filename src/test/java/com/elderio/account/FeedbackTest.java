/*
 * Submits feedback through the title bar's right text button twice. The empty submit is checked at
 * once by its toast. With content and a contact number filled in, the test settles 1.5 s before
 * checking the success toast and that the screen is finishing.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.IdeaFeedbackActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback without content is refused with the code's message; filled in, it is sent and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Activity feedback = Tests.open(IdeaFeedbackActivity.class, 1000);
		feedback.findViewById(R.id.titlebar_tv_right).performClick();
		// The empty-content toast is read straight after the click, with no settling.
		assertEquals(feedback.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.edt_ideaFeedback_input)).setText("希望增加夜间模式");
		((TextView) feedback.findViewById(R.id.edt_contact_content)).setText("13800000001");
		feedback.findViewById(R.id.titlebar_tv_right).performClick();
		// Time for the submit to reach the stub server and answer before the toast is read.
		AppRunner.settle(1500);
		assertEquals(feedback.getString(R.string.feedback_succeed_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}
}
