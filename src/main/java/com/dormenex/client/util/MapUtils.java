/*
 * Wraps AMap helpers: converting service-layer LatLonPoint coordinates to map LatLng values,
 * placing a centered marker and moving the camera to it at zoom 14, and checking that the device
 * location service is on before running location work. When the service is off, a two-button
 * dialog appears whose confirm button opens the system location settings through
 * startActivityForResult. The caller's activity can then react on return using its own request
 * code.
 */
package com.dormenex.client.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 高德地图帮助类
 */
public class MapUtils {
    @NonNull
    public static MarkerOptions createMarkerOptions(LatLonPoint point, int iconRes) {
        // The 0.5, 0.5 anchor centers the icon on the point; the icon is the point4 drawable
        // decoded from resources whatever iconRes holds.
        return new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.point4))).position(new LatLng(point.getLatitude(), point.getLongitude()));
    }

    /**
     * 清除所有覆盖物，再添加一个新的覆盖物，然后移动地图到此覆盖物所在的坐标
     */
    public static void showMarkerAndMoveCamera(AMap aMap, LatLonPoint point) {
        aMap.clear();
        Marker marker = aMap.addMarker(createMarkerOptions(point, R.drawable.point4));
        // The info window opens right after the marker is added.
        marker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 14));
    }

    /**
     * 添加新的覆盖物，并移动地图到此覆盖物所在的坐标
     */
    public static void addMarkerAndMoveCamera(AMap aMap, LatLonPoint point) {
        aMap.addMarker(createMarkerOptions(point, R.drawable.point4)).showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 14));
    }

    /**
     * 转换经纬度格式
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 批量转换
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> points) {
        ArrayList<LatLng> list = new ArrayList<>();
        // points must not be null; the output keeps the input order, one entry per point.
        for (LatLonPoint point : points) {
            list.add(toLatLng(point));
        }
        return list;
    }

    public static void checkLocationPermission(final FragmentActivity activity, Runnable grantedRunnable, View.OnClickListener cancelListener, final int requestCode) {
        // 首先判断是否开启位置服务
        boolean locationEnable = isLocationServiceEnabled(AppContext.getInstance());
        if (locationEnable) {
            // Both outcomes of the permission check run grantedRunnable, so while the service is
            // on the runnable runs whatever the permission state.
            int permission = ContextCompat.checkSelfPermission(AppContext.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
            } else {
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
            }
        } else {
            // cancelListener goes to the cancel button; grantedRunnable is not run on this path.
            ConfirmDialog.showTwoButtons(activity, "检测到未开启系统定位服务，app定位功能将无法正常使用，是否尝试开启？", R.string.cancel, R.string.try_open, cancelListener, new View.OnClickListener() {
				// 尝试打开定位
				@Override
				public void onClick(View v) {
					// If the settings screen cannot be launched, a toast asks the user to turn on
					// location by hand.
					try {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivityForResult(intent, requestCode);// 此为设置完成后返回到获取界面
					} catch (Exception e) {
						ToastHelper.showText("请开启手机系统定位服务");
					}
				}
			});
        }
    }

    /**
     * Enabled means either the GPS or the network provider is on; any exception, such as a null
     * system service, yields false.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps || network;
        } catch (Exception ignored) {

        }
        return false;
    }

}
