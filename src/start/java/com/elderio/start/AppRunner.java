package com.elderio.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stub shop server, the way a device would. */
public final class AppRunner {
	private static ShopServer server;
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

	private AppRunner() {
	}

	/** Starts the stub shop server on loopback once, and points the app's hosts at it (the shop.server setting). */
	public static synchronized String startServer() throws Exception {
		if (server == null) {
			server = new ShopServer(0);
			server.start();
			System.setProperty("shop.server", "http://127.0.0.1:" + server.getPort());
			// Android's SecurityManager checks nothing; the host JVM's would refuse the app's file checks (FileUtils.deleteFile)
			java.security.Policy.setPolicy(new java.security.Policy() {
				@Override
				public boolean implies(java.security.ProtectionDomain domain, java.security.Permission permission) {
					return true;
				}
			});
		}
		return System.getProperty("shop.server");
	}

	/** Grants what the app asks of the user, as a user who says yes. */
	public static void grantPermissions() throws PackageManager.NameNotFoundException {
		String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
				.requestedPermissions;
		if (asked != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		}
	}

	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Lets the main looper and the app's background work run for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Follows the screens that the shown one starts, for the given time; returns the last one started. An intent to
	 * the screen already shown with CLEAR_TOP or SINGLE_TOP reaches it through onNewIntent, as on a device.
	 */
	public static Activity follow(Activity shown, long millis) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + millis;
		Activity current = shown;
		while (System.currentTimeMillis() < end) {
			settle(200);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				continue;
			}
			boolean top = (next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0;
			if (top && controllers.containsKey(current) && next.getComponent().getClassName().equals(current.getClass().getName())) {
				controllers.get(current).newIntent(next);
			} else {
				current = launch(next);
				end = Math.max(end, System.currentTimeMillis() + 3000);
			}
		}
		return current;
	}

	/** The activity, and each visible view that has an id, with its text where it has one. */
	public static List<String> describe(Activity activity) {
		List<String> lines = new ArrayList<>();
		lines.add("screen: " + activity.getClass().getName());
		describe(activity.getWindow().getDecorView(), "  ", lines);
		return lines;
	}

	private static void describe(View view, String indent, List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String next = indent;
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			StringBuilder line = new StringBuilder(indent).append(view.getResources().getResourceEntryName(view.getId()))
					.append(" (").append(view.getClass().getSimpleName()).append(')');
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(": ").append(((TextView) view).getText());
			}
			lines.add(line.toString());
			next = indent + "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), next, lines);
			}
		}
	}
}
