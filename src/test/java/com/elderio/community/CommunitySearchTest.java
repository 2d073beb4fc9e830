/*
 * Tests community search. The first test triggers searches through the keyboard action on
 * edit_search, follows the started results page with Tests.next, and reopens the search page to
 * check its history. The second builds the results page directly through an ActivityController, so
 * it can be recreated as a rotation would.
 */
package com.elderio.community;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunitySearchActivity;
import com.dormenex.client.ui.CommunitySearchResultActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Community search: an empty word is refused; a word finds the server's topics and is kept in the search history. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchTest {
	@Test
	public void searchTopicsAndKeepHistory() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		Intent open = Tests.intent(CommunitySearchActivity.class);
		Activity search = AppRunner.launch(open);
		EditText word = search.findViewById(R.id.edit_search);
		// With the field still empty, the search action must only raise the toast and start no
		// results page.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(search.getString(R.string.input_commodity_name_please), ShadowToast.getTextOfLatestToast());

		word.setText("酱香");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = Tests.next(search, 2000);
		assertTrue(Tests.texts(result.findViewById(R.id.nested_layout)).contains("空杯留香很久。"));
		// The first indicator tab's title must have a real text size, not zero.
		assertTrue(((TextView) ((ViewGroup) result.findViewById(R.id.id_jx_nested_indicator)).getChildAt(0)).getTextSize() > 0);

		// Reopening with the same intent makes a new search page, so the word can only appear in
		// its history if it was stored outside the first page.
		Activity again = Tests.open(open, 500);
		assertTrue(Tests.texts(again.findViewById(R.id.ll_history_search)).contains("酱香"));
	}

	/** The results page made again after the phone turns, its tabs restored: the loading dialog closes once the tab's list is in. */
	@Test
	public void loadingClosesAfterTurning() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		ActivityController<CommunitySearchResultActivity> result = Robolectric.buildActivity(CommunitySearchResultActivity.class,
				Tests.intent(CommunitySearchResultActivity.class).putExtra("keyWord", "酱香")).setup();
		AppRunner.settle(2000);
		// recreate destroys the page and builds it again with saved state, as a turn of the phone
		// does.
		result.recreate();
		AppRunner.settle(2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
