/*
 * Shows a category screen: a side list of categories fetched from the server, a content pane that
 * holds a child fragment for the chosen category, and a header with search, scan and back buttons.
 * Categories load through loadCateList, whose callbacks drop entries that the app config disables,
 * mark only the first entry checked and rebuild the side adapter; a server result also opens the
 * first category's child fragment. Hot search words are fetched once through loadFirstTime and
 * come back over EventBus to hotSearchObserver, which sets the search hint. Login and config
 * events on the bus trigger reloads, and the show, hide and stop callbacks are passed on to the
 * current child fragment. The three observers are registered in onActivityCreated and unregistered
 * in onDestroy.
 */
package com.dormenex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CategoryListRequest;
import com.dormenex.api.request.SearchBoxHotWordsRequest;
import com.dormenex.api.result.CateLeftPageResult;
import com.dormenex.api.result.CateLeftPageResult.CateListItem;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.ConfigResult.JXConfigInfo;
import com.dormenex.api.result.HotSearch;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CateSideAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginFlagEvent;
import com.dormenex.client.ui.CaptureWineCameraActivity;
import com.dormenex.client.ui.SearchActivity;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.Iterator;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Acts as the click listener for the header buttons and the error-screen refresh button, and as
 * the side adapter's check listener, so a tap on a category ends in switchCateFragment.
 */
public class ClassifyFragment extends BaseFragment implements View.OnClickListener, CateSideAdapter.OnCategoryCheckListener {
    private View rootView;
    /**
     * Assigned again on every switchCateFragment call, which begins a fresh transaction each time
     * because a committed transaction can't be reused.
     */
    private android.support.v4.app.FragmentManager childFragmentManager;
    private android.support.v4.app.FragmentTransaction fragmentTransaction;
    private ListView cateListView;
    private CateSideAdapter cateAdapter;
    private TextView searchText;
    private ImageView backIcon;
    private ImageView scanIcon;
    /**
     * Last successful category result, stored after disabled entries have been removed;
     * isCateListEmpty reads its list.
     */
    private CateLeftPageResult cateResult;
    /**
     * The same list object as cateResult.mCateList, and the one handed to the side adapter, so
     * changes to its mIsCheck flags show in the list.
     */
    private List<CateListItem> cateList;
    /**
     * Rebuilt for each child fragment, with the category id under "index" and the current pageName
     * under "pageName".
     */
    private Bundle fragmentArgs;
    /**
     * Null until the first switch; each lifecycle method passes its call on only when a child
     * exists.
     */
    private BaseFragment currentFragment;
    /**
     * Starts at 1, is set from the first list item or from a tapped item, and is reset to 1 in
     * onDestroy.
     */
    private int selectedCateId = 1;
    /**
     * Stays -1, which no case in switchCateFragment matches, so an empty category list opens an
     * EmptyFragment.
     */
    private int defaultCateId = -1;
    /**
     * Name of the chosen category, passed to the child fragment; null until a category has been
     * chosen.
     */
    private String pageName;
    private LinearLayout errorLayout;
    private TextView refreshButton;
    /**
     * Set once so the first-time loads never run twice; it is set before the requests start, so a
     * second onShow before they finish doesn't fire them again.
     */
    private boolean cateLoaded;
    /**
     * Decides whether onShow refetches categories. It is recomputed from cateList on every
     * show.
     */
    private boolean needReload = false;

    /**
     * Reacts to login events; because loadFirstTime checks cateLoaded, a login after the first
     * load does nothing.
     */
    private TypedObserver<LoginFlagEvent> userObserver = new TypedObserver<LoginFlagEvent>() {
        @Override
        public void notify(LoginFlagEvent event) {
            onRefreshEvent(event);
        }

        public void onRefreshEvent(LoginFlagEvent event) {
            // Null events and logged-out events are ignored, and isAdded keeps a detached fragment
            // from starting requests.
            if (event != null && event.loggedIn) {
                if (isAdded()) {
                    loadFirstTime();
                }
            }
        }

        @Override
        public Class<LoginFlagEvent> getType() {
            return LoginFlagEvent.class;
        }
    };

    /**
     * Any ConfigResult on the bus reloads the categories, so removeDisabledCates filters again
     * against the new enable flags.
     */
    private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult event) {
            onConfigChanged(event);
        }

        public void onConfigChanged(ConfigResult result) {
            loadCateList();
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    /**
     * Sets the search box hint from the first hot keyword whenever a HotSearch is posted,
     * including the one loadHotSearch posts.
     */
    private TypedObserver<HotSearch> hotSearchObserver = new TypedObserver<HotSearch>() {
        @Override
        public void notify(HotSearch event) {
            onHotSearchChanged(event);
        }

        public void onHotSearchChanged(HotSearch result) {
            // Example: a list whose first keyword is "A" sets "A"; a null result, a null or empty
            // list, or an empty first keyword all fall back to R.string.search_goods.
            if (result != null && result.mList != null && result.mList.size() > 0) {
                if (!TextUtils.isEmpty(result.mList.get(0).mKeyword)) {
                    searchText.setText(result.mList.get(0).mKeyword);
                } else {
                    searchText.setText(R.string.search_goods);
                }
            } else {
                searchText.setText(R.string.search_goods);
            }
        }

        @Override
        public Class<HotSearch> getType() {
            return HotSearch.class;
        }
    };

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Inflated without a parent; the fragment host attaches the returned view.
         rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_cate, null);
         searchText = (TextView) rootView.findViewById(R.id.tv_cate_search);
         backIcon = (ImageView) rootView.findViewById(R.id.titlebar_left_imageview);
         scanIcon = (ImageView) rootView.findViewById(R.id.cate_scanning_iv);
         cateListView = (ListView) rootView.findViewById(R.id.listview_cate_side);
         errorLayout = (LinearLayout) rootView.findViewById(R.id.network_error_empty);
         // Hidden from the start; loadCateList also hides it at the start of every request so that
         // a retry clears a shown error.
         errorLayout.setVisibility(View.GONE);
         refreshButton = (TextView) rootView.findViewById(R.id.network_error_refresh);

         setupEmptyView(cateListView);
         return rootView;
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are set here, after the views exist, and each of the four routes to onClick.
        backIcon.setOnClickListener(this);
        searchText.setOnClickListener(this);

        scanIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Each registration is paired with an unregister in onDestroy, so the bus doesn't keep
        // calling a destroyed fragment.
        EventBus.register(hotSearchObserver);
        EventBus.register(configObserver);
        EventBus.register(userObserver);
         // Starts loading categories when the activity is created, without waiting for onShow.
         loadCateList();
    }

    // 首次调用时加载热门搜索词和分类，返回是否发起了加载
    private boolean loadFirstTime() {
        // Returns true only on the first call for this fragment instance; onShow treats false as
        // meaning a load has already run.
        boolean apiNeeded = false;
        if (!cateLoaded) {
            cateLoaded = true;
            loadHotSearch();
            loadCateList();
            apiNeeded = true;
        }
        return apiNeeded;
    }

    @Override
    public void onShow() {
        super.onShow();
        // On the first show loadFirstTime starts the requests itself; on later shows categories
        // are fetched again only when no list is held, e.g. after the first load failed.
        if (isAdded() && !loadFirstTime()) {
            if (cateList == null || cateList.size() <= 0) {
                needReload = true;//表示是否需要网络请求
            } else if (cateList != null && cateList.size() > 0) {
                needReload = false;//表示是否需要网络请求
            }
            if (needReload) {
                loadCateList();
            }
        }

        // Page views are reported here by hand, because shouldTrackPageOpen returns false.
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_classify_page));
        StatisticsReporter.trackPageOpen(getPageName());
        // The child fragment gets its own onShow so its tracking and refresh follow the parent's
        // visibility.
        if (currentFragment != null) {
            currentFragment.onShow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Reported by hand, because shouldTrackPageClose returns false; onBecomeHidden reports the
        // same close.
        StatisticsReporter.trackPageClose(getPageName());
        if (currentFragment != null) {
            currentFragment.onHide();
        }
    }

    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
        StatisticsReporter.trackPageClose(getPageName());
        if (currentFragment != null) {
            currentFragment.onBecomeHidden();
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        if (currentFragment != null) {
            currentFragment.onPageStop();
        }
    }

    /**
     * Hides the old child, builds a new child for the id and replaces the content of cate_frame
     * with it. Ids 1, 7 and 8 get a CateGridFragment, ids 2 to 6 get a CateFragment, and any other
     * id gets an EmptyFragment.
     */
    public void switchCateFragment(int cateId) {
        if (currentFragment != null) {
            currentFragment.onHide();
        }

        childFragmentManager = getChildFragmentManager();
        fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("index", cateId);
        // pageName can still be null here when no category has set it.
        fragmentArgs.putString("pageName", pageName);
        switch (cateId) {
            case 1:
            case 7:
            case 8:
                currentFragment = new CateGridFragment();
                // The event name is read at index cateId - 1, so it is reported only when the
                // array has that index; e.g. id 7 needs at least 7 names, and a shorter array
                // skips the event.
                if (cateId >= 1 && ClickEventNames.ClassifyButtonNames.classifyNames.length > (cateId - 1)) {
                    StatisticsReporter.trackEventOnly(ClickEventNames.ClassifyButtonNames.classifyNames[cateId - 1]);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (cateId >= 1 && ClickEventNames.ClassifyButtonNames.classifyNames.length > (cateId - 1)) {
                    StatisticsReporter.trackEventOnly(ClickEventNames.ClassifyButtonNames.classifyNames[cateId - 1]);
                }
                currentFragment = new CateFragment();
                break;
            default:
                // Also reached for defaultCateId (-1), and no click event is reported for it.
                currentFragment = new EmptyFragment();
                break;
        }

        currentFragment.setArguments(fragmentArgs);
        fragmentTransaction.replace(R.id.cate_frame, currentFragment);
        // commitAllowingStateLoss lets the replace go through even after the host has saved its
        // state, e.g. when a network callback arrives late, at the cost that this change may be
        // lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.network_error_refresh: //无网络界面上的"刷新"点击事件
                // While offline the tap does nothing and the error view stays shown.
                if (!NetworkHelper.isNetworkAvailable(activity)) {
                    return;
                } else {
                    loadCateList();
                }
                break;
            case R.id.tv_cate_search: //搜索框的点击事件
                if (!CommonUtils.isClickAllowed(1000L)) {
                    return;
                }
                AnalyticsHelper.onEventWithLabel("search_click", "category");
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("from", 1);//表示从分类到搜索界面
                activity.startActivity(intent);
                // Passing 0 for both animations opens the search screen without a transition.
                activity.overridePendingTransition(0, 0);
                StatisticsReporter.trackEventOnly("Classify_Button-Search");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_search));
                break;
            case R.id.cate_scanning_iv: //扫描ivImage的点击事件
                if (!CommonUtils.isClickAllowed(1000L)) {
                    return;
                }
                intent = new Intent(activity, CaptureWineCameraActivity.class);
                activity.startActivity(intent);
                StatisticsReporter.trackEventOnly("Classify_Button-Scan");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_scan));
                break;
            case R.id.titlebar_left_imageview: //返回按钮的点击事件
                // Closes the whole host activity, not just this fragment.
                activity.finish();
                break;
            default:
                break;
        }

    }

    /**
     * if one not enable , remove it from list
     *
     * @param result
     */
    private void removeDisabledCates(CateLeftPageResult result) {
        // Filters the list in place through its iterator, the only way to remove items while
        // iterating without a ConcurrentModificationException. An entry is removed only when its
        // config info exists and is not enabled; id 5, unknown ids and entries whose info is null
        // all stay. Example: ids [1, 2, 5] with the id-2 entry disabled become [1, 5].
        if (result == null || result.mCateList == null) {
            return;
        }

        Iterator<CateListItem> iterator = result.mCateList.iterator();
        JXConfigInfo info;
        while (iterator.hasNext()) {
            // next() is called once per pass, and the switch picks which config flag to check for
            // that id.
            switch (iterator.next().mId) {
                case 1:
                    //精选酒
                    info = ConfigManager.getConfig().mClasyjxj;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                case 2:
                    //白酒
                    info = ConfigManager.getConfig().mClasbj;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                case 3:
                    //红酒
                    info = ConfigManager.getConfig().mClasptj;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                case 4:
                    //洋酒
                    info = ConfigManager.getConfig().mClasyj;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                case 6:
                    //啤酒
                    info = ConfigManager.getConfig().mClashbp;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                case 7:
                    info = ConfigManager.getConfig().mClasjjzb;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;

                case 8:
                    info = ConfigManager.getConfig().mClasjxss;
                    if (info != null && !info.isEnable()) {
                        iterator.remove();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both success callbacks apply the same filtering, selection and adapter rebuild; only
     * onUIResult opens a child fragment and clears needReload, and only onUICache hides the
     * loading view.
     */
    private void loadCateList() {
        errorLayout.setVisibility(View.GONE);
        CategoryListRequest request = new CategoryListRequest();
        new ApiRequest<CateLeftPageResult>(request).request(new ResultCallback<CateLeftPageResult>() {

            @Override
            public void onUICache(RootResult<CateLeftPageResult> result) {
                // Callbacks can arrive after the fragment is detached, when activity and views may
                // no longer be usable, so every callback returns first in that case.
                if (!isAdded()) {
                    return;
                }

                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    // Filtering happens before the result is stored, so cateList and the adapter
                    // never hold disabled ids.
                    removeDisabledCates(result.mData);
                    cateResult = result.mData;
                    if (cateResult != null) {
                        cateList = cateResult.mCateList;
                        //只选中第一项
                        for (int i = 0; cateList != null && i < cateList.size(); i++) {
                            if (i == 0) {
                                cateList.get(i).mIsCheck = true;
                            } else {
                                cateList.get(i).mIsCheck = false;
                            }
                        }

                        // A new adapter is built on each result rather than updating the old one.
                        cateAdapter = new CateSideAdapter(activity, cateList);
                        cateAdapter.setOnCategoryCheckListener(ClassifyFragment.this);
                        cateListView.setAdapter(cateAdapter);
                    }
                }
                // isCateListEmpty is true only when offline with no categories held, so an empty
                // list received while online doesn't show the error view.
                if (isCateListEmpty()) {
                    //没网 也没返回值缓存
                    showEmptyState();
                }
            }

            @Override
            public void onUIResult(RootResult<CateLeftPageResult> result) {
                if (!isAdded()) {
                    return;
                }

                if (result != null && result.mSuccess == 1) {
                    removeDisabledCates(result.mData);
                    cateResult = result.mData;
                    if (cateResult != null) {
                        cateList = cateResult.mCateList;
                        //只选中第一项
                        for (int i = 0; cateList != null && i < cateList.size(); i++) {
                            if (i == 0) {
                                cateList.get(i).mIsCheck = true;
                            } else {
                                cateList.get(i).mIsCheck = false;
                            }
                        }
                        cateAdapter = new CateSideAdapter(activity, cateList);
                        cateAdapter.setOnCategoryCheckListener(ClassifyFragment.this);
                        cateListView.setAdapter(cateAdapter);

                        //默认加载左侧列表第一个小分类
                        if (cateList != null && cateList.size() > 0) {
                            // Uses the first entry left after filtering; e.g. if id 1 is disabled
                            // and the list starts [2, 3], id 2 opens in a CateFragment.
                            selectedCateId = cateList.get(0).mId;
                            pageName = cateList.get(0).mName;
                            switchCateFragment(selectedCateId);
                        } else {
                            // An empty filtered list sends -1, which opens an EmptyFragment.
                            switchCateFragment(defaultCateId);
                        }
                        needReload = false;
                    }
                }
                if (isCateListEmpty()) {
                    //没网 也没返回值缓存
                    showEmptyState();
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                // Marks that the categories must be fetched again; onShow decides from cateList,
                // and onUIResult sets this back to false.
                needReload = true;
                if (isCateListEmpty()) {
                    //没网 也没返回值缓存
                    showEmptyState();
                } else {
                    // With data still held, or while online, any list already shown stays and only
                    // the loading view goes away.
                    hideLoading();
                }
            }
        }, CateLeftPageResult.class);
    }

    /**
     * 加载热门搜索词
     */
    private void loadHotSearch() {
        // Skipped while offline; since cateLoaded is already set by then, loadFirstTime won't
        // start this again.
        if (!isNetworkReady()) {
            return;
        }

        SearchBoxHotWordsRequest request = new SearchBoxHotWordsRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<HotSearch>(request).request(new ResultCallback<HotSearch>() {

            @Override
            public void onUIResult(RootResult<HotSearch> result) {
                if (!isAdded()) {
                    return;
                }

                hideLoading();
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // The words are posted on the bus instead of being applied here, so
                    // hotSearchObserver and any other HotSearch observer receive them.
                    EventBus.post(result.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                hideLoading();
            }

        }, HotSearch.class);
    }

    @Override
    public boolean shouldTrackPageOpen() {
        return false;
    }

    @Override
    public boolean shouldTrackPageClose() {
        return false;
    }

    @Override
    public String getPageName() {
        // The same fixed name is used for both the open and the close reports.
        return "Classify";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so a new instance starts from category 1.
        selectedCateId = 1;
        EventBus.unregister(hotSearchObserver);
        EventBus.unregister(configObserver);
        EventBus.unregister(userObserver);
    }

    @Override
    public void onCategoryChecked(CateListItem item) {
        selectedCateId = item.mId;
        switch (selectedCateId) {
            case 1:
                AnalyticsHelper.onEvent("tab_choice_wine");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 2:
                AnalyticsHelper.onEvent("tab_white_wine");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 3:
                AnalyticsHelper.onEvent("tab_wine");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 4:
                AnalyticsHelper.onEvent("tab_foreign_wine");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 5:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 6:
                AnalyticsHelper.onEvent("tab_beer");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 7:
                AnalyticsHelper.onEvent("tab_wine_relevant");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            case 8:
                AnalyticsHelper.onEvent("tab_wine_fashion");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + item.mName);
                Logger.e(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_page) + " :" + getString(R.string.jiujiu_click_classify_) + item.mName);
                pageName = item.mName;
                break;
            default:
                break;
        }

        // Runs for every id, so an unknown id still replaces the content, with an EmptyFragment.
        switchCateFragment(selectedCateId);
    }

    //无网络且分类数据为空的情况
    private boolean isCateListEmpty() {
        // Both parts must hold: e.g. being offline with a non-empty list, or online with an empty
        // one, gives false.
        return !NetworkHelper.isNetworkAvailable(activity) && (cateResult == null || cateResult.mCateList == null || cateResult.mCateList.size() == 0);
    }

    @Override
    protected void retryLoad() {
        loadCateList();
    }
}
