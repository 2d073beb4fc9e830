/*
 * Shows a map of the riding route from an order's store to its delivery address, together with the
 * store's card. onCreate takes the order number, an orbit type and the store detail from the
 * intent, and the store's coordinates become the route's start. It then loads the order's
 * logistics, whose receive coordinates become the end, and asks AMap's RouteSearch for a ride
 * route. onRideRouteSearched clears the map, draws the first path through RideRouteOverlay and
 * places the start and end markers. The title-right button clears the map and repeats the whole
 * load, and the MapView receives each lifecycle callback from the activity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderLogRequest;
import com.dormenex.api.result.O2OLogisticsEntity;
import com.dormenex.api.result.O2OMainShopDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.MapUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.RideRouteOverlay;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 订单物流界面
 * 
 */
public class O2OOrderMapOrbitActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private MapView routeMap;
    private AMap aMap;// 地图对象
    private RouteSearch routeSearch;
    private RideRouteResult rideRouteResult;// 骑行路径规划方案
    /**
     * searchRouteResult queries only when its routeType equals this value, and showLogistics
     * always passes it.
     */
    private final int rideRouteType = 4;// 骑行路径规划标识
    protected Marker fromMarker;
    protected Marker toMarker;
    /**
     * The marker layouts are rebuilt on each addMarkers call, while the TextViews inside them are
     * created once and reused.
     */
    private LinearLayout fromMarkerLayout;// 起点Marker的View
    private TextView fromMarkerText;
    private LinearLayout toMarkerLayout;// 终点Marker的view对象
    private TextView toMarkerText;
    /**
     * Set in onCreate only when the store has positive latitude and longitude; while it is null,
     * every route search stops early.
     */
    private LatLonPoint startPoint;// 起始位置的经纬度
    /**
     * Set from the logistics result only when both receive coordinates are positive, so a later
     * load with unusable coordinates keeps the previous end point.
     */
    private LatLonPoint endPoint;// 结束位置的经纬度
    private O2OMainShopDetailResult.StoreDetail storeDetail; // 门店详情
    /**
     * Receive values are copied only together with endPoint, while deliver values are copied on
     * every load that has traces; onRideRouteSearched hands both to the overlay.
     */
    private double receiveLng, receiveLat, deliverLng, deliverLat;//收货经纬度、配送员经纬度

    private View titleBack;
    private int orbitType;
    private String orderSn;
    private TextView titleText;
    private TextView titleRight;
    private TextView shopNameText, shopTimeText, shopServiceText;
    private LinearLayout shopServiceLayout;
    private LinearLayout shopHeaderLayout, shopLayout;
    private LinearLayout shopServiceInfoLayout;
    private ImageView shopImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_order_map_orbit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orbitType = bundle.getInt("type", 0);
            orderSn = bundle.getString("orderSn");
            if (getIntent().getSerializableExtra("storeDetail") != null) {
                storeDetail = (O2OMainShopDetailResult.StoreDetail) getIntent().getSerializableExtra("storeDetail");
            }
        }
        if (storeDetail != null) {
            // Coordinates of zero or below count as absent. For example, a store at 0/0 gets no
            // start point, and the later search shows o2o_order_map_orbit_start.
            if (storeDetail.mStoreLatitude > 0 && storeDetail.mStoreLongitude > 0) {
                startPoint = new LatLonPoint(storeDetail.mStoreLatitude, storeDetail.mStoreLongitude);
            }
        }

        routeMap = (MapView) findViewById(R.id.route_map);
        // MapView needs the saved state on creation and each later lifecycle call forwarded, as
        // done in onResume, onPause, onSaveInstanceState and onDestroy.
        routeMap.onCreate(savedInstanceState);

        // Views must be bound before setupTitle and showStoreDetail set listeners and text on them.
        findViews();
        setupTitle();
        showStoreDetail();

        // aMap is null on a fresh instance, so the map object is fetched once here and kept for
        // markers, clearing and the overlay.
        if (aMap == null) {
            aMap = routeMap.getMap();
        }
        // The listener is registered before loadLogistics so the ride route callback reaches this
        // activity.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        loadLogistics();
    }

    private void loadLogistics() {
        // This dialog is closed by the logistics callback; searchRouteResult then shows its own,
        // which onRideRouteSearched closes.
        showLoadingDialog();
        OrderLogRequest request = new OrderLogRequest(orderSn);
        ApiRequest<OrderLogRequest> apiRequest = new ApiRequest<OrderLogRequest>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OLogisticsEntity>() {
            @Override
            public void onUIResult(RootResult<O2OLogisticsEntity> resultEntity) {
                dismissLoadingDialog();
                if (resultEntity != null && resultEntity.mSuccess == 1) {
                    if (resultEntity.mData != null) {
                        showLogistics(resultEntity.mData);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    if (resultEntity != null) {
                        ToastHelper.showText(resultEntity.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int code, String message) {
                dismissLoadingDialog();
            }
        }, O2OLogisticsEntity.class);

    }

    private void showLogistics(O2OLogisticsEntity result) {
        // Without at least one trace no route is searched, even when coordinates are present.
        if (result != null && result.mTraces != null && result.mTraces.size() > 0) {
            if (result.mReceive_lat > 0 && result.mReceive_lng > 0) {
                endPoint = new LatLonPoint(result.mReceive_lat, result.mReceive_lng);

                receiveLat = result.mReceive_lat;
                receiveLng = result.mReceive_lng;
            }
            //配送员经纬度
            deliverLat = result.mDeliver_lat;
            deliverLng = result.mDeliver_lng;

            // Mode 0 is passed straight into the RideRouteQuery.
            searchRouteResult(rideRouteType, 0);
        }
    }

    private void addMarkers() {
        // Each marker's layout is emptied before being dropped so the reused TextView loses its
        // parent; Android throws if a view that still has a parent is added to the new layout
        // built below.
        if (fromMarker != null) {
            fromMarker.remove();
            fromMarkerLayout.removeAllViews();
            fromMarkerLayout = null;
        }
        if (toMarker != null) {
            toMarker.remove();
            toMarkerLayout.removeAllViews();
            toMarkerLayout = null;
        }

        // MapUtils converts the service-side LatLonPoint to the map's LatLng. Both points are set
        // here because the route search that led to this call required them.
        fromMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(buildFromMarkerLayout())).position(MapUtils.toLatLng(startPoint)).draggable(false));
        fromMarker.setClickable(false);

        toMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(buildToMarkerLayout())).position(MapUtils.toLatLng(endPoint)).draggable(false));
        toMarker.setClickable(false);

        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置地图缩放控件是否显示
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Each missing point shows its own message and returns before any dialog or query is
        // started.
        if (startPoint == null) {
            ToastHelper.showResIdShort(R.string.o2o_order_map_orbit_start);
            return;
        }
        if (endPoint == null) {
            ToastHelper.showResIdShort(R.string.o2o_order_map_orbit_over);
            return;
        }
        showLoadingDialog();

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);

        // Other route types build no query, so no callback arrives, nothing is drawn and the
        // dialog shown above stays up.
        if (routeType == rideRouteType) {// 骑行路径规划
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
            routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    private LinearLayout buildFromMarkerLayout() {
        if (fromMarkerLayout == null) {
            fromMarkerLayout = new LinearLayout(appContext);
            fromMarkerLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (fromMarkerText == null) {
                fromMarkerText = new TextView(appContext);
                fromMarkerText.setBackgroundResource(R.drawable.icon_o2o_from_windowinfo);
            }
            fromMarkerLayout.addView(fromMarkerText);
            // The 55 dp left padding offsets the text view inside the marker icon that
            // BitmapDescriptorFactory.fromView renders.
            fromMarkerLayout.setPadding(CommonUtils.dpToPx(55.0F), 0, 0, 0);
        }
        return fromMarkerLayout;
    }

    private LinearLayout buildToMarkerLayout() {
        if (toMarkerLayout == null) {
            toMarkerLayout = new LinearLayout(appContext);
            toMarkerLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (toMarkerText == null) {
                toMarkerText = new TextView(appContext);
                toMarkerText.setBackgroundResource(R.drawable.icon_o2o_to_windowinfo);
            }
            toMarkerLayout.addView(toMarkerText);
            toMarkerLayout.setPadding(CommonUtils.dpToPx(55.0F), 0, 0, 0);
        }
        return toMarkerLayout;
    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (TextView) findViewById(R.id.title_right);
        shopNameText = (TextView) findViewById(R.id.o2o_main_shop_name);
        shopTimeText = (TextView) findViewById(R.id.o2o_main_shop_time);
        shopServiceLayout = (LinearLayout) findViewById(R.id.o2o_main_shop_sevices_lay);
        shopServiceText = (TextView) findViewById(R.id.o2o_main_shop_sevices);
        shopServiceInfoLayout = (LinearLayout) findViewById(R.id.mShopServiceInfo);
        shopImage = (ImageView) findViewById(R.id.o2o_main_list_img);
        shopHeaderLayout = (LinearLayout) findViewById(R.id.mO2OShopHeader);
        shopLayout = (LinearLayout) findViewById(R.id.o2o_activity_main_shop_lay);
    }

    private void setupTitle() {
        titleBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleText.setText(R.string.o2o_order_map_orbit_title);
        titleRight.setText(R.string.o2o_order_map_orbit_update);
    }

    private void showStoreDetail() {

        if (storeDetail != null) {
            // 店铺信息
            shopNameText.setText(storeDetail.mStoreName);
            ImageDisplayHelper.displayImageWithDefaultIcon(shopImage, storeDetail.mStoreImg);
            // The time line is hidden when mDeliverTime is empty, but its text is formatted either
            // way.
            shopTimeText.setVisibility(android.text.TextUtils.isEmpty(storeDetail.mDeliverTime) ? View.GONE : View.VISIBLE);
            shopTimeText.setText(getString(R.string.o2o_main_delivery_starttime, storeDetail.mDeliverTime));
            shopServiceLayout.setVisibility(android.text.TextUtils.isEmpty(storeDetail.mDeliverSevices) ? View.GONE : View.VISIBLE);
            shopServiceText.setText(storeDetail.mDeliverSevices);

            // The scores block and the store link below are handled only when mStoreScores is
            // non-null. An empty list hides the score layout instead of filling it.
            if (storeDetail.mStoreScores != null) {
                // 门店评分
                shopServiceInfoLayout.removeAllViews();
                if (storeDetail.mStoreScores.size() > 0) {
                    for (int i = 0; i < storeDetail.mStoreScores.size(); i++) {
                        final View storeScore = LayoutInflater.from(appContext).inflate(R.layout.item_o2o_shop_store_scores, shopServiceInfoLayout, false);
                        final TextView sName = (TextView) storeScore.findViewById(R.id.mServiceName);
                        final TextView sFraction = (TextView) storeScore.findViewById(R.id.mServiceFraction);
                        final View line = storeScore.findViewById(R.id.line);
                        sName.setText(storeDetail.mStoreScores.get(i).mName);
                        // Each score is rounded with StringUtils.round to one place before
                        // display.
                        sFraction.setText(String.valueOf(StringUtils.round(storeDetail.mStoreScores.get(i).mScore,1)));
                        // The divider is hidden only on the last row. For example, with three
                        // scores, rows 0 and 1 show it and row 2 does not.
                        line.setVisibility(i == storeDetail.mStoreScores.size() - 1 ? View.GONE : View.VISIBLE);
                        shopServiceInfoLayout.addView(storeScore);
                    }
                } else {
                    shopServiceInfoLayout.setVisibility(View.GONE);
                }
                shopLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入专区
                        Navigator.openStore((Context) activity, storeDetail.mStoreId);
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Refresh clears every overlay and reloads the logistics. A new route is drawn
                // only if the reload returns traces and both points exist.
                if (aMap != null) {
                    aMap.clear();
                    loadLogistics();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        routeMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        routeMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        routeMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        routeMap.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        dismissLoadingDialog();
        // Clearing first removes the previous route and markers on every callback, including
        // failures, so a failed search leaves an empty map.
        aMap.clear();// 清理地图上的所有覆盖物
        // Only error code 1000 takes the drawing path; any other code shows the generic error.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                // An empty path list ends the callback with no message and leaves the map empty.
                if (result.getPaths().size() > 0) {
                    this.rideRouteResult = result;
                    // Only the first path of the result is drawn.
                    final RidePath ridePath = rideRouteResult.getPaths().get(0);
                    if (ridePath == null) {
                        return;
                    }

                    LatLng deliverLatLng = new LatLng(deliverLat, deliverLng);
                    LatLng receiveLatLng = new LatLng(receiveLat, receiveLng);

                    // The overlay gets the start and target positions reported by the search, not
                    // startPoint and endPoint directly; the deliver and receive positions go to
                    // drawRoute.
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath, rideRouteResult.getStartPos(), rideRouteResult.getTargetPos());
                    rideRouteOverlay.clear();
                    // drawRoute's first argument is true only when the orbitType read from the
                    // intent equals 2.
                    rideRouteOverlay.drawRoute(orbitType == 2 ? true : false, deliverLatLng, receiveLatLng);
                    rideRouteOverlay.zoomToBounds();

                    // Markers are added last because aMap.clear above has already removed the old
                    // ones; addMarkers also detaches the reused text views.
                    addMarkers();
                } else if (result != null && result.getPaths() == null) {
                    ToastHelper.showResIdShort(R.string.no_result);
                }
            } else {
                ToastHelper.showResIdShort(R.string.no_result);
            }
        } else {
            ToastHelper.showResIdShort(R.string.error_unknow);
        }
    }
}
