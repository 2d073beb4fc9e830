// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: a place (id, position, title, address and area).
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private String cityCode, cityName, adName;
	private int distance;

	/**
	 * poiId is dropped here, and cityCode, cityName, adName and distance are never set, so their
	 * getters give null or 0; the SDK's PoiItem keeps all of these.
	 */
	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public int getDistance() {
		return distance;
	}
}
