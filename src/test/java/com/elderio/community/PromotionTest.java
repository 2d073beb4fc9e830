/*
 * Tests an activity's detail page, opened from the community tab's activity tab or directly by
 * PROMOTION_ID. The tests work with server data through Tests.server and Tests.seed and with
 * upload replies through a context on Tests.stubHttp. Each test that changes shared server state
 * undoes it in a finally block, so later tests see the seeded data.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.fragment.CommunityPromotionFragment;
import com.dormenex.client.ui.CommunityPromotionDetailActivity;
import com.dormenex.client.widget.ShareSheetDialog;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		// The row's own view and its list position are passed so the list's item listener receives
		// what a real tap would give it.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity promotion = Tests.next(main, 2000);
		String shown = Tests.texts(promotion.findViewById(R.id.promotion_listview));
		assertTrue(shown, shown.contains("晒单赢积分") && shown.contains("性价比很高的一款。"));
	}

	/** With a second page of the activity's topics loaded, reloading them (as publishing one does) shows each topic once. */
	@Test
	public void reloadAfterSecondPage() throws Exception {
		Tests.signIn();
		// Ten extra topics for activity 1 are added on the server before the page opens, so its
		// topic list runs past what the first load shows.
		for (int i = 0; i < 10; i++) {
			Tests.server("/community/pushMixedWineTopic.htm?token=token-zhangsan&activityId=1&subject=" + URLEncoder.encode("周末小酌", "UTF-8")
					+ "&mixed=" + URLEncoder.encode("[{\"mixedType\":\"TYPE_1\",\"data\":\"配一瓶好酒。\"}]", "UTF-8"));
		}
		try {
			FragmentActivity promotion = (FragmentActivity) Tests.open(Tests.intent(CommunityPromotionDetailActivity.class).putExtra("PROMOTION_ID", 1), 2000);
			CommunityPromotionFragment fragment = (CommunityPromotionFragment) promotion.getSupportFragmentManager().findFragmentById(R.id.detail_page_fragment);
			fragment.onLoadMore();
			AppRunner.settle(1000);
			// Reloading after a second page is loaded is the order under test; the reload must
			// replace the loaded rows, not add to them.
			fragment.reloadTopics();
			AppRunner.settle(1000);
			ListView list = (ListView) promotion.findViewById(R.id.promotion_listview);
			// pageSize=100 asks the server for every topic of the activity in one page, giving the
			// expected total.
			int topics = JSON.parseObject(Tests.server("/community/getActiveDetailThreadList.htm?token=token-zhangsan&activityId=1&pageSize=100")).getJSONObject("result")
					.getJSONArray("articleResultList").size();
			// Rows shown minus headers and footers must equal the server's count; any topic listed
			// twice makes the left side larger.
			assertEquals(topics, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		} finally {
			// Only the topics this test added (activity 1, subject "周末小酌") are removed from the
			// seed, even when the assertion above fails.
			Tests.seed().getJSONArray("topics").removeIf(t -> ((JSONObject) t).getIntValue("activityId") == 1 && "周末小酌".equals(((JSONObject) t).getString("subject")));
		}
	}

	/** Share tapped and the page left before the banner is read: no share sheet comes up on the closed page. */
	@Test
	public void shareThenBack() throws Exception {
		Tests.signIn();
		Activity promotion = Tests.open(Tests.intent(CommunityPromotionDetailActivity.class).putExtra("PROMOTION_ID", 1), 2000);
		promotion.findViewById(R.id.titlebar_share).performClick();
		// Back is pressed with no settle after share, so whatever share waits for finishes only
		// after the page is closing.
		promotion.findViewById(R.id.titlebar_back).performClick();
		AppRunner.settle(2000);
		// instanceof is false for null too, so the check passes when no dialog exists as well as
		// when another kind is latest.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareSheetDialog);
	}

	/** The server refuses a picture of a topic written for the activity: publishing stops with the dialog to publish again. */
	@Test
	public void refusedPictureOffersRetry() throws Exception {
		AppRunner.startServer();
		Screens.signIn("1", "token-zhangsan");
		HttpServer http = Tests.stubHttp();
		// Every upload gets HTTP 200 with a body of status 0, which the publish flow treats as a
		// refused picture.
		http.createContext("/upload.htm", ex -> {
			byte[] refused = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, refused.length);
			ex.getResponseBody().write(refused);
			ex.close();
		});
		try {
			Activity promotion = Tests.open(Tests.intent(CommunityPromotionDetailActivity.class).putExtra("PROMOTION_ID", 1), 2000);
			promotion.findViewById(R.id.community_promotion_publish).performClick();
			AppRunner.settle(1000);
			String photo = File.createTempFile("glass", ".jpg").getPath();
			Intent written = new Intent().putExtra("community_draft_fid", 1).putExtra("community_draft_title", "周末小酌")
					.putStringArrayListExtra("selected_img_list", new ArrayList<>(Collections.singletonList(photo)))
					.putExtra("publish_jsonarray_content", "[{\"mixedType\":\"TYPE_2\",\"imagePath\":\"" + photo + "\"}]")
					.putExtra("draft_jsonarray_content", "[]");
			// The result goes to the intent the publish button started, as if the writing screen
			// had returned. It carries circle 1, the title, and one picture paragraph whose path
			// is the temp file also listed as selected.
			shadowOf(promotion).receiveResult(shadowOf(promotion).getNextStartedActivity(), Activity.RESULT_OK, written);
			AppRunner.settle(2000);
			// The retry prompt is found by its text anywhere in the latest dialog's window.
			assertTrue(Tests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(promotion.getString(R.string.community_toast_retry)));
		} finally {
			// The upload context is removed even on failure, so later tests are not refused.
			http.removeContext("/upload.htm");
		}
	}
}
