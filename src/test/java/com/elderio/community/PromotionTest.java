package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** An activity of the community tab's activity tab opens with its description and the topics written for it. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void openActivityFromTab() throws Exception {
		Activity main = Screens.community();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0)).getChildAt(1).performClick();
		AppRunner.settle(2000);
		View row = Screens.rowOf(main.findViewById(R.id.community_content_layout), "晒出你的酒");
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity promotion = Tests.next(main, 2000);
		String shown = Tests.texts(promotion.findViewById(R.id.promotion_listview));
		assertTrue(shown, shown.contains("晒单赢积分") && shown.contains("性价比很高的一款。"));
	}
}
