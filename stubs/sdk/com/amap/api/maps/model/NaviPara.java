// Stand-in for the AMap SDK's com.amap.api.maps.model.NaviPara: the target and style handed to the AMap app's navigation.
package com.amap.api.maps.model;

public class NaviPara {
	private LatLng targetPoint;
	private int naviStyle;

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public void setNaviStyle(int naviStyle) {
		this.naviStyle = naviStyle;
	}

}
