/*
 * Runs the store-delivery home screen. It works out which city and location to use from
 * UserSession, writes that choice back to the session, then requests home data and fills a
 * pull-to-refresh list built from a header adapter and a grid adapter. When a response carries
 * only ad images, it either prompts the user to pick a city or posts the result on the EventBus.
 * Address and location observers on the EventBus trigger the same reload path. popupAd, floatAd
 * and isCached are set by applyHomeData and read later by the ad methods, and all delayed work
 * goes through one Handler that onDestroy clears.
 */
package com.dormenex.client.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.IndexRequest;
import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.api.result.O2OHomeNearShopResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CombinedAdapter;
import com.dormenex.client.adapter.HomeHeaderAdapter;
import com.dormenex.client.adapter.O2OHomeGridAdapter;
import com.dormenex.client.bean.O2OCartAllProductNumBean;
import com.dormenex.client.bean.O2OCityBean;
import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.bean.O2OHomeNearStoreData;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.AppCompatBaseActivity;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.DraggableFrameLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.dormenex.client.widget.XListView.XBannerListView;
import com.dormenex.client.widget.citypicker.CityPickerDialogFragment;
import com.dormenex.client.widget.citypicker.listener.CityPickCallback;
import com.dormenex.client.widget.citypicker.listener.CityPickListener;
import com.dormenex.client.widget.citypicker.model.City2;
import com.dormenex.client.widget.citypicker.model.LocatedCity;
import com.dormenex.client.widget.dialog.AdDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, scroll, header, item-view and banner listener, so all of those
 * callbacks arrive in the methods below.
 */
public class O2OMainHomeFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, HomeHeaderAdapter.ItemViewListener, HomeHeaderAdapter.HeaderListener, XBannerListView.BannerListener {
    private View rootView;
    private PinnedSectionHomeListView homeListView;
    private ImageView backButton;
    private ImageView backToTopButton;
    private TextView locationText;
    private TextView searchView;
    private View topView;
    private LinearLayout headerLayout;
    private View titleBar;
    private HomeHeaderAdapter homeAdapter;
    private O2OHomeGridAdapter gridAdapter;
    private CombinedAdapter mergeAdapter;
    /**
     * These two lists are created once and handed to the adapters by reference. applyHomeData
     * clears and refills them in place, so the adapters see new rows without being given new
     * lists.
     */
    private List<O2OHomeHeaderResult.BaseHomeHeaderData> headerDataList;
    private List<O2OHomeHeaderResult.HeaderAd> gridDataList;
    private DraggableFrameLayout floatAdLayout;
    private ImageView floatAdImage;
    /**
     * Both ad slots are replaced on every applied response and may become null. showFloatAd and
     * showPopupAd read them only after applyHomeData has assigned them.
     */
    private O2OHomeHeaderResult.O2OMainAdDate floatAd;
    private O2OHomeHeaderResult.O2OMainAdDate popupAd;
    /**
     * Holds the isCached flag from the last applied response. showPopupAd skips the popup while it
     * is true.
     */
    private boolean isCached;
    /**
     * Set back to 1 on pull-to-refresh and after every successful load.
     */
    private int pageIndex = 1;
    /**
     * Copied from the department in the last response that had a positive ID. All four stay 0
     * until then, so the map button would open at (0, 0).
     */
    private int departmentId;
    private double latitude;
    private double longitude;
    private int distributionRange;
    // 延时任务共用的 Handler，便于在 onDestroy 中统一移除
    private final Handler handler = new Handler();

    /**
     * For support fragments this runs after onCreateView, so the first load from refreshLocation
     * starts before these observers exist. They stay registered until onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        EventBus.register(addressObserver);
        EventBus.register(locationObserver);
    }

    /**
     * The call order matters. findViews must set homeListView before initAdapters attaches the
     * adapter, and initAdapters must create the adapters before initListeners registers listeners
     * on them. refreshLocation(false) then starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsHelper.onEvent("page_home");
        rootView = inflater.inflate(R.layout.o2o_fragment_mainhome, null);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_main_page));
        findViews();
        initAdapters();
        initListeners();
        refreshLocation(false);
        return rootView;
    }

    private void findViews() {
        backButton = (ImageView) rootView.findViewById(R.id.o2o_mainhome_back);
        locationText = (TextView) rootView.findViewById(R.id.o2o_positioning);
        homeListView = (PinnedSectionHomeListView) rootView.findViewById(R.id.o2o_xl_home);
        backToTopButton = (ImageView) rootView.findViewById(R.id.o2o_iv_back_top);
        titleBar = rootView.findViewById(R.id.o2o_ll_mainhome_title);
        searchView = (TextView) rootView.findViewById(R.id.o2o_tv_search);
        topView = rootView.findViewById(R.id.o2o_ll_mainhome_top);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.o2o_ll_mainhome_lay);
        floatAdLayout = (DraggableFrameLayout) rootView.findViewById(R.id.mO2OSuspensionLay);
        floatAdImage = (ImageView) rootView.findViewById(R.id.mO2OSuspensionAd);
    }

    /**
     * The header adapter receives this listener for its radio group, and it logs each change.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Logger.debug(MainHomeFragment.TAG, "  mOnCheckedChangeListener   is  callBack  ");
            if (homeListView.getNewBySelfFlag()) {
                return;
            }
        }
    };

    /**
     * Receives every AddressMapLocationResult posted on the bus, including the one that
     * startCityPicker builds after a city is picked.
     */
    private TypedObserver<AddressMapLocationResult> addressObserver = new TypedObserver<AddressMapLocationResult>() {

        @Override
        public void notify(AddressMapLocationResult result) {
            onAddressSelected(result);
        }

        // The result is accepted only if its allowed type includes this fragment, the fragment is
        // still added, and both coordinates are strictly positive. A point at 0 or at a negative
        // latitude or longitude is ignored.
        public void onAddressSelected(final AddressMapLocationResult result) {
            if (AddressMapLocationResult.isTypeAllowed(result, O2OMainHomeFragment.class) && isAdded() &&
                    result.location.getLatitude() > 0 && result.location.getLongitude() > 0) {
                // The work is deferred by 200 ms on the shared handler, so onDestroy can cancel
                // it. saveLocation stores keyword as the area name and title as the city code,
                // which matches how startCityPicker fills them: city name and area code.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveLocation(result.keyword, result.title,
                                String.valueOf(result.location.getLatitude()),
                                String.valueOf(result.location.getLongitude()));
                        // isCached is true here, so applyHomeData shows neither the popup ad nor
                        // the city-change dialog for this reload.
                        loadData(true, true, false);
                        EventBus.post(new O2OCartAllProductNumBean(true));
                    }
                }, 200);
            }
        }

        @Override
        public Class<AddressMapLocationResult> getType() {
            return AddressMapLocationResult.class;
        }
    };

    /**
     * Reacts to location fixes posted on the bus. Fixes without both coordinates strictly positive
     * are dropped.
     */
    private TypedObserver<AMapLocation> locationObserver = new TypedObserver<AMapLocation>() {

        @Override
        public void notify(AMapLocation aMapLocation) {
            onLocationChanged(aMapLocation);
        }

        public void onLocationChanged(AMapLocation aLocation) {
            if (aLocation != null && aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0) {
                // 如果定位成功，则重新定位，然后再刷新数据
                if (!TextUtils.isEmpty(UserSession.getLocationCityCode())) {
                    // This branch runs when a location city code is already stored and a default
                    // city code exists that differs from the fix's code. The stored location is
                    // written back unchanged rather than replaced by the fix, the data reloads,
                    // and a dialog offers to switch to the fix's city. String.valueOf turns a null
                    // fix code into "null", which counts as different. Example: default "010" and
                    // fix "021" keep the old location and ask about "021".
                    if (!TextUtils.isEmpty(UserSession.getDefaultCityCode())
                            && !String.valueOf(aLocation.getCityCode()).equals(UserSession.getDefaultCityCode())) {
                        saveLocation(UserSession.getLocationAoi(), UserSession.getLocationCityCode(),
                                UserSession.getLocationLatitude(), UserSession.getLocationLongitude());
                        // isShowAlert is true on every location-fix path. If the response then has
                        // no info list but has ad images, the user is asked whether to open the
                        // city list instead of the result being posted.
                        loadData(true, true, true);
                        showCityChangeDialog(aLocation.getCity(), String.valueOf(aLocation.getCityCode()),
                                String.valueOf(aLocation.getLatitude()), String.valueOf(aLocation.getLongitude()));
                    } else {
                        // The fix's city matches the default, or no default code exists, so the
                        // fix becomes the stored location.
                        saveLocation(aLocation.getAoiName(), aLocation.getCityCode(),
                                String.valueOf(aLocation.getLatitude()),
                                String.valueOf(aLocation.getLongitude()));
                        loadData(true, true, true);
                    }
                } else {
                    // No located city has been stored yet, so the first fix is stored directly.
                    saveLocation(aLocation.getAoiName(), aLocation.getCityCode(),
                            String.valueOf(aLocation.getLatitude()),
                            String.valueOf(aLocation.getLongitude()));
                    loadData(true, true, true);
                }
                // Posted after the reload is requested, for every accepted fix.
                EventBus.post(new O2OCartAllProductNumBean(true));
            }
        }

        @Override
        public Class<AMapLocation> getType() {
            return AMapLocation.class;
        }
    };

    /**
     * Pull-to-refresh is enabled and routed to onRefresh through setXListViewListener. Load-more
     * is turned off, and pinned sections and shadows are disabled.
     */
    private void initListeners() {
        homeListView.setTitleColorListener(bannerScrollListener);
        homeListView.setOnScrollListener(this);
        homeListView.setPullRefreshEnable(true);
        homeListView.setPullLoadEnable(false);
        homeListView.setXListViewListener(this);
        homeListView.setTitleHeight(getResources().getDimensionPixelOffset(R.dimen.activity_title_height));// 設置 title 偏移高度
        homeListView.setShadowVisible(false);
        homeListView.setPinnedEnabled(false);
        searchView.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        homeAdapter.setClickListener(this);
        homeAdapter.setHeaderListener(this);
        homeAdapter.setCheckedListener(checkedListener);
        homeAdapter.setViewListener(this);
        gridAdapter.setClickListener(this);
    }

    /**
     * The lists start empty and are attached before any data arrives. The combined adapter wraps
     * both child adapters, and the list view only ever sees that combined adapter.
     */
    private void initAdapters() {
        homeAdapter = new HomeHeaderAdapter(activity, this);
        gridDataList = new ArrayList<O2OHomeHeaderResult.HeaderAd>();
        headerDataList = new ArrayList<O2OHomeHeaderResult.BaseHomeHeaderData>();
        homeAdapter.setHeaders(headerDataList);
        gridAdapter = new O2OHomeGridAdapter(activity);
        mergeAdapter = new CombinedAdapter(homeAdapter, gridAdapter);
        gridAdapter.setAds(gridDataList);
        homeListView.setAdapter(mergeAdapter);
    }

    /**
     * Picks the location to load from the session. With location permission and a stored location
     * city code, it either asks to switch to a selected city that differs from the default city,
     * or it stores the selected city (when its code equals the located code) or the located city
     * again. With permission but no located city, the selected city becomes the location. Without
     * permission, the stored location is reused if present; otherwise an empty header result is
     * posted. refreshFlag becomes noCache only on the paths that pass it through.
     */
    private void refreshLocation(boolean refreshFlag) {
        if (PermissionRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!TextUtils.isEmpty(UserSession.getLocationCityCode())) {
                if (!TextUtils.isEmpty(UserSession.getSelectedCityCode())
                        && !TextUtils.isEmpty(UserSession.getDefaultCityCode())
                        && !UserSession.getSelectedCityCode().equals(UserSession.getDefaultCityCode())) {
                    // 如果定位城市和选贯城市同时存在的时候，如果选贯城市和定位城市不相同的时候，则要弹出切换城市的确认框。
                    // 如果确认了，则更改数据，并刷新。用户在此界面下拉刷新不会显示弹框
                    loadData(true, false, false);
                    // loadData has already been issued with isCached false, so applyHomeData may
                    // also reach its own city-change check once the response arrives.
                    showCityChangeDialog(UserSession.getSelectedCityName(),
                            String.valueOf(UserSession.getSelectedCityCode()),
                            String.valueOf(UserSession.getSelectedLatitude()),
                            String.valueOf(UserSession.getSelectedLongitude()));
                } else {
                    // String.valueOf turns a null selected code into "null", so this emptiness
                    // test fails only for an empty string.
                    if (!TextUtils.isEmpty(String.valueOf(UserSession.getSelectedCityCode()))
                            && String.valueOf(UserSession.getSelectedCityCode())
                            .equals(UserSession.getLocationCityCode())) {
                        saveLocation(UserSession.getSelectedCityName(), UserSession.getSelectedCityCode(),
                                UserSession.getSelectedLatitude(), UserSession.getSelectedLongitude());
                        loadData(true, false, false);
                    } else {
                        saveLocation(UserSession.getLocationAoi(), UserSession.getLocationCityCode(),
                                UserSession.getLocationLatitude(), UserSession.getLocationLongitude());
                        loadData(true, false, false);
                    }
                    EventBus.post(new O2OCartAllProductNumBean(true));
                }
            } else {
                // No located city is stored, so the selected city is copied into the location
                // fields before loading.
                saveLocation(UserSession.getSelectedCityName(), UserSession.getSelectedCityCode(),
                        UserSession.getSelectedLatitude(), UserSession.getSelectedLongitude());
                EventBus.post(new O2OCartAllProductNumBean(true));
                loadData(refreshFlag, false, false);
            }
        } else {
            if (!TextUtils.isEmpty(UserSession.getLocationCityCode())) {
                saveLocation(UserSession.getLocationAoi(), UserSession.getLocationCityCode(),
                        UserSession.getLocationLatitude(), UserSession.getLocationLongitude());
                loadData(refreshFlag, false, false);
            } else {
                // Posts the same event type that handleHomeResult posts for ad-only responses, so
                // subscribers can treat "no location" the same way.
                EventBus.post(new O2OHomeHeaderResult());
            }
        }
        // Runs after every branch above whenever store coordinates are stored. parseCoordinate
        // falls back to 0 for text it cannot parse.
        if (!TextUtils.isEmpty(UserSession.getStoreLatitude())
                && !TextUtils.isEmpty(UserSession.getStoreLongitude())) {
            CommonUtils.reverseGeocodeCity(new LatLonPoint(StringUtils.parseCoordinate(
                    UserSession.getStoreLatitude(), 0),
                    StringUtils.parseCoordinate(UserSession.getStoreLongitude(), 0)), UserSession.getStoreName());
        }
    }

    /**
     * noCache goes into the IndexRequest. isCached and isShowAlert are only passed on to
     * handleHomeResult, and this isCached parameter shadows the field of the same name. Callbacks
     * already registered under the activity's hash code are fired before this request is
     * registered under the same key.
     */
    private void loadData(final boolean noCache, final boolean isCached, final boolean isShowAlert) {
        CallbackRegistry.fireJsonCallbacks(activity.hashCode());
        showLoading();
        IndexRequest request = new IndexRequest(noCache, "", "", "");
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<O2OHomeHeaderResult>(request).request(new ResultCallback<O2OHomeHeaderResult>() {
            @Override
            public void onUIResult(RootResult<O2OHomeHeaderResult> result) {
                hideLoading();
                // The refresh and load-more indicators are stopped on success, on failure and on
                // error, so a pull gesture always ends.
                finishRefresh();
                // A response counts as usable only when mSuccess is 1 and mData is non-null.
                // Otherwise its error message is shown, and a null result shows nothing.
                if (null != result && result.mSuccess == 1 && result.mData != null) {
                    handleHomeResult(result.mData, isCached, isShowAlert);
                    pageIndex = 1;
                } else if (null != result) {
                    ToastHelper.showText(result.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int statusCode, String msg) {
                ToastHelper.showText("服务异常");
                hideLoading();
                finishRefresh();
            }
        }, O2OHomeHeaderResult.class);
    }

    /**
     * The info list takes priority. When it is present, the store fields are written back from the
     * session's current values and the data is applied. If only ad image URLs are present, the
     * result goes to the city-list prompt or the bus, depending on isShowAlert. If neither is
     * present, nothing changes.
     */
    private void handleHomeResult(O2OHomeHeaderResult result, boolean isCached, boolean isShowAlert) {
        if (result.mInfoList != null) {
            saveStoreInfo(UserSession.getStoreName(), UserSession.getStoreCode(),
                    UserSession.getStoreLatitude(), UserSession.getStoreLongitude());
            applyHomeData(result, isCached);
        } else if (result.mAdvImgUrls != null) {
            if (isShowAlert) {
                showGotoCityListDialog(result);
            } else {
                EventBus.post(result);
            }
        }
    }

    /**
     * 弹出更换城市的确认框
     */
    private void showCityChangeDialog(final String selectedCity, final String areaCode,
                                      final String latitude, final String longitude) {
        // Texts and listeners are matched by array position. The first button still records the
        // city as the selected city but leaves the location and data as they are, then shows the
        // popup ad. The second button also makes the city the location and reloads with isCached
        // false. After that, the selected code equals the location code, so applyHomeData shows
        // the popup ad instead of asking again.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getString(R.string.o2o_main_switch_city, selectedCity));
        dialog.setButtonTexts(new String[] { getString(R.string.cancel), getString(R.string.o2o_main_switch_city_yes) });
        dialog.setButtonListeners(new View.OnClickListener[] {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        saveSelectedCity(selectedCity, areaCode, latitude, longitude);
                        showPopupAd();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedCity(selectedCity, areaCode, latitude, longitude);
                saveLocation(selectedCity, areaCode, latitude, longitude);
                loadData(true, false, false);
                dialog.dismiss();
            }
        }
        });
        dialog.show();
    }

    /**
     * The first button posts the ad-only result, as the non-alert path in handleHomeResult does.
     * The second button opens the city picker with no listener, so the choice reaches this screen
     * only through the bus post that startCityPicker makes.
     */
    private void showGotoCityListDialog(final O2OHomeHeaderResult result) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getString(R.string.o2o_main_is_goto_citylist));
        dialog.setButtonTexts(new String[] { getString(R.string.o2o_main_is_goto_citylist_no),
                getString(R.string.o2o_main_is_goto_citylist_yes) });
        dialog.setButtonListeners(new View.OnClickListener[] {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.post(result);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCityPicker((AppCompatBaseActivity) activity, null);
                dialog.dismiss();
            }
        }
        });
        dialog.show();
    }

    /**
     * The picker is seeded with the session's selected city name and code. On a pick, the optional
     * listener is told first. The method then posts an AddressMapLocationResult that only this
     * fragment's addressObserver accepts, with the city name in keyword and the area code in
     * title, and finally reverse-geocodes the city's coordinates.
     */
    public static void startCityPicker(final AppCompatBaseActivity activity, final CityPickListener listener) {
        CityPickerDialogFragment.show(activity, new LocatedCity(UserSession.getSelectedCityName(), "",
                        UserSession.getSelectedCityCode()), 2,
                new CityPickCallback() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onCitySelected(int id, City2 city) {
                        if (listener != null) {
                            listener.onCitySelected(id, city);
                        }
                        AddressMapLocationResult result = new AddressMapLocationResult();
                        result.setAllowedTypes(O2OMainHomeFragment.class);
                        result.keyword = city.getCityName();
                        result.title = city.getAreaCode();
                        // Coordinates are parsed from the city's text fields. A point that does
                        // not parse to positive values is later dropped by addressObserver's
                        // coordinate check.
                        result.location = new LatLonPoint(StringUtils.parseCoordinate(city.latitude),
                                StringUtils.parseCoordinate(city.longitude));
                        EventBus.post(result);
                        CommonUtils.reverseGeocodeCity(new LatLonPoint(StringUtils.parseCoordinate(city.latitude),
                                        StringUtils.parseCoordinate(city.longitude)), city.getCityName());
                    }
                });
    }

    /**
     * Applies a response in this order: header and department data, then list contents, then ad
     * state, then either the city-change dialog or the popup ad.
     */
    private void applyHomeData(O2OHomeHeaderResult result, boolean isCached) {
        // The label shows the store name from the session, not a name from this response.
        if (result.mDepartment != null && result.mDepartment.mAddress != null) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(UserSession.getStoreName());
            // 发送部门ID和经纬度
            if (result.mDepartment.mDepartmentID > 0) {
                O2OCityBean bean = new O2OCityBean();
                // Each chained assignment fills the posted bean and this fragment's field at once,
                // so the map and search clicks later use the same values the bus received.
                departmentId = bean.mDepartmentID = result.mDepartment.mDepartmentID;
                latitude = bean.mLatitude = result.mDepartment.mLatitude;
                longitude = bean.mLongitude = result.mDepartment.mLongitude;
                distributionRange = bean.mDistributionRange = result.mDepartment.mDistributionRange;
                EventBus.post(bean);
                UserSession.setDepartmentId(result.mDepartment.mDepartmentID);
            }
        }
        if (result.mInfoList != null && result.mInfoList.size() > 0) {
            // 如果有返回这个字段，说明要改变首页背景颜色
            if (result.mInfoList.get(0).mAppHomeColor != null
                    && !TextUtils.isEmpty(result.mInfoList.get(0).mAppHomeColor)) {
                // 如果这个字段为空，说明不改变背景颜色
                homeListView.setBackgroundColor(Color.parseColor(result.mInfoList.get(0).mAppHomeColor));
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException for other text. The header adapter receives the raw
                // string.
                homeAdapter.setHeaderBgColor(result.mInfoList.get(0).mAppHomeColor);
            }
            // An empty or null info list skips this block, so the previous rows stay on screen.
            headerDataList.clear();
            headerDataList.addAll(result.initNewData());
            homeAdapter.notifyDataSetChanged();

            gridDataList.clear();
            gridDataList.addAll(result.initGridData());
            gridAdapter.notifyDataSetChanged();

            // The combined adapter is notified after both children, so its merged row count is
            // recomputed from their new sizes.
            mergeAdapter.notifyDataSetChanged();
        }
        // The ad fields and the cache flag must be set before showFloatAd and showPopupAd, which
        // read them.
        popupAd = result.mPopupAdvImg;
        floatAd = result.mFloatAdvImg;
        this.isCached = isCached;
        showFloatAd();
        // Shows the city dialog only for a fresh load (isCached false) whose selected city code
        // differs from the location code. Example: selected "A" and location "B" show the dialog,
        // and its first button then shows the popup ad. Equal codes, or a cached load, go straight
        // to showPopupAd.
        if (!TextUtils.isEmpty(String.valueOf(UserSession.getSelectedCityCode()))
                && !isCached
                && !String.valueOf(UserSession.getSelectedCityCode()).equals(UserSession.getLocationCityCode())) {
            showCityChangeDialog(UserSession.getSelectedCityName(), String.valueOf(UserSession.getSelectedCityCode()),
                    String.valueOf(UserSession.getSelectedLatitude()), String.valueOf(UserSession.getSelectedLongitude()));
        } else {
            showPopupAd();
        }
    }

    /**
     * Requires a non-empty item list and a fresh load. After 500 ms on the shared handler, it
     * builds an AdDialog from the first item's image path, navigation URL, width and height.
     */
    private void showPopupAd() {
        if (popupAd != null && popupAd.mItemList != null && popupAd.mItemList.size() > 0
                && !isCached) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdDialog dialog = new AdDialog(activity, popupAd.mItemList.get(0).mItemimagepath,
                            popupAd.mItemList.get(0).mItemnavigationurl,
                            popupAd.mItemList.get(0).mImgWidth,
                            popupAd.mItemList.get(0).mImgHeight);
                }
            }, 500);
        }
    }

    /**
     * Shows the draggable layout only when the first item has an image path, and hides it
     * otherwise. On click, an empty URL does nothing, an http URL opens in the web page screen,
     * and any other text is opened as a deep link. The URL is read from floatAd at click time.
     */
    private void showFloatAd() {
        if (floatAd != null && floatAd.mItemList != null && floatAd.mItemList.size() > 0
                && floatAd.mItemList.get(0).mItemimagepath != null) {
            floatAdLayout.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageWithDefaults(floatAdImage, floatAd.mItemList.get(0).mItemimagepath);
            floatAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(floatAd.mItemList.get(0).mItemnavigationurl)) {
                        if (CommonUtils.isHttpUrl(floatAd.mItemList.get(0).mItemnavigationurl)) {
                            Navigator.openWebPage(activity, floatAd.mItemList.get(0).mItemnavigationurl,
                                    "", false);
                        } else {
                            Navigator.openDeepLink(activity, floatAd.mItemList.get(0).mItemnavigationurl);
                        }
                    }
                }
            });
        } else {
            floatAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removing all callbacks drops any pending 200 ms address reload and 500 ms popup before the
     * observers are unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(addressObserver);
        EventBus.unregister(locationObserver);
    }

    /**
     * The back-to-top button appears once the first visible row index exceeds 5. For example, 6
     * shows it and 5 hides it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 5) {
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * isCached is true, so a pull-to-refresh never brings up the popup ad or the city-change
     * dialog.
     */
    @Override
    public void onRefresh() {// 下拉
        pageIndex = 1;
        loadData(true, true, false);
    }

    @Override
    public void onLoadMore() {// 上拉

    }

    private void finishRefresh() {
        homeListView.stopRefresh();
        homeListView.stopLoadMore();
    }

    /**
     * Runs in two stages. The switch handles fixed view IDs. Then, for every click, the view's
     * R.id.item_data tag is checked separately and dispatched by its type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mO2ONearStoreFind:
                Navigator.openNearStoreList(activity);
                break;
            case R.id.o2o_iv_back_top: {
                // 返回顶部按钮
                homeListView.setSelection(0);
                break;
            }
            case R.id.o2o_main_goto_map: {
                if (CommonUtils.isClickAllowed(1000)) {
                    // Uses the department coordinates from the last applied response, which are 0
                    // before any response.
                    LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                    Navigator.openMap(activity,
                            TextUtils.isEmpty(UserSession.getStoreName()) ? UserSession.getSelectedCityName()
                                    : UserSession.getStoreName(), latLonPoint);
                }
                break;
            }
            case R.id.o2o_mainhome_back: {
                getActivity().finish();
                break;
            }
            case R.id.o2o_positioning: {
                CommentNavigator.openAddressSelect(activity, UserSession.getStoreName());
                break;
            }
            case R.id.o2o_tv_search: {
                if (CommonUtils.isClickAllowed(1000)) {
                    Navigator.openSearch(activity, departmentId);
                    activity.overridePendingTransition(0, 0);
                }
                break;
            }
            case R.id.o2o_main_recommend_root: {
                // A view with this ID that is tagged with O2OHomeData also matches the first tag
                // branch below, because that check runs after the switch for every click.
                Object item = v.getTag(R.id.item_data);
                if (item instanceof O2OHomeData) {
                    O2OHomeData data = (O2OHomeData) item;
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_main_page),
                            getString(R.string.jiujiu_click_o2o_main) + "_" + (TextUtils.isEmpty(data.mAdvertising) ? "广告位" : data.mAdvertising));
                    if (CommonUtils.isClickAllowed(1000)) {
                        Navigator.openProductDetail(activity,
                                (long) StringUtils.normalizeId(data.mProductvariantid), data.mImageUrl, data.mProductName);
                    }
                }
                break;
            }
            default:
                break;
        }
        // The HomeStoreListItem, O2OHomeData and HeaderAd branches are gated by
        // CommonUtils.isClickAllowed(1000). The near-store and product-list branches navigate
        // without that gate.
        final Object item = v.getTag(R.id.item_data);
        if (item instanceof O2OHomeData) {
            O2OHomeData data = (O2OHomeData) item;
            TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_main_page),
                    getString(R.string.jiujiu_click_o2o_main) + "_" + (TextUtils.isEmpty(data.mAdvertising) ? "广告位" : data.mAdvertising));
            if (CommonUtils.isClickAllowed(1000)) {
                Navigator.openTargetUrl(activity, data.mTargetUrl, data.mName);
            }
        } else if (item instanceof O2OHomeNearShopResult.HomeStoreListItem) {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_main_page),
                    getString(R.string.jiujiu_click_o2o_near_store));
            O2OHomeNearShopResult.HomeStoreListItem bean = (O2OHomeNearShopResult.HomeStoreListItem) item;
            if (CommonUtils.isClickAllowed(1000)) {
                Navigator.openStoreDetail(activity, bean.mDepartmentID);
            }
        } else if (item instanceof O2OHomeHeaderResult.HeaderAd) {
            O2OHomeHeaderResult.HeaderAd headerAd = (O2OHomeHeaderResult.HeaderAd) item;
            TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_main_page),
                    getString(R.string.jiujiu_click_o2o_main) + "_美酒推荐");
            if (headerAd != null) {
                // A header ad with a non-empty target URL opens that URL. Otherwise it opens its
                // product detail by variant ID.
                if (headerAd.mTargetUrl != null && !TextUtils.isEmpty(headerAd.mTargetUrl)) {
                    if (CommonUtils.isClickAllowed(1000)) {
                        Navigator.openTargetUrl(activity, headerAd.mTargetUrl, headerAd.mName);
                    }
                } else if (CommonUtils.isClickAllowed(1000)) {
                    Navigator.openProductDetail(activity, (long) StringUtils.normalizeId(headerAd.mProductvariantid),
                            headerAd.mImageUrl, headerAd.mProductName);
                }
            }
        } else if (item instanceof O2OHomeNearStoreData) {
            O2OHomeNearStoreData data = (O2OHomeNearStoreData) item;
            Navigator.openStoreDetail(activity, data.mDepartmentID);
        } else if (item instanceof O2OHomeNearShopResult.ProductList) {
            O2OHomeNearShopResult.ProductList data = (O2OHomeNearShopResult.ProductList) item;
            Navigator.openProductDetail(activity, (long) data.mId, data.mImagePath, data.mName);
        }
    }

    /**
     * The header adapter hands its banner view to the list view here.
     */
    @Override
    public void onItemView(View banner) {
        homeListView.setBanner(banner);
    }

    /**
     * Updates only the selected-city fields. The location and store fields are separate session
     * values written by the two methods below.
     */
    private void saveSelectedCity(String selectedCity, String areaCode, String latitude, String longitude) {
        UserSession.setSelectedCityName(selectedCity);
        UserSession.setSelectedCityCode(areaCode);
        UserSession.setSelectedLatitude(latitude);
        UserSession.setSelectedLongitude(longitude);
    }

    /**
     * Callers pass area names, city names or search keywords as aoiName, so this field holds
     * whatever label the caller chose.
     */
    private void saveLocation(String aoiName, String cityCode, String latitude, String longitude) {
        UserSession.setLocationAoi(aoiName);
        UserSession.setLocationCityCode(cityCode);
        UserSession.setLocationLatitude(latitude);
        UserSession.setLocationLongitude(longitude);
    }

    /**
     * handleHomeResult calls this with the session's own store values.
     */
    private void saveStoreInfo(String storeName, String storeCode, String storeLatitude, String storeLongitude) {
        UserSession.setStoreName(storeName);
        UserSession.setStoreCode(storeCode);
        UserSession.setStoreLatitude(storeLatitude);
        UserSession.setStoreLongitude(storeLongitude);
    }

    /**
     * Fades the title bar as the list scrolls. At offsets up to 76 it is transparent and the top
     * view shows. From 77 to 204 it is blue with alpha equal to the offset; for example, 150 gives
     * 150/255, about 59% opacity. Above 204 it is fully opaque, and the top view is hidden in both
     * blue ranges.
     */
    private XBannerListView.TitleColorListener bannerScrollListener = new XBannerListView.TitleColorListener() {

        @Override
        public void onTitleColorChanged(int offsetY, int headOffsetY) {

            if (offsetY > 204) {
                // setBackgroundColor replaces the background drawable, so the alpha is set on the
                // new drawable right after.
                titleBar.setBackgroundColor(getResources().getColor(R.color.color_blue_0E4CF7));
                titleBar.getBackground().setAlpha(255);
                topView.setVisibility(View.GONE);
            } else if (offsetY > 76.5) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.color_blue_0E4CF7));
                titleBar.getBackground().setAlpha(offsetY);
                topView.setVisibility(View.GONE);
            } else {
                titleBar.setBackgroundResource(R.color.transparent);
                titleBar.getBackground().setAlpha(255);
                topView.setVisibility(View.VISIBLE);
            }
            // The header layout hides once the header offset passes 25.
            if (headOffsetY > 25) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public String getPageName() {
        return "O2OMainHomeFragment";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
