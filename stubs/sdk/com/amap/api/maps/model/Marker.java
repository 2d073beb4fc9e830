// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a marker kept in the map's memory.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;
	private Object object;

	/** Made by AMap.addMarker; owner is the map's marker list. */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setClickable(boolean clickable) {
	}

	public void showInfoWindow() {
	}

	public void remove() {
		owner.remove(this);
	}
}
