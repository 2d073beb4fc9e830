// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (address to point; no caller asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
