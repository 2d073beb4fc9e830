/*
 * Drives the community topic editor through its screens: a first visit types a title and saves it
 * as a draft on leaving, and a second visit takes that draft back and adds content, a circle, one
 * photo and one bought wine before publishing. answer() passes each result screen back to the
 * screen that started it, and back() pauses and resumes the main screen so it runs as if it were
 * in front again. The publish is then checked in three places: the toast, the circle's topic list
 * and the server's list of the user's own topics. A second test inserts text into a title and
 * checks where the title is cut.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CommunityCircleDetailActivity;
import com.dormenex.client.ui.CommunityCreateTopicActivity;
import com.elderio.orders.Phone;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the community tab: a title kept as a draft, then a topic with a picture of the phone and a bought wine, published and listed. */
@RunWith(RobolectricTestRunner.class)
public class TopicWriteTest {
	@Test
	public void writeTopicWithPhotoAndWine() throws Exception {
		Activity main = Screens.community();
		Phone.withPhoto();

		main.findViewById(R.id.tab_community_publish).performClick();
		AppRunner.settle(1500);
		Activity write = Tests.next(main, 2000);
		((EditText) write.findViewById(R.id.topic_title)).setText("周末小酌");
		// Leaving with a typed title opens a dialog, and its save-draft button keeps the title,
		// which the second visit checks.
		write.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.publish_save_draft).performClick();
		// The editor was opened from main, so main has to be resumed before its publish tab is
		// tapped again.
		back(main);

		main.findViewById(R.id.tab_community_publish).performClick();
		AppRunner.settle(1500);
		write = Tests.next(main, 2000);
		// On the second visit a dialog offers the draft, and its right button fills the saved
		// title back in.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertEquals("周末小酌", ((EditText) write.findViewById(R.id.topic_title)).getText().toString());
		((EditText) write.findViewById(R.id.topic_content)).setText("配一瓶好酒，干杯！");
		write.findViewById(R.id.choose_circle).performClick();
		AppRunner.settle(1500);
		ListView circles = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_circle_listview);
		// Item positions count header rows, so headers + 1 is the second circle entry; the test
		// expects that entry to be 白酒爱好者.
		circles.performItemClick(null, circles.getHeaderViewsCount() + 1, 0);
		assertEquals("白酒爱好者", ((TextView) write.findViewById(R.id.community_create_topic_circlename)).getText().toString());

		write.findViewById(R.id.add_pic).performClick();
		Activity photos = Tests.next(write, 2000);
		GridView grid = photos.findViewById(R.id.gridview);
		// getView(1, null, grid) builds the second cell on its own, and its click picks that
		// picture without the grid being laid out.
		grid.getAdapter().getView(1, null, grid).performClick();
		photos.findViewById(R.id.finish).performClick();
		// The picker finishes with a result, and answer() hands it to write so the chosen picture
		// reaches the editor.
		answer(write, photos);
		write.findViewById(R.id.add_pro).performClick();
		Activity wines = Tests.next(write, 2000);
		ListView bought = wines.findViewById(R.id.xl_home);
		// Because headers count as positions, getHeaderViewsCount() is the first bought wine.
		bought.performItemClick(null, bought.getHeaderViewsCount(), 0);
		wines.findViewById(R.id.community_pro_select_done).performClick();
		answer(write, wines);
		assertTrue(Tests.texts(write.findViewById(R.id.topic_content_layout)).contains("浓香型白酒"));
		write.findViewById(R.id.titlebar_publish).performClick();
		answer(main, write);
		back(main);
		// The long settle lets the upload and publish requests finish before the toast is read.
		AppRunner.settle(9000);
		assertEquals(main.getString(R.string.community_toast_publish_success), ShadowToast.getTextOfLatestToast());
		// fid 1 is the circle chosen above, so the new topic's content must appear in its list.
		Activity inCircle = Tests.open(new android.content.Intent(main, CommunityCircleDetailActivity.class).putExtra("fid", 1), 2000);
		assertTrue(Tests.texts(inCircle.findViewById(R.id.xl_home)).contains("配一瓶好酒，干杯！"));
		String mine = Tests.server("/community/getMyPublishTopicList.htm?token=token-zhangsan");
		// The raw response must hold the draft's title, an upload path and the wine; passing mine
		// as the message shows the response if the check fails.
		assertTrue(mine, mine.contains("周末小酌") && mine.contains("/upload/") && mine.contains("WINE"));
	}

	/** Text pasted into the middle of a title near its 25 characters loses only what is too much; the text after it stays. */
	@Test
	public void pasteIntoAFullTitleKeepsTheTextAfterIt() throws Exception {
		AppRunner.startServer();
		Screens.signIn("1", "token-zhangsan");
		Activity write = Tests.open(Tests.intent(CommunityCreateTopicActivity.class), 1500);
		EditText title = write.findViewById(R.id.topic_title);
		title.setText("周末小酌，配一瓶好酒");
		title.setSelection(5);
		// The 10-character title plus 20 inserted characters would make 30, but only 25 remain: 15
		// inserted characters stay, the last 5 are dropped, and the old tail 配一瓶好酒 is kept whole.
		title.getText().insert(5, "浓香型白酒五十二度纯粮固态发酵窖藏二十年");
		assertEquals("周末小酌，浓香型白酒五十二度纯粮固态发酵配一瓶好酒", title.getText().toString());
	}

	/** Hands the screen's result back to the one that started it for that result. */
	private static void answer(Activity from, Activity a) {
		// receiveResult finds the request by a's starting intent, so a must have been started for
		// a result by from.
		shadowOf(from).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		AppRunner.settle(500);
	}

	/** The main screen comes to the front again. */
	private static void back(Activity main) {
		// Pausing and then resuming main runs its onResume again, as when a screen above it
		// closes.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		AppRunner.settle(1000);
	}
}
