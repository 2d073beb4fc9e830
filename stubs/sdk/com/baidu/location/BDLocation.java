// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: a located position with its region names (never made here).
package com.baidu.location;

public class BDLocation {
	private int locType;
	private double latitude, longitude;
	private String province, city, district, cityCode;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}
}
