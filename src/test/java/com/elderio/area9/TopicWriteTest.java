package com.elderio.area9;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenex.client.ui.CommunityCircleDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the community tab: a title kept as a draft, then a topic with a picture of the phone and a bought wine, published and listed. */
@RunWith(RobolectricTestRunner.class)
public class TopicWriteTest {
	/** The phone's pictures, as its media store lists them. */
	public static class Media extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }

		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {path, "wine.jpg", 1L, 1L});
			return c;
		}

		public String getType(Uri u) { return null; }

		public Uri insert(Uri u, ContentValues v) { return null; }

		public int delete(Uri u, String s, String[] a) { return 0; }

		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void writeTopicWithPhotoAndWine() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		PeopleTest.signIn("1", "token-zhangsan");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wine.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Media.path = photo.getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), com.dormenex.client.ui.LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(1500);

		Activity write = open(main);
		((EditText) write.findViewById(R.id.topic_title)).setText("周末小酌");
		write.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.publish_save_draft).performClick();
		back(main);

		write = open(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		EditText title = write.findViewById(R.id.topic_title);
		assertEquals("周末小酌", title.getText().toString());
		((EditText) write.findViewById(R.id.topic_content)).setText("配一瓶好酒，干杯！");
		write.findViewById(R.id.choose_circle).performClick();
		AppRunner.settle(1500);
		PopupWindow circles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = circles.getContentView().findViewById(R.id.choose_circle_listview);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		String circle = ((TextView) write.findViewById(R.id.community_create_topic_circlename)).getText().toString();

		write.findViewById(R.id.add_pic).performClick();
		answer(write, photos -> {
			GridView grid = photos.findViewById(R.id.gridview);
			grid.getAdapter().getView(1, null, grid).performClick();
			photos.findViewById(R.id.finish).performClick();
		});
		write.findViewById(R.id.add_pro).performClick();
		answer(write, wines -> {
			ListView bought = wines.findViewById(R.id.xl_home);
			bought.performItemClick(null, bought.getHeaderViewsCount(), 0);
			wines.findViewById(R.id.community_pro_select_done).performClick();
		});
		assertTrue(CommunityTabTest.texts(write.findViewById(R.id.topic_content_layout)).contains("浓香型白酒"));
		write.findViewById(R.id.titlebar_publish).performClick();
		shadowOf(main).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		back(main);
		AppRunner.settle(9000);
		assertEquals(main.getString(R.string.community_toast_publish_success), ShadowToast.getTextOfLatestToast());
		assertEquals("白酒爱好者", circle);
		Activity inCircle = AppRunner.launch(new Intent(main, CommunityCircleDetailActivity.class).putExtra("fid", 1));
		AppRunner.settle(2000);
		assertTrue(CommunityTabTest.texts(inCircle.findViewById(R.id.xl_home)).contains("配一瓶好酒，干杯！"));
		String mine = new Scanner(new URL(AppRunner.startServer() + "/community/getMyPublishTopicList.htm?token=token-zhangsan").openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(mine, mine.contains("周末小酌") && mine.contains("/upload/") && mine.contains("WINE"));
	}

	interface Screen {
		void use(Activity a) throws Exception;
	}

	/** Opens the screen that from started for a result, uses it, and hands its result back. */
	private static void answer(Activity from, Screen screen) throws Exception {
		Intent asked = shadowOf(from).getNextStartedActivity();
		Activity a = AppRunner.launch(asked);
		AppRunner.settle(2000);
		screen.use(a);
		shadowOf(from).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		AppRunner.settle(500);
	}

	private static Intent asked;

	/** The main screen comes to the front again. */
	private static void back(Activity main) {
		new android.app.Instrumentation().callActivityOnPause(main);
		new android.app.Instrumentation().callActivityOnResume(main);
		AppRunner.settle(1000);
	}

	private static Activity open(Activity main) throws Exception {
		main.findViewById(R.id.tab_community_publish).performClick();
		AppRunner.settle(1500);
		asked = shadowOf(main).getNextStartedActivity();
		return AppRunner.launch(asked);
	}
}
