/*
 * Lazily created singleton that wraps a location client for a single fix. init builds the client
 * with high-accuracy, address-returning options and registers the listener, and it must run before
 * start. The first GPS or network fix stops the client, clears the singleton, and stores province,
 * city, district and region ID in DeviceInfo. It also reports the coordinates to statistics and
 * passes a LocationInfo to callback when one is set.
 */
package com.dormenex.client.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dormenex.statistics.StatisticsReporter;

public class LocationHelper {

	private LocationClient locationClient;
	private LocationCallback callback;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built helper.
	 */
	private static volatile LocationHelper instance;
	
	private LocationHelper() {}
	
	public static LocationHelper getInstance() {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * After this, getInstance builds a new helper, which needs init again before start.
	 */
	private synchronized static void release() {
		instance = null;
	}

	public void init(Context context) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationListener);
		applyOptions();
	}
	
	private void applyOptions() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("");
		option.setTimeOut(60 * 1000);
		// Requests repeat every 5 seconds until a successful fix calls stopAndRelease.
		option.setScanSpan(5 * 1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(false);
		locationClient.setLocOption(option);
	}
	
	public void start() {
		locationClient.start();
	}
	
	private void stopAndRelease() {
		locationClient.stop();
		release();
	}

	public static class LocationInfo {
		public String province;
		public String city;
		public String district;
		public String cityCode;
	}

	public static interface LocationCallback {
		public void onLocationFailed();
		public void onLocationSuccess(LocationInfo info);
	}

	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			int errorCode = location.getLocType();
			// Any other result type counts as a failure; the client is not stopped, so another
			// attempt follows after the scan span.
			if (errorCode == 61 || errorCode == 161) {	// 61: GPS 定位结果；161： 网络定位结果

				stopAndRelease();
				String province = location.getProvince();
				String city = location.getCity();
				String district = location.getDistrict();
				DeviceInfo.setAppConfig(province, city, district,
						AddressHelper.findRegionId(province, city, district));

				StatisticsReporter.trackLocation(location.getLongitude(), location.getLatitude());

				LocationInfo info = new LocationInfo();
				info.province = province;
				info.city = city;
				info.district = district;
				info.cityCode = location.getCityCode();

				if (callback != null) {
					callback.onLocationSuccess(info);
				}
				return;
			}

			//定位失败的情况
			if (callback != null) {
				callback.onLocationFailed();
			}
		}

	};
}
