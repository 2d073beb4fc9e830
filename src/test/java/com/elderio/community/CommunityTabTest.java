package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** From the start, the community tab lists the server's topics; its circle tab recommends the circles not joined; its activity tab lists the activities. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {
	@Test
	public void tabShowsTopicsCirclesAndActivities() throws Exception {
		Activity main = Screens.community();
		View community = main.findViewById(R.id.community_content_layout);
		assertTrue(Tests.texts(community).contains("空杯留香很久。"));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.texts(community).contains("葡萄酒品鉴"));
		assertNotEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		tabs.getChildAt(1).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.texts(community).contains("晒出你的酒"));
	}
}
