/*
 * Shows nearby shops on a map and lets the user move the search point. On start it reads the city
 * and a LatLonPoint from the intent, asks the server for nearby stores and draws them as markers,
 * with the start point as a centre marker. Tapping the map, or an address event from EventBus,
 * reverse-geocodes a point, stores its city and requests shops near it again. A store marker's
 * info window opens that shop, and the search bar opens a keyword search with the current city and
 * selected point. The observer registered in onCreate is unregistered in onDestroy.
 */
package com.dormenex.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.NearStore;
import com.dormenex.api.result.O2OHomeNearShopResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.MapHelper;
import com.dormenex.client.util.MapUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PoiMarkerOverlay;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PoiKeywordSearchActivity extends AppCompatBaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapClickListener,AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener  {
	private AMap map;
	private String keyword = "";
	private TextView searchWordView;
	private LatLonPoint currentLocation;

    private ProgressDialog progressDialog = null;
    private String city = "北京";
    private PoiResult poiResult; // poi返回的结果
    private int poiPage = 0;
    private PoiSearch.Query searchQuery;// Poi查询条件类
    private LatLonPoint selectedPoint;
    private View titleBackView;
    private PoiMarkerOverlay poiOverlay;

	/**
	 * The first request sends no area code or coordinates; the intent location, which may be null,
	 * only decides whether a centre marker is drawn.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.poikeywordsearch_activity);
		EventBus.register(addressObserver);
        loadSourceExtra();
        requestNearbyShops(null, null, null, currentLocation);
	}

	@Override
	protected String getPageName() {
		return null;
	}

    /**
     * The map is taken from the fragment only once, and loadLinkId runs with it at that point. The
     * "city" extra replaces the default city, and when the extra is absent getStringExtra leaves
     * city null. selectedPoint starts at the intent location, so a search opened before any tap
     * uses that point.
     */
    private void loadSourceExtra() {
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            loadLinkId();
        }

        if (getIntent() != null) {
            city = getIntent().getStringExtra("city");
        }
        if (null != getIntent()) {
            if (getIntent().getParcelableExtra("LatLonPoint") != null) {
                currentLocation = getIntent().getParcelableExtra(
                        "LatLonPoint");
                selectedPoint = currentLocation;

            }

        }
    }

	/**
	 * Wires the marker, info-window and map-click callbacks to this activity, hides the zoom
	 * buttons, and looks up the search bar and the back button.
	 */
	private void loadLinkId() {
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);
		map.getUiSettings().setZoomControlsEnabled(false);
        searchWordView = (TextView) findViewById(R.id.mSearchWord);
        searchWordView.setOnClickListener(this);
        titleBackView = findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);
        map.setOnMapClickListener(this);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		map.setMyLocationStyle(myLocationStyle);
		map.setMyLocationStyle(myLocationStyle.myLocationType(1));
	}

    /**
     * Dismisses the progress dialog only when one has been assigned; onPoiSearched calls it before
     * handling any result.
     */
    private void initNetworkDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Set by a marker tap so that onMapClick ignores the next map click; onMapClick clears it
     * again.
     */
    private boolean skipNextMapClick = false;
    @Override
    public boolean onMarkerClick(Marker marker) {
        skipNextMapClick = true;
        if (poiOverlay != null) {
            poiOverlay.selectMarker(marker);
        }
        marker.showInfoWindow();
        // Returning false leaves the tap to the map's default marker handling as well.
        return false;
    }



    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.poikeywordsearch_uri, null);
        TextView mGotoShop = (TextView) infoWindow.findViewById(R.id.mGotoShop);
        // Store markers carry a HomeStoreListItem as their object. A marker without one gets the
        // default window.
        final O2OHomeNearShopResult.HomeStoreListItem item = (O2OHomeNearShopResult.HomeStoreListItem) marker.getObject();
        if (item == null) {
            return null;
        }
        // The label text includes mBusinessHours, which showNearbyShops fills in before the
        // markers are built; the button opens the shop by its mDepartmentID.
        mGotoShop.setText(getString(R.string.o2o_goto_shop, item.mBusinessHours));
        mGotoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openShop((Context) PoiKeywordSearchActivity.this,item.mDepartmentID);
            }
        });
        return infoWindow;
    }

    // 启动高德地图导航
    public void startAMapNavi(Marker marker) {
        // 构造导航参数
        NaviPara naviPara = new NaviPara();
        // 设置终点位置
        naviPara.setTargetPoint(marker.getPosition());
        // 设置导航策略，这里是避免拥堵
        naviPara.setNaviStyle(AMapUtils.DRIVING_AVOID_CONGESTION);

        // 调起高德地图导航
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {

            // 如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }

    }

    // 判断是否安装高德地图
    public boolean getAppIn() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    "com.autonavi.minimap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 本手机没有安装高德地图app
        if (packageInfo == null) {
            return false;
        }
        // 本手机成功安装有高德地图app
        return true;
    }

    // 获取应用名称
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {


	}

    /**
     * 将城市的编码打印出来
     */
    private void showSuggestionCities(List<SuggestionCity> cities) {
        // Builds one line per suggested city with its name, city code and ad code, and shows all
        // of them in a single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastHelper.showText(infomation);

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        initNetworkDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query differs from the last searchQuery are dropped, so a stale
                // response cannot redraw the map.
                if (result.getQuery().equals(searchQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();
                    // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();

                    if (poiItems != null && poiItems.size() > 0) {
                        // Old markers are cleared before the new overlay is added, and the camera
                        // is then zoomed to fit the new markers.
                        map.clear();// 清理之前的图标
                        PoiMarkerOverlay poiOverlay = new PoiMarkerOverlay(map,
                                poiItems);
                        poiOverlay.removeMarkers();
                        poiOverlay.addMarkers();
                        poiOverlay.zoomToMarkers();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestionCities(suggestionCities);
                    } else {
                        ToastHelper.showResIdShort(R.string.no_result);
                    }
                }
            } else {
                ToastHelper.showResIdShort(R.string.no_result);
            }
        } else {
            ToastHelper.showResIdShort(R.string.error_unknow);
        }
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()){
    	case R.id.mSearchWord:
            Navigator.openPoiSearch(this, city, selectedPoint);
    		break;
        case R.id.title_back:
            finish();
            break;
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.unregister(addressObserver);
    }
    private TypedObserver<AddressMapLocationResult> addressObserver = new TypedObserver<AddressMapLocationResult>() {
        @Override
        public Class<AddressMapLocationResult> getType() {
            return AddressMapLocationResult.class;
        }

        @Override
        public void notify(AddressMapLocationResult t) {
            handleLocation(t);
        }
    };

    private void requestNearbyShops(String adcode, String lat, String lon, final LatLonPoint hitCenter) {
        // Builds the store request from an area code and coordinate strings, all of which are null
        // on the first call. The request is registered with CallbackRegistry under the hash code
        // of activity before it is sent.
        NearStore request = new NearStore(1, adcode,lat,lon);

        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        new ApiRequest<>(request).request(new ResultCallback<O2OHomeNearShopResult>() {
            @Override
            public void onUIResult(RootResult<O2OHomeNearShopResult> rootResult) {
                // Responses that arrive after the activity starts finishing are ignored, and
                // transport errors show nothing. Only a non-OK business result that has a body
                // shows its error message.
                if (isFinishing()) {
                    return;
                }

                if (RootResult.isBusinessOk(rootResult)) {
                    showNearbyShops(rootResult.mData, hitCenter);
                } else if (rootResult != null){
                    ToastHelper.showText(rootResult.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if (isFinishing()) {
                    return;
                }
            }
        }, O2OHomeNearShopResult.class);
    }

    private void showNearbyShops(O2OHomeNearShopResult result, LatLonPoint hitCenter) {
        // With no stores the map is cleared and only the centre marker, if there is one, is drawn.
        if (result.mList == null || result.mList.isEmpty()) {
            map.clear();
            if (hitCenter != null) {
                MapUtils.addMarkerAndMoveCamera(map, hitCenter);
            }
            return;
        }
        List<PoiItem> poiItems = new ArrayList<PoiItem>();
        for (O2OHomeNearShopResult.HomeStoreListItem item : result.mList) {
            // Per-store delivery hours win when both ends are set: start 09:00 and end 21:00 give
            // "09:00 ~ 21:00". Otherwise the result-wide mBusinessHours is used. Each store
            // becomes a PoiItem keyed by its department id and placed at mLatitude and
            // mRLongitude.
            if (!TextUtils.isEmpty(item.mDeliveryStartTime) && !TextUtils.isEmpty(item.mDeliveryEndTime)) {
                item.mBusinessHours = item.mDeliveryStartTime + " ~ " + item.mDeliveryEndTime;
            } else {
                item.mBusinessHours = result.mBusinessHours;
            }
            poiItems.add(new PoiItem(String.valueOf(item.mDepartmentID), new LatLonPoint(item.mLatitude, item.mRLongitude),
                    item.mDepartmentName, item.mDepartmentAddress));
        }

        if (poiItems != null && poiItems.size() > 0) {
            map.clear();// 清理之前的图标
            // The overlay is stored in the field so that onMarkerClick can select the tapped
            // marker. It also receives result.mList, which matches getInfoWindow, because that
            // method expects store markers to carry a HomeStoreListItem.
            poiOverlay = new PoiMarkerOverlay(map,
                    poiItems, result.mList);
            poiOverlay.removeMarkers();
            poiOverlay.addMarkers();
        }
        // The centre marker is added after the store markers so that the map.clear above does not
        // remove it.
        if (hitCenter != null) {
            MapUtils.addMarkerAndMoveCamera(map, hitCenter);
        }
    }

    private void handleLocation(AddressMapLocationResult result) {
        // Events meant for other screens are skipped through isTypeAllowed.
        if (!AddressMapLocationResult.isTypeAllowed(result, PoiKeywordSearchActivity.class)) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // The address is written to the search bar before the blank check, so an empty address
        // still clears the bar.
        searchWordView.setText(result.address);
        // Blank or whitespace-only addresses stop here with a prompt. Otherwise the event's
        // location drives a reverse geocode, but only when both the map and the location exist.
        if (TextUtils.isEmpty(result.address) || TextUtils.isEmpty(result.address.trim())) {
            ToastHelper.showText("请输入搜索关键字");
            return;
        }
        if (map == null || result.location == null) {
            return;
        }

        reverseGeocode(result.location);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A click that follows a marker tap is consumed once. Other clicks are rate-limited by
        // CommonUtils.isClickAllowed(500) and update selectedPoint before geocoding.
        if (skipNextMapClick) {
            skipNextMapClick = false;
            return;
        }
        if (!CommonUtils.isClickAllowed(500)) {
            return;
        }

        if (latLng != null) {
            selectedPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            reverseGeocode(selectedPoint);
        }
    }

    /**
     * On success with a formatted address, city is updated for later keyword searches, and shops
     * are requested again. That request uses the city code as the area parameter, the point's
     * latitude and longitude as strings, and the point itself as the centre. A failure code is
     * shown raw in a toast.
     */
    private void reverseGeocode(final LatLonPoint point) {
        MapHelper.reverseGeocode(appContext, point, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        String adcode = result.getRegeocodeAddress().getAdCode();
                        city = result.getRegeocodeAddress().getCity();
                        String sdkLocationCity = result.getRegeocodeAddress().getCityCode();
                        String sdkLocationDistrict = result.getRegeocodeAddress().getAdCode();

                        requestNearbyShops(sdkLocationCity, String.valueOf(point.getLatitude()), String.valueOf(point.getLongitude()), point);
                    } else {
                        ToastHelper.showResIdShort(R.string.no_result);
                    }
                } else {
                    ToastHelper.showText(String.valueOf(rCode));
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }
}
