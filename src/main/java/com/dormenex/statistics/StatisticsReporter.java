/*
 * Turns statistics calls into single log lines under one tag, built by record() as type, name and,
 * if present, the attributes in JSON form. The many public methods are aliases that end in a
 * handful of recorders. Page open and close calls share a map of open times, which is how close
 * computes a duration. Sources handed to the saving methods are also written to the database,
 * replacing the stored row, and a database failure is logged rather than thrown.
 */
package com.dormenex.statistics;

import android.os.SystemClock;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.db.DbManager;
import com.dormenex.log.Logger;
import com.dormenex.statistics.bean.JiuZhangAttr;
import com.dormenex.statistics.bean.JiuZhangAttrs;
import com.dormenex.statistics.bean.JiuZhangLocation;
import com.dormenex.statistics.bean.JiuZhangOrderId;
import com.dormenex.statistics.bean.JiuZhangSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's own statistics: events, page views with their durations, advert clicks and
 * the sources of products. Each record goes to the log under the tag "Statistics"; the sources
 * the user acted on are also kept in the jiuzhang_source table, one row per item.
 */
public class StatisticsReporter {

	private static final String TAG = "Statistics";

	/**
	 * Open time (elapsed ms) per page name.
	 */
	private static final Map<String, Long> pageOpenTimes = new HashMap<String, Long>();

	/**
	 * Produces "type name" or "type name json". For example trackEventOnly("buy") logs "event
	 * buy", while a source adds its JSON form after a space.
	 */
	private static void record(String type, String name, Object attrs) {
		Logger.info(TAG, type + " " + name + (attrs == null ? "" : " " + JsonUtils.toJsonString(attrs)));
	}

	public static void trackEventOnly(String event) {
		record("event", event, null);
	}

	public static void onEvent(String event) {
		trackEventOnly(event);
	}

	public static void onClickEvent(String event) {
		trackEventOnly(event);
	}

	public static void logClick(String event) {
		trackEventOnly(event);
	}

	public static void trackEvent(String event, JiuZhangSource source) {
		record("event", event, source);
	}

	public static void trackCustomEvent(String event, JiuZhangSource source) {
		trackEvent(event, source);
	}

	/**
	 * Records the event and keeps the source, replacing the row of the same item.
	 */
	public static void trackEventAndSaveSource(String event, JiuZhangSource source) {
		// The log line is written before the database work, so it appears even when saving fails.
		trackEvent(event, source);
		saveSource(source);
	}

	public static void updateSourcesAndSave(String event, List<JiuZhangSource> sources) {
		// A null list records nothing. A null element inside it is logged without attributes and
		// then skipped by saveSource.
		if (sources == null) {
			return;
		}
		for (JiuZhangSource source : sources) {
			trackEventAndSaveSource(event, source);
		}
	}

	private static void saveSource(JiuZhangSource source) {
		if (source == null) {
			return;
		}
		try {
			// deleteSources takes a list, so the one source is wrapped in a single-element list.
			// Deleting first and then inserting makes repeated saves replace the row instead of
			// adding another.
			List<JiuZhangSource> old = new ArrayList<JiuZhangSource>();
			old.add(source);
			DbManager.deleteSources(AppContext.getContext(), old);
			DbManager.insert2(AppContext.getContext(), source);
		} catch (Exception e) {
			// Failures are swallowed here so that statistics never interrupt the caller's flow.
			Logger.error(TAG, Logger.getStackTrace(e));
		}
	}

	/**
	 * A click on an advert slot; targetUrl may be null.
	 */
	public static void trackAdvClick(String advId, String targetUrl) {
		// HashMap accepts the null url that trackAdvertiseId passes in.
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("advId", advId);
		attrs.put("url", targetUrl);
		record("advClick", advId, attrs);
	}

	public static void reportAdClick(String advId, String targetUrl) {
		trackAdvClick(advId, targetUrl);
	}

	public static void trackAdvertiseId(String sourceId) {
		trackAdvClick(sourceId, null);
	}

	public static void reportSourceClick(String sourceId) {
		trackAdvertiseId(sourceId);
	}

	public static void trackPageOpen(String page) {
		trackPageOpen(page, null);
	}

	public static void trackPageOpen(String page, JiuZhangSource source) {
		// The map is static and shared by every caller, so each access takes its lock. Opening the
		// same page again overwrites the earlier open time.
		synchronized (pageOpenTimes) {
			pageOpenTimes.put(page, SystemClock.elapsedRealtime());
		}
		record("pageOpen", page, source);
	}

	public static void onPageStart(String page) {
		trackPageOpen(page);
	}

	public static void onPageBegin(String page) {
		trackPageOpen(page);
	}

	public static void reportPageEvent(String page) {
		trackPageOpen(page);
	}

	/**
	 * Records how long the page was open; a page never opened gets no duration.
	 */
	public static void trackPageClose(String page) {
		Long opened;
		synchronized (pageOpenTimes) {
			// remove() makes a second close of the same page, or a close without an open, record
			// no duration.
			opened = pageOpenTimes.remove(page);
		}
		Map<String, Long> attrs = new HashMap<String, Long>();
		if (opened != null) {
			// elapsedRealtime ignores wall-clock changes. For example, a page opened at 10000 ms
			// and closed at 12500 ms records a duration of 2500.
			attrs.put("duration", SystemClock.elapsedRealtime() - opened);
		}
		record("pageClose", page, attrs);
	}

	public static void onPageEnd(String page) {
		trackPageClose(page);
	}

	public static void trackPageAttrs(String page, JiuZhangSource source) {
		JiuZhangAttr attr = new JiuZhangAttr();
		attr.mItems = source;
		record("pageAttrs", page, attr);
	}

	public static void trackPageItems(String page, List<JiuZhangSource> sources) {
		JiuZhangAttrs attrs = new JiuZhangAttrs();
		// The list is copied, so later changes to the caller's list do not affect the recorded
		// attributes.
		attrs.mItems = sources == null ? null : new ArrayList<JiuZhangSource>(sources);
		record("pageAttrs", page, attrs);
	}

	public static void trackPageOrder(String page, JiuZhangOrderId order) {
		record("pageAttrs", page, order);
	}

	public static void trackLocation(double longitude, double latitude) {
		JiuZhangLocation location = new JiuZhangLocation();
		// Coordinates are stored as Java's decimal text of the double, for example 121.5 becomes
		// "121.5".
		location.mLongiTid = String.valueOf(longitude);
		location.mLatiTid = String.valueOf(latitude);
		// The name is empty, so the log line has two spaces between "location" and the JSON.
		record("location", "", location);
	}
}
