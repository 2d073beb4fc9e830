package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the start, the community tab lists the server's topics (an author one follows marked followed); its circle tab recommends the circles not joined; its activity tab lists the activities. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {
	@Test
	public void tabShowsTopicsCirclesAndActivities() throws Exception {
		Activity main = Screens.community();
		View community = main.findViewById(R.id.community_content_layout);
		assertTrue(Tests.texts(community).contains("空杯留香很久。"));
		ImageView follow = Screens.rowOf(community, "性价比很高的一款。").findViewById(R.id.attention_state);
		assertEquals(R.drawable.ic_already_follow, shadowOf(follow.getDrawable()).getCreatedFromResId()); // 李四, followed as among the talents
		assertTrue(Tests.texts(Screens.rowOf(community, "性价比很高的一款。")).contains("等级")); // the author's level badge carries its word
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.texts(community).contains("葡萄酒品鉴"));
		assertNotEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		tabs.getChildAt(1).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.texts(community).contains("晒出你的酒"));
	}

	/** Quitting one's only circle in the circle tab leaves the empty row, and tapping it opens no circle. */
	@Test
	public void emptyCircleRowOpensNothing() throws Exception {
		Activity main = Screens.community();
		View community = main.findViewById(R.id.community_content_layout);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0)).getChildAt(2).performClick();
		AppRunner.settle(2000);
		Screens.rowOf(community, "白酒爱好者").findViewById(R.id.circle_quit).performClick();
		AppRunner.settle(2000);
		Screens.rowOf(community, "还没有加入酒圈").performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
