package com.elderio.core;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.UserInfoRequest;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MainActivity;
import com.elderio.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request goes to the shop server named by the shop.server setting, with the session's token, and its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
	@Before
	public void startServer() throws Exception {
		AppRunner.startServer();
	}

	private RootResult<LoginInfoResult> requestUserInfo() {
		final RootResult<?>[] answer = new RootResult<?>[1];
		new ApiRequest<LoginInfoResult>(new UserInfoRequest()).request(new ResultCallback<LoginInfoResult>() {
			@Override
			public void onUIResult(RootResult<LoginInfoResult> result) {
				answer[0] = result;
			}

			@Override
			public void onUIError(int code, String message) {
				throw new AssertionError(code + " " + message);
			}
		}, LoginInfoResult.class);
		for (int i = 0; i < 30 && answer[0] == null; i++) {
			AppRunner.settle(100);
		}
		@SuppressWarnings("unchecked")
		RootResult<LoginInfoResult> result = (RootResult<LoginInfoResult>) answer[0];
		return result;
	}

	/** With a token the server no longer knows the app logs out and shows the mine tab; with a good one the answer is parsed. */
	@Test
	public void requestCarriesSessionTokenAndParsesAnswer() {
		UserSession2.setUserToken("token-expired");
		assertNull(requestUserInfo());
		assertFalse(UserSession.isLogin());
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(TabType.USERCENTER, shown.getSerializableExtra("tab"));

		UserSession2.setUserToken("token-zhangsan");
		RootResult<LoginInfoResult> result = requestUserInfo();
		assertTrue(RootResult.isBusinessOk(result));
		assertEquals("张三", result.mData.mUserInfo.mNickName);
	}
}
