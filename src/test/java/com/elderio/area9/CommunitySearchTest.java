package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunitySearchActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community search: an empty word is refused; a word finds the server's topics. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchTest {
	@Test
	public void searchFindsTopics() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		Activity search = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CommunitySearchActivity.class));
		EditText word = search.findViewById(R.id.edit_search);
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(search.getString(R.string.input_commodity_name_please), ShadowToast.getTextOfLatestToast());

		word.setText("酱香");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = AppRunner.launch(shadowOf(search).getNextStartedActivity());
		AppRunner.settle(2500);
		assertTrue(CommunityTabTest.texts(result.findViewById(R.id.nested_layout)).contains("空杯留香很久。"));
	}
}
