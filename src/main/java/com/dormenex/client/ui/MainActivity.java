/*
 * Hosts the app's main tab screen: a ViewPager of four or five fragments under a bottom tab bar,
 * kept in step with the selected page. On create it picks one of three paths: a guide, a splash
 * ad, or running the post-splash steps at once. It then registers seven event-bus observers,
 * builds the pages, and starts background work for switches, push and custom community tab icons.
 * A tab change flows changeTab → setCurrentItem → onPageSelected → onPageChanged → updateTabIcons
 * → updateTabBadges → updateCommunityPublishBt. The same seven observers are unregistered in
 * onDestroy.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActivityTabIconRequest;
import com.dormenex.api.request.IndexRequest;
import com.dormenex.api.request.SwitchInfoRequest;
import com.dormenex.api.result.CommunityIconConfigResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.MiaoMiaoSwitchResult;
import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.CartFragment;
import com.dormenex.client.fragment.CommunityFragment;
import com.dormenex.client.fragment.MainHomeFragment;
import com.dormenex.client.fragment.MineClubFragment;
import com.dormenex.client.fragment.SimpleCardFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.CounterBean;
import com.dormenex.client.observer.bean.MessageHolder;
import com.dormenex.client.observer.bean.SequenceTag;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.observer.bean.UpdateCheckEvent;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.session.CommunityIcon;
import com.dormenex.client.util.AppUpdateManager;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.CrashHandler;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.FeatureFlags;
import com.dormenex.client.util.IMHelper;
import com.dormenex.client.util.InputMethodLeakFixer;
import com.dormenex.client.util.LocationHelper;
import com.dormenex.client.util.LocationHelper2;
import com.dormenex.client.util.MapUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PushManager2;
import com.dormenex.client.util.TabIconCache;
import com.dormenex.client.widget.CustomViewPager;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.WaveView;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class MainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, Runnable {
    /**
     * Request code for the location permission check. When a result arrives with this code,
     * onActivityResult calls run() again to repeat the check.
     */
    public static final int SYS_LOCATION_PERMISSION_REQUESTCODE = 109;
    private CustomViewPager viewPager;

    private View homeTab, centerTab;
    private ImageView communityIcon, cartIcon, userCenterIcon, o2oShopIcon, centerIcon,
            customCommunityIcon, publishButton, homeIcon;
    private TextView cartBadge;
    private View cartTab;
    private View communityTab;
    private View userCenterTab;
    /**
     * Set by onPageChanged and by the tab builders. selectedTab is written separately by
     * updateTabIcons, and the skin and publish-button code read that one instead.
     */
    private TabType currentTab = TabType.HOME;
    /**
     * Chosen by initTabs from config. It decides the index-to-tab mapping in both onPageChanged
     * and changeTab.
     */
    private boolean fiveTabMode = true;
    private View o2oTab;
    /**
     * These are the layout params of o2oShopIcon. bindViews sets the width to a fifth of the
     * screen, and applyTabSkin sets the height.
     */
    private FrameLayout.LayoutParams centerIconParams;
    /**
     * Always holds a CommunityFragment, because initFiveTabs and initFourTabs both create one.
     * Callers cast it without a type check.
     */
    BaseFragment communityFragment;
    /**
     * Index 0 holds the default community icon and index 1 the selected one. updateTabBadges loads
     * them lazily from the saved files and only reloads them while one is still null.
     */
    private Bitmap[] cachedBitmaps = new Bitmap[2];
    /**
     * Written on a background thread by cacheTabIcons and on the UI thread by the request
     * callbacks. True only when both custom icon files were saved or found for the current URLs.
     */
    private boolean customIconsReady = false;

    private WaveView communityWaveView;
    /**
     * Created during construction on the main thread, so the tasks it posts run there.
     */
    private Handler handler = new Handler();
    private BaseFragment currentFragment;
    private List<BaseFragment> fragments;
    /**
     * Posted with a 5000 ms delay once the post-splash steps run. onBackPressed removes it and
     * calls its body directly on exit.
     */
    private Runnable hideSplashTask = new Runnable() {
        @Override public void run() {
            CrashHandler.markReportSkipped();
        }
    };
    /**
     * Pager index that changeTab aims at. changeTab compares it with the pager's current item
     * before moving.
     */
    private int currentPosition;
    private String pendingUserId,
            pendingOrderSn;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the activity.
     */
    private long lastBackPressTime;
    private TabPagerAdapter pagerAdapter;
    /**
     * Created in setupTabListeners. When its snapshot is non-null, skinned bitmaps replace the
     * drawable tab icons.
     */
    private TabIconCache tabSkin;
    private TabType selectedTab;
    /**
     * Set once the post-splash steps have run. From then on, userStateObserver retries
     * openPendingUrl on each event.
     */
    private boolean splashPending;
    private TextView homeInfo, communityInfo, userCenterInfo, o2oShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the observers are registered and before the tabs exist. The guide and splash
        // screens are started for a result, so their outcome arrives later in onActivityResult.
        showWelcomeOrSplash();
        EventBus.register(tabChangeObserver);
        EventBus.register(unreadObserver);
        EventBus.register(configObserver);
        EventBus.register(messageObserver);
        EventBus.register(tabRefreshObserver);
        EventBus.register(skinChangeObserver);
        EventBus.register(userStateObserver);
        // Marks the app as started in the session before any tab is built.
        com.dormenex.client.session.UserSession.setAppStarted(true);
        // Order matters: bindViews must come before setupTabListeners and initTabs,
        // which use the bound views. initPager must come before them too, because it
        // creates pagerAdapter. initTabs is what fills the pager and picks the first
        // tab.
        handleIntentTarget();
        bindViews();
        initPager();
        setupTabListeners();
        initTabs();
        loadSwitchesInBackground();
        enablePushLater();
        loadCommunityIcons();
        // A 0 ms post runs run(), the location permission check, on a later pass of the main loop,
        // after onCreate has returned.
        viewPager.postDelayed(this, 0);
    }

    /**
     * Leaves the fragment list empty. initTabs fills it and hands it to the adapter.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        com.dormenex.client.session.UserSession.setTabsReady(true);
        com.dormenex.client.session.UserSession.setLocationReady(true);
    }

    /**
     * Runs off the UI thread. It fetches the capture switch and refreshes IM user info.
     */
    private void loadSwitchesInBackground() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadCaptureSwitch();
                IMHelper.refreshUserInfo();
            }
        });
    }

    /**
     * Checks isFinishing before each one-second sleep, at most six times, then enables push
     * whether or not the activity is finishing. Example: if finishing starts at 2.5 s, the third
     * sleep ends at 3 s, the loop exits and push is enabled at about 3 s; otherwise at about 6 s.
     */
    private void enablePushLater() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int checkCount = 0;
                while (!isFinishing() && checkCount < 6) {
                    checkCount++;
                    SystemClock.sleep(1000);
                }
                PushManager2.enablePush();
                PushManager2.registerConfigObserver();
            }
        });
    }

    private void loadCaptureSwitch() {
        SwitchInfoRequest request = new SwitchInfoRequest(3);
        ApiRequest<MiaoMiaoSwitchResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<MiaoMiaoSwitchResult>() {
            @Override
            public void onUIResult(RootResult<MiaoMiaoSwitchResult> result) {
                // On business success, the switch is copied into a static field of
                // CaptureWineCameraActivity and saved to the session. Errors are ignored, so the
                // earlier value stays in place.
                if (RootResult.isBusinessOk(result)) {
                    CaptureWineCameraActivity.mCaptureWineSwitch = result.mData.mSwitchInfo;
                    com.dormenex.client.session.UserSession.saveCaptureWineSwitch(result.mData.mSwitchInfo);
                }
            }

            @Override
            public void onUIError(int code, String msg) {
            }
        }, MiaoMiaoSwitchResult.class);
    }

    /**
     * The result arrives in onUIResult, and the download and file work is then moved to a
     * background thread through cacheTabIcons.
     */
    private void loadCommunityIcons() {
        ActivityTabIconRequest activityTabIconRequest = new ActivityTabIconRequest();
        ApiRequest<CommunityIconConfigResult> communityIconConfigApiRequest = new ApiRequest<>(activityTabIconRequest);
        communityIconConfigApiRequest.setActivity(activity);
        communityIconConfigApiRequest.request(new ResultCallback<CommunityIconConfigResult>() {
            @Override
            public void onUIResult(final RootResult<CommunityIconConfigResult> result) {
                // A null result, an mSuccess other than 1 or missing data counts as failure.
                // Failure only clears the ready flag and leaves the cached files alone.
                if (result == null || result.mSuccess != 1 || result.mData == null) {
                    customIconsReady = false;
                    return;
                }
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        cacheTabIcons(result.mData.defaultUrl, result.mData.selectedUrl);
                    }
                });
            }

            @Override
            public void onUIError(int code, String msg) {
                customIconsReady = false;
            }
        }, CommunityIconConfigResult.class);
    }

    /**
     * Runs on a background thread. Blank or missing URLs clear the cache. URLs that match the
     * stored ones with both files present skip the download. Otherwise both images are downloaded.
     * Every path except the clearing one posts TabRefreshEvent so the tab bar recomputes.
     */
    private void cacheTabIcons(String defaultUrl, String selectedUrl) {
        if (defaultUrl != null) {
            defaultUrl = defaultUrl.trim();
        }
        if (selectedUrl != null) {
            selectedUrl = selectedUrl.trim();
        }
        String cachedDefaultUrl = CommunityIcon.getDefaultIconUrl();
        String cachedSelectedUrl = CommunityIcon.getSelectedIconUrl();
        if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(selectedUrl)) {
            customIconsReady = false;
            clearTabIconCache();
            return;
        }
        String defaultIconPath = CommunityIcon.getDefaultIconPath();
        String selectedIconPath = CommunityIcon.getSelectedIconPath();
        File defaultFile = new File(defaultIconPath);
        File selectedFile = new File(selectedIconPath);
        String basePath = CommunityIcon.getIconBasePath();
        // Makes sure the icon directory exists before CommunityIcon.saveIcon writes into it. The
        // mkdirs result is not checked.
        new File(basePath).mkdirs();
        // Example: the server returns the same two URLs as last time and both files are on disk,
        // so nothing is fetched and the icons count as ready.
        if (defaultUrl.equals(cachedDefaultUrl) && defaultFile.exists()
                && selectedUrl.equals(cachedSelectedUrl) && selectedFile.exists()) {
            customIconsReady = true;
            EventBus.post(new TabRefreshEvent());
            return;
        }
        Bitmap defaultBitmap = ImageDisplayHelper.loadBitmap(defaultUrl);
        Bitmap selectedBitmap = ImageDisplayHelper.loadBitmap(selectedUrl);
        // Both or nothing. If either download fails, nothing is saved, the stored URLs stay as
        // they were and the ready flag is cleared.
        if (defaultBitmap != null && selectedBitmap != null) {
            CommunityIcon.saveIcon(false, defaultBitmap);
            CommunityIcon.setDefaultIconUrl(defaultUrl);
            CommunityIcon.saveIcon(true, selectedBitmap);
            CommunityIcon.setSelectedIconUrl(selectedUrl);
            customIconsReady = true;
        } else {
            customIconsReady = false;
        }
        EventBus.post(new TabRefreshEvent());
    }

    /**
     * Blanking the stored URLs means a later cacheTabIcons cannot match them, so it downloads
     * again. The delete results are ignored.
     */
    private void clearTabIconCache() {
        CommunityIcon.setDefaultIconUrl("");
        CommunityIcon.setSelectedIconUrl("");
        File defaultFile = new File(CommunityIcon.getDefaultIconPath());
        File selectedFile = new File(CommunityIcon.getSelectedIconPath());
        defaultFile.delete();
        selectedFile.delete();
    }

    /**
     * With the feature flag on, the guide opens with request 10001. Otherwise the splash opens
     * with request 10000, but only if splash ads are enabled and the welcome image's header
     * decodes with a positive width. Any other case runs the post-splash steps at once.
     */
    private void showWelcomeOrSplash() {
        if (FeatureFlags.isEnabled()) {
            Navigator.openGuideForResult(activity, 10001);
        } else {
            String welcomePath = com.dormenex.client.comm.AppConstants.IMAGE_DIR + "welcome_6.1.4.png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header to fill outWidth and outHeight, without allocating a
            // bitmap. A missing or unreadable file leaves outWidth not positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(welcomePath, options);
            if (com.dormenex.client.session.UserSession.isSplashAdEnabled() && (options.outWidth > 0) && options.outHeight >= 0) {
                Navigator.openSplashForResult(activity, 10000);
            } else {
                openPendingUrl();
                AppUpdateManager.checkUpdate(appContext);
                // These four steps are repeated in onActivityResult for requests 10000 and 10001,
                // so keep the copies identical.
                handler.postDelayed(hideSplashTask, 5000);
                splashPending = true;
            }
        }
    }

    /**
     * Tells the visible page it is shown again. The community draft flag is consumed once and
     * switches to the community tab if another tab is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onBecomeVisible();
        }
        if (CommunityDraft.getDraftFlag()) {
            CommunityDraft.setDraftFlag(false);
            if (currentTab != TabType.COMMUNITY) {
                changeTab(TabType.COMMUNITY);
            }
        }
    }

    /**
     * Clears the stored flag and URL before navigating, so the same URL opens only once even if
     * several callers reach this.
     */
    private void openPendingUrl() {
        String pendingUrl = com.dormenex.client.session.UserSession.getPendingUrl();
        if (!TextUtils.isEmpty(pendingUrl)) {
            com.dormenex.client.session.UserSession.setPendingUrlFlag(false);
            com.dormenex.client.session.UserSession.setPendingUrl("");
            Navigator.openUrl(activity, pendingUrl);
        }
    }

    /**
     * Mirrors onResume by telling the current page it is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onBecomeHidden();
        }
    }

    /**
     * Calls the community fragment's onStop directly, and only when it is the current page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (currentFragment instanceof CommunityFragment) {
            ((CommunityFragment) currentFragment).onStop();
        }
    }

    /**
     * Removes the pending run() post, clears the image caches and the class-level skin download
     * flag, and unregisters the same seven observers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeCallbacks(this);
        ImageDisplayHelper.clearAllCaches();
        TabIconCache.clearDownloadPending();
        EventBus.unregister(tabChangeObserver);
        EventBus.unregister(unreadObserver);
        EventBus.unregister(configObserver);
        EventBus.unregister(messageObserver);
        EventBus.unregister(tabRefreshObserver);
        EventBus.unregister(skinChangeObserver);
        EventBus.unregister(userStateObserver);
        InputMethodLeakFixer.fixInputMethodLeak();
    }

    /**
     * Each call starts a new thread that waits 1500 ms and then works on the UI thread, doing
     * nothing if the activity is finishing. An interrupt only shortens the wait. A targetUrl flag
     * with non-empty data takes priority. Otherwise both userId and orderSn must be present. With
     * no push token stored, the user's order list opens. With a token, order detail opens only
     * when userId equals that token; any other case does nothing.
     */
    private void handleIntentTarget() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException ignored) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = getIntent();
                        boolean targetUrl = intent.getBooleanExtra("targetUrl", false);
                        String data = intent.getStringExtra("data");
                        if (targetUrl && !TextUtils.isEmpty(data)) {
                            Navigator.openTargetUrl(activity, data);
                            return;
                        }
                        pendingUserId = intent.getStringExtra("userId");
                        pendingOrderSn = intent.getStringExtra("orderSn");
                        if (!TextUtils.isEmpty(pendingUserId) && !TextUtils.isEmpty(pendingOrderSn)) {
                            if (TextUtils.isEmpty(DeviceInfo.getPushToken())) {
                                Navigator.openUserOrder(activity, pendingUserId, pendingOrderSn, 0);
                            } else {
                                if (pendingUserId.equals(DeviceInfo.getPushToken())) {
                                    Navigator.openOrderDetail(activity, pendingOrderSn, -1);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Must run before anything touches the tab views.
     */
    private void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        homeTab = findViewById(R.id.tab_rb_1);
        communityTab = findViewById(R.id.tab_rb_2);
        cartTab = findViewById(R.id.tab_rb_3);
        userCenterTab = findViewById(R.id.tab_rb_4);
        o2oTab = findViewById(R.id.tab_rb_5);
        centerTab = findViewById(R.id.tab_rb_00);
        homeIcon = (ImageView) findViewById(R.id.tab_icon_1);
        communityIcon = (ImageView) findViewById(R.id.tab_icon_2);
        cartIcon = (ImageView) findViewById(R.id.tab_icon_3);
        userCenterIcon = (ImageView) findViewById(R.id.tab_icon_4);
        o2oShopIcon = (ImageView) findViewById(R.id.tab_icon_5);
        centerIcon = (ImageView) findViewById(R.id.tab_icon_00);
        customCommunityIcon = (ImageView) findViewById(R.id.tab_community_custom);
        publishButton = (ImageView) findViewById(R.id.tab_community_publish);
        communityWaveView = (WaveView) findViewById(R.id.community_wave_view);
        homeInfo = (TextView) findViewById(R.id.tab_info_1);
        communityInfo = (TextView) findViewById(R.id.tab_info_2);
        cartBadge = (TextView) findViewById(R.id.tab_info_3);
        userCenterInfo = (TextView) findViewById(R.id.tab_info_4);
        o2oShopInfo = (TextView) findViewById(R.id.tab_info_5);
        Display display = getWindowManager().getDefaultDisplay();
        centerIconParams = (FrameLayout.LayoutParams) o2oShopIcon.getLayoutParams();
        // Changes the params object in place, so the new width applies on the next layout.
        // Example: a 1080 px wide display gives 216 px.
        centerIconParams.width = display.getWidth() / 5;
    }

    /**
     * Starts the shared LocationHelper. It is called only after the permission is granted.
     */
    private void startLocation() {
        LocationHelper locationHelper = LocationHelper.getInstance();
        locationHelper.init(appContext);
        locationHelper.start();
    }

    /**
     * The adapter is attached while still empty, because initTabs supplies the pages. If a skin
     * download was flagged at class level, the snapshot is reloaded now so the first icon update
     * uses it. centerTab gets no click listener.
     */
    private void setupTabListeners() {
        viewPager.setAdapter(pagerAdapter);
        tabSkin = new TabIconCache();
        if (TabIconCache.downloadPending) {
            tabSkin.refreshSnapshot();
        }
        homeTab.setOnClickListener(this);
        communityTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);
        o2oTab.setOnClickListener(this);
        customCommunityIcon.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    /**
     * selectedTab is stored first so later skin and publish updates use it. When a skin snapshot
     * exists, applyTabSkin handles everything and this returns before updateTabBadges.
     */
    private void updateTabIcons(TabType type) {
        selectedTab = type;
        if (applyTabSkin(type)) {
            return;
        }
        switch (type) {
            case HOME:
                homeIcon.setImageResource(R.drawable.icon_tab_home_checked);
                communityIcon.setImageResource(R.drawable.icon_tab_community);
                cartIcon.setImageResource(R.drawable.icon_tab_cart);
                userCenterIcon.setImageResource(R.drawable.icon_tab_usercenter);
                o2oShopIcon.setImageResource(R.drawable.icon_tab_o2oshop);
                break;
            case COMMUNITY:
                homeIcon.setImageResource(R.drawable.icon_tab_home);
                communityIcon.setImageResource(R.drawable.icon_tab_community_checked);
                cartIcon.setImageResource(R.drawable.icon_tab_cart);
                userCenterIcon.setImageResource(R.drawable.icon_tab_usercenter);
                o2oShopIcon.setImageResource(R.drawable.icon_tab_o2oshop);
                break;
            case SHOPCART:
                homeIcon.setImageResource(R.drawable.icon_tab_home);
                communityIcon.setImageResource(R.drawable.icon_tab_community);
                cartIcon.setImageResource(R.drawable.icon_tab_cart_checked);
                userCenterIcon.setImageResource(R.drawable.icon_tab_usercenter);
                o2oShopIcon.setImageResource(R.drawable.icon_tab_o2oshop);
                break;
            case USERCENTER:
                homeIcon.setImageResource(R.drawable.icon_tab_home);
                communityIcon.setImageResource(R.drawable.icon_tab_community);
                cartIcon.setImageResource(R.drawable.icon_tab_cart);
                userCenterIcon.setImageResource(R.drawable.icon_tab_usercenter_checked);
                o2oShopIcon.setImageResource(R.drawable.icon_tab_o2oshop);
                break;
            case O2OSHOP:
                homeIcon.setImageResource(R.drawable.icon_tab_home);
                communityIcon.setImageResource(R.drawable.icon_tab_community);
                cartIcon.setImageResource(R.drawable.icon_tab_cart);
                userCenterIcon.setImageResource(R.drawable.icon_tab_usercenter);
                o2oShopIcon.setImageResource(R.drawable.icon_tab_o2oshop);
                break;
        }
        updateTabBadges(type);
    }

    /**
     * Handles the custom community icon, o2oShopIcon and the publish button. Custom bitmaps show
     * only when ready, loaded and no skin snapshot exists. The community tab hides the custom icon
     * and shows the publish button. The last step hands off to updateCommunityPublishBt, which may
     * override the visibilities set here.
     */
    private void updateTabBadges(TabType type) {
        if (customIconsReady) {
            String defaultIconStr = CommunityIcon.getDefaultIconPath();
            String selectedIconStr = CommunityIcon.getSelectedIconPath();
            File defaultIconPath = new File(defaultIconStr);
            File selectedIconPath = new File(selectedIconStr);
            // Loads from disk only while a slot is empty and both files exist, so after the first
            // success the same bitmaps are reused.
            if ((cachedBitmaps[0] == null || cachedBitmaps[1] == null) && defaultIconPath.exists() && selectedIconPath.exists()) {
                cachedBitmaps[0] = ImageDisplayHelper.loadBitmap(Uri.fromFile(defaultIconPath).toString());
                cachedBitmaps[1] = ImageDisplayHelper.loadBitmap(Uri.fromFile(selectedIconPath).toString());
            }
            if (tabSkin.getSnapshot() == null && cachedBitmaps[0] != null && cachedBitmaps[1] != null) {
                if (type == TabType.COMMUNITY) {
                    customCommunityIcon.setImageBitmap(cachedBitmaps[1]);
                } else {
                    customCommunityIcon.setImageBitmap(cachedBitmaps[0]);
                }
            } else {
                o2oShopIcon.setVisibility(View.VISIBLE);
                customCommunityIcon.setVisibility(View.GONE);
            }
        }
        if (type == TabType.COMMUNITY) {
            publishButton.setVisibility(View.VISIBLE);
            o2oShopIcon.setVisibility(View.INVISIBLE);
            if (customIconsReady && customCommunityIcon != null && customCommunityIcon.getVisibility() == View.VISIBLE) {
                customCommunityIcon.setVisibility(View.GONE);
            }
        } else {
            if (customIconsReady && tabSkin.getSnapshot() == null && cachedBitmaps[0] != null && cachedBitmaps[1] != null) {
                customCommunityIcon.setVisibility(View.VISIBLE);
                o2oShopIcon.setVisibility(View.INVISIBLE);
            } else {
                customCommunityIcon.setVisibility(View.GONE);
                o2oShopIcon.setVisibility(View.VISIBLE);
            }
        }
        if (communityFragment != null) {
            updateCommunityPublishBt(((CommunityFragment) communityFragment).isPublishing());
        }
    }

    /**
     * While publishing, the publish button shows its busy image with the wave view, and both other
     * icons are gone. When idle on the community tab, only the publish button shows. On other
     * tabs, either the custom icon (when usable) or o2oShopIcon shows.
     */
    public void updateCommunityPublishBt(boolean isAnimation) {
        if (isAnimation) {
            publishButton.setVisibility(View.VISIBLE);
            publishButton.setImageResource(R.drawable.icon_community_publishing);
            communityWaveView.setVisibility(View.VISIBLE);
            customCommunityIcon.setVisibility(View.GONE);
            o2oShopIcon.setVisibility(View.GONE);
        } else {
            publishButton.setImageResource(R.drawable.icon_community_publish);
            if (selectedTab == TabType.COMMUNITY) {
                publishButton.setVisibility(View.VISIBLE);
                communityWaveView.setVisibility(View.GONE);
                if (customIconsReady && tabSkin.getSnapshot() == null && cachedBitmaps[0] != null && cachedBitmaps[1] != null) {
                    customCommunityIcon.setVisibility(View.GONE);
                    o2oShopIcon.setVisibility(View.GONE);
                } else {
                    customCommunityIcon.setVisibility(View.GONE);
                    o2oShopIcon.setVisibility(View.GONE);
                }
            } else {
                publishButton.setVisibility(View.GONE);
                communityWaveView.setVisibility(View.GONE);
                if (customIconsReady && tabSkin.getSnapshot() == null && cachedBitmaps[0] != null && cachedBitmaps[1] != null) {
                    customCommunityIcon.setVisibility(View.VISIBLE);
                    o2oShopIcon.setVisibility(View.GONE);
                } else {
                    customCommunityIcon.setVisibility(View.GONE);
                    o2oShopIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * In five-tab mode the pages are 0 home, 1 community, 2 O2O shop, 3 cart, 4 user center. In
     * four-tab mode cart is 2 and user center is 3. An index with no case keeps the HOME default.
     * The old page is stopped before the new one starts, and each callback is sent only to an
     * added fragment.
     */
    private void onPageChanged(int i) {
        TabType tabType = TabType.HOME;
        if (fiveTabMode) {
            switch (i) {
                case 0:
                    tabType = TabType.HOME;
                    currentPosition = 0;
                    break;
                case 1:
                    tabType = TabType.COMMUNITY;
                    currentPosition = 1;
                    break;
                case 2:
                    tabType = TabType.O2OSHOP;
                    currentPosition = 2;
                    break;
                case 3:
                    tabType = TabType.SHOPCART;
                    currentPosition = 3;
                    break;
                case 4:
                    tabType = TabType.USERCENTER;
                    currentPosition = 4;
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    tabType = TabType.HOME;
                    currentPosition = 0;
                    break;
                case 1:
                    tabType = TabType.COMMUNITY;
                    currentPosition = 1;
                    break;
                case 2:
                    tabType = TabType.SHOPCART;
                    currentPosition = 3;
                    break;
                case 3:
                    tabType = TabType.USERCENTER;
                    currentPosition = 4;
                    break;
            }
        }
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onPageStop();
        }
        if (fragments != null && fragments.size() > i) {
            BaseFragment fragment = fragments.get(i);
            // The page reached through the pager may be an instance restored by the
            // FragmentManager rather than the one in the list. Looking it up means the restored
            // instance gets onPageStart.
            currentFragment = (BaseFragment) findExistingFragment(fragment);
            if (currentFragment.isAdded()) {
                currentFragment.onPageStart();
            }
        }
        currentTab = tabType;
        updateTabIcons(tabType);
    }

    // Prefers an instance of the same class already held by the FragmentManager (e.g. after restore).
    private Fragment findExistingFragment(Fragment fragment) {
        if (fragment == null) {
            return fragment;
        }
        // The support FragmentManager can return null here, so this guard is needed. The match is
        // by exact class and the first match wins.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return fragment;
        }
        Class<?> cls = fragment.getClass();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment item = fragments.get(i);
            if (item != null && item.getClass() == cls) {
                return item;
            }
        }
        return fragment;
    }

    /**
     * Example in five-tab mode: SHOPCART sets index 3, and setCurrentItem(3, false) jumps without
     * animation, which leads to onPageChanged(3). If the pager is already at that index, no page
     * change fires. In five-tab mode, O2OSHOP leaves the index alone and instead asks for location
     * before loading the O2O home. Four-tab mode has no O2OSHOP case and shows centerTab only on
     * the community tab.
     */
    public void changeTab(TabType id) {
        if (fiveTabMode) {
            switch (id) {
                case HOME:
                    currentPosition = 0;
                    break;
                case COMMUNITY:
                    currentPosition = 1;
                    break;
                case SHOPCART:
                    currentPosition = 3;
                    break;
                case USERCENTER:
                    currentPosition = 4;
                    break;
                case O2OSHOP:
                    MapUtils.checkLocationPermission(this, new Runnable() {
                        @Override public void run() {
                            requestLocationPermission(new LocationHelper2.LocationCallback() {
                                @Override public void onLocationResult(boolean ok) {
                                    if (ok) {
                                        requestO2OHome();
                                    } else {
                                        ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
                                    }
                                }
                            });
                        }
                    }, null, SYS_LOCATION_PERMISSION_REQUESTCODE);
                    break;
            }
        } else {
            switch (id) {
                case HOME:
                    currentPosition = 0;
                    centerTab.setVisibility(View.GONE);
                    break;
                case COMMUNITY:
                    currentPosition = 1;
                    centerTab.setVisibility(View.VISIBLE);
                    break;
                case SHOPCART:
                    currentPosition = 2;
                    centerTab.setVisibility(View.GONE);
                    break;
                case USERCENTER:
                    currentPosition = 3;
                    centerTab.setVisibility(View.GONE);
                    break;
            }
        }
        if (viewPager.getCurrentItem() != currentPosition) {
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    /**
     * The loading dialog is dismissed in both callbacks. The request is registered in
     * CallbackRegistry under this activity's hash code before it is sent.
     */
    private void requestO2OHome() {
        showContentState();
        showLoadingDialog();
        IndexRequest request = new IndexRequest(false, com.dormenex.client.session.UserSession.getCityCode(), com.dormenex.client.session.UserSession.getLat(), com.dormenex.client.session.UserSession.getLng());
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        final ApiRequest<O2OHomeHeaderResult> o2OHomeRequest = new ApiRequest<>(request);
        o2OHomeRequest.request(new ResultCallback<O2OHomeHeaderResult>() {
            @Override
            public void onUIResult(final RootResult<O2OHomeHeaderResult> result) {
                dismissLoadingDialog();
                // Success needs mSuccess equal to 1 and non-null data. A non-null failure shows
                // the server's message, and a null result shows nothing.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    handleO2OHeader(result.mData);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int code, String msg) {
                // Network or parse failures show a fixed message and then close the dialog.
                ToastHelper.showText("服务异常");
                dismissLoadingDialog();
            }
        }, O2OHomeHeaderResult.class);
    }

    /**
     * calculateLineDistance returns metres, and dividing by 1000 compares kilometres with
     * mDistributionRange. Example: 3500 m gives 3.5, so a range of 5 opens the department and a
     * range of 3 opens the ad images. Unparsable session coordinates become 0. A department id of
     * 0 or less does nothing.
     */
    private void handleO2OHeader(O2OHomeHeaderResult result) {
        if (result != null && result.mDepartment != null) {
            if (result.mDepartment.mDepartmentID > 0) {
                float distance = AMapUtils.calculateLineDistance(
                        new LatLng(StringUtils.parseDoubleOrDefault(com.dormenex.client.session.UserSession.getLat(), 0), StringUtils.parseDoubleOrDefault(com.dormenex.client.session.UserSession.getLng(), 0)),
                        new LatLng(result.mDepartment.mLatitude, result.mDepartment.mLongitude));
                if (distance / 1000 <= result.mDepartment.mDistributionRange) {
                    Navigator.openDepartment(activity, result.mDepartment.mDepartmentID, true);
                } else {
                    Navigator.openAdvImages(activity, result.mAdvImgUrls);
                }
            }
        } else {
            Navigator.openAdvImages(activity, result.mAdvImgUrls);
        }
    }

    /**
     * Only a valid intent replaces getIntent, which handleIntentTarget then reads. A missing tab
     * extra means HOME. For the community tab, the extra tabId is passed to the fragment, and
     * getInt gives 0 when it is absent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (CommonUtils.isValidIntent(intent)) {
            setIntent(intent);
            handleIntentTarget();
            TabType tab = (TabType) intent.getSerializableExtra("tab");
            if (tab == null) {
                tab = TabType.HOME;
            }
            changeTab(tab);
            if (tab == TabType.COMMUNITY && currentFragment instanceof CommunityFragment) {
                int tabId = getIntent().getExtras().getInt("tabId");
                ((CommunityFragment) currentFragment).setPendingPageIndex(tabId);
            }
        }
    }

    /**
     * Each tab click switches through changeTab and then logs a click. The custom community icon
     * acts exactly like the community tab. The publish button starts a publish only when none is
     * running, so repeated taps during publishing are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_rb_1:
                changeTab(TabType.HOME);
                TrackHelper.trackClick(getString(R.string.jiujiu_home), getString(R.string.jiujiu_click_home));
                break;
            case R.id.tab_rb_2:
                changeTab(TabType.COMMUNITY);
                communityWaveView.setVisibility(View.GONE);
                TrackHelper.trackClick(getString(R.string.jiujiu_home),
                        getString(R.string.jiujiu_click_community));
                break;
            case R.id.tab_rb_3:
                changeTab(TabType.SHOPCART);
                TrackHelper.trackClick(getString(R.string.jiujiu_home), getString(R.string.jiujiu_click_cart));
                break;
            case R.id.tab_rb_4:
                changeTab(TabType.USERCENTER);
                TrackHelper.trackClick(getString(R.string.jiujiu_home), getString(R.string.jiujiu_click_mine));
                break;
            case R.id.tab_rb_5:
                changeTab(TabType.O2OSHOP);
                TrackHelper.trackClick(getString(R.string.jiujiu_home), getString(R.string.jiujiu_click_classify));
                break;
            case R.id.tab_community_custom:
                changeTab(TabType.COMMUNITY);
                communityWaveView.setVisibility(View.GONE);
                TrackHelper.trackClick(getString(R.string.jiujiu_home), getString(R.string.jiujiu_click_community));
                break;
            case R.id.tab_community_publish:
                if (!((CommunityFragment) communityFragment).isPublishing()) {
                    ((CommunityFragment) communityFragment).startPublish();
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_community_tab),
                            getString(R.string.jiujiu_click_community_home_publish));
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Every page selection, whether from a swipe or from setCurrentItem, goes through
     * onPageChanged.
     */
    @Override
    public void onPageSelected(int i) {
        onPageChanged(i);
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    @Override
    public boolean isNeedEndStatis() {
        return false;
    }

    /**
     * Checked in order: the current page may consume the press, a non-home tab returns to home,
     * then two presses within 2000 ms leave. Example: a press at t=0 shows the toast, and one at
     * t=1500 leaves; one at t=2500 instead shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        if (currentTab != TabType.HOME) {
            changeTab(TabType.HOME);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            ToastHelper.showResIdShort(R.string.exit_message);
            return;
        }
        lastBackPressTime = 0;
        // The delayed post is removed and its body is called directly here, so it does not fire
        // after exit.
        handler.removeCallbacks(hideSplashTask);
        CrashHandler.markReportSkipped();
        releaseResources();
        super.onBackPressed();
    }

    /**
     * Called only on the double-back exit path. It turns off session debug mode and shuts down the
     * shared background executor.
     */
    private static void releaseResources() {
        UserSession.setDebugMode(false);
        BackgroundExecutor.shutdown();
    }

    /**
     * Both animation callbacks forward the flag unchanged, so the argument, not the method called,
     * decides the publish button state.
     */
    public void onCommunityPublishAnimationStart(boolean isAnimation) {
        updateCommunityPublishBt(isAnimation);
    }

    public void onCommunityPublishAnimationStop(boolean isAnimation) {
        updateCommunityPublishBt(isAnimation);
    }

    /**
     * Runs from the post in onCreate and again when a result with the location code returns. It
     * passes a null callback, so a grant starts location updates with nothing waiting on them.
     */
    @Override
    public void run() {
        MapUtils.checkLocationPermission(this, new Runnable() {
            @Override public void run() {
                requestLocationPermission((LocationHelper2.LocationCallback) null);
            }
        }, null, SYS_LOCATION_PERMISSION_REQUESTCODE);
    }

    /**
     * No rationale is shown first. On full grant, LocationHelper2 starts with the given callback
     * and LocationHelper is started as well. The settings callback only shows a toast. This code
     * passes the callback only on grant.
     */
    private void requestLocationPermission(final LocationHelper2.LocationCallback locationCallback) {
        PermissionRequest locationRequest = new PermissionRequest.Builder(this,
                PermissionRequest.PermissionGroups.LOCATION_PERMISSIONS).setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_location))).setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location))).setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_location)))
                                                                                                                                                                                     .setShowRationale(false)
                                                                                                                                                                                     .setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                                                                                                                                                                                         @Override public void onGranted() {
                                                                                                                                                                                             LocationHelper2.startLocationWithCallback(locationCallback);
                                                                                                                                                                                             startLocation();
                                                                                                                                                                                         }
                                                                                                                                                                                     }).setSettingsCallback(new PermissionRequest.PermissionCallbacks.SettingsCallback() {
                    @Override public void onOpenSettings() {
                        ToastHelper.showText(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_location)));
                    }
                }).build();
        locationRequest.request();
    }

    /**
     * Returns false with no snapshot, so the caller falls back to the drawables. Icon array
     * indices follow the five-tab page order: 0 home, 1 community, 2 O2O shop, 3 cart, 4 user
     * center. The height is 70 dp when the snapshot is marked logged in and 50 dp otherwise. The
     * custom community icon is hidden whenever a skin applies.
     */
    private boolean applyTabSkin(TabType type) {
        TabIconCache.CachedIcons cap = tabSkin.getSnapshot();
        if (cap == null) {
            return false;
        }
        if (cap.loggedIn) {
            centerIconParams.height = CommonUtils.dpToPx(70.0F);
        } else {
            centerIconParams.height = CommonUtils.dpToPx(50.0F);
        }
        if (customCommunityIcon != null) {
            if (type == TabType.COMMUNITY) {
                publishButton.setVisibility(View.VISIBLE);
                o2oShopIcon.setVisibility(View.INVISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
                o2oShopIcon.setVisibility(View.VISIBLE);
            }
            customCommunityIcon.setVisibility(View.GONE);
        }
        switch (type) {
            case HOME:
                homeIcon.setImageBitmap(cap.selectedIcons[0]);
                communityIcon.setImageBitmap(cap.normalIcons[1]);
                cartIcon.setImageBitmap(cap.normalIcons[3]);
                userCenterIcon.setImageBitmap(cap.normalIcons[4]);
                o2oShopIcon.setImageBitmap(cap.normalIcons[2]);
                break;
            case COMMUNITY:
                homeIcon.setImageBitmap(cap.normalIcons[0]);
                communityIcon.setImageBitmap(cap.selectedIcons[1]);
                cartIcon.setImageBitmap(cap.normalIcons[3]);
                userCenterIcon.setImageBitmap(cap.normalIcons[4]);
                o2oShopIcon.setImageBitmap(cap.normalIcons[2]);
                break;
            case SHOPCART:
                homeIcon.setImageBitmap(cap.normalIcons[0]);
                communityIcon.setImageBitmap(cap.normalIcons[1]);
                cartIcon.setImageBitmap(cap.selectedIcons[3]);
                userCenterIcon.setImageBitmap(cap.normalIcons[4]);
                o2oShopIcon.setImageBitmap(cap.normalIcons[2]);
                break;
            case USERCENTER:
                homeIcon.setImageBitmap(cap.normalIcons[0]);
                communityIcon.setImageBitmap(cap.normalIcons[1]);
                cartIcon.setImageBitmap(cap.normalIcons[3]);
                userCenterIcon.setImageBitmap(cap.selectedIcons[4]);
                o2oShopIcon.setImageBitmap(cap.normalIcons[2]);
                break;
            case O2OSHOP:
                homeIcon.setImageBitmap(cap.normalIcons[0]);
                communityIcon.setImageBitmap(cap.normalIcons[1]);
                cartIcon.setImageBitmap(cap.normalIcons[3]);
                userCenterIcon.setImageBitmap(cap.normalIcons[4]);
                o2oShopIcon.setImageBitmap(cap.selectedIcons[2]);
                break;
        }
        return true;
    }

    /**
     * The badge text comes from formatBadgeCount. Zero or a negative count hides the badge.
     */
    private void setCartCount(int count) {
        cartBadge.setText(CommonUtils.formatBadgeCount(count));
        if (count > 0) {
            cartBadge.setVisibility(View.VISIBLE);
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * The community page sees every result first, but only when it is the current page.
     * UpdateDialog receives every request code, including ones handled above.
     */
    @Override protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        if (currentFragment instanceof CommunityFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Runs for code 10000 whatever the resultCode. For 10001 it runs only when resultCode is
        // RESULT_OK.
        if (requestCode == 10000) {
            openPendingUrl();
            AppUpdateManager.checkUpdate(appContext);
            handler.postDelayed(hideSplashTask, 5000);
            splashPending = true;
        }
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                openPendingUrl();
                AppUpdateManager.checkUpdate(appContext);
                handler.postDelayed(hideSplashTask, 5000);
                splashPending = true;
            }
        }
        if (requestCode == SYS_LOCATION_PERMISSION_REQUESTCODE) {
            run();
        }
        UpdateDialog.onInstallPermissionResult(requestCode);
    }

    /**
     * The current page's name is used for tracking. Before any page is set, a fixed home name is
     * returned.
     */
    @Override protected String getPageName() {
        if (currentFragment != null) {
            return currentFragment.getPageName();
        }
        return "Home_page";
    }

    /**
     * Static, so it holds no reference to the activity. getCount is 0 until setFragments runs, so
     * getItem is never asked for pages before a list exists.
     */
    private static class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<BaseFragment> fragments) {
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. This
            // is needed when initTabs replaces the list, for example when switching between four
            // and five tabs.
            return POSITION_NONE;
        }
    }

    /**
     * Ignores events while finishing. After the post-splash steps have run, each event retries
     * opening a stored pending URL.
     */
    private TypedObserver<MessageHolder> userStateObserver = new TypedObserver<MessageHolder>() {
        @Override
        public void notify(MessageHolder state) {
            if (isFinishing()) {
                return;
            }
            if (splashPending) {
                openPendingUrl();
            }
        }

        @Override
        public Class<MessageHolder> getType() {
            return MessageHolder.class;
        }
    };
    /**
     * Moves to the UI thread because it changes views. Sequence 2 reloads the skin snapshot, 1
     * clears it, and any other value is ignored. The icons are then redrawn for selectedTab.
     */
    private TypedObserver<SequenceTag> skinChangeObserver = new TypedObserver<SequenceTag>() {
        @Override
        public void notify(final SequenceTag tag) {
            if (tag == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (tag.sequence == 2) {
                        tabSkin.refreshSnapshot();
                        updateTabIcons(selectedTab);
                    } else if (tag.sequence == 1) {
                        tabSkin.clearSnapshot();
                        updateTabIcons(selectedTab);
                    }
                }
            });
        }

        @Override
        public Class<SequenceTag> getType() {
            return SequenceTag.class;
        }
    };
    /**
     * Shows the update dialog only when the event has a result and its versionCode is 1.
     */
    private TypedObserver<UpdateCheckEvent> messageObserver = new TypedObserver<UpdateCheckEvent>() {
        @Override
        public void notify(UpdateCheckEvent event) {
            if (event == null || event.updateResult == null) {
                return;
            }
            if (event.versionCode == 1) {
                AppUpdateManager.showUpdateDialog(MainActivity.this, event.updateResult, null);
            }
        }

        @Override
        public Class<UpdateCheckEvent> getType() {
            return UpdateCheckEvent.class;
        }
    };
    /**
     * Each posted config rebuilds the tabs, which recreates every fragment and jumps to the
     * intent's tab.
     */
    private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult o) {
            initTabs();
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };
    /**
     * Lets any poster switch tabs through the same path as a click.
     */
    private TypedObserver<TabType> tabChangeObserver = new TypedObserver<TabType>() {
        @Override
        public void notify(TabType type) {
            changeTab(type);
        }

        @Override
        public Class<TabType> getType() {
            return TabType.class;
        }
    };
    /**
     * Feeds the cart badge, and null events are skipped.
     */
    private TypedObserver<CounterBean> unreadObserver = new TypedObserver<CounterBean>() {
        @Override
        public void notify(CounterBean bean) {
            if (bean == null) {
                return;
            }
            setCartCount(bean.value);
        }

        @Override
        public Class<CounterBean> getType() {
            return CounterBean.class;
        }
    };

    /**
     * Posted by cacheTabIcons after the icon cache changes. It recomputes the custom icon and
     * publish button for currentTab.
     */
    private TypedObserver<TabRefreshEvent> tabRefreshObserver = new TypedObserver<TabRefreshEvent>() {
        @Override
        public void notify(TabRefreshEvent event) {
            updateTabBadges(currentTab);
        }

        @Override
        public Class<TabRefreshEvent> getType() {
            return TabRefreshEvent.class;
        }
    };

    /**
     * Five tabs are used when the config entry is missing or enabled. Both changeTab and
     * updateTabIcons are needed, because when the pager is already at the target index, such as
     * HOME at 0 on a fresh adapter, no page change fires to draw the icons.
     */
    private void initTabs() {
        ConfigResult.JXConfigInfo mLunTan = ConfigManager.getConfig().mLuntan;
        if (mLunTan == null || mLunTan.isEnable()) {
            initFiveTabs();
        } else {
            initFourTabs();
        }
        TabType tab = (TabType) getIntent().getSerializableExtra("tab");
        if (tab == null) {
            tab = TabType.HOME;
        }
        changeTab(tab);
        updateTabIcons(tab);
    }

    /**
     * The list order must match the five-tab mapping in onPageChanged and the icon indices in
     * applyTabSkin. The offscreen limit equals the page count, so every page stays alive.
     * currentFragment starts as the new home page.
     */
    private void initFiveTabs() {
        fiveTabMode = true;
        currentTab = TabType.HOME;
        o2oTab.setVisibility(View.VISIBLE);
        centerTab.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        fragments.add(currentFragment = new MainHomeFragment());
        communityFragment = new CommunityFragment();
        if (communityWaveView != null) {
            ((CommunityFragment) communityFragment).bindPublishView(this, communityWaveView);
        }
        fragments.add(communityFragment);
        fragments.add(new SimpleCardFragment());
        fragments.add(new CartFragment());
        fragments.add(new MineClubFragment());
        pagerAdapter.setFragments(fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setScanScroll(false);
    }

    /**
     * Same as the five-tab setup but without the O2O shop page, so cart sits at index 2 and user
     * center at 3. O2OSHOP and centerTab are hidden.
     */
    private void initFourTabs() {
        fiveTabMode = false;
        currentTab = TabType.HOME;
        o2oTab.setVisibility(View.GONE);
        centerTab.setVisibility(View.GONE);
        fragments = new ArrayList<>();
        fragments.add(currentFragment = new MainHomeFragment());
        communityFragment = new CommunityFragment();
        if (communityWaveView != null) {
            ((CommunityFragment) communityFragment).bindPublishView(this, communityWaveView);
        }
        fragments.add(communityFragment);
        fragments.add(new CartFragment());
        fragments.add(new MineClubFragment());
        pagerAdapter.setFragments(fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    // Posted once the custom community tab icons are ready, so the tab bar redraws them.
    private class TabRefreshEvent {
    }
}
