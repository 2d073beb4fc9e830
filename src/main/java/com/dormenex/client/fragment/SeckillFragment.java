/*
 * Shows one flash-sale session as a pull-to-refresh product list with a banner carousel in its
 * header, and handles taps, reminders and purchases. pageIndex is the state shared across the
 * class. onRefresh and onLoadMore set it before loadSeckillProducts, which fetches one page at a
 * time. loadSeckillPage instead re-fetches all pageIndex * 10 items in one request when the screen
 * turns on, when a status event arrives, or after a reminder changes. onActivityCreated registers
 * the observers and the screen-on receiver, reads the arguments, prepares the list and loads page
 * 1, and onDestroy undoes those registrations. seckillInfo holds the current page data and its
 * running countdown, which is stopped before being replaced.
 */
package com.dormenex.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CancelPush;
import com.dormenex.api.request.MobileSecondProList;
import com.dormenex.api.request.SetPush;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SeckillInfoResult;
import com.dormenex.api.result.SeckillProduct;
import com.dormenex.client.adapter.SeckillBannerAdapter;
import com.dormenex.client.adapter.SeckillProductAdapter;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.PageSize;
import com.dormenex.client.observer.bean.StatusReason;
import com.dormenex.client.observer.bean.TabIndex;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 秒杀的fragment
 */
public class SeckillFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * 秒杀时间段对应的广告位id
     */
    private static Map<String, String> hourIdMap = new HashMap<String, String>() {
        // HashMap is Serializable, so this anonymous subclass declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;

        {
            // Hours 0 to 9 are listed both with and without a leading zero, so "08:00" and "8:00"
            // give the same id. Hours 10 to 23 only have the two-digit form, and any time not
            // listed gives no ad id.
            put("00:00", "1258");
            put("0:00", "1258");
            put("01:00", "1259");
            put("1:00", "1259");
            put("02:00", "1260");
            put("2:00", "1260");
            put("03:00", "1261");
            put("3:00", "1261");
            put("04:00", "1262");
            put("4:00", "1262");
            put("05:00", "1263");
            put("5:00", "1263");
            put("06:00", "1264");
            put("6:00", "1264");
            put("07:00", "1201");
            put("7:00", "1201");
            put("08:00", "1265");
            put("8:00", "1265");
            put("09:00", "1266");
            put("9:00", "1266");
            put("10:00", "1202");
            put("11:00", "1267");
            put("12:00", "1268");
            put("13:00", "1269");
            put("14:00", "1270");
            put("15:00", "1203");
            put("16:00", "1271");
            put("17:00", "1272");
            put("18:00", "1273");
            put("19:00", "1204");
            put("20:00", "1274");
            put("21:00", "1275");
            put("22:00", "1276");
            put("23:00", "1277");
        }
    };

    private PinnedSectionListView seckillListView;

    private SeckillProductAdapter seckillAdapter;

    private String seckillId;

    /**
     * The last page number requested. Full reloads fetch pageIndex * 10 items, so for example with
     * pageIndex 3 a reload requests page 1 with a size of 30.
     */
    private int pageIndex;

    /**
     * Product to move to the top of the list on a full bind. A value of 0 or less means no product
     * is pinned.
     */
    private int productId;

    /**
     * banner info
     */
    private View bannerInfoView;
    private BannerController bannerCarousel;
    private LinearLayout bannerPageInfo;
    private ViewPager bannerViewPager;
    private View bannerView;

    /**
     * 统计使用的来源信息
     */
    private JiuZhangSource source;

    // 推荐配置（mTjseckill 与 mBaifendian）是否都已打开
    private boolean configEnabled;

    /**
     * 接收唤醒屏幕接收者
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Reloads everything loaded so far when the screen turns on, so the countdowns and
                // stock states match the server again.
                loadSeckillPage(seckillId, pageIndex * 10);
            }
        }
    };

    /**
     * 收到状态事件后刷新秒杀的数据
     */
    private TypedObserver<StatusReason> refreshObserver = new TypedObserver<StatusReason>() {
        @Override
        public void notify(StatusReason data) {
            onStatusChanged(data);
        }

        private void onStatusChanged(StatusReason reason) {
            // Only a status of 1 triggers a reload; other statuses and null are ignored.
            if (reason != null && reason.status == 1) {
                loadSeckillPage(seckillId, pageIndex * 10);
            }
        }

        @Override
        public Class<StatusReason> getType() {
            return StatusReason.class;
        }
    };

    /**
     * 事件匹配当前Fragment时，把事件的标志交给Banner
     */
    private TypedObserver<TypeMatcher> productObserver = new TypedObserver<TypeMatcher>() {
        @Override
        public void notify(TypeMatcher data) {
            onTypeMatched(data);
        }

        public void onTypeMatched(TypeMatcher matcher) {
            // Banner autoplay changes only when the posted matcher names this fragment's class,
            // and only once a carousel has been built by the first-page bind.
            if (TypeMatcher.matchesSimpleName(matcher, SeckillFragment.this)) {
                if (bannerCarousel != null) {
                    bannerCarousel.setAutoPlay(matcher.flag);
                }
            }
        }

        @Override
        public Class<TypeMatcher> getType() {
            return TypeMatcher.class;
        }
    };

    /**
     * 当秒杀倒计时完成之后，发送事件
     */
    private SeckillProductAdapter.OnCountdownFinishListener adapterListener = new SeckillProductAdapter.OnCountdownFinishListener() {
        @Override
        public void onCountdownFinished() {
            PageSize pageSize = new PageSize();
            // When a countdown ends, a PageSize event with pageSize 1 is posted on the EventBus
            // rather than reloading here.
            pageSize.pageSize = 1;
            EventBus.post(pageSize);
        }
    };

    /**
     * 页面的详细信息
     */
    private SeckillInfoResult.SeckillInfo seckillInfo;

    /**
     * Banner被点击的点击事件
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 打开相应的banner
            int position = (Integer) v.getTag();
            SeckillInfoResult.BannerInfo info = (SeckillInfoResult.BannerInfo) v.getTag(R.id.item_data);
            if (info != null) {
                JiuZhangSource source = new JiuZhangSource();
                source.mSo = "3";
                source.mAdvId = "1205";
                Navigator.openLink(activity, info.mTargetUrl, info.mName, source);
                StatisticsReporter.trackAdvClick("1205", info.mTargetUrl);
                // 埋点
                TrackHelper.trackClick(getString(R.string.jiujiu_click_seckill_page), getString(R.string.jiujiu_click_seckill_tab) + "_" + seckillId + "_banner" + position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here, but the list gets its adapter only in onActivityCreated, after
        // the arguments are read.
        View v = inflater.inflate(R.layout.fragment_seckill, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.register(refreshObserver);
        // 注册观察者
        EventBus.register(productObserver);
        loadArguments();
        setupListView();
        // The first load is always page 1, which is also the case in which the banner header is
        // built.
        pageIndex = 1;
        loadSeckillProducts(seckillId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Paired with unregisterReceiver in onDestroy.
        activity.registerReceiver(screenOnReceiver, filter);
    }

    private void initViews(View contentView) {
        seckillListView = (PinnedSectionListView) contentView.findViewById(R.id.seckill_list);
        // The banner layout is inflated against the list for its layout params but is not
        // attached; bindSeckillInfo adds it as a header.
        bannerView = LayoutInflater.from(context).inflate(R.layout.fragment_seckill_banner, seckillListView, false);
        bannerInfoView = bannerView.findViewById(R.id.banner_info);
        bannerViewPager = (ViewPager) bannerView.findViewById(R.id.banner_content);
        bannerPageInfo = (LinearLayout) bannerView.findViewById(R.id.banner_page_info);
    }

    @SuppressWarnings("deprecation")
    private void loadArguments() {
        source = (JiuZhangSource) getArguments().getSerializable("jiuZhangSource");
        if (source == null) {
            source = new JiuZhangSource();
        }
        seckillId = getArguments().getString("seckillId");
        productId = getArguments().getInt("productId");
        // The adapter has to exist before setupListView, which gives it listeners and attaches it
        // to the list.
        seckillAdapter = new SeckillProductAdapter(context, seckillListView);
        seckillTime = getArguments().getString("SeckillTime");
        // 支持直接推荐的是否已经打开
        ConfigResult.JXConfigInfo tjseckill = ConfigManager.getConfig().mTjseckill;
        // A missing config counts as enabled. Each config only disables the feature when it is
        // present and reports it is not enabled. For example, with mTjseckill null and mBaifendian
        // disabled, configEnabled ends up false.
        if (tjseckill != null && !tjseckill.isEnable()) {
            configEnabled = false;
        } else {
            configEnabled = true;
        }
        // mBaifendian 配置是否打开
        if (configEnabled) {
            tjseckill = ConfigManager.getConfig().mBaifendian;
            if (tjseckill != null && !tjseckill.isEnable()) {
                configEnabled = false;
            } else {
                configEnabled = true;
            }
        }
    }

    /**
     * 设置ListView的一些属性
     */
    private void setupListView() {
        // 使用PinnedSection
        seckillListView.setOnItemClickListener(this);
        seckillListView.setPullRefreshEnable(true);
        // Load-more stays off until a page result shows that more pages exist.
        seckillListView.setPullLoadEnable(false);
        seckillListView.setXListViewListener(this);
        seckillListView.setShadowVisible(false);
        seckillAdapter.setCountdownFinishListener(adapterListener);
        seckillAdapter.setCanRecommend(configEnabled);
        seckillListView.setAdapter(seckillAdapter);
    }

    /**
     * 重新加载已加载条数的秒杀数据
     */
    private void loadSeckillPage(String modelId, int pageSize) {
        // Always requests page 1 with a size covering every page already loaded. The bind then
        // passes reload true, so the pinned product and the header placeholder are applied again.
        MobileSecondProList object = new MobileSecondProList(modelId, 1, pageSize);
        CallbackRegistry.addJsonCallback(activity.hashCode(), object);
        ApiRequest<SeckillInfoResult> request = new ApiRequest<SeckillInfoResult>(object);
        request.setActivity(activity);
        request.request(new ResultCallback<SeckillInfoResult>() {
            @Override
            public void onUIResult(RootResult<SeckillInfoResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null
                        && result.mData.mSeckillInfo != null) {
                    // 请求数据成功
                    if (seckillInfo != null) {
                        // 停止以前的倒计时
                        seckillInfo.stopCountdown();
                    }
                    seckillInfo = result.mData.mSeckillInfo;
                    // The previous countdown is stopped before the new info takes over, so two
                    // countdowns never run on the list at once.
                    seckillInfo.handleData();
                    seckillInfo.startCountdown();
                    bindSeckillInfo(seckillInfo, true);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, SeckillInfoResult.class);
    }

    /**
     * 加载秒杀商品，完成后留给XListView回调
     */
    private void loadSeckillProducts(String modelId) {
        // Callers set pageIndex before calling: 1 for a refresh, incremented for load-more. A
        // failed load-more rolls it back by one, so the next load-more retries the same page.
        MobileSecondProList object = new MobileSecondProList(modelId, pageIndex);
        CallbackRegistry.addJsonCallback(activity.hashCode(), object);
        ApiRequest<SeckillInfoResult> request = new ApiRequest<SeckillInfoResult>(object);
        request.setActivity(activity);
        request.request(new ResultCallback<SeckillInfoResult>() {
            @Override
            public void onUIResult(RootResult<SeckillInfoResult> result) {
                // 关闭加载视图
                finishLoading();
                if (result != null && result.mSuccess == 1) {
                    if (result.mData == null || result.mData.mSeckillInfo == null) {
                        // A successful response without data is treated like a failure: a
                        // load-more rolls back its page number and the list stays as it is.
                        if (pageIndex > 1) pageIndex--;
                        return;
                    }
                    if (pageIndex == 1) {
                        if (seckillInfo != null) {
                            // 停止以前的倒计时
                            seckillInfo.stopCountdown();
                        }
                        // Only a first-page load replaces seckillInfo and restarts its countdown.
                        result.mData.handleData();
                        seckillInfo = result.mData.mSeckillInfo;
                        seckillInfo.handleData();
                        seckillInfo.startCountdown();
                    } else {
                        // 上拉加载更多
                        if (result.mData.mSeckillInfo.mSeckillProducts != null) {
                            // A later page is appended to the products already held, which already
                            // start with the header placeholder; the bind below passes reload
                            // false so that placeholder is not added again.
                            seckillInfo.mSeckillProducts.addAll(result.mData.mSeckillInfo.mSeckillProducts);
                        }
                    }
                    // Load-more stays available while pages remain. For example, with mPageCount
                    // 3, page 2 keeps it on and page 3 turns it off.
                    if (pageIndex < seckillInfo.mPageCount) {
                        seckillListView.setPullLoadEnable(true);
                    } else {
                        seckillListView.setPullLoadEnable(false);
                    }
                    bindSeckillInfo(seckillInfo, pageIndex == 1);
                } else {
                    if (pageIndex > 1) pageIndex--;
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (pageIndex > 1) pageIndex--;
                finishLoading();
            }
        }, SeckillInfoResult.class);
    }

    /**
     * 完成加载
     */
    private void finishLoading() {
        // Both indicators are stopped, because either a refresh or a load-more may have started
        // this request.
        seckillListView.stopRefresh();
        seckillListView.stopLoadMore();
    }

    /**
     * 加载完数据后，渲染数据到UI上
     */
    private void bindSeckillInfo(SeckillInfoResult.SeckillInfo info, boolean reload) {
        // 需要将sectionList加入到listView当中
        if (info.mSeckillProducts == null) {
            // A null product list becomes an empty one, so the header placeholder can still be
            // inserted and the adapter always gets a list.
            info.mSeckillProducts = new ArrayList<SeckillProduct>();
        }

        if (reload) {
            // 如果有和当前productId相同的商品，先将这个商品放到首位，再在最前面加入header
            prependTargetProduct(info.mSeckillProducts);
        }
        seckillAdapter.setActionClickListener(this);
        seckillAdapter.setData(info.mSeckillProducts, info.mHasBegin == 1, info);
        // The banner is rebuilt only while pageIndex is 1. A full reload done after load-more
        // keeps the existing carousel.
        if (pageIndex == 1) {
            // 第一页时重新把Banner加入到listView的header中
            if (bannerCarousel != null) {
                // The old carousel's auto-scroll is stopped before it is replaced, and the header
                // is removed before being added so it appears only once.
                bannerCarousel.setAutoScroll(false);
            }
            seckillListView.removeHeaderView(bannerView);
            seckillListView.addHeaderView(bannerView);
            SeckillBannerAdapter bannerAdapter = new SeckillBannerAdapter(context);
            bannerAdapter.setOnBannerClickListener(bannerClickListener);
            bannerAdapter.setBanners(info.mBannerInfos);
            bannerViewPager.setAdapter(bannerAdapter);
            // Banner
            bannerCarousel = new BannerController(activity, bannerViewPager, bannerPageInfo);
            bannerCarousel.setBanners(info.mBannerInfos);
            // The banner info view is hidden when there are no banners.
            if (info.mBannerInfos != null && info.mBannerInfos.size() > 0) {
                bannerInfoView.setVisibility(View.VISIBLE);
            } else {
                bannerInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 如果有productId，将对应的商品移到首位，并在最前面加入一个header
     * 
     * @param products
     */
    private void prependTargetProduct(List<SeckillProduct> products) {
        // 首先，如果存在需要将置顶首位的产品
        if (productId > 0) {
            // 找到这个产品
            SeckillProduct targetProduct = null;
            Iterator<SeckillProduct> iter = products.iterator();
            while (iter.hasNext()) {
                SeckillProduct product = iter.next();
                // Only the first product with a matching id is moved.
                if (product.mProductId == productId) {
                    targetProduct = product;
                    // 从列表中移除
                    iter.remove();
                    break;
                }
            }
            // For example, [A, B, C] with productId matching B becomes [B, A, C] here, and then
            // [placeholder, B, A, C] below.
            if (targetProduct != null) {
                // 放到列表首位
                products.add(0, targetProduct);
            }
        }
        // 添加一个假的数据
        SeckillProduct product = new SeckillProduct();
        // The placeholder is always inserted at index 0, even when no product was pinned. Taps
        // skip it through the mIsHeader check.
        product.mIsHeader = true;
        products.add(0, product);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null items and the placeholder row are ignored.
        SeckillProduct product = (SeckillProduct) parent.getAdapter().getItem(position);
        // 点击产品进入详情页面
        if (product != null && !product.mIsHeader) {
            // 来源的统计
            source.mSo = "3";
            // The shared source is updated in place. When seckillTime has no entry in the map,
            // mAdvId keeps whatever value it held before.
            if (hourIdMap.containsKey(seckillTime)) {
                source.mAdvId = hourIdMap.get(seckillTime);
                // 广告点击率的统计
                StatisticsReporter.trackAdvClick(hourIdMap.get(seckillTime), null);
            }
            // Sold-out products follow openSimilarProducts, which depends on configEnabled; all
            // other products open their detail page.
            if (product.mHasSoldOut == 1) {
                // 售完
                openSimilarProducts(product);
            } else {
                Navigator.openProductDetail(activity, product.mProductId, source, product.mName,
                        product.mImageUrl);
                // 埋点
                TrackHelper.trackClickWithPage(getString(R.string.jiujiu_click_seckill_page),
                        getString(R.string.jiujiu_click_seckill_tab) + getString(R.string.jiujiu_click_seckill_product),
                        "", "ozobjpid=" + product.mProductId
                        + "&ozobjarea=" + getString(R.string.jiujiu_click_seckill_page) + "_" + seckillId + "_"
                        + product.mPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the product action button is handled. Its product comes from the R.id.item_data
        // tag.
        if (v.getId() == R.id.product_action) {
            SeckillProduct product = (SeckillProduct) v.getTag(R.id.item_data);
            // After the sale has begun the button buys the product, or opens similar items if it
            // is sold out. Before the sale it toggles the reminder depending on mHasSetNotice.
            if (seckillInfo.mHasBegin == 1) {
                if (product.mHasSoldOut == 1) {
                    openSimilarProducts(product);
                    StatisticsReporter.trackEventOnly("Page_Spike_Button-Similar");
                } else {
                    buyProduct(product);
                }
            } else {
                // 判断是订阅还是取消
                if (product.mHasSetNotice == 1) {
                    // 取消提醒
                    cancelReminder(product);
                    StatisticsReporter.trackEventOnly("Page_Spike_Button-Cancel reminder");
                } else {
                    // 订阅提醒
                    subscribeReminder(product);
                    StatisticsReporter.trackEventOnly("Page_Spike_Button-Set reminder");
                }
            }
        }
    }

    /**
     * 售完商品的跳转，取决于推荐配置是否打开
     * 
     * @param product
     */
    private void openSimilarProducts(SeckillProduct product) {
        // With recommendations turned off, a sold-out product opens its detail page instead of the
        // similar-items page.
        if (!configEnabled) {
            // 如果没打开，进入商品详情
            Navigator.openProductDetail(activity, product.mProductId, source, product.mName, product.mImageUrl);
            return;
        }

        Navigator.openSimilar(activity, product);
    }

    /**
     * 开始购买
     * 
     * @param product
     */
    private void buyProduct(SeckillProduct product) {
        Navigator.openProductDetail(activity, product.mProductId, source, product.mName, product.mImageUrl);
    }

    /**
     * 订阅指定产品的消息提醒
     * 
     * @param product
     */
    private void subscribeReminder(SeckillProduct product) {
        SetPush setPush = new SetPush(product.mActiveId, product.mProductId, product.mName, product.mStartTime);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(setPush);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Success posts a tab refresh event and then reloads every loaded page. A failed
                // result shows the server message, a null result shows a generic error, and
                // request errors show nothing.
                if (result != null && result.mSuccess == 1) {
                    // 如果订阅成功，需要刷新数据
                    postRefreshEvent();
                    loadSeckillPage(seckillId, pageIndex * 10);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, EmptyResult.class);
    }

    private void postRefreshEvent() {
        TabIndex event = new TabIndex();
        // Posts tabIndex 1 for other observers; nothing in this fragment depends on the value.
        event.tabIndex = 1;
        EventBus.post(event);
    }

    /**
     * 取消提醒
     * 
     * @param product
     */
    private void cancelReminder(SeckillProduct product) {
        CancelPush cancelPush = new CancelPush(product.mActiveId, product.mProductId, product.mName, product.mStartTime);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(cancelPush);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Unlike subscribing, a successful cancel reloads and shows a toast but posts no
                // refresh event.
                if (result != null && result.mSuccess == 1) {
                    // 如果取消成功，需要刷新数据
                    loadSeckillPage(seckillId, pageIndex * 10);
                    ToastHelper.showResIdShort(R.string.seckill_notice_cancel_success);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, EmptyResult.class);
    }

    @Override
    public void onDestroy() {
        // 注销广播
        super.onDestroy();
        // Undoes the registrations made in onActivityCreated, and then lets the adapter release
        // its own resources.
        activity.unregisterReceiver(screenOnReceiver);
        EventBus.unregister(refreshObserver);
        // 取消注册
        EventBus.unregister(productObserver);

        if (seckillAdapter != null) {
            seckillAdapter.release();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, which also rebuilds the banner and pins the
        // product again.
        pageIndex = 1;
        loadSeckillProducts(seckillId);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, and a failed load lowers it again.
        pageIndex++;
        loadSeckillProducts(seckillId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is posted on both resume and pause. The page open/close overrides below return false.
        postTypeMatcher();
    }

    @Override
    public void onPause() {
        super.onPause();
        postTypeMatcher();
    }

    @Override
    public String getPageName() {
        return "SeckillFragment";
    }

    /**
     * Read from the "SeckillTime" argument and used as the key into hourIdMap when a product is
     * tapped.
     */
    private String seckillTime;

    @Override
    public boolean shouldTrackPageOpen() {
        return false;
    }

    @Override
    public boolean shouldTrackPageClose() {
        return false;
    }
}
