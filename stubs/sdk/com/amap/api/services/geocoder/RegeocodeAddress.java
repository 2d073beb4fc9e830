// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress: the address found for a point (none here: all fields empty).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String formatAddress, city, cityCode, adCode;

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
