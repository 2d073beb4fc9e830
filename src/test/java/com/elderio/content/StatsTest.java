package com.elderio.content;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.SeckillActivity;
import com.elderio.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A screen's page view goes to the server's statistics path, which counts it under the page's name. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	@Test
	public void pageViewCounted() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		assertEquals(0, trackCount("trackPages", "整点秒杀页"));
		AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SeckillActivity.class));
		AppRunner.settle(2000);
		assertEquals(1, trackCount("trackPages", "整点秒杀页"));
		assertTrue(trackCount("trackCounts", "view") >= 1);
	}

	/** What the stub server now holds: its store's count of key in the map name. */
	private static int trackCount(String name, String key) throws Exception {
		Object server = field(AppRunner.class, null, "server");
		Object store = field(server.getClass(), server, "store");
		JSONObject map = ((JSONObject) field(store.getClass(), store, "seed")).getJSONObject(name);
		return map == null ? 0 : map.getIntValue(key);
	}

	private static Object field(Class<?> type, Object of, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
