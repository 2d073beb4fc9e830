package com.elderio.community;

import com.elderio.Tests;
import android.view.View;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The author deletes a topic from the community tab's list: it leaves the list and the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicDeleteTest {
	@Test
	public void deleteOwnTopic() throws Exception {
		View community = Screens.community().findViewById(R.id.community_content_layout);
		Screens.rowOf(community, "空杯留香很久。").findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertFalse(Tests.texts(community).contains("空杯留香很久。"));
		String state = Tests.server("/community/getContentDetailStatus.htm?tid=4001&token=token-zhangsan");
		assertTrue(state, state.contains("DELETED"));
	}
}
