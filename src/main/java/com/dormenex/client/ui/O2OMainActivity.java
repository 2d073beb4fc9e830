/*
 * Runs a shopping section as one screen: a five-page view pager driven by a custom bottom tab bar,
 * with a start screen above it that deals with location and city choice. onCreate registers four
 * event-bus observers, finds the views, creates the pager adapter, binds the click listeners,
 * builds the pages and selects the tab named by the intent's "tab" extra. It then posts itself as
 * a Runnable to run the location-service check. A tab tap goes through changeTab, which records a
 * click, sends the order, cart and mine pages through a login gate and moves the pager. The
 * pager's onPageSelected then calls selectTab, which swaps currentFragment with its start and stop
 * hooks and redraws the icons. The SEND_QUICKLY tab never moves the pager: it opens a shop screen
 * when the user is within the range that cityObserver last delivered. startLayout is shown when
 * home header data arrives and hidden once a location is obtained, a city is picked or a saved
 * address exists.
 */
package com.dormenex.client.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CartCountRequest;
import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.api.result.O2oCartTotalNumber;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.O2OCartAllProductNumBean;
import com.dormenex.client.bean.O2OCityBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.O2oCartFragment;
import com.dormenex.client.fragment.O2OMainHomeFragment;
import com.dormenex.client.fragment.O2OOrderListFragment;
import com.dormenex.client.fragment.MainMineFragment;
import com.dormenex.client.fragment.SimpleCardFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.observer.bean.O2oTabType;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.LocationHelper;
import com.dormenex.client.util.LocationHelper2;
import com.dormenex.client.util.MapUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CustomViewPager;
import com.dormenex.client.widget.ScaleImageView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.citypicker.CityPickerDialogFragment;
import com.dormenex.client.widget.citypicker.listener.CityPickCallback;
import com.dormenex.client.widget.citypicker.model.City2;
import com.dormenex.client.widget.citypicker.model.LocatedCity;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * O2O主页
 */
public class O2OMainActivity extends AppCompatBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, Runnable {

    /**
     * Builds the pages, then selects the tab from the "tab" extra, falling back to HOME when the
     * extra is absent. updateTabIcons is called as well as changeTab because on a fresh start the
     * pager is already at index 0, so changeTab(HOME) does not move it and onPageSelected never
     * fires to draw the icons.
     */
    private void loadSourceExtra() {
        loadLinkId();
        O2oTabType linkName = (O2oTabType) getIntent().getSerializableExtra("tab");

        if (linkName == null) {
            linkName = O2oTabType.HOME;
        }
        changeTab(linkName);
        updateTabIcons(linkName);
    }

    /**
     * 初始化底部各页签对应的Fragment
     */
    private void loadLinkId() {
        // Resets the tab state before the pages are built, so currentTab matches the pager's
        // starting index 0.
        currentTab = O2oTabType.HOME;
        tabView5.setVisibility(View.VISIBLE);
        tabView00.setVisibility(View.VISIBLE);
        // The list order fixes the index mapping that selectTab and changeTab share: 0 home, 1
        // order list, 2 the card page used for SEND_QUICKLY, 3 cart, 4 mine. changeTab never moves
        // the pager to index 2.
        fragmentList = new ArrayList<>();
        // currentFragment points at the home instance before anything is shown, so onResume,
        // onBackPressed and getPageName have a target from the start.
        currentFragment = new O2OMainHomeFragment();
        fragmentList.add(currentFragment);
        fragmentList.add(new O2OOrderListFragment());
        fragmentList.add(new SimpleCardFragment());
        fragmentList.add(new O2oCartFragment());
        fragmentList.add(new MainMineFragment());
        // Handing the list to the adapter triggers notifyDataSetChanged. Because getItemPosition
        // returns POSITION_NONE, the pager then asks getItem again for every page.
        pagerAdapter.setFragments(fragmentList);
        viewPager.setOnPageChangeListener(this);
        // With five pages, a limit equal to the page count keeps every page within range of any
        // selected page, so pages are not torn down when switching tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setScanScroll(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_main);
        // All four observers registered here are unregistered in onDestroy. Their notify methods
        // touch views that findViews assigns.
        EventBus.register(cartCountObserver);
        EventBus.register(homeHeaderObserver);
        EventBus.register(locationObserver);
        EventBus.register(cityObserver);

        // The order matters. findViews fills the view fields, initNetworkDialog creates
        // pagerAdapter, bindListeners attaches that adapter to viewPager, and loadSourceExtra
        // fills the adapter and selects a tab. Each step reads what the step before it set.
        findViews();
        initNetworkDialog();
        bindListeners();
        loadSourceExtra();
        // Posting run() with zero delay puts the location check on the message queue, so it runs
        // after onCreate returns instead of during it. onDestroy removes it if it is still
        // pending.
        viewPager.postDelayed(this, 0);
    }

    /**
     * The layout params object of tabIcon5. findViews changes its width in place.
     */
    private FrameLayout.LayoutParams tabShopLayoutParams;

    /**
     * Creates the adapter that bindListeners attaches and records in UserSession that this section
     * has been entered and started. Replaces fragmentList with an empty list, which loadLinkId
     * replaces again.
     */
    private void initNetworkDialog() {
        fragmentList = new ArrayList<>();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        UserSession.setO2OEntered(true);
        UserSession.setO2OStarted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentFragment can be a fresh instance that the FragmentManager never added (see
        // selectTab), so the visibility hook is only forwarded to an attached fragment.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onBecomeVisible();
        }
        // Refreshes the cart badge on every resume. loadCartCount returns without a request when
        // the user is logged out or no city code is stored.
        loadCartCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onBecomeHidden();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the run() posted in onCreate in case it has not executed yet, then detaches
        // every observer registered in onCreate so the event bus stops calling into this activity.
        viewPager.removeCallbacks(this);
        ImageDisplayHelper.clearImageCache();
        EventBus.unregister(cartCountObserver);
        EventBus.unregister(homeHeaderObserver);
        EventBus.unregister(locationObserver);
        EventBus.unregister(cityObserver);
        new Handler().removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 109 is the one passed to MapUtils.checkLocationPermission in run() and
        // onLocationClick. On return, run() repeats the location check whatever the resultCode is.
        // Because the asked flag is set by then, a still-disabled service leads straight to
        // refreshStartScreen.
        if (requestCode == SYS_LOCATION_PERMISSION_REQUESTCODE) {
            run();
        }
    }

    private void findViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        tabView1 = findViewById(R.id.tab_rb_1);
        tabView2 = findViewById(R.id.tab_rb_2);
        tabView3 = findViewById(R.id.tab_rb_3);
        tabView4 = findViewById(R.id.tab_rb_4);
        tabView5 = findViewById(R.id.tab_rb_5);
        tabView00 = findViewById(R.id.tab_rb_00);

        tabIcon1 = (ImageView) findViewById(R.id.tab_icon_1);
        tabIcon2 = (ImageView) findViewById(R.id.tab_icon_2);
        tabIcon3 = (ImageView) findViewById(R.id.tab_icon_3);
        tabIcon4 = (ImageView) findViewById(R.id.tab_icon_4);
        tabIcon5 = (ImageView) findViewById(R.id.tab_icon_5);
        tabIcon00 = (ImageView) findViewById(R.id.tab_icon_00);

        tabInfo1 = (TextView) findViewById(R.id.tab_info_1);
        tabInfo2 = (TextView) findViewById(R.id.tab_info_2);
        tabInfo3 = (TextView) findViewById(R.id.tab_info_3);
        tabInfo4 = (TextView) findViewById(R.id.tab_info_4);
        tabInfo5 = (TextView) findViewById(R.id.tab_info_5);

        startBack = (ImageView) findViewById(R.id.mO2OStartBack);
        startBanner = (ImageView) findViewById(R.id.mO2OStartBanner);
        startLayout = (ScrollView) findViewById(R.id.mO2OStartLay);
        adLayout = (LinearLayout) findViewById(R.id.mO2OAdLay);
        ad1Image = (ScaleImageView) findViewById(R.id.mO2OAd1);
        ad2Image = (ScaleImageView) findViewById(R.id.mO2OAd2);
        changeCityText = (TextView) findViewById(R.id.mGotoChangeCity);

        // Built-in images and link targets for both ad slots. They stay in use until
        // homeHeaderObserver receives at least two server items.
        ad1Image.setBackgroundResource(R.drawable.icon_o2o_advimg_1);
        ad2Image.setBackgroundResource(R.drawable.icon_o2o_advimg_2);
        advUrl1 = ADV_URL_ONE;
        advTitle1 = ADV_TITLE_ONE;
        advUrl2 = ADV_URL_TWO;
        advTitle2 = ADV_TITLE_TWO;


        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        tabShopLayoutParams = (FrameLayout.LayoutParams) tabIcon5.getLayoutParams();
        // Gives the shop icon a fifth of the display width in pixels. For example, a
        // 1080-pixel-wide display gives 216.
        tabShopLayoutParams.width = display.getWidth() / 5;
    }

    /**
     * Pager adapter over a list of BaseFragment that it replaces as a whole. It reports every page
     * as changed, so each setFragments call makes the pager rebuild its pages.
     */
    private static class MainPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<BaseFragment> fragments) {
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Before setFragments runs the adapter reports zero pages, which lets bindListeners
            // attach it while fragmentList is still empty.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every existing page is gone after
            // notifyDataSetChanged, so pages are requested again from getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Initialises the LocationHelper singleton with the application context before starting it.
     * requestLocationPermission calls this after a grant, next to LocationHelper2.
     */
    private void startLocation() {
        LocationHelper locationHelper = LocationHelper.getInstance();
        locationHelper.init(appContext);
        locationHelper.start();
    }

    private void bindListeners() {
        // The adapter is attached here while it still holds no pages. loadLinkId fills it
        // afterwards.
        viewPager.setAdapter(pagerAdapter);
        tabView1.setOnClickListener(this);
        tabView2.setOnClickListener(this);
        tabView3.setOnClickListener(this);
        tabView4.setOnClickListener(this);
        tabView5.setOnClickListener(this);
        startBanner.setOnClickListener(this);
        changeCityText.setOnClickListener(this);
        startBack.setOnClickListener(this);
        ad1Image.setOnClickListener(this);
        ad2Image.setOnClickListener(this);
    }

    /**
     * Each case sets all five icons, so the previously checked icon is cleared without tracking
     * it. SEND_QUICKLY uses the same set as HOME, so the home icon stays checked. tabIcon5 shows
     * the unchecked shop icon in every case.
     */
    private void updateTabIcons(O2oTabType tab) {
        switch (tab) {
            case HOME:
                tabIcon1.setImageResource(R.drawable.o2o_tab_home_checked);
                tabIcon2.setImageResource(R.drawable.o2o_tab_order);
                tabIcon3.setImageResource(R.drawable.o2o_tab_cart);
                tabIcon4.setImageResource(R.drawable.o2o_tab_mine);
                tabIcon5.setImageResource(R.drawable.icon_o2o_tab_shop);
                break;
            case ORDER:
                tabIcon1.setImageResource(R.drawable.o2o_tab_home);
                tabIcon2.setImageResource(R.drawable.o2o_tab_order_checked);
                tabIcon3.setImageResource(R.drawable.o2o_tab_cart);
                tabIcon4.setImageResource(R.drawable.o2o_tab_mine);
                tabIcon5.setImageResource(R.drawable.icon_o2o_tab_shop);
                break;
            case SEND_QUICKLY:
                tabIcon1.setImageResource(R.drawable.o2o_tab_home_checked);
                tabIcon2.setImageResource(R.drawable.o2o_tab_order);
                tabIcon3.setImageResource(R.drawable.o2o_tab_cart);
                tabIcon4.setImageResource(R.drawable.o2o_tab_mine);
                tabIcon5.setImageResource(R.drawable.icon_o2o_tab_shop);
                break;
            case CART:
                tabIcon1.setImageResource(R.drawable.o2o_tab_home);
                tabIcon2.setImageResource(R.drawable.o2o_tab_order);
                tabIcon3.setImageResource(R.drawable.o2o_tab_cart_checked);
                tabIcon4.setImageResource(R.drawable.o2o_tab_mine);
                tabIcon5.setImageResource(R.drawable.icon_o2o_tab_shop);
                break;
            case MINE:
                tabIcon1.setImageResource(R.drawable.o2o_tab_home);
                tabIcon2.setImageResource(R.drawable.o2o_tab_order);
                tabIcon3.setImageResource(R.drawable.o2o_tab_cart);
                tabIcon4.setImageResource(R.drawable.o2o_tab_mine_checked);
                tabIcon5.setImageResource(R.drawable.icon_o2o_tab_shop);
                break;
        }
    }

    private void selectTab(int position) {
        // A position outside 0 to 4 keeps tab as HOME and leaves currentIndex unchanged.
        O2oTabType tab = O2oTabType.HOME;
        switch (position) {
            case 0:
                tab = O2oTabType.HOME;
                currentIndex = 0;
                break;
            case 1:
                tab = O2oTabType.ORDER;
                currentIndex = 1;
                break;
            case 2:
                tab = O2oTabType.SEND_QUICKLY;
                currentIndex = 2;
                break;
            case 3:
                tab = O2oTabType.CART;
                currentIndex = 3;
                break;
            case 4:
                tab = O2oTabType.MINE;
                currentIndex = 4;
                break;
        }

        // The outgoing page is stopped before currentFragment is replaced. After that the old
        // reference is lost and its onPageStop could no longer be called.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onPageStop();
        }

        if (fragmentList != null && fragmentList.size() > position) {
            // Fragments restored by the FragmentManager after the activity is recreated are
            // different instances from the fresh ones in fragmentList, so the live instance is
            // looked up by class. A fresh instance that was never added fails isAdded() and gets
            // no onPageStart().
            currentFragment = (BaseFragment) findExistingFragment(fragmentList.get(position));
            if (currentFragment.isAdded()) {
                currentFragment.onPageStart();
            }
        }

        // currentTab is updated only here, on a real page change, and onBackPressed reads it to
        // decide whether to go back to home.
        currentTab = tab;
        updateTabIcons(tab);
    }

    /**
     * Scans the FragmentManager's fragments in order and returns the first whose class is exactly
     * that of the argument. A subclass does not match. It returns the argument itself when that is
     * null, when the manager's list is null, or when nothing matches. For example, after
     * recreation a restored O2OOrderListFragment is returned in place of the new one at index 1.
     */
    private Fragment findExistingFragment(Fragment newFragment) {
        if (newFragment == null) {
            return newFragment;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            Class<? extends Fragment> newFragmentClass = newFragment.getClass();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f != null && f.getClass() == newFragmentClass) {
                    return f;
                }
            }
        }
        return newFragment;
    }

    public void changeTab(O2oTabType tab) {
        // Each case first records a click under the shared tab key with a per-tab label. The click
        // is therefore tracked even when navigation is refused or sent to login.
        switch (tab) {
            case HOME:
                currentIndex = 0;
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_mian));
                break;
            case ORDER:
                currentIndex = 1;
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_order));
                break;
            case SEND_QUICKLY:
                currentIndex = 2;
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_immediately));
                // departmentId stays 0 until cityObserver delivers a city, so SEND_QUICKLY is
                // refused with a toast until then, and also when the stored coordinates are empty.
                // The early return skips the pager logic below.
                if (TextUtils.isEmpty(UserSession.getLatitude()) || TextUtils.isEmpty(UserSession.getLongitude()) || departmentId <= 0) {
                    ToastHelper.showRes(R.string.o2o_main_tip);
                    return;
                }
                LatLng latLng1 = new LatLng(StringUtils.toDouble(UserSession.getLatitude(), 0), StringUtils.toDouble(UserSession.getLongitude(), 0));
                LatLng latLng2 = new LatLng(latitude, longitude);
                // AMapUtils.calculateLineDistance returns metres between the stored user position
                // and the department's position. Dividing by 1000 below compares kilometres
                // against distributionRange.
                float pointToLine = AMapUtils.calculateLineDistance(latLng1, latLng2);

                // The shop opens only with fine location permission granted, with the chosen city
                // code equal to the located city code, and within range. For example, a distance
                // of 3500 m gives 3.5, which passes with a range of 5 but gets the toast with a
                // range of 3.
                if (!PermissionRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !UserSession.getO2OCityCode().equals(UserSession.getLocationCityCode())) {
                    ToastHelper.showRes(R.string.o2o_main_tip);

                } else if ((pointToLine / 1000) <= distributionRange) {
                    Navigator.openO2OShop(activity, departmentId);

                } else {
                    ToastHelper.showRes(R.string.o2o_main_tip);
                }
                break;
            case CART:
                currentIndex = 3;
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_cart));
                break;
            case MINE:
                currentIndex = 4;
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_mine));
                break;
        }
        // The pager moves only when the target differs from its current item. After SEND_QUICKLY
        // currentIndex is 2, which matches no branch, so the pager stays on its current page and
        // no onPageSelected follows.
        if (viewPager.getCurrentItem() != currentIndex) {
            if (currentIndex == 1 || currentIndex == 3 || currentIndex == 4) {
                if (UserSession.isLoggedIn()) {
                    viewPager.setCurrentItem(currentIndex, false);
                } else {
                    // When the user is logged out, the move is deferred to the login callback. The
                    // callback reads the currentIndex field when login completes, so a different
                    // tab chosen meanwhile changes where the pager lands.
                    LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            viewPager.setCurrentItem(currentIndex, false);
                        }
                    });
                }
            } else if (currentIndex == 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (CommonUtils.isValidIntent(intent)) {
            // Storing the new intent means later getIntent calls see it. The icons are not updated
            // here directly: they change through onPageSelected when changeTab actually moves the
            // pager.
            setIntent(intent);
            O2oTabType linkName = (O2oTabType) intent.getSerializableExtra("tab");
            if (linkName == null) {
                linkName = O2oTabType.HOME;
            }
            changeTab(linkName);
        }
    }

    /**
     * Shared by both MapUtils.checkLocationPermission calls and onActivityResult, which uses it to
     * re-run the location check.
     */
    public static final int SYS_LOCATION_PERMISSION_REQUESTCODE = 109;

    @Override
    public void onClick(View v) {
        // tab_rb_3 maps to CART, tab_rb_4 to MINE and tab_rb_5 to SEND_QUICKLY, so view ids and
        // tab order differ for the last three tabs.
        switch (v.getId()) {
            case R.id.tab_rb_1:
                changeTab(O2oTabType.HOME);
                break;
            case R.id.tab_rb_2:
                changeTab(O2oTabType.ORDER);
                break;
            case R.id.tab_rb_3:
                changeTab(O2oTabType.CART);
                break;
            case R.id.tab_rb_4:
                changeTab(O2oTabType.MINE);
                break;
            case R.id.tab_rb_5:
                changeTab(O2oTabType.SEND_QUICKLY);
                break;
            case R.id.mO2OAd1:
                // The page opens only when CommonUtils.isClickAllowed(1000L) passes.
                // homeHeaderObserver can replace advUrl1 with a server link, but advTitle1 keeps
                // its default.
                if (CommonUtils.isClickAllowed(1000L)) {
                    Navigator.openWebPage(activity, advUrl1, advTitle1);
                }
                break;
            case R.id.mO2OAd2:
                if (CommonUtils.isClickAllowed(1000L)) {
                    Navigator.openWebPage(activity, advUrl2, advTitle2);
                }
                break;
            case R.id.mO2OStartBanner:
                break;
            case R.id.mO2OStartBack:
                finish();
                break;
            case R.id.mGotoChangeCity:
                onLocationClick();
                break;
        }
    }

    /**
     * With the location service on, the city picker opens when permission is granted. Otherwise
     * the permission dialog is offered once, and every later tap goes straight to the picker. With
     * the service off, the first tap asks to enable it, and later taps follow the same branches as
     * the service-on path. These "city" flags are separate from the flags run() uses, so start-up
     * prompts and change-city prompts are counted independently.
     */
    private void onLocationClick() {
        if (MapUtils.isLocationServiceEnabled(AppContext.getInstance())) {//地图定位权限已开启
            //系统定位权限已开启
            if (PermissionRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showCityPicker();
            } else {
                if (!UserSession.isCityPermissionAsked()) {
                    showPermissionDialog();
                } else {
                    showCityPicker();
                }
            }
        } else {
            if (!UserSession.isCityLocationServiceAsked()) {
                // The flag is set before the prompt is shown, so only the first tap with the
                // service off asks to enable it.
                UserSession.setCityLocationServiceAsked(true);
                MapUtils.checkLocationPermission(this, new Runnable() {
                    @Override
                    public void run() {
                        requestLocationPermission(new LocationHelper2.LocationCallback() {
                            @Override
                            public void onLocationResult(boolean success) {
                                if (success) {
                                    startLayout.setVisibility(View.GONE);
                                } else {
                                    ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
                                }
                            }
                        });
                    }
                }, null, SYS_LOCATION_PERMISSION_REQUESTCODE);
            } else {
                //系统定位权限已开启
                if (PermissionRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showCityPicker();
                } else {
                    if (!UserSession.isCityPermissionAsked()) {
                        showPermissionDialog();
                    } else {
                        showCityPicker();
                    }
                }
            }
        }
    }

    private void showPermissionDialog(){
        //拒绝过定位权限
        UserSession.setCityPermissionAsked(true);
        new PermissionRequest.Builder(this, PermissionRequest.PermissionGroups.LOCATION_PERMISSIONS)
                .setRationaleMessage(appContext.getString(R.string.request_permission_alert, appContext.getString(R.string.permission_location)))
                .setSettingsUrl(appContext.getString(R.string.goto_cancel_permission_toast, appContext.getString(R.string.permission_location)))
                .setDeniedMessage(appContext.getString(R.string.goto_enable_permission_alert, appContext.getString(R.string.permission_location)))
                .setShowRationale(false)
                .setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                    @Override
                    public void onGranted() {
                        showCityPicker();
                    }
                }).setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
            @Override
            public void onGranted() {
                LocationHelper2.startLocation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLayout.setVisibility(View.GONE);
                    }
                }, 109);
            }
        }).build().request();
    }

    private void showCityPicker() {
        // Pre-fills the picker with the located city name and code from UserSession.
        CityPickerDialogFragment.show(this, new LocatedCity(UserSession.getLocationCityName(), "", UserSession.getLocationCityCode()), 1, new CityPickCallback() {
            @Override
            public void onCitySelected(int cityId, City2 city) {
                // Sends the picked city to the home fragment only, through setAllowedTypes, with
                // the name as keyword, the area code as title and the parsed coordinates as
                // location. It then hides the start screen.
                AddressMapLocationResult result = new AddressMapLocationResult();
                result.setAllowedTypes(O2OMainHomeFragment.class);
                result.keyword = city.getCityName();
                result.title = city.getAreaCode();
                result.location = new LatLonPoint(StringUtils.parseDouble(city.latitude), StringUtils.parseDouble(city.longitude));
                EventBus.post(result);
                startLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                // Cancelling the picker closes the whole activity, not just the dialog.
                finish();
            }
        });
    }

    private void refreshStartScreen() {
        // Does nothing when fine location permission is already granted. In that case startLayout
        // is left as it is for locationObserver or the city picker to hide.
        if (!PermissionRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A saved address is enough to skip the start screen. Without one, permission is
            // requested at most once, recorded by setLocationPermissionAsked, and later calls
            // leave the screen unchanged.
            if (!TextUtils.isEmpty(UserSession.getO2OAddress())) {
                startLayout.setVisibility(View.GONE);
            } else {
                if (!UserSession.isLocationPermissionAsked()) {
                    UserSession.setLocationPermissionAsked(true);
                    requestLocationPermission(new LocationHelper2.LocationCallback() {
                        @Override
                        public void onLocationResult(boolean success) {
                            if (success) {
                                startLayout.setVisibility(View.GONE);
                            } else {
                                startLayout.setVisibility(View.VISIBLE);
                                ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The only caller of selectTab, so fragment start and stop hooks and icon updates follow
        // actual pager moves, not tab taps.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean isNeedEndStatis() {
        return false;
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance to consume back. Next, any tab other than
        // HOME returns to home, which also records a home tab click. Only on home does back fall
        // through to the default behaviour.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }

        if (currentTab != O2oTabType.HOME) {
            changeTab(O2oTabType.HOME);
            return;
        }
        super.onBackPressed();
    }

    private void loadCartCount() {
        // No request is made when logged out or when no city code is stored, so the badge keeps
        // its last text and visibility.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(UserSession.getO2OCityCode())) {
            return;
        }
        CartCountRequest request = new CartCountRequest();
        // The request is recorded in CallbackRegistry under this activity's hashCode before the
        // task is created and sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CartCountRequest> task = new ApiRequest<>(request);
        task.request(new ResultCallback<O2oCartTotalNumber>() {

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (isFinishing()) return;
            }

            @Override
            public void onUIResult(RootResult<O2oCartTotalNumber> result) {
                // The response can arrive after the activity has started finishing, so UI updates
                // are skipped then.
                if (isFinishing()) return;
                if (RootResult.isBusinessOk(result)) {
                    // The badge text is formatted for any count, but it is shown only for a count
                    // above zero. For example, 0 hides it and 5 shows it.
                    tabInfo3.setText(CommonUtils.formatBadgeCount(result.mData.mNumber));
                    if (result.mData.mNumber > 0) {
                        tabInfo3.setVisibility(View.VISIBLE);
                    } else {
                        tabInfo3.setVisibility(View.GONE);
                    }
                } else {
                    // A response that is not business-OK shows its error message as a toast and
                    // leaves the badge untouched.
                    ToastHelper.showText(result.mErrorMsg);
                }
            }
        }, O2oCartTotalNumber.class);
    }

    @Override
    protected String getPageName() {
        // Delegates to the page in view so the page name matches the visible page, falling back to
        // "Home_page" when no fragment is set.
        if (currentFragment != null) {
            return currentFragment.getPageName();
        }
        return "Home_page";
    }

    @Override
    public void run() {
        // Runs from the post in onCreate and again from onActivityResult. With the service on it
        // goes to refreshStartScreen. With it off, enabling is requested only the first time.
        // Afterwards refreshStartScreen runs even though the service is still off.
        if (MapUtils.isLocationServiceEnabled(AppContext.getInstance())) {//地图定位权限已开启
            refreshStartScreen();
        } else {
            if (!UserSession.isLocationServiceAsked()) {
                // Set before the prompt so the next run(), including the one triggered by
                // onActivityResult, takes the refreshStartScreen branch.
                UserSession.setLocationServiceAsked(true);
                MapUtils.checkLocationPermission(this, new Runnable() {
                    @Override
                    public void run() {
                        requestLocationPermission(new LocationHelper2.LocationCallback() {
                            @Override
                            public void onLocationResult(boolean success) {
                                if (success) {
                                    startLayout.setVisibility(View.GONE);
                                } else {
                                    // A failed location attempt shows the start screen again with
                                    // a toast, unlike the same callback in onLocationClick, which
                                    // only shows the toast.
                                    startLayout.setVisibility(View.VISIBLE);
                                    ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
                                }
                            }
                        });
                    }
                }, null, SYS_LOCATION_PERMISSION_REQUESTCODE);
            } else {
                refreshStartScreen();
            }
        }
    }

    /**
     * Asks for the location permission group. On a full grant it starts LocationHelper2 with the
     * caller's callback, whose success flag decides startLayout's visibility, and also starts
     * LocationHelper. Opening settings instead only shows a toast.
     */
    private void requestLocationPermission(final LocationHelper2.LocationCallback callback) {
        new PermissionRequest.Builder(this, PermissionRequest.PermissionGroups.LOCATION_PERMISSIONS)
                .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_location)))
                .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)))
                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_location)))
                .setShowRationale(false)
                .setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                    @Override
                    public void onGranted() {
                        LocationHelper2.startLocationWithCallback(callback);
                        startLocation();
                    }
                }).setSettingsCallback(new PermissionRequest.PermissionCallbacks.SettingsCallback() {
            @Override
            public void onOpenSettings() {
                ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
            }
        }).build().request();
    }

    public void hideNavigation() {
        // The shop tab view is hidden together with the bottom layout, and showNavigation restores
        // both in the same way.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        findViewById(R.id.tab_rb_5).setVisibility(View.GONE);
    }

    public void showNavigation() {
        findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_rb_5).setVisibility(View.VISIBLE);
    }

    /**
     * Default ad links and titles that findViews copies into the advUrl and advTitle fields.
     */
    public final static String ADV_URL_ONE = "https://m.shop.example/mobile/2018/GJMJC/";
    public final static String ADV_TITLE_ONE = "示例网国际名酒城";
    public final static String ADV_URL_TWO = "https://jcm.shop.example/special/2019/xuanchuan/index.html";
    public final static String ADV_TITLE_TWO = "酒业新零售发展新机遇";
    /**
     * The start screen. Its visibility is set by the location callbacks, the city picker,
     * refreshStartScreen, homeHeaderObserver and locationObserver.
     */
    private ScrollView startLayout;
    private LinearLayout adLayout;
    private ScaleImageView ad1Image;
    private ScaleImageView ad2Image;
    private ImageView startBanner;
    private ImageView startBack;
    private TextView changeCityText;
    private O2OMainActivity.MainPagerAdapter pagerAdapter;

    private View tabView1, tabView2, tabView3, tabView4, tabView5, tabView00;
    private ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5, tabIcon00;
    private TextView tabInfo1, tabInfo2, tabInfo3, tabInfo4, tabInfo5;
    /**
     * The page treated as visible. It receives the onPageStart and onPageStop, visibility,
     * back-press and page-name calls.
     */
    private BaseFragment currentFragment;
    private O2oTabType currentTab = O2oTabType.HOME;
    /**
     * Target page index set by changeTab and selectTab. The login callback in changeTab reads it
     * after login completes.
     */
    private int currentIndex = 0;
    private CustomViewPager viewPager;
    private String advUrl1, advTitle1, advUrl2, advTitle2;
    /**
     * Last image paths received from the server for the two ad slots, set only by
     * homeHeaderObserver.
     */
    private String advImageUrl1, advImageUrl2;

    private List<BaseFragment> fragmentList;
    private TypedObserver<O2OHomeHeaderResult> homeHeaderObserver = new TypedObserver<O2OHomeHeaderResult>() {

        @Override
        public void notify(final O2OHomeHeaderResult result) {
            // Any non-null header shows the start screen, even one without ad items.
            if (result != null) {
                startLayout.setVisibility(View.VISIBLE);
                // The ad slots change only when at least two items are present. Items 0 and 1
                // supply the image path and link, and any further items are ignored. An empty
                // image path falls back to the built-in drawable for that slot.
                if (result != null && result.mAdvImgUrls != null && result.mAdvImgUrls.mItemList != null && result.mAdvImgUrls.mItemList.size() >= 2) {
                    advImageUrl1 = result.mAdvImgUrls.mItemList.get(0).mItemimagepath;
                    advUrl1 = result.mAdvImgUrls.mItemList.get(0).mItemnavigationurl;
                    advImageUrl2 = result.mAdvImgUrls.mItemList.get(1).mItemimagepath;
                    advUrl2 = result.mAdvImgUrls.mItemList.get(1).mItemnavigationurl;

                    if (!TextUtils.isEmpty(advImageUrl1)) {
                        ImageDisplayHelper.displayImageWithDefaultIcon(ad1Image, advImageUrl1);
                    } else {
                        ad1Image.setBackgroundResource(R.drawable.icon_o2o_advimg_1);
                    }
                    if (!TextUtils.isEmpty(advImageUrl2)) {
                        ImageDisplayHelper.displayImageWithDefaultIcon(ad2Image, advImageUrl2);
                    } else {
                        ad2Image.setBackgroundResource(R.drawable.icon_o2o_advimg_2);
                    }
                }
            }
        }

        @Override
        public Class<O2OHomeHeaderResult> getType() {
            return O2OHomeHeaderResult.class;
        }
    };

    private TypedObserver<AMapLocation> locationObserver = new TypedObserver<AMapLocation>() {
        @Override
        public void notify(AMapLocation aMapLocation) {
            // Only a location with strictly positive latitude and longitude hides the start
            // screen. A null location, or zero or negative coordinates, leave it as it is.
            if (aMapLocation != null && aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0) {
                startLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public Class<AMapLocation> getType() {
            return AMapLocation.class;
        }
    };

    private TypedObserver<O2OCartAllProductNumBean> cartCountObserver = new TypedObserver<O2OCartAllProductNumBean>() {
        @Override
        public void notify(O2OCartAllProductNumBean bean) {
            // The event's contents are not read. Any non-null event triggers a fresh cart count
            // request.
            if (bean == null) {
                return;
            }
            loadCartCount();
        }

        @Override
        public Class<O2OCartAllProductNumBean> getType() {
            return O2OCartAllProductNumBean.class;
        }
    };

    private TypedObserver<O2OCityBean> cityObserver = new TypedObserver<O2OCityBean>() {
        @Override
        public void notify(O2OCityBean bean) {
            if (bean == null) {
                return;
            }
            // Stores the department id, position and delivery range that changeTab uses for
            // SEND_QUICKLY. Each event overwrites the previous values.
            departmentId = bean.mDepartmentID;
            latitude = bean.mLatitude;
            longitude = bean.mLongitude;
            distributionRange = bean.mDistributionRange;
        }

        @Override
        public Class<O2OCityBean> getType() {
            return O2OCityBean.class;
        }
    };
    /**
     * Zero until cityObserver delivers a city. changeTab refuses SEND_QUICKLY while this is 0 or
     * less.
     */
    private int departmentId;
    private double latitude;
    private double longitude;
    /**
     * Delivery radius compared against the user-to-department distance converted to kilometres.
     */
    private int distributionRange;
}
