package com.renrovel.push;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dormenex.client.util.host.DefaultHosts;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings and state shared by the tracking and push parts. The push server is the shop server
 * named by the "shop.server" setting (DefaultHosts); its host and port are read from that URL.
 */
public class PushConfig {

	private static Context appContext;
	private static Service pushService;
	private static boolean enabled;
	private static volatile boolean running;
	private static final Set<String> handledTags = new HashSet<String>();

	/** Screen width in pixels, set with the app context. */
	public static int screenWidth;
	/** Screen height in pixels, set with the app context. */
	public static int screenHeight;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static Service getPushService() {
		return pushService;
	}

	public static void setPushService(Service service) {
		pushService = service;
	}

	/** Whether info logs are written. */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean value) {
		running = value;
	}

	/** Tags (taskId_uid) of the push tasks already handled. */
	public static Set<String> getHandledTags() {
		return handledTags;
	}

	public static String getServerHost() {
		return URI.create(DefaultHosts.getBaseHost()).getHost();
	}

	public static int getServerPort() {
		int port = URI.create(DefaultHosts.getBaseHost()).getPort();
		return port < 0 ? 80 : port;
	}

	/** The port that takes the user id; the same server. */
	public static int getLocalPort() {
		return getServerPort();
	}

	public static String getDeviceTag() {
		return Build.MODEL;
	}
}
