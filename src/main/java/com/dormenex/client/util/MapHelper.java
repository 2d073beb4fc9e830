/*
 * Wraps a map view and relays its events. bindMapView must come first and passes saved state to
 * onCreate; initMap then fetches the map once and configures it. The lifecycle methods forward to
 * the view. The helper registers itself as the map's click and location listener and forwards each
 * event to one stored listener per kind, so setting a new one replaces the old. reverseGeocode is
 * a static asynchronous lookup that needs no instance.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class MapHelper implements AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

	private AMap aMap;
	private MapView mapView;
	private UiSettings uiSettings;
	private MyLocationStyle myLocationStyle;
	private AMap.OnMyLocationChangeListener locationChangeListener;
	private AMap.OnMapClickListener mapClickListener;

	/**
	 * Repeat calls do nothing once aMap is set; mapView must already be bound or getMap throws.
	 */
	public void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			aMap.setMyLocationEnabled(true);

			myLocationStyle = new MyLocationStyle();
			aMap.setMyLocationStyle(myLocationStyle);
			// The style is set again after the type changes so the map receives the updated style.
			myLocationStyle.myLocationType(1);
			aMap.setMyLocationStyle(myLocationStyle);

			uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setLogoPosition(2);
		}
	}

	/**
	 * Requires initMap first, since aMap is used directly.
	 */
	public void setLocationChangeListener(AMap.OnMyLocationChangeListener changeListener) {
		this.locationChangeListener = changeListener;
		aMap.setOnMyLocationChangeListener(this);
	}

	public void setMapClickListener(AMap.OnMapClickListener mapClickListener) {
		this.mapClickListener = mapClickListener;
		aMap.setOnMapClickListener(this);
	}

	public void moveToPoint(LatLonPoint latLonPoint) {
		MapUtils.showMarkerAndMoveCamera(aMap, latLonPoint);
	}


	@Override
	public void onMyLocationChange(Location location) {
		if (location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if(bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                int locationType = bundle.getInt("locationType");
                Log.e("amap", "" + errorCode
                        + " errorInfo: " + errorInfo
                        + " locationType: " + locationType);
            } else {
                Log.e("amap", "");
            }
        } else {
            Log.e("amap", "");
        }

		if (locationChangeListener != null) {
			locationChangeListener.onMyLocationChange(location);
		}
	}

	public void bindMapView(MapView mapView, Bundle bundle) {
		this.mapView = mapView;
		this.mapView.onCreate(bundle);
	}

	public void resumeMap() {
		mapView.onResume();
	}

	public void pauseMap() {
		mapView.onPause();
	}

	public void saveMapState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	public void destroyMap() {
		mapView.onDestroy();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}

	/**
	 * Searches within 200 metres of the point; the result arrives later on the listener, not as a
	 * return value.
	 */
	public static void reverseGeocode(Context context, LatLonPoint latLonPoint, GeocodeSearch.OnGeocodeSearchListener listener) {
		GeocodeSearch geocode = new GeocodeSearch(context);
		geocode.setOnGeocodeSearchListener(listener);
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocode.getFromLocationAsyn(regeocodeQuery);
	}
}
