/*
 * Requests a high-accuracy location fix through the AMap client. On a successful result it stores
 * the area name, city code, coordinates and address in UserSession, stops the client, reports
 * success to an optional callback and posts the location on the app event bus. Each start creates
 * a new client and overwrites the static reference. The listener clears that reference only while
 * it still points at its own client, so an older request finishing does not drop a newer one. A
 * failed result reports false and leaves the client running.
 */
package com.dormenex.client.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession;

public class LocationHelper2 {

    private static AMapLocationClient locationClient;

    public static void startLocation() {
        startLocationWithCallback(null);
    }

    public static void startLocationWithCallback(final LocationCallback callback) {
        final AMapLocationClient client = new AMapLocationClient(AppContext.getInstance());
        locationClient = client;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored and the callback is not invoked.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        UserSession.setAoiName(amapLocation.getAoiName()); // 记录地址信息
                        UserSession.setCityCode(amapLocation.getCityCode()); // 记录城市编码
                        UserSession.setLongitude(String.valueOf(amapLocation.getLongitude())); // 记录经度
                        UserSession.setLatitude(String.valueOf(amapLocation.getLatitude())); // 记录纬度
                        // String.valueOf stores a null AOI name as the text "null", while
                        // setAoiName above receives the value unchanged.
                        UserSession.setAddress(String.valueOf(amapLocation.getAoiName())); // 记录地址
                        // 定位成功后，停止定位
                        client.stopLocation();
                        if (locationClient == client) {
                            locationClient = null;
                        }
                        if (callback != null) {
                            callback.onLocationResult(true);
                        }
                        // Posting comes after the callback, so callback code runs before bus
                        // observers see this location.
                        EventBus.post(amapLocation);
                    } else {
                        if (callback != null) {
                            callback.onLocationResult(false);
                        }
                    }
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    public interface LocationCallback {
        void onLocationResult(boolean result);
    }
}
