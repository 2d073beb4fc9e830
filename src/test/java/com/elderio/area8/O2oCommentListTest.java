package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainShopActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store product's comments, from its detail page, and a comment's pictures. */
@RunWith(RobolectricTestRunner.class)
public class O2oCommentListTest {
	@Test
	public void showsCommentsAndTheirPictures() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity store = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainShopActivity.class).putExtra("departmentId", 1));
		AppRunner.settle(2500);
		store.findViewById(R.id.o2o_shop_list_lay).performClick();
		Activity detail = AppRunner.launch(shadowOf(store).getNextStartedActivity());
		AppRunner.settle(2500);
		detail.findViewById(R.id.btn_o2o_product_detail_comment_more).performClick();
		AppRunner.settle(1500);
		String screen = shown(detail);
		assertTrue(screen, screen.contains("tv_comments_first: 口感醇厚，回味悠长。"));
		RecyclerView pics = detail.findViewById(R.id.comment_photos_recyclerView);
		pics.getChildAt(0).performClick();
		Activity browser = AppRunner.follow(detail, 2000);
		screen = shown(browser);
		assertTrue(screen, screen.contains("mIndex: 1/1") && screen.contains("mTvCommentContent: 口感醇厚，回味悠长。"));
	}

	private static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a)).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
	}
}
