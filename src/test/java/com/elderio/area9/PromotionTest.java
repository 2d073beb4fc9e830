package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormenex.client.ui.LogoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An activity of the community tab's activity tab opens with its description and the topics written for it. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void openActivityFromTab() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		PeopleTest.signIn("1", "token-zhangsan");
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2000);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0)).getChildAt(1).performClick();
		AppRunner.settle(2000);
		View row = TopicDeleteTest.rowOf(main.findViewById(R.id.community_content_layout), "晒出你的酒");
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity promotion = AppRunner.launch(shadowOf(main).getNextStartedActivity());
		AppRunner.settle(2500);
		String shown = CommunityTabTest.texts(promotion.findViewById(R.id.promotion_listview));
		assertTrue(shown, shown.contains("晒单赢积分") && shown.contains("性价比很高的一款。"));
	}
}
