/*
 * Shows one category page. onActivityCreated reads the category index and page name from the
 * arguments, builds the header colour table and requests the page. Each cached or fresh reply
 * stored in pageResult becomes a sticky-header grid of attribute values and an advert banner. Grid
 * and banner clicks open targets through Navigator and send tracking events, and
 * reportClassifyClick maps attribute id and category index to a statistics event. An EventBus
 * observer, registered in onActivityCreated and removed in onDestroy, switches banner auto-scroll
 * for events matching this instance.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CategoryDetailRequest;
import com.dormenex.api.result.CatePageResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CateBannerAdapter;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommentImageView;
import com.dormenex.client.widget.ScaleViewPager;
import com.dormenex.client.widget.stickygridheaders.StickyGridAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CateFragment extends BaseFragment {
    /**
     * 分类
     */
    private int cateIndex = 1;
    /**
     * 分类页面网络数据
     */
    private CatePageResult pageResult;
    /**
     * banner 控制
     */
    private BannerController bannerController;

    /**
     * Flat list of every attribute value across all groups, rebuilt by setupGrid; grid positions
     * index into it directly.
     */
    private List<CatePageResult.CateListItem> listItems;

    /**
     * Reused between calls to showBanner: it is cleared and refilled rather than replaced, and it
     * is handed to both the banner adapter and the controller.
     */
    private List<HomeData> bannerData;

    private View contentView;
    private FrameLayout viewPagerLayout;
    private ScaleViewPager adViewPager;
    private LinearLayout bannerIndicatorLayout;
    private LinearLayout cateGridLayout;

    /**
     * Read from the "pageName" argument, concatenated into every tracking label and passed on to
     * navigation.
     */
    private String pageName;//埋点使用的

    protected StickyGridHeadersGridView gridView;
    /**
     * Maps a group's display name, read from string resources, to a colour resource id. Headers
     * look up CateListItem.mParentName, so a group whose name matches none of these strings gets
     * colour 0.
     */
    private Map<String, Integer> brandColors;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.comm_cate_wine_test, null);
        viewPagerLayout = (FrameLayout) contentView.findViewById(R.id.viewpager_layout);
        adViewPager = (ScaleViewPager) contentView.findViewById(R.id.cate_ad_vp);
        bannerIndicatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_cate_vg);
        cateGridLayout = (LinearLayout) contentView.findViewById(R.id.ll_cate_gv);

        // Built before any data arrives; showBanner later feeds it slides, and the event observer
        // toggles its auto-scroll.
        bannerController = new BannerController(this, activity, adViewPager, bannerIndicatorLayout, 5000L, null);
        gridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.StickyGridHeadersGridView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister call in onDestroy, so the observer receives events for the
        // rest of the fragment's life.
        EventBus.register(cateEventObserver);
        /*初始化分类背景颜色值*/
        initBrandColors();

        // getArguments() must be non-null at this point, so the fragment has to be created with an
        // arguments bundle.
        cateIndex = getArguments().getInt("index");
        pageName = getArguments().getString("pageName");
        Logger.e("", "mCateIndex：" + cateIndex);
        loadCatePage(cateIndex);
    }

    /**
     * Keys are localised group names, so the table follows the current locale; several names share
     * one colour resource.
     */
    private void initBrandColors() {
        brandColors = new HashMap<String, Integer>();
        brandColors.put(getString(R.string.hot_brand), R.color.hot_brand_cate);
        brandColors.put(getString(R.string.place_of_origin), R.color.producing_area_cate);
        brandColors.put(getString(R.string.spread), R.color.price_cate);
        brandColors.put(getString(R.string.incense_type), R.color.variety_cate);
        brandColors.put(getString(R.string.country), R.color.country_cate);
        brandColors.put(getString(R.string.type), R.color.variety_cate);
        brandColors.put(getString(R.string.variety), R.color.producing_area_cate);
        brandColors.put(getString(R.string.standard), R.color.hot_brand_cate);
        brandColors.put(getString(R.string.yellow_wine_brand), R.color.hot_brand_cate);
        brandColors.put(getString(R.string.health_wine_brand), R.color.country_cate);
    }

    /**
     * 显示广告
     */
    public void showBanner() {
        CateBannerAdapter cateBannerAdapter = new CateBannerAdapter(activity);
        // Each slide view carries its position as the plain tag and its HomeData under
        // R.id.item_data, and this listener relies on the adapter setting both.
        cateBannerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                HomeData data = (HomeData) v.getTag(R.id.item_data);
                JiuZhangSource jiuZhangSource = new JiuZhangSource();
                jiuZhangSource.mSo = "3";
                // The advert id is attached only when charsetCodes has an entry for this category
                // index; otherwise the navigation source carries only mSo.
                if (ClickEventNames.ClassifyButtonNames.charsetCodes.containsKey(cateIndex)) {
                    // 获取广告ID
                    StatisticsReporter.trackAdvClick(
                            ClickEventNames.ClassifyButtonNames.charsetCodes.get(cateIndex),
                            data.mTargetUrl);
                    jiuZhangSource.mAdvId = ClickEventNames.ClassifyButtonNames.charsetCodes.get(cateIndex);
                }
                // The label is built as prefix + pageName + banner marker + slide position.
                TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + pageName + getString(R.string.jiujiu_click_classify_banner) + position);
                Logger.e("", "" + getString(R.string.jiujiu_click_classify_) + pageName + getString(R.string.jiujiu_click_classify_banner) + position);
                Navigator.openUrl(activity, data.mTargetUrl, data.mName, jiuZhangSource);
            }
        });
        // A new adapter is installed on every call, so each reply replaces the whole pager
        // content.
        adViewPager.setAdapter(cateBannerAdapter);
        // Example: a reply with three modules shows the banner layout and yields three slides
        // carrying only image and target URL, while a reply with no modules hides the layout.
        if (pageResult != null
                && pageResult.mModuleList != null
                && pageResult.mModuleList.size() > 0) {
            viewPagerLayout.setVisibility(View.VISIBLE);
            if (bannerData != null) {
                bannerData.clear();
            } else {
                bannerData = new ArrayList<HomeData>();
            }
            for (int i = 0; i < pageResult.mModuleList.size(); i++) {
                HomeData homeData = new HomeData();
                homeData.mImageUrl = pageResult.mModuleList.get(i).mAdImg;
                homeData.mTargetUrl = pageResult.mModuleList.get(i).mAdLink;
                bannerData.add(homeData);
            }
        } else {
            viewPagerLayout.setVisibility(View.GONE);
        }
        cateBannerAdapter.setItems(bannerData);
        cateBannerAdapter.notifyDataSetChanged();
        // bannerData is still null if no reply has ever had modules; the controller only receives
        // data once the list exists.
        if (bannerData != null) {
            bannerController.setData(bannerData);
        }
    }

    /**
     * 设置gridView数据
     */
    public void setupGrid() {
        // Nothing is built until a reply with an attribute list has arrived.
        if (pageResult == null || pageResult.mAttrList == null) {
            return;
        }
        listItems = new ArrayList<CatePageResult.CateListItem>();
        // Flattens the groups, stamping each value with its group's id, name, show-all flag and
        // group position i. Example: group A with 3 values and group B with 2 give five items
        // whose mIndex values are 0,0,0,1,1.
        for (int i = 0; i < pageResult.mAttrList.size(); i++) {
            CatePageResult.CateAttrListItem attrListItem = pageResult.mAttrList.get(i);
            List<CatePageResult.CateListItem> list = attrListItem.mList;
            for (int j = 0; j < list.size(); j++) {
                CatePageResult.CateListItem item = list.get(j);
                item.mParentId = attrListItem.mId;
                item.mParentName = attrListItem.mName;
                item.mIsAll = attrListItem.mIsAll;
                item.mIndex = i;
                listItems.add(item);
            }
        }
        gridView.setAdapter(new StickyGridAdapter() {
            /*
			 * @see com.dormenex.client.widget.stickygridheaders.StickyGridAdapter#getHeaderId(int)
			 * 判断头部相同的位置 如果有相同的表头则放在一组中显示
			 */
            @Override
            public long getHeaderId(int position) {
                // Consecutive items that share mIndex form one section, so in the example above
                // two headers are shown.
                return listItems.get(position).mIndex;
            }

            /*
			 * @see com.dormenex.client.widget.stickygridheaders.StickyGridAdapter#getView(int, android.view.View, android.view.ViewGroup)
			 * 填充组下面的item
			 */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CateItemViewHolder itemHolder;
                // The recycled view is reused only if it carries this holder; anything else is
                // inflated again.
                if (convertView == null || !(convertView.getTag() instanceof CateItemViewHolder)) {
                    itemHolder = new CateItemViewHolder();
                    //如果convertView为空或者实例化错误
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_cate_textview, null);
                    itemHolder.rootView = convertView.findViewById(R.id.rootView);
                    itemHolder.itemText = (TextView) convertView.findViewById(R.id.item_cate_tv);
                    itemHolder.itemImage = (CommentImageView) convertView.findViewById(R.id.civ_cate_item);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (CateItemViewHolder) convertView.getTag();
                }

                final CatePageResult.CateListItem item = listItems.get(position);
                // Applies to group id 4, which reportClassifyClick reports through the price map.
                // A name containing "-" gets the R.string.yuan suffix and any other name gets
                // R.string.yuan_above; for example "100-200" takes the first and "500" the second.
                if (4 == item.mParentId) {
                    if (item.mName.contains("-")) {
                        itemHolder.itemText.setText(item.mName + activity.getString(R.string.yuan));
                    } else {
                        itemHolder.itemText.setText(item.mName + activity.getString(R.string.yuan_above));
                    }
                } else {
                    itemHolder.itemText.setText(item.mName);
                }
                // Colour is set in both branches because rows are recycled and would otherwise
                // keep an earlier value's colour.
                if (item.mIsRed == 1) {
                    itemHolder.itemText.setTextColor(activity.getResources().getColor(R.color.red_fc));
                } else {
                    itemHolder.itemText.setTextColor(activity.getResources().getColor(R.color.gray_66));
                }
                // Hiding the image when there is none stops a recycled row from showing an old
                // picture.
                if (item.mImage != null) {
                    itemHolder.itemImage.setVisibility(View.VISIBLE);
                    ImageDisplayHelper.displayImageWithDefaultIcon(itemHolder.itemImage, item.mImage);
                } else {
                    itemHolder.itemImage.setVisibility(View.GONE);
                }
                // A new listener is bound on every call so that the click uses the item at the
                // current position.
                itemHolder.rootView.setOnClickListener(new View.OnClickListener() {//酒种列表
                    @Override
                    public void onClick(View v) {
                        Navigator.openCateItem(activity, cateIndex, item, pageName);
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + pageName + "" + item.mName);
                        Logger.e("", "" + getString(R.string.jiujiu_click_classify_) + pageName + "_" + item.mName);

                        reportClassifyClick(item.mParentId, cateIndex, item.mParentName, item.mName);
                    }
                });
                return convertView;
            }

            /*
			 * @see com.dormenex.client.widget.stickygridheaders.StickyGridAdapter#getHeaderView(int, android.view.View, android.view.ViewGroup)
			 * 填充组
			 */
            @Override
            public View getHeaderView(int position, View convertView, ViewGroup parent) {
                // The header is inflated fresh on every call; the passed convertView is not
                // reused.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_comm_cate_wine_test, null);
                TextView itemType = (TextView) convertView.findViewById(R.id.item_comm_cate_tv);
                TextView allgoods = (TextView) convertView.findViewById(R.id.item_comm_cate_allgoods);
                TextView blueTv = (TextView) convertView.findViewById(R.id.item_comm_cate_colorTv);
                // Here position is an item position, and the header reads the group fields that
                // the flattening loop copied onto that item.
                final CatePageResult.CateListItem item = listItems.get(position);
                if (item.mIsAll == 1) {
                    allgoods.setVisibility(View.VISIBLE);
                } else {
                    allgoods.setVisibility(View.GONE);
                }
                blueTv.setBackgroundColor(getBrandColor(item.mParentName));
                itemType.setText(item.mParentName);
                //显示全部
                allgoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openCateAll(activity, cateIndex, String.valueOf(item.mParentId), pageName);
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page), getString(R.string.jiujiu_click_classify_) + pageName + "" + getString(R.string.jiujiu_click_classify_all));
                        Logger.e("", "" + getString(R.string.jiujiu_click_classify_) + pageName + "_" + getString(R.string.jiujiu_click_classify_all));

                        // Show-all clicks always report the hot-brand and all-brand strings as
                        // type and title, whatever the group; only the group id varies.
                        reportClassifyClick(item.mParentId, cateIndex, getString(R.string.hot_brand), getString(R.string.cate_all_brand));
                    }
                });
                return convertView;
            }

            @Override
            public int getCount() {
                return listItems == null ? 0 : listItems.size();
            }

            @Override
            public Object getItem(int position) {
                return listItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
    }

    /**
     * 按属性和分类上报点击统计
     */
    private void reportClassifyClick(int attributeId, int index, String type, String title) {
        JiuZhangSource jiuzhangSource = new JiuZhangSource();
        jiuzhangSource.mCat = CommonUtils.getCategoryName(cateIndex);
        if (attributeId == 1) {
            jiuzhangSource.mBrand = title;
        }
        // Joins type and title with "|", so a value's click gives "groupName|valueName".
        jiuzhangSource.mCategory = type + "|" + title;
        switch (attributeId) {
            case 1:
                switch (index) {
                    case 2:
                    case 3:
                    case 4:
                        StatisticsReporter.trackEvent(ClickEventNames.ClassifyButtonNames.classifyBrandNames.get(index), jiuzhangSource);
                        break;
                }
                break;
            case 4:
                switch (index) {
                    case 2:
                    case 3:
                    case 4:
                        StatisticsReporter.trackEvent(ClickEventNames.ClassifyButtonNames.classifyPriceMap.get(index), jiuzhangSource);
                        break;
                }
                break;
            case 5:
                switch (index) {
                    case 3:
                    case 4:
                        StatisticsReporter.trackEvent(ClickEventNames.ClassifyButtonNames.classifyTypeMap.get(index), jiuzhangSource);
                        break;
                }
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 30:
                if (ClickEventNames.ClassifyButtonNames.classifyAttributeMap.containsKey(attributeId)) {
                    StatisticsReporter.trackEvent(ClickEventNames.ClassifyButtonNames.classifyAttributeMap.get(attributeId), jiuzhangSource);
                }
                break;
        }
    }

    private void loadCatePage(int categoryId) {
        showLoading();
        CategoryDetailRequest ccRequest = new CategoryDetailRequest(categoryId);
        ApiRequest request = new ApiRequest<>(ccRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CatePageResult>() {
            @Override
            public void onUICache(RootResult<CatePageResult> result) {
                hideLoading();
                // Stops before touching any view once the fragment is no longer attached.
                if (!isAdded()) {
                    return;
                }
                if (result.mSuccess == 1) {
                    pageResult = result.mData;
                }
                setupGrid();
                showBanner();
            }

            @Override
            public void onUIResult(RootResult<CatePageResult> result) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                if (result.mSuccess == 1) {
                    pageResult = result.mData;
                }
                setupGrid();
                showBanner();
            }

            @Override
            public void onUIError(int ec, String em) {
                // Errors only hide the loading indicator; the page keeps whatever it already
                // showed.
                hideLoading();
            }

        }, CatePageResult.class);
    }

    /**
     * Resolves the mapped resource to a colour int, or returns 0 when the name is not in the
     * table.
     */
    private int getBrandColor(String key) {
        if (brandColors.containsKey(key)) {
            return getResources().getColor(brandColors.get(key));
        }
        return 0;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        postVisibility(true);
    }

    @Override
    public void onShow() {
        super.onShow();
        postVisibility(true);
    }

    @Override
    public void onHide() {
        super.onHide();
        postVisibility(false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        postVisibility(false);
    }

    /**
     * Only TypeMatcher events that match this fragment instance change the banner's auto-scroll,
     * using the event's flag.
     */
    private TypedObserver<TypeMatcher> cateEventObserver = new TypedObserver<TypeMatcher>() {
        @Override
        public void notify(TypeMatcher event) {
            onCateEvent(event);
        }

        public void onCateEvent(TypeMatcher event) {
            if (TypeMatcher.matchesInstance(event, CateFragment.this) && bannerController != null) {
                bannerController.setAutoScroll(event.flag);
            }
        }

        @Override
        public Class<TypeMatcher> getType() {
            return TypeMatcher.class;
        }
    };

    /**
     * Caches the row views found once per inflated item, so recycled rows skip the lookups.
     */
    class CateItemViewHolder {
        TextView itemText;
        CommentImageView itemImage;
        protected View rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(cateEventObserver);
    }

    /**
     * Each instance takes the next value of the shared counter, starting at 0, which gives the
     * distinct id shown by toString.
     */
    public int pagerId = pagerIdCounter.getAndIncrement();
    public static AtomicInteger pagerIdCounter = new AtomicInteger(0);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "    pager id :   " + pagerId;
    }
}
