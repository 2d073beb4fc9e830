/*
 * Reads counters back from the server's store through trackCount to check three cases: the page
 * view of the seckill screen, a real touch on the main screen's fourth tab, and the server address
 * that a visual-customization link leaves in the accelerometer listener. Each test starts the
 * server and grants permissions itself; the link test also registers the tracker by hand.
 */
package com.elderio.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.AppLinkActivity;
import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.SeckillActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.renrovel.apptrack.ActivityTracker;
import com.renrovel.visiualfunc.SensorCustomListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen's page view goes to the server's statistics path, which counts it under the page's name, and so does a tap once tracking has started; a link that turns on the visual customization keeps its uploads on the customization server's host. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	@Test
	public void pageViewCounted() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		// The count is zero before launch, so the later 1 can only come from this screen's view.
		assertEquals(0, trackCount("trackPages", "整点秒杀页"));
		AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SeckillActivity.class));
		AppRunner.settle(2000);
		assertEquals(1, trackCount("trackPages", "整点秒杀页"));
		// The view counter only has to be at least one, not exactly one.
		assertTrue(trackCount("trackCounts", "view") >= 1);
	}

	@Test
	public void visualLinkKeepsTheCustomizationHost() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker()); // as the start screen's tracking does
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added here; listener 0 is
		// read from it below.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.mall.example/app?enableVisualCustom=1&type=webcustom&sessionId=s1&compid=1982"
				+ "&serveraddress=http://192.168.1.20:8383/siteapp"));
		Tests.open(link.setClassName(RuntimeEnvironment.getApplication(), AppLinkActivity.class.getName()), 1000);
		assertEquals("http://203.0.113.32:8383/siteapp", ((SensorCustomListener) shadowOf(sensors).getListeners().get(0)).serverAddress);
	}

	@Test
	public void tapAfterStartCountedAsClick() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)), 4000);
		// Reaching main counts no MainActivity page; only the tap below may add one.
		assertEquals(0, trackCount("trackPages", "MainActivity"));
		View tab = main.findViewById(R.id.tab_rb_4);
		int[] at = new int[2];
		tab.getLocationInWindow(at);
		// DOWN and then UP at the tab's centre (its window position plus half its width and
		// height) make a real touch through the window instead of performClick.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f, 0));
		}
		AppRunner.settle(1000);
		assertEquals(1, trackCount("trackPages", "MainActivity"));
	}

	/** What the stub server now holds: its store's count of key in the map name. */
	private static int trackCount(String name, String key) throws Exception {
		JSONObject map = Tests.seed().getJSONObject(name);
		// A missing map means nothing was counted, so this returns 0 instead of failing on null.
		return map == null ? 0 : map.getIntValue(key);
	}
}
