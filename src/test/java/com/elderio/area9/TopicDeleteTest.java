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
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;

/** The author deletes a topic from the community tab's list: it leaves the list and the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicDeleteTest {
	@Test
	public void deleteOwnTopic() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		PeopleTest.signIn("1", "token-zhangsan");
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2000);
		View community = main.findViewById(R.id.community_content_layout);
		View row = rowOf(community, "空杯留香很久。");
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
		AppRunner.settle(1500);
		assertTrue(!CommunityTabTest.texts(community).contains("空杯留香很久。"));
		String state = new Scanner(new URL(AppRunner.startServer() + "/community/getContentDetailStatus.htm?tid=4001&token=token-zhangsan").openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(state, state.contains("DELETED"));
	}

	/** The row of a list under v that shows the text. */
	static View rowOf(View v, String text) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (CommunityTabTest.texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = rowOf(((ViewGroup) v).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}
}
