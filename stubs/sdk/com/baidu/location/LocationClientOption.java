// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: how to locate (ignored here).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setTimeOut(int timeout) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
