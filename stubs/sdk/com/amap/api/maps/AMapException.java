// Stand-in for the AMap SDK's com.amap.api.maps.AMapException: an AMap failure, and the success code of searches.
package com.amap.api.maps;

public class AMapException extends Exception {
	public static final int CODE_AMAP_SUCCESS = 1000;

	public AMapException(String message) {
		super(message);
	}
}
