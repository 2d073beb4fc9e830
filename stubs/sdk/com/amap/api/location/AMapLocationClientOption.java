// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption: how to locate.
package com.amap.api.location;

public class AMapLocationClientOption {
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}
}
