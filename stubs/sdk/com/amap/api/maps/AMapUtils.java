// Stand-in for the AMap SDK's com.amap.api.maps.AMapUtils: straight-line distance, and the AMap app's navigation (not installed here).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
	public static final int DRIVING_AVOID_CONGESTION = 4;

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** The AMap app is not on this device: navigation always fails. */
	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		throw new AMapException("AMap app not installed");
	}

	public static void getLatestAMapApp(Context context) {
	}
}
