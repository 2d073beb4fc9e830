// Stand-in for the AMap SDK's com.amap.api.maps.UiSettings: the map's controls and gestures (nothing is drawn here).
package com.amap.api.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}
}
