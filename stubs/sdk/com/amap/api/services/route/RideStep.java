// Stand-in for the AMap search SDK's com.amap.api.services.route.RideStep: one leg of a ride route, as a line of points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RideStep {
	private final List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
