package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.CommunityPersonCenterActivity;
import com.dormenex.client.ui.LogoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's visit to the community earns experience; one's level page lists it, and the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@Test
	public void experienceRecordAndRules() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		PeopleTest.signIn("1", "token-zhangsan");
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2000);

		Activity me = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityPersonCenterActivity.class)
				.putExtra("uid", 1).putExtra("Self", true));
		AppRunner.settle(2000);
		me.findViewById(R.id.tv_score_count).performClick();
		Activity levels = AppRunner.launch(shadowOf(me).getNextStartedActivity());
		AppRunner.settle(2000);
		assertTrue(CommunityTabTest.texts(levels.findViewById(R.id.community_experence_fragmentcontainer)).contains("每日签到"));
		levels.findViewById(R.id.community_experence_rule).performClick();
		AppRunner.settle(2000);
		assertTrue(CommunityTabTest.texts(levels.findViewById(R.id.community_experence_fragmentcontainer)).contains("发布帖子"));
	}
}
