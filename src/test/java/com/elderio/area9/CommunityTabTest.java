package com.elderio.area9;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.LogoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** From the start, the community tab lists the server's topics; its circle tab recommends the circles not joined; its activity tab lists the activities. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {
	@Test
	public void tabShowsTopicsCirclesAndActivities() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2000);
		View community = main.findViewById(R.id.community_content_layout);
		assertTrue(texts(community).contains("空杯留香很久。"));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		AppRunner.settle(2000);
		assertTrue(texts(community).contains("葡萄酒品鉴"));
		tabs.getChildAt(1).performClick();
		AppRunner.settle(2000);
		assertTrue(texts(community).contains("晒出你的酒"));
	}

	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
