// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a position with its city and place names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;
	private String city = "";
	private String cityCode = "";
	private String aoiName = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAoiName() {
		return aoiName;
	}

	public void setAoiName(String aoiName) {
		this.aoiName = aoiName;
	}
}
