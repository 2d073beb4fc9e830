// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery: a point to name, with a radius and coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
	}
}
