/*
 * Earns the day's visit experience through Screens.community, then opens one's person center as
 * user 1. Its score count leads to the level page, where the record and rule tabs are each checked
 * for their entries.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The day's visit to the community earns experience; one's level page lists it, and the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@Test
	public void experienceRecordAndRules() throws Exception {
		// Called only for its effect: visiting the community tab is what records the day's
		// experience; the returned screen is not used.
		Screens.community();
		Activity me = Screens.me(1);
		me.findViewById(R.id.tv_score_count).performClick();
		Activity levels = Tests.next(me, 2000);
		assertTrue(Tests.texts(levels.findViewById(R.id.community_experence_fragmentcontainer)).contains("每日签到"));
		levels.findViewById(R.id.community_experence_rule).performClick();
		AppRunner.settle(2000);
		assertTrue(Tests.texts(levels.findViewById(R.id.community_experence_fragmentcontainer)).contains("发布帖子"));
	}
}
