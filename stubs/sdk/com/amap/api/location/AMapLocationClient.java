// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient: there is no positioning here; it answers
// nothing, or the fixed position a test has set with setTestLocation, or the host's setting device.location ("lat,lng", or
// "lat,lng,cityCode,place" for a fix that names its city code and place as the SDK's fixes do).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static AMapLocation testLocation;

	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
	}

	/** For tests: the position every later startLocation answers with (null: no answer). */
	public static void setTestLocation(AMapLocation location) {
		testLocation = location;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		started = true;
		final AMapLocation location = testLocation != null ? testLocation : deviceLocation();
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	private static AMapLocation deviceLocation() {
		String[] at = System.getProperty("device.location", "").split(",");
		if (at.length != 2 && at.length != 4) {
			return null;
		}
		AMapLocation location = new AMapLocation("device");
		location.setLatitude(Double.parseDouble(at[0].trim()));
		location.setLongitude(Double.parseDouble(at[1].trim()));
		if (at.length == 4) {
			location.setCityCode(at[2].trim());
			location.setAoiName(at[3].trim());
		}
		return location;
	}

	public void stopLocation() {
		started = false;
	}
}
