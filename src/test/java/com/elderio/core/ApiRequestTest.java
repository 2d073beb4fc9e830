/*
 * Sends real ApiRequest calls from a Robolectric app to the local HTTP server that AppRunner
 * starts, then checks what the app does with the answer and what went over the wire. Each callback
 * stores its result in a one-slot array. The test pumps the app with AppRunner.settle until that
 * slot fills or 30 rounds pass. The exchange test uses reflection to reach the server's private
 * HttpServer and serve method, so it can record each request line before the normal handler
 * answers. The upload test adds its own handler on Tests.stubHttp to read the raw multipart body.
 */
package com.elderio.core;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SubmitOrderTask;
import com.dormenex.api.request.UserInfoRequest;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.util.ImageUtils;
import com.elderio.Tests;
import com.elderio.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request goes to the shop server named by the shop.server setting, with the session's token, and its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
	/**
	 * Runs before each test; tests that need the server's base URL call startServer again and use
	 * what it returns.
	 */
	@Before
	public void startServer() throws Exception {
		AppRunner.startServer();
	}

	/**
	 * Returns the parsed result, or null if onUIResult did not arrive within 30 settle rounds;
	 * onUIError throws, which fails the test from inside the callback.
	 */
	private RootResult<LoginInfoResult> requestUserInfo() {
		// The final one-element array lets the anonymous callback hand its result back to this
		// method.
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
		// Stops as soon as the callback fills the slot; after 30 rounds with no answer the loop
		// ends and null is returned.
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
		// A token the server rejects produces no result callback, so the helper returns null.
		// Instead the session is logged out and MainActivity is started on the user centre tab.
		assertNull(requestUserInfo());
		assertFalse(UserSession.isLogin());
		// getNextStartedActivity returns the next started intent not yet read, which here is the
		// one the logout started.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(TabType.USERCENTER, shown.getSerializableExtra("tab"));

		// Repeats the same request with an accepted token: the result is business-ok and its
		// nested user info is filled in.
		UserSession2.setUserToken("token-zhangsan");
		RootResult<LoginInfoResult> result = requestUserInfo();
		assertTrue(RootResult.isBusinessOk(result));
		assertEquals("张三", result.mData.mUserInfo.mNickName);
	}

	/** A gold exchange carries the pay password in its form body: the server checks it, and no address the server saw holds it. */
	@Test
	public void exchangeSendsPayPasswordInTheBody() throws Exception {
		// Here startServer's return value is the base URL; the two calls below set the pay
		// password 246810 for this token, running the validate step first.
		String shop = AppRunner.startServer(), t = "?token=token-zhangsan";
		new URL(shop + "/user/setupPaymentPwdValidate.htm" + t + "&code=000001").openStream().close();
		new URL(shop + "/user/setupPaymentPwd.htm" + t + "&password=246810&confirmPassword=246810").openStream().close();
		UserSession2.setUserToken("token-zhangsan");

		// the addresses that reach the exchange path, noted before the stub server answers them
		Field f = AppRunner.class.getDeclaredField("server");
		f.setAccessible(true);
		final Object server = f.get(null);
		f = server.getClass().getDeclaredField("http");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		final Method serve = server.getClass().getDeclaredMethod("serve", HttpExchange.class);
		serve.setAccessible(true);
		final List<String> seen = new ArrayList<>();
		// HttpServer routes a request to the context with the longest matching path, so this
		// handler sees the exchange first; it records the method and URI, then passes the exchange
		// to serve, which answers as usual.
		http.createContext("/memberChannel/submitOrder.htm", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			try {
				serve.invoke(server, ex);
			} catch (ReflectiveOperationException e) {
				// HttpHandler.handle may only throw IOException, so reflective failures are
				// wrapped in one.
				throw new java.io.IOException(e);
			}
		});
		try {
			final RootResult<?>[] answer = new RootResult<?>[1];
			// The last argument is the pay password set above; the request must succeed without
			// that password appearing in the URI.
			new ApiRequest<Void>(new SubmitOrderTask(2003, 1, 100, "246810")).request(new ResultCallback<Void>() {
				@Override
				public void onUIResult(RootResult<Void> result) {
					answer[0] = result;
				}

				@Override
				public void onUIError(int code, String message) {
					throw new AssertionError(code + " " + message);
				}
			}, Void.class);
			for (int i = 0; i < 30 && answer[0] == null; i++) {
				AppRunner.settle(100);
			}
			assertTrue(RootResult.isBusinessOk(answer[0]));
			// Exactly one request reaches the path, and its method and URI, query string included,
			// must not contain the password.
			assertEquals(1, seen.size());
			assertFalse(seen.get(0), seen.get(0).contains("246810"));
		} finally {
			// Removing the context in finally leaves the shared server unchanged even when an
			// assertion fails.
			http.removeContext("/memberChannel/submitOrder.htm");
		}
	}

	/** A picture upload's multipart body ends with the closing delimiter, the boundary between two pairs of hyphens. */
	@Test
	public void uploadBodyEndsWithTheClosingDelimiter() throws Exception {
		String shop = AppRunner.startServer();
		// The context added here answers at shop + /upload/picture, because the upload below must
		// get "{}" back from that address.
		HttpServer http = Tests.stubHttp();
		final String[] seen = new String[2];
		http.createContext("/upload/picture", ex -> {
			seen[0] = ex.getRequestHeaders().getFirst("Content-Type");
			// ISO-8859-1 maps each byte to one char, so the binary picture bytes survive the
			// conversion and the body's ending can be compared as text.
			seen[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			// The content length of 2 matches the two bytes of "{}".
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		try {
			File picture = File.createTempFile("picture", ".jpg");
			Files.write(picture.toPath(), new byte[] {1, 2, 3});
			assertEquals("{}", ImageUtils.uploadFile(shop + "/upload/picture", picture, "{}"));
			// The boundary is everything after boundary= in Content-Type. For example,
			// "multipart/form-data; boundary=abc" gives abc, and the body must then end with
			// --abc--\r\n.
			String boundary = seen[0].substring(seen[0].indexOf("boundary=") + "boundary=".length());
			assertTrue(seen[1], seen[1].endsWith("--" + boundary + "--\r\n"));
		} finally {
			http.removeContext("/upload/picture");
		}
	}
}
