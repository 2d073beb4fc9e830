/*
 * Shows a shop home that is either a single page or four tabs, depending on tab data fetched for
 * the shopType extra. loadTabIcons requests that data. If the stored flag matches the response and
 * all eight icon files are on disk, it publishes at once; otherwise a background task downloads
 * and saves the icons first. Each outcome is posted on the event bus with selectedTab 1 for tabs
 * or 0 for a single page, and the observer registered in onCreate rebuilds the fragments on the UI
 * thread. Tab clicks map to an enum whose ordinal indexes the fragment list, which swaps the icons
 * and shows the matching fragment.
 */
package com.dormenex.client.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.WineHouseNavigationTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WineActiveTabIconResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.WebViewFragment;
import com.dormenex.client.fragment.WineActiveFragment;
import com.dormenex.client.fragment.WineFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.WineActiveTabType;
import com.dormenex.client.observer.bean.WineTabIconEvent;
import com.dormenex.client.service.TabIconDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.TabIconCache2;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WineActiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. Only KEY_SHOP_TYPE is read here; the whole extras bundle is passed on to
     * WineActiveFragment.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_SHOP_TITLE = "shop_title";
    public static final String KEY_SHOP_TYPE = "shopType";

    private RelativeLayout bottomLayout;
    private View tabButton1;
    private View tabButton2;
    private View tabButton3;
    private View tabButton4;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;

    /**
     * The fragment now on screen. showFragment hides it before showing another one.
     */
    private BaseFragment currentFragment;
    /**
     * Built by updateTabs in tab order. selectTab indexes it by the tab enum's ordinal.
     */
    private List<BaseFragment> fragments;
    /**
     * Starts at HOME and follows tab clicks. It is passed to applyTabIcons whenever an event
     * rebuilds the tabs.
     */
    private WineActiveTabType currentTabType;

    private TabIconCache2 iconCache;
    /**
     * Map from the last tab event, keyed by tab name in tab order. It stays null until an event
     * with bit 1 arrives.
     */
    private Map<String, WineActiveTabIconResult.WineIconInfo> tabIconInfos;
    private String pageName = "Spirit_home_page";
    private int shopType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wine_active);
        // Registered before the request is sent, so the event that request publishes is not
        // missed. It is unregistered in onDestroy.
        EventBus.register(tabObserver);
        findViews();
        // Must run before loadTabIcons, which builds its request from shopType.
        initData();
        setListeners();
        loadTabIcons();
    }

    /**
     * 获取xml中的组件
     */
    private void findViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        tabButton1 = findViewById(R.id.tab_rb_1);
        tabButton2 = findViewById(R.id.tab_rb_2);
        tabButton3 = findViewById(R.id.tab_rb_3);
        tabButton4 = findViewById(R.id.tab_rb_4);
        tabIcon1 = (ImageView) findViewById(R.id.tab_icon_1);
        tabIcon2 = (ImageView) findViewById(R.id.tab_icon_2);
        tabIcon3 = (ImageView) findViewById(R.id.tab_icon_3);
        tabIcon4 = (ImageView) findViewById(R.id.tab_icon_4);
        currentTabType = WineActiveTabType.HOME;
    }

    /**
     * 绑定监听
     */
    private void setListeners() {
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        tabButton4.setOnClickListener(this);
    }

    /**
     * 初始化影响其他功能的组件
     */
    private void initData() {
        shopType = getIntent().getIntExtra(KEY_SHOP_TYPE, 0);
        iconCache = new TabIconCache2();
    }

    /**
     * 请求标签图标数据
     */
    private void loadTabIcons() {
        WineHouseNavigationTask task = new WineHouseNavigationTask(shopType);
        new ApiRequest<>(task).request(new ResultCallback<WineActiveTabIconResult>() {
            @Override
            public void onUIResult(final RootResult<WineActiveTabIconResult> result) {
                // The callback may arrive after the activity has started closing. In that case
                // nothing is published.
                if (isFinishing()) {
                    return;
                }

                if (RootResult.isBusinessOk(result)) {
                    // The tab list must pass the validity check against the number of tab names.
                    // Every failure path below falls back to event 0, which means a single page.
                    if (WineActiveTabIconResult.isValidateData(result.mData.mTabLists, TabIconCache2.tabNames.length)) {
                        final Map<String, WineActiveTabIconResult.WineIconInfo> tabIcons = toTabIconMap(result.mData.mTabLists);
                        // A server flag equal to the stored one, with all eight files present,
                        // means the cached icons are current and no download is needed.
                        if (UserSession.getTabIconFlag(shopType).equals(result.mData.mFlag) && tabIconsExist()) {
                            publishTabIcons(1, tabIcons);
                        } else {
                            // Downloading and writing the bitmaps runs off the UI thread. The flag
                            // is saved only when saveTabIcons returns true, so a failed save
                            // leaves the old flag and forces a new download next time.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    TabIconCache2.hasAllIcons(shopType);
                                    if (saveTabIcons(tabIcons)) {
                                        UserSession.saveTabIconFlag(result.mData.mFlag, shopType);
                                        publishTabIcons(1, tabIcons);
                                    } else {
                                        publishTabIcons(0, tabIcons);
                                    }
                                }
                            });
                        }
                    } else {
                        publishTabIcons(0, null);
                    }
                } else {
                    publishTabIcons(0, null);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                publishTabIcons(0, null);
            }
        }, WineActiveTabIconResult.class);
    }

    /**
     * 处理标签并生成对应的Fragment
     *
     * @param isMultipleTab true为多标签
     */
    private List<BaseFragment> buildFragments(Map<String, WineActiveTabIconResult.WineIconInfo> tabIcons, boolean isMultipleTab) {
        // Iteration follows the map's insertion order, which toTabIconMap sets to tab order, so
        // fragment i belongs to tab i. Style "1" gets the native page with all intent extras, "2"
        // gets WineFragment, and anything else gets a web page at the tab's URL.
        List<BaseFragment> fragments = new ArrayList<>();
        if (isMultipleTab && tabIcons != null && !tabIcons.isEmpty()) {
            for (Map.Entry<String, WineActiveTabIconResult.WineIconInfo> entry : tabIcons.entrySet()) {
                WineActiveTabIconResult.WineIconInfo iconInfo = entry.getValue();
                BaseFragment fragment;
                if ("1".equals(iconInfo.mStyle)) {
                    fragment = WineActiveFragment.newInstance(getIntent().getExtras(), iconInfo.mStyleTitle);
                } else if ("2".equals(iconInfo.mStyle)) {
                    fragment = WineFragment.newInstance(shopType, iconInfo.mStyleTitle);
                } else {
                    fragment = WebViewFragment.newInstance(shopType, iconInfo.mTabUrl, iconInfo.mTabName);
                }
                fragments.add(fragment);
            }
        } else {
            // Single-page mode, or no usable data, yields one WineActiveFragment with an empty
            // title.
            fragments.add(WineActiveFragment.newInstance(getIntent().getExtras(), ""));
        }

        return fragments;
    }

    /**
     * 标签相应是否展示以及情人fragment和icon
     *
     * @param isMultipleTab true展示多个标签
     * @param tabType       标签类型
     * @param tabIcons      标签数据
     */
    private void updateTabs(boolean isMultipleTab, WineActiveTabType tabType, Map<String,
            WineActiveTabIconResult.WineIconInfo> tabIcons) {
        // Icons are applied only when there are tabs. The bottom bar is hidden in single-page
        // mode.
        if (isMultipleTab) {
            applyTabIcons(tabType);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // After each rebuild, the first fragment in the list is shown.
        fragments = buildFragments(tabIcons, isMultipleTab);
        if (fragments != null && !fragments.isEmpty()) {
            showFragment(fragments.get(0));
        }
    }

    /**
     * 更新显示的tab
     */
    private boolean applyTabIcons(WineActiveTabType type) {
        // Recreated here if it is null, although initData already sets it.
        if (iconCache == null) iconCache = new TabIconCache2();
        TabIconCache2.Entry entry = iconCache.getCachedIcons();
        // Returns false and leaves the icons unchanged when the cache is empty, the map does not
        // hold one entry per tab name, or any of the eight files is missing. Each case below gives
        // the chosen position its selected icon and every other position its normal icon; for
        // TAB_TOW, the third view gets selectedIcons[2].
        if (entry == null || tabIconInfos.size() != TabIconCache2.tabNames.length || !tabIconsExist()) {
            return false;
        }
        switch (type) {
            case HOME:
                tabIcon1.setImageBitmap(entry.selectedIcons[0]);
                tabIcon2.setImageBitmap(entry.normalIcons[1]);
                tabIcon3.setImageBitmap(entry.normalIcons[2]);
                tabIcon4.setImageBitmap(entry.normalIcons[3]);
                break;
            case TAB_ONE:
                tabIcon1.setImageBitmap(entry.normalIcons[0]);
                tabIcon2.setImageBitmap(entry.selectedIcons[1]);
                tabIcon3.setImageBitmap(entry.normalIcons[2]);
                tabIcon4.setImageBitmap(entry.normalIcons[3]);
                break;
            case TAB_TOW:
                tabIcon1.setImageBitmap(entry.normalIcons[0]);
                tabIcon2.setImageBitmap(entry.normalIcons[1]);
                tabIcon3.setImageBitmap(entry.selectedIcons[2]);
                tabIcon4.setImageBitmap(entry.normalIcons[3]);
                break;
            case TAB_THREE:
                tabIcon1.setImageBitmap(entry.normalIcons[0]);
                tabIcon2.setImageBitmap(entry.normalIcons[1]);
                tabIcon3.setImageBitmap(entry.normalIcons[2]);
                tabIcon4.setImageBitmap(entry.selectedIcons[3]);
                break;
        }
        return true;
    }

    private void showFragment(BaseFragment fragment) {
        // Re-selecting the shown fragment, or passing null, does nothing. A fragment is added only
        // the first time, so its view survives later switches. onHide and onShow
        // are called for the outgoing and the incoming one.
        if (currentFragment != fragment && fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                //冻结当前的fragment
                ft.hide(currentFragment);
                currentFragment.onHide();
            }
            currentFragment = fragment;
            //显示选中的fragment，不重新创建view
            if (!fragment.isAdded()) {
                ft.add(R.id.fragment, fragment);
            }
            ft.show(fragment);
            currentFragment.onShow();
            // This commit variant does not throw after the activity has saved its state, as when a
            // network callback lands late. The cost is that this change may be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    private TypedObserver<WineTabIconEvent> tabObserver = new TypedObserver<WineTabIconEvent>() {
        @Override
        public Class<WineTabIconEvent> getType() {
            return WineTabIconEvent.class;
        }

        @Override
        public void notify(WineTabIconEvent o) {
            handleEvent(o);
        }

        public void handleEvent(final WineTabIconEvent event) {
            if (event == null || isFinishing()) {
                return;
            }

            // publishTabIcons may run on a background thread, so the fragment and view work is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bit 1 means the icon files are ready: loadIcons reads them into the cache
                    // before updateTabs applies them. With bit 0, the layout drops to a single
                    // page and the stored map is kept as it was.
                    if ((event.selectedTab & 1) == 1) {
                        iconCache.loadIcons(shopType);
                        tabIconInfos = event.iconMap;
                        updateTabs(true, currentTabType, tabIconInfos);
                    } else updateTabs(false, currentTabType, tabIconInfos);
                }
            });
        }
    };

    /**
     * 保存标签icon
     */
    private boolean saveTabIcons(Map<String, WineActiveTabIconResult.WineIconInfo> tabIcons) {
        // Requires one entry per tab name, so a map shortened by null list items is rejected.
        if (tabIcons == null || tabIcons.size() != TabIconCache2.tabNames.length) {
            return false;
        }

        TabIconGroup iconGroup = new TabIconGroup();
        for (Map.Entry<String, WineActiveTabIconResult.WineIconInfo> entry : tabIcons.entrySet()) {
            Bitmap defaultBitmap = ImageDisplayHelper.loadBitmap(entry.getValue().mDefaultIcon);
            Bitmap selectedBitmap = ImageDisplayHelper.loadBitmap(entry.getValue().mSelectedIcon);
            // An entry with either bitmap failing to load is skipped. That leaves its slot empty,
            // which then fails the check after the loop.
            if (defaultBitmap == null || selectedBitmap == null) {
                continue;
            }

            // Only these four literal keys fill a slot and any other key is ignored, so the tab
            // names must match them for a save to succeed.
            if ("home".equals(entry.getKey())) {
                iconGroup.homeIcons = new TabIconDownloadService.IconPair();
                iconGroup.homeIcons.defaultBitmap = defaultBitmap;
                iconGroup.homeIcons.selectedBitmap = selectedBitmap;
            } else if ("tab_one".equals(entry.getKey())) {
                iconGroup.tabOneIcons = new TabIconDownloadService.IconPair();
                iconGroup.tabOneIcons.defaultBitmap = defaultBitmap;
                iconGroup.tabOneIcons.selectedBitmap = selectedBitmap;
            } else if ("tab_tow".equals(entry.getKey())) {
                iconGroup.tabTwoIcons = new TabIconDownloadService.IconPair();
                iconGroup.tabTwoIcons.defaultBitmap = defaultBitmap;
                iconGroup.tabTwoIcons.selectedBitmap = selectedBitmap;
            } else if ("tab_three".equals(entry.getKey())) {
                iconGroup.tabThreeIcons = new TabIconDownloadService.IconPair();
                iconGroup.tabThreeIcons.defaultBitmap = defaultBitmap;
                iconGroup.tabThreeIcons.selectedBitmap = selectedBitmap;
            }
        }

        if (iconGroup.homeIcons == null || iconGroup.tabOneIcons == null || iconGroup.tabTwoIcons == null || iconGroup.tabThreeIcons == null) {
            return false;
        }

        String dir = TabIconCache2.getIconDir(shopType);
        // The shop's icon directory is created first. The eight bitmaps are then written to
        // per-shop paths, the same paths tabIconsExist checks.
        new File(dir).mkdirs();
        FileUtils.saveBitmap(TabIconCache2.getHomeIconPath(shopType), iconGroup.homeIcons.defaultBitmap);
        FileUtils.saveBitmap(TabIconCache2.getHomeSelectedPath(shopType), iconGroup.homeIcons.selectedBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabOnePath(shopType), iconGroup.tabOneIcons.defaultBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabOneSelectedPath(shopType), iconGroup.tabOneIcons.selectedBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabTwoPath(shopType), iconGroup.tabTwoIcons.defaultBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabTwoSelectedPath(shopType), iconGroup.tabTwoIcons.selectedBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabThreePath(shopType), iconGroup.tabThreeIcons.defaultBitmap);
        FileUtils.saveBitmap(TabIconCache2.getTabThreeSelectedPath(shopType), iconGroup.tabThreeIcons.selectedBitmap);
        return true;
    }

    private Map<String, WineActiveTabIconResult.WineIconInfo> toTabIconMap(List<WineActiveTabIconResult.WineIconInfo> wineIconInfoList) {
        Map<String, WineActiveTabIconResult.WineIconInfo> tabIcons = new LinkedHashMap<>();
        // A list shorter than the number of tab names gives an empty map, and items past that
        // count are ignored. Item i is stored under tabNames[i], and null items are skipped.
        if (wineIconInfoList != null && wineIconInfoList.size() >= TabIconCache2.tabNames.length) {
            for (int i = 0; i < TabIconCache2.tabNames.length; i++) {
                String tabName = TabIconCache2.tabNames[i];
                WineActiveTabIconResult.WineIconInfo wineIconInfo = wineIconInfoList.get(i);
                if (wineIconInfo != null) {
                    tabIcons.put(tabName, wineIconInfo);
                }
            }
        }
        return tabIcons;
    }

    /**
     * 发送标签图标事件
     */
    private void publishTabIcons(int selectedTab, Map<String, WineActiveTabIconResult.WineIconInfo> tabIcons) {
        // selectedTab is 1 when the tab icons are ready and 0 for single-page mode. iconMap may be
        // null.
        WineTabIconEvent event = new WineTabIconEvent();
        event.selectedTab = selectedTab;
        event.iconMap = tabIcons;
        EventBus.post(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_rb_1:
                currentTabType = WineActiveTabType.HOME;
                selectTab(currentTabType);
                break;
            case R.id.tab_rb_2:
                currentTabType = WineActiveTabType.TAB_ONE;
                selectTab(currentTabType);
                break;
            case R.id.tab_rb_3:
                currentTabType = WineActiveTabType.TAB_TOW;
                selectTab(currentTabType);
                break;
            case R.id.tab_rb_4:
                currentTabType = WineActiveTabType.TAB_THREE;
                selectTab(currentTabType);
                break;
        }
    }

    private void selectTab(WineActiveTabType tabType) {
        applyTabIcons(tabType);
        // A tab whose ordinal lies past the end of the list only updates the icons. This happens
        // in single-page mode, where the list holds one fragment.
        if (fragments != null && tabType.ordinal() < fragments.size()) {
            showFragment(fragments.get(tabType.ordinal()));
        }
    }

    /**
     * Holds the downloaded normal and selected bitmaps of the four tabs while saveTabIcons checks
     * that all four are present.
     */
    public static class TabIconGroup {
        public TabIconDownloadService.IconPair homeIcons;
        public TabIconDownloadService.IconPair tabOneIcons;
        public TabIconDownloadService.IconPair tabTwoIcons;
        public TabIconDownloadService.IconPair tabThreeIcons;
    }

    private boolean tabIconsExist() {
        File homeIconFile = new File(TabIconCache2.getHomeIconPath(shopType));
        File tabOneFile = new File(TabIconCache2.getTabOnePath(shopType));
        File tabTwoFile = new File(TabIconCache2.getTabTwoPath(shopType));
        File tabThreeFile = new File(TabIconCache2.getTabThreePath(shopType));

        File homeSelectedFile = new File(TabIconCache2.getHomeSelectedPath(shopType));
        File tabOneSelectedFile = new File(TabIconCache2.getTabOneSelectedPath(shopType));
        File tabTwoSelectedFile = new File(TabIconCache2.getTabTwoSelectedPath(shopType));
        File tabThreeSelectedFile = new File(TabIconCache2.getTabThreeSelectedPath(shopType));

        // True only when both the normal and the selected file exist for every one of the four
        // tabs.
        return (FileUtils.fileExists(homeIconFile) && FileUtils.fileExists(tabOneFile) && FileUtils.fileExists(tabTwoFile) && FileUtils.fileExists(tabThreeFile))
                && (FileUtils.fileExists(homeSelectedFile) && FileUtils.fileExists(tabOneSelectedFile) && FileUtils.fileExists(tabTwoSelectedFile)
                && FileUtils.fileExists(tabThreeSelectedFile));
    }

    /**
     * Overrides the name getPageName reports, which defaults to "Spirit_home_page".
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected String getPageName() {
        return pageName;
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so that tab events no longer reach this activity.
        EventBus.unregister(tabObserver);
    }
}
