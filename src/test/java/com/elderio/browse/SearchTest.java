/*
 * Drives search end to end against the stub server. The main screen's search box starts the search
 * page, whose hot words and typed-text suggestions come from the server, and the search button
 * starts ProductListActivity with the keyword. Reopening the page from the same intent then shows
 * that keyword as history. Clearing it through the confirm dialog leaves no history row.
 */
package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.ProductListActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab: hot words, suggestions, the search itself, then the kept history and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void searchesAndKeepsTheHistory() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = Tests.open(MainActivity.class, 2000);
		// Drains the activities started while the main screen opened, so the intent read after the
		// tap is the search page's own.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.tv_search).performClick();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		// The intent is kept so the very same search page can be opened again later for the
		// history check.
		Activity search = Tests.open(searchIntent, 2000);
		// The server's hot keywords.
		ViewGroup hot = search.findViewById(R.id.taglistview_hotword);
		assertEquals("茅台", ((TextView) hot.getChildAt(0)).getText().toString());

		// Typing asks the server for suggestions.
		((EditText) search.findViewById(R.id.edit_search)).setText("酱香");
		// Gives the suggestion request that the text change fires time to return and fill the
		// list.
		AppRunner.settle(2000);
		String screen = String.join("\n", AppRunner.describe(search));
		assertTrue(screen, screen.contains("tv_auto_name (TextView): 酱香型"));

		search.findViewById(R.id.btn_begin_search).performClick();
		AppRunner.settle(1000);
		Intent list = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("酱香", list.getStringExtra("keyword"));

		// Reopened, the search page lists the word from the app's database; clearing it empties the history.
		search = Tests.open(searchIntent, 1000);
		screen = String.join("\n", AppRunner.describe(search));
		// The history row shows only because the search above was stored, so this step depends on
		// the earlier search-button tap.
		assertTrue(screen, screen.contains("mTvHisWord (TextView): 酱香"));
		search.findViewById(R.id.iv_clear_search).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.right_button).performClick();
		AppRunner.settle(1000);
		screen = String.join("\n", AppRunner.describe(search));
		// No mTvHisWord line left anywhere in the description means no history row is shown at
		// all, not just an empty one.
		assertFalse(screen, screen.contains("mTvHisWord"));
	}
}
