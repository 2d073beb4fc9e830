// Stand-in for the AMap SDK's com.amap.api.maps.model.MyLocationStyle: how the map shows the user's own position.
package com.amap.api.maps.model;

public class MyLocationStyle {
	private int myLocationType = 4;

	public MyLocationStyle myLocationType(int type) {
		myLocationType = type;
		return this;
	}

}
