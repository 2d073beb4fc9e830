// Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline: a line kept in the map's memory.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final PolylineOptions options;

	/** Made by AMap.addPolyline; owner is the map's line list. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public void remove() {
		owner.remove(this);
	}
}
