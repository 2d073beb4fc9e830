package com.elderio.community;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.login.LoginUserInfoHandler;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunityContentDetailActivity;
import com.dormenex.client.ui.CommunityPersonCenterActivity;
import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.util.IMHelper;
import com.dormenex.client.util.Navigator;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.robolectric.RuntimeEnvironment;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;



/** Area 9 tests: the user signed in as the app signs in, the community screens opened as the app opens them, a list's row. */
final class Screens {
	private Screens() {
	}

	/** Signs in as the app does when the sign-in answer comes. */
	static void signIn(String uid, String token) {
		LoginInfoResult.UserLoginInfo login = new LoginInfoResult.UserLoginInfo();
		login.mUserId = uid;
		login.mToken = token;
		LoginUserInfoHandler.init();
		EventBus.post(login);
		AppRunner.settle(200);
	}

	/** From the launcher, signed in as 张三: the main screen on its community tab. */
	static Activity community() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		signIn("1", "token-zhangsan");
		Activity main = AppRunner.follow(AppRunner.launch(Tests.intent(LogoActivity.class)), 5000);
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRunner.settle(2000);
		return main;
	}

	/** Publishes a one-paragraph topic "周末小酌" as that user in circle fid (0: none) and gives its tid. */
	static int publishTopic(String token, int fid) throws Exception {
		Tests.server("/community/pushMixedWineTopic.htm?token=" + token + "&fid=" + fid + "&subject=" + URLEncoder.encode("周末小酌", "UTF-8")
				+ "&mixed=" + URLEncoder.encode("[{\"mixedType\":\"TYPE_1\",\"data\":\"配一瓶好酒。\"}]", "UTF-8"));
		return JSON.parseObject(Tests.server("/community/getMyPublishTopicList.htm?token=" + token)).getJSONObject("result")
				.getJSONArray("articleResultList").getJSONObject(0).getIntValue("tid");
	}

	static Activity topic(int tid) throws Exception {
		return Tests.open(Tests.intent(CommunityContentDetailActivity.class).putExtra("mTid", tid), 2000);
	}

	/** One's own person center. */
	static Activity me(int uid) throws Exception {
		return Tests.open(Tests.intent(CommunityPersonCenterActivity.class).putExtra("uid", uid).putExtra("Self", true), 2000);
	}

	/** 张三 on the IM, signed in as the community tab does before it opens a room (CommunityFragment.enterChatRoom); group 101's room. */
	static Activity chat() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-zhangsan");
		UserSession2.setUserName("zhangsan");
		IMHelper.initUserConfig();
		IMHelper.loginWithSign(null, true, null);
		AppRunner.settle(1500);
		return room();
	}

	/** Group 101's room, opened as the community tab opens it. */
	static Activity room() throws Exception {
		Navigator.openChatRoom(RuntimeEnvironment.getApplication(), "101", true);
		return Tests.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 2000);
	}

	/** The row of a list under v that shows the text. */
	static View rowOf(View v, String text) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Tests.texts(list.getChildAt(i)).contains(text)) {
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
