package com.elderio.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (./start [ScreenActivity [key=value ...]]): boots the app from its manifest under
 * Robolectric with the stub shop server on loopback, runs the launcher on to MainActivity (or opens the named screen
 * with those extras), and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String url = AppRunner.startServer();
		AppRunner.grantPermissions();
		String[] args = System.getProperty("start.args", "").trim().split("\\s+");
		String screen = args[0].isEmpty() ? "LogoActivity" : args[0];
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				screen.contains(".") ? screen : "com.dormenex.client.ui." + screen));
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				putExtra(intent, args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		}
		System.out.println("shop server: " + url);
		Activity shown = AppRunner.follow(AppRunner.launch(intent), 4000);
		for (String line : AppRunner.describe(shown)) {
			System.out.println(line);
		}
	}

	/** key=value gives a String extra; key:int=5, key:long=5 and key:boolean=true give typed ones. */
	private static void putExtra(Intent intent, String key, String value) {
		String[] typed = key.split(":", 2);
		String type = typed.length == 2 ? typed[1] : "";
		if (type.equals("int")) {
			intent.putExtra(typed[0], Integer.parseInt(value));
		} else if (type.equals("long")) {
			intent.putExtra(typed[0], Long.parseLong(value));
		} else if (type.equals("boolean")) {
			intent.putExtra(typed[0], Boolean.parseBoolean(value));
		} else {
			intent.putExtra(key, value);
		}
	}
}
