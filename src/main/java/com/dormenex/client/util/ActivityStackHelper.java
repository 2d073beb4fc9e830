package com.dormenex.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. Base activities push themselves when created and pop
 * themselves when destroyed.
 */
public class ActivityStackHelper {

	private static final List<Activity> stack = new ArrayList<Activity>();

	public static synchronized void pushActivity(Activity activity) {
		stack.add(activity);
	}

	public static synchronized void popActivity(Activity activity) {
		stack.remove(activity);
	}

	/** The activity on top, or null when none is open. */
	public static synchronized Activity currentActivity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public static synchronized boolean hasActivityOf(Class<? extends Activity> cls) {
		for (Activity activity : stack) {
			if (activity.getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	/** Finishes the oldest activities of the class until fewer than max of them are left. */
	public static synchronized void finishActivities(Class<? extends Activity> cls, int max) {
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : stack) {
			if (activity.getClass() == cls && !activity.isFinishing()) {
				found.add(activity);
			}
		}
		for (int i = 0; i <= found.size() - max; i++) {
			found.get(i).finish();
		}
	}

	/** Whether the app's ":community" process is running. */
	public static boolean isCommunityProcessRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if ((context.getPackageName() + ":community").equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Finishes every activity, kills the app's other processes and then this one. */
	public static void killAppProcesses(Context context) {
		synchronized (ActivityStackHelper.class) {
			for (Activity activity : new ArrayList<Activity>(stack)) {
				activity.finish();
			}
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		int self = android.os.Process.myPid();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid != self && info.processName != null && info.processName.startsWith(context.getPackageName())) {
					android.os.Process.killProcess(info.pid);
				}
			}
		}
		android.os.Process.killProcess(self);
	}
}
