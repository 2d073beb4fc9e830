/*
 * Lets the user pick a location on a map, with one tab of place results below the map. On create
 * it registers two event-bus observers, binds and starts the map, builds the single-page pager and
 * asks for location permission. The intent's type string then decides the starting point: a fresh
 * device fix, a point passed in the intent, or the cached home point. Map taps, city picks, the
 * re-locate button and location fixes mostly end in posting an AddressMapLocationResult limited to
 * this class. The location observer receives it and updates the hint, the city label,
 * selectedPoint, the map and the list search. Any posted O2OMapLocationHistorySearch closes the
 * screen.
 */
package com.dormenex.client.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dormenex.client.adapter.FragmentListPagerAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.dbbean.O2OMapLocationHistorySearch;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.PoiSearchResultListFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.observer.bean.MapSearchParam;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.MapHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks;
import com.dormenex.client.permission.PermissionRequest.PermissionGroups;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.ScrollableLayout.ScrollableLayout;
import com.dormenex.client.widget.TextImageView;
import com.dormenex.client.widget.ViewPagerSlide;
import com.dormenex.client.widget.citypicker.CityPickerDialogFragment;
import com.dormenex.client.widget.citypicker.listener.CityPickCallback;
import com.dormenex.client.widget.citypicker.model.City2;
import com.elderio.ui.R;

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Implements the pager, click, map-click, location, geocode and tab listener interfaces, so the
 * activity itself is handed to each of those sources.
 */
public class AddressMapSelectActivity  extends AppCompatBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, OnTabSelectListener {

    private TextView cityNameView;

    private SlidingTabLayout tabLayout;
    private ScrollableLayout scrollableLayout;
    private ImageView titleLeftImage;
    /**
     * Holds one title because setupContent adds exactly one fragment, and setViewPager pairs
     * titles with pages by index.
     */
    String[] tabTitles = {StringUtils.getString(R.string.o2o_address_map_select_all)};
    private ViewPagerSlide viewPager;
    private TextImageView searchWordView;

    private FragmentListPagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment;

    /**
     * Comes from the KEY_TYPE extra and is one of the TYPE strings; when the extra is absent it
     * stays null, and then isEditAddress and isNewCreateAddress both return false.
     */
    public String mType;

    public static final String KEY_TYPE = "key_type";

    public static final String KEY_WORDS = "key_words";

    public static final String KEY_LOCATION = "LatLonPoint";

    public static final String KEY_LATLON_POINT = "key_latlon_point";

    /**
     * Holds the first non-null device fix from onMyLocationChange, and stays null until then.
     */
    private LatLonPoint currentLocation;
    /**
     * Is the point the user is working with; it is passed to the address search screen and is
     * overwritten by taps, city picks, the re-locate button and incoming location results.
     */
    private LatLonPoint selectedPoint;
    /**
     * Is filled from the reverse geocode of the device fix and is compared with the city the user
     * picks in the city picker.
     */
    private String currentCity;

    private MapView mapView;

    /**
     * Owns the map; bindMapView must run before initMap, and the activity forwards resume, pause,
     * save and destroy to it.
     */
    MapHelper mapHelper = new MapHelper();
    private View restartLocationView;


    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map_select);
        // Both observers are registered before setupContent, because the permission and edit paths
        // there post events this activity must receive itself.
        EventBus.register(locationResultObserver);
        EventBus.register(historySearchObserver);
        initViews(savedInstanceState);
        // Receives the saved-state bundle so the map can restore itself; it must come before
        // setupContent, whose callbacks move the map.
        mapHelper.bindMapView(mapView, savedInstanceState);
        mapHelper.initMap();
        setupContent(savedInstanceState);
        mapHelper.setMapClickListener(this);
    }

    private void initViews(final Bundle savedInstanceState) {
        titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
        cityNameView = (TextView) findViewById(R.id.mCityName);
        cityNameView.setText(R.string.o2o_city_list_title);
        viewPager = (ViewPagerSlide) findViewById(R.id.vp);
        //设置滚动监听
        viewPager.setOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_2);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);

        searchWordView = (TextImageView) findViewById(R.id.mSearchWord);
        searchWordView.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        restartLocationView = findViewById(R.id.mRestartLocation);
        restartLocationView.setOnClickListener(this);
    }

    private void setupContent(final Bundle savedInstanceState) {
        // The only page starts with the search-all keyword and no point; points reach it later
        // through posted MapSearchParam events.
        fragments.add(PoiSearchResultListFragment.newInstance(MapSearchParam.searchAllKeyword, null));

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        // Setting the offscreen limit to the page count keeps every page alive.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        //默认选中第一个Fragment
        viewPager.setCurrentItem(0);
        currentFragment = fragments.get(0);
        // Tells the scrolling container which child scrolls; onPageSelected updates this whenever
        // the page changes.
        scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
        titleLeftImage.setOnClickListener(this);

        if (getIntent() != null && getIntent().getStringExtra(KEY_TYPE) != null) {
            mType = getIntent().getStringExtra(KEY_TYPE);
        }

        cityNameView.setOnClickListener(this);

        requestLocationPermission(savedInstanceState);
        // In the edit flow the KEY_LOCATION point becomes selectedPoint. The map move and the
        // search-all post run 500 ms later on the pager's handler, while reverse geocoding starts
        // at once and reports to onRegeocodeSearched, which sets the city label.
        if(!isNewCreateAddress() && isEditAddress()){ // 编辑地址
            if(getIntent().getParcelableExtra(KEY_LOCATION) != null) {
                final LatLonPoint point = getIntent().getParcelableExtra(KEY_LOCATION);
                selectedPoint = point;
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLocationAndAddMarker(point);
                        EventBus.post(new MapSearchParam(MapSearchParam.searchAllKeyword, point));
                    }
                }, 500);
                MapHelper.reverseGeocode(this, point, this);
            }
        }
        requestLocationPermission(savedInstanceState);
    }

    public boolean isEditAddress(){
        // Is true for either edit type, whether it was opened from the user's own list or from an
        // order.
        return TYPE.KEY_TYPE_MY_EDIT.equals(mType) || TYPE.KEY_TYPE_ORDER_EDIT.equals(mType);
    }
    public boolean isNewCreateAddress(){
        return TYPE.KEY_TYPE_MY_NEW.equals(mType) || TYPE.KEY_TYPE_ORDER_NEW.equals(mType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                finish();
                break;
            case R.id.mCityName:
                // For a picked city with coordinates, the point is reverse geocoded into a city
                // name. If that name equals currentCity, the map goes back to the device fix;
                // otherwise a result carrying the city name as keyword is posted for
                // locationResultObserver. For example, if the fix was in city A and the user picks
                // A, the map returns to currentLocation.
                CityPickerDialogFragment.show(this, null, 1, new CityPickCallback() {
                    @Override
                    public void onCitySelected(int type, final City2 city) {
                        if (city != null && city.latitude != null && city.longitude != null) {
                            LatLonPoint point = new LatLonPoint(StringUtils.parseDouble(city.latitude), StringUtils.parseDouble(city.longitude));
                            CommonUtils.reverseGeocodeCity(point, city.getCityName(), false, new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // isEmpty also covers null, and a match is only possible after
                                    // a device fix has set currentCity.
                                    if (!TextUtils.isEmpty(s) && s.equals(currentCity)) {
                                        // 选择的城市与定位的城市一致
                                        updateLocationAndAddMarker(currentLocation);
                                        updateAddressMapLocationResult(currentLocation);
                                    } else {
                                        // 发消息
                                        AddressMapLocationResult addressMapLocationResult = new AddressMapLocationResult();
                                        addressMapLocationResult.setAllowedTypes(AddressMapSelectActivity.class);
                                        addressMapLocationResult.keyword = city.getCityName();
                                        addressMapLocationResult.title = city.getAreaCode();
                                        addressMapLocationResult.location = new LatLonPoint(StringUtils.parseDouble(city.latitude), StringUtils.parseDouble(city.longitude));
                                        // Is set here as well as when the observer handles the
                                        // posted result, so the picked point is kept even before
                                        // that result arrives.
                                        selectedPoint = addressMapLocationResult.location;
                                        EventBus.post(addressMapLocationResult);
                                        return;
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.mSearchWord:
                // Passes the label's current text and selectedPoint; the last argument is true
                // only for the two order types.
                Navigator.openAddressSearch(this, cityNameView.getText().toString(), selectedPoint,
                        TYPE.KEY_TYPE_ORDER_EDIT.equals(mType) || TYPE.KEY_TYPE_ORDER_NEW.equals(mType));
                break;
            case R.id.mRestartLocation:
                // Does nothing before the first fix; after that it reuses the tap path as if the
                // user had tapped the device location.
                if(currentLocation != null) {
                    selectedPoint = currentLocation;
                    onMapClick(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                }
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes the fragments list, which holds a single page.
        currentFragment = fragments.get(position);
        scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.resumeMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.pauseMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapHelper.saveMapState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(locationResultObserver);
        EventBus.unregister(historySearchObserver);
        // Observers are removed here so that events posted after destruction no longer reach this
        // activity's views.
        mapHelper.destroyMap();
    }

    /**
     * When all location permissions are granted, the activity becomes the map's location listener,
     * so fixes arrive in onMyLocationChange. On denial, interceptDenied shows the cached home
     * point and returns true.
     */
    private void requestLocationPermission(final Bundle savedInstanceState) {
        PermissionRequest.Builder builder = new PermissionRequest.Builder(this, PermissionGroups.LOCATION_PERMISSIONS);
        builder
                .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_location)))
                .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)))
                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_location)))
                .setShowRationale(true)
                .setAllGrantedCallback(new PermissionCallbacks.GrantedCallback() {
                    @Override
                    public void onGranted() {
                        mapHelper.setLocationChangeListener(AddressMapSelectActivity.this);
                    }
                })
                .setRationaleCondition(new PermissionCallbacks.RationaleCondition() {
                    @Override
                    public boolean interceptDenied() {
                        LatLonPoint point = getHomeCacheLatLonPoint();
                        updateLocationAndAddMarker(point);
                        updateAddressMapLocationResult(point);
                        return true;
                    }
                })
                .build()
                .request();
    }

    /**
     * Parses the session's home coordinates with 0 as the fallback for each; a latitude that fails
     * to parse gives the point (0, longitude).
     */
    public LatLonPoint getHomeCacheLatLonPoint() {
        LatLonPoint point = new LatLonPoint(
                StringUtils.toDouble(UserSession.getHomeLatitude(), 0),
                StringUtils.toDouble(UserSession.getHomeLongitude(), 0)
        );
        return point;
    }

    /**
     * A non-null fix is recorded and the listener is removed, so only the first fix is handled. In
     * new mode the fix becomes selectedPoint; in edit mode the method stops, keeping the point
     * from the intent. Otherwise the fix is reverse geocoded, and the map shows the fix if its
     * city equals the home city, or the home point if not.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            mapHelper.setLocationChangeListener(null);
            currentLocation = new LatLonPoint(location.getLatitude(), location.getLongitude());
            if(isNewCreateAddress()) {
                selectedPoint = currentLocation;
            } else if(isEditAddress()){
                return;
            }
            final LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
            MapHelper.reverseGeocode(this, point, new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Only result code 1000 with a full address uses the fix's city; every other
                    // outcome falls back to the cached home point.
                    if(i == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                            String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                            currentCity = regeocodeResult.getRegeocodeAddress().getCity();
                            LatLonPoint synchroPoint = null;
                            // Example: home city A and fix city B give the home point. A null home
                            // city also gives the home point, because isEqualsCity returns false.
                            if (isEqualsCity(UserSession.getHomeCity(), currentCity)) {
                                synchroPoint = point;
                            } else {
                                synchroPoint = getHomeCacheLatLonPoint();
                            }
                            updateLocationAndAddMarker(synchroPoint);
                            updateAddressMapLocationResult(synchroPoint);
                        } else {
                            LatLonPoint synchroPoint = getHomeCacheLatLonPoint();
                            updateLocationAndAddMarker(synchroPoint);
                            updateAddressMapLocationResult(synchroPoint);
                        }
                    } else {
                        LatLonPoint synchroPoint = getHomeCacheLatLonPoint();
                        updateLocationAndAddMarker(synchroPoint);
                        updateAddressMapLocationResult(synchroPoint);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } else {
            // A null fix goes straight to the home point and leaves currentLocation unchanged.
            LatLonPoint synchroPoint = getHomeCacheLatLonPoint();
            updateLocationAndAddMarker(synchroPoint);
            updateAddressMapLocationResult(synchroPoint);
        }
    }

    /**
     * Returns false when city1 is null, and also when only city2 is null, since equals(null) is
     * false.
     */
    public static boolean isEqualsCity(String city1, String city2) {
        return city1 != null && city1.equals(city2);
    }

    /**
     * The result is limited to this class and is picked up by locationResultObserver, which moves
     * the map, posts a search-all MapSearchParam and reverse geocodes the point.
     */
    public void updateAddressMapLocationResult(LatLonPoint location) {
        AddressMapLocationResult result = new AddressMapLocationResult(
                MapSearchParam.searchAllKeyword,
                location
        );
        result.setAllowedTypes(AddressMapSelectActivity.class);
        EventBus.post(result);
    }

    private TypedObserver<AddressMapLocationResult> locationResultObserver = new TypedObserver<AddressMapLocationResult>() {
        @Override
        public void notify(AddressMapLocationResult addressMapLocationResult) {
            handleLocationResult(addressMapLocationResult);
        }

        private void handleLocationResult(AddressMapLocationResult locationResult) {
            // isTypeAllowed skips results meant for other screens, because every screen observing
            // this type receives each post.
            if (AddressMapLocationResult.isTypeAllowed(locationResult, AddressMapSelectActivity.class)) {
                // Events that arrive after finish() are ignored.
                if (!isFinishing()) {
                    // An address equal to MapSearchParam.searchAllKeyword is not shown as a hint.
                    if (!TextUtils.isEmpty(locationResult.address) && !MapSearchParam.searchAllKeyword.equals(locationResult.address)) {
                        searchWordView.setHint(locationResult.address);
                    }
                    if (!TextUtils.isEmpty(locationResult.keyword)) {
                        cityNameView.setText(locationResult.keyword);
                    }
                    if (locationResult.location != null) {
                        selectedPoint = locationResult.location;
                        // A new point with the same coordinates is used for the map move and the
                        // search post.
                        LatLonPoint location = new LatLonPoint(locationResult.location.getLatitude(), locationResult.location.getLongitude());
                        updateLocationAndAddMarker(location);
                        EventBus.post(new MapSearchParam(MapSearchParam.searchAllKeyword, location));
                        // The reverse geocode reports to this activity's onRegeocodeSearched,
                        // which sets the city label from the result.
                        MapHelper.reverseGeocode(activity, locationResult.location, AddressMapSelectActivity.this);
                    }
                }
            }
        }

        @Override
        public Class<AddressMapLocationResult> getType() {
            return AddressMapLocationResult.class;
        }
    };

    private TypedObserver<O2OMapLocationHistorySearch> historySearchObserver = new TypedObserver<O2OMapLocationHistorySearch>() {
        @Override
        public void notify(O2OMapLocationHistorySearch historySearch) {
            handleHistorySearch(historySearch);
        }

        // Any non-null history entry closes the screen; a null entry is ignored.
        private void handleHistorySearch(O2OMapLocationHistorySearch historySearch) {
            if (!isFinishing()) {
                // 选中了某个位置，关闭当前界面
                if(historySearch != null) {
                    AddressMapSelectActivity.this.finish();
                }
            }
        }


        @Override
        public Class<O2OMapLocationHistorySearch> getType() {
            return O2OMapLocationHistorySearch.class;
        }
    };

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap becomes selectedPoint, moves the map, and posts a result that the observer handles
        // as described above.
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        selectedPoint = point;
        updateLocationAndAddMarker(point);
        updateAddressMapLocationResult(point);
    }

    public void updateLocationAndAddMarker(LatLonPoint point) {
        mapHelper.moveToPoint(point);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                String adCode = regeocodeResult.getRegeocodeAddress().getAdCode();
                cityNameView.setText(regeocodeResult.getRegeocodeAddress().getCity());
            } else {
                ToastHelper.showResIdShort(R.string.no_result);
            }
        } else {
            ToastHelper.showText(String.valueOf(rCode));
        }
    }


    /**
     * With source retention this annotation is only used as a holder for the four strings that may
     * be passed under KEY_TYPE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        String KEY_TYPE_MY_EDIT = "key_type_my_edit";
        String KEY_TYPE_MY_NEW = "key_type_my_new";
        String KEY_TYPE_ORDER_EDIT = "key_type_order_edit";
        String KEY_TYPE_ORDER_NEW = "key_type_order_new";
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}
