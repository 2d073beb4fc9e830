/*
 * Draws one ride route on an AMap. drawRoute gathers the points of every RideStep into a single
 * blue polyline option, optionally adds a start marker whose info window shows a straight-line
 * distance, and adds the polyline only when its flag is true. zoomToBounds animates the camera to
 * the box spanned by the constructor's start and end points. Every marker and polyline added is
 * kept in the markers and polylines lists so that clear can remove them later.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elderio.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RideRouteOverlay {
    protected List<Polyline> polylines;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected List<Marker> markers;
    /**
     * Loaded once by resetOptions and reused for every start marker.
     */
    private BitmapDescriptor markerIcon = null;
    private RidePath ridePath;
    /**
     * Replaced at the start of each drawRoute, so points from an earlier draw are never carried
     * into the next one.
     */
    private PolylineOptions routeOptions;
    private Bitmap cachedBitmap1;
    private Bitmap cachedBitmap2;
    private Bitmap cachedBitmap3;
    private Bitmap cachedBitmap4;
    private Bitmap cachedBitmap5;
    protected AMap map;
    /**
     * Set true in the constructor and applied to each marker this overlay adds.
     */
    protected boolean markerVisible;

    public RideRouteOverlay(Context context, AMap amap, RidePath path,
                            LatLonPoint start, LatLonPoint end) {
        super();
        this.polylines = new ArrayList<Polyline>();
        this.markers = new ArrayList<Marker>();
        markerVisible = true;
        this.context = context;
        this.map = amap;
        this.ridePath = path;
        startPoint = MapUtils.toLatLng(start);
        endPoint = MapUtils.toLatLng(end);
    }

    /**
     * The set flag chooses between two outcomes: true adds the route polyline and no marker, while
     * false adds only the start marker with its distance window and no polyline. Any error while
     * drawing is caught and printed, so a failing step ends the draw without propagating.
     */
    public void drawRoute(boolean set, LatLng lastStartPoint,
                          LatLng lastEndPoint) {
        resetOptions();
        try {
            List<RideStep> ridePaths = ridePath.getSteps();
            for (int i = 0; i < ridePaths.size(); i++) {
                RideStep key = ridePaths.get(i);
                addRideStationPolyLines(key);
            }
            if (!set) {
                addEndAndStartTipMarker(lastStartPoint, lastEndPoint);
            }
            commitRouteOptions(set);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void addRideStationPolyLines(RideStep step) {
        List<LatLonPoint> shapes = step.getPolyline();
        routeOptions.addAll(MapUtils.toLatLngList(shapes));
    }

    private void addEndAndStartTipMarker(LatLng lastStartPoint,
                                         LatLng lastEndPoint) {
        buildInfoWindow(lastStartPoint, lastEndPoint);
        // The marker is centered on lastStartPoint, and its info window is offset 15 units upward.
        Marker marker = map.addMarker(
                new MarkerOptions()
                        .position(lastStartPoint)
                        .visible(markerVisible)
                        .setInfoWindowOffset(0, -15)
                        .anchor(0.5f,0.5f)
                        .icon(markerIcon));
        // The adapter is set on the map as a whole, so it supplies the info window for every
        // marker on that map, not just this one.
        map.setInfoWindowAdapter(infoWindowAdapter);
        marker.showInfoWindow();
        if (marker != null) {
            markers.add(marker);
        }
    }

    /**
     * Built once by buildInfoWindow and returned by the adapter both as the whole window and as
     * its contents.
     */
    private LinearLayout infoLayout = null;
    private TextView distanceView;
    private int infoWidth;
    private Context context;
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return infoLayout;
        }
        @Override
        public View getInfoContents(Marker marker) {
            return infoLayout;
        }
    };

    private void buildInfoWindow(LatLng lastStartPoint, LatLng lastEndPoint) {
        // The window is built only once per overlay, so later draws keep showing the first
        // computed distance even if the points change.
        if(infoLayout!=null){
            return;
        }
        float distanceLength = AMapUtils.calculateLineDistance(new LatLng(lastStartPoint.latitude,lastStartPoint.longitude),new LatLng(lastEndPoint.latitude,lastEndPoint.longitude));
        DecimalFormat df = new DecimalFormat("0.0");
        String dis;
        // Distances up to 1000 m are shown in meters, larger ones in kilometers, each with one
        // decimal: 850 gives "850.0m", 2340 gives "2.3km".
        if(distanceLength <= 1000){
            dis = df.format(distanceLength) + "m";
        }else{
            dis = df.format(distanceLength / 1000) + "km";
        }
        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        distanceView = new TextView(context);
        distanceView.setText(context.getString(R.string.o2o_order_map_orbit_riderdistance,dis));
        distanceView.setTextSize(12);
        distanceView.setTextColor(0xffffffff);
        distanceView.setPadding(0, CommonUtils.dpToPx(4),  0, 0);
        infoLayout.setBackgroundResource(R.drawable.icon_o2o_delivery_windowinfo);
        infoLayout.addView(distanceView);

        // Measuring with UNSPECIFIED specs gives the text view's natural width, which is stored in
        // infoWidth.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        distanceView.measure(measuredWidth, measuredHeight);

        int measuredWidth2 = distanceView.getMeasuredWidth();
        infoWidth = measuredWidth2;
    }

    private void resetOptions() {
        if(markerIcon == null){
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_o2o_delivery_coordinate);
        }
        routeOptions = null;
        routeOptions = new PolylineOptions();
        routeOptions.color(Color.parseColor("#537edc")).width(18f);
    }

    private void commitRouteOptions(boolean isOk) {
        if (isOk) {
            addPolyLines(routeOptions);
        }
    }
    private void addPolyLines(PolylineOptions polylineOptions) {
        if (polylineOptions == null) {
            return;
        }
        Polyline polyline = map.addPolyline(polylineOptions);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }
    public void zoomToBounds() {
        // Does nothing when no start point exists or the map is null; errors while building the
        // bounds or moving the camera are printed, not thrown.
        if (startPoint != null) {
            if(map==null){ return;}
            LatLngBounds bounds = null;
            try {
                bounds = buildBounds();
                // 200 is the padding kept between the bounds and the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        200));
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Uses the constructor's start and end points, not the points passed to drawRoute.
     */
    protected LatLngBounds buildBounds() {
        com.amap.api.maps.model.LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return b.build();
    }

    /**
     * Removes each recorded marker and polyline from the map; the lists keep their entries
     * afterwards.
     */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        if (cachedBitmap1 != null) {
            cachedBitmap1.recycle();
            cachedBitmap1 = null;
        }
        if (cachedBitmap2 != null) {
            cachedBitmap2.recycle();
            cachedBitmap2 = null;
        }
        if (cachedBitmap3 != null) {
            cachedBitmap3.recycle();
            cachedBitmap3 = null;
        }
        if (cachedBitmap4 != null) {
            cachedBitmap4.recycle();
            cachedBitmap4 = null;
        }
        if (cachedBitmap5 != null) {
            cachedBitmap5.recycle();
            cachedBitmap5 = null;
        }
    }

}
