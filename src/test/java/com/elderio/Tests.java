package com.elderio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.elderio.start.AppRunner;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of every area do alike: sign in, open screens as the app opens them, read what they and the server show. */
public final class Tests {
	private Tests() {
	}

	/** The stub server started and the user of that token signed in. */
	public static void signIn(String token) throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken(token);
	}

	/** The seed user 张三 signed in. */
	public static void signIn() throws Exception {
		signIn("token-zhangsan");
	}

	public static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The screen opened with the intent, after millis of its work. */
	public static Activity open(Intent intent, long millis) throws Exception {
		Activity a = AppRunner.launch(intent);
		AppRunner.settle(millis);
		return a;
	}

	public static Activity open(Class<? extends Activity> screen, long millis) throws Exception {
		return open(intent(screen), millis);
	}

	/** The screen that from started last, opened. */
	public static Activity next(Activity from, long millis) throws Exception {
		return open(shadowOf(from).getNextStartedActivity(), millis);
	}

	/** The first shown view under v whose text is text, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/** The texts shown under v, a line each. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's ids and texts, a line each. */
	public static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a));
	}

	/** What the stub server now answers on the path, as the app would ask for it. */
	public static String server(String pathAndQuery) throws Exception {
		return new Scanner(new URL(AppRunner.startServer() + pathAndQuery).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** The seed's seckill session set to those hours of today (it follows the wall clock): 00:00-23:59 runs now. */
	public static void seckillHours(String start, String end) throws Exception {
		JSONObject session = seed().getJSONObject("seckill");
		session.put("start", start);
		session.put("end", end);
	}

	/** The stub server's seed data, as it now stands: a test may change it, and undoes what it changes. */
	public static JSONObject seed() throws Exception {
		Object server = field(AppRunner.class, null, "server");
		Object store = field(server.getClass(), server, "store");
		return (JSONObject) field(store.getClass(), store, "seed");
	}

	/** The stub server's own HTTP server, where a test may add a path of its own, and removes it again. */
	public static HttpServer stubHttp() throws Exception {
		Object server = field(AppRunner.class, null, "server");
		return (HttpServer) field(server.getClass(), server, "http");
	}

	/** The value of a field that type declares, read from of (null for a static one). */
	public static Object field(Class<?> type, Object of, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
