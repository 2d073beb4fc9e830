/*
 * Renders a ListView page built from server-described modules, with each WineActiveResult.ItemInfo
 * becoming one row. getItemViewType maps the module's type id to one of ten ItemViewType values,
 * and getView dispatches to the bind method for that type. Each bind method inflates its layout
 * and caches a holder in the view tag on first use, then refills it on every call because rows are
 * recycled. One click listener is handed down to ad images, banner pages and nested product lists,
 * each of which tags its views with the item's data. Banner rows listen on the EventBus for
 * autoplay changes while attached, and tab-list rows store the chosen tab back into the ItemInfo
 * so the choice survives recycling.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormenex.api.result.WineActiveResult;
import com.dormenex.api.result.WineActiveResult.ExtraData17;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.WineActiveFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WineActiveAdapter extends BaseAdapter {
    private List<WineActiveResult.ItemInfo> items;
    private LayoutInflater inflater;
    private WineActiveFragment fragment;

    private Activity activity;

    /**
     * Bind methods pass this listener to images and nested adapters as they bind, so a later
     * change only reaches rows bound afterwards.
     */
    private View.OnClickListener clickListener;

    public WineActiveAdapter(Activity activity, WineActiveFragment fragment) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setItems(List<WineActiveResult.ItemInfo> infos) {
        this.items = infos;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ItemViewType constants, because ListView expects
        // getItemViewType to return values from 0 up to this count minus one.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        WineActiveResult.ItemInfo info = items.get(position);
        // Type ids without a case, such as 2 or 99, fall through to SPACING_TEN, so an unknown
        // module still renders as a spacer. Id 15 splits on height: a height of 4 gives the thin
        // SPACING line, and a height of 10 gives SPACING_TEN.
        switch (info.mTypeId) {
            case 1:
                return ItemViewType.BANNER;
            case 3:
                return ItemViewType.EQUAL_SIZE_ONE;
            case 5:
                return ItemViewType.EQUAL_SIZE_THREE;
            case 7:
                return ItemViewType.SCROLL_VIEW;
            case 8:
                return ItemViewType.CHANNEL_3_1;
            case 10:
                return ItemViewType.CHANNEL_TITLE;
            case 15:
                if (info.mHeight <= 4) {
                    return ItemViewType.SPACING;
                }
                return ItemViewType.SPACING_TEN;
            case 16:
                return ItemViewType.EQUAL_SIZE_TWO;
            case 17:
                return ItemViewType.TAB_LIST;
            default:
                return ItemViewType.SPACING_TEN;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes a convertView created for the same view type, which is what makes
        // the holder casts in the bind methods valid.
        WineActiveResult.ItemInfo info = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case ItemViewType.BANNER:
                return bindBanner(info, convertView, parent);
            case ItemViewType.CHANNEL_TITLE:
                return bindChannelTitle(info, convertView, parent);
            case ItemViewType.SCROLL_VIEW:
                return bindScrollView(info, convertView, parent);
            case ItemViewType.EQUAL_SIZE_ONE:
                return bindEqualSizeOne(info, convertView, parent);
            case ItemViewType.EQUAL_SIZE_TWO:
                return bindEqualSizeTwo(info, convertView, parent);
            case ItemViewType.EQUAL_SIZE_THREE:
                return bindEqualSizeThree(info, convertView, parent);
            case ItemViewType.CHANNEL_3_1:
                return bindChannelThreeOne(info, convertView, parent);
            case ItemViewType.TAB_LIST:
                return bindTabList(info, convertView, parent);
            case ItemViewType.SPACING:
                return bindSpacingLine(info, convertView, parent);
            case ItemViewType.SPACING_TEN:
                return bindSpacingLineTen(info, convertView, parent);

        }
        // Reached only if a view type had no case here; every current ItemViewType value returns
        // above.
        return convertView;
    }

    private View bindSpacingLineTen(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_view_spacing_line_ten, parent, false);
        }

        // The background is reapplied on every bind because a recycled spacer may carry another
        // module's color. CommonUtils receives comm_ui_bg as the resource color alongside the
        // module's lace color.
        String color = info.mLaceColor;
        view.setBackgroundColor(CommonUtils.parseColorOrResource2(activity, color, R.color.comm_ui_bg));
        return view;
    }

    private View bindSpacingLine(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_view_spacing_line, parent, false);
        }

        String color = info.mLaceColor;
        // Works like the ten-high spacer, but passes comm_bg_line as the resource color to
        // CommonUtils.
        view.setBackgroundColor(CommonUtils.parseColorOrResource2(activity, color, R.color.comm_bg_line));
        return view;
    }

    private View bindBanner(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        BannerHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_banner, parent, false);
            // The constructor already registers the holder's EventBus observer, before the view is
            // attached.
            holder = new BannerHolder(fragment);
            holder.pager = (ViewPager) view.findViewById(R.id.home_banner);
            holder.pointLayout = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.bannerAdapter = new HomeBannerAdapter2(activity);
            // The banner adapter gets the holder's own infos list. loadInfos later clears and
            // refills that list in place, so the adapter and the controller keep the same list
            // across binds.
            holder.bannerAdapter.setItems(holder.infos);
            holder.bannerController = new BannerController(activity, holder.pager, holder.pointLayout, 4000L);
            view.setTag(holder);
            final BannerHolder bannerHolder = holder;
            // Registration follows window attachment, so a banner that is detached stops receiving
            // autoplay events and resumes when its view is attached again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    bannerHolder.setRegistered(true);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    bannerHolder.setRegistered(false);
                }
            });
        } else {
            holder = (BannerHolder) view.getTag();
        }

        // Order matters: loadInfos refills the list first, then resetting the pager adapter and
        // passing the list to the controller makes both pick up the new pages. setAdapter runs on
        // every bind so that a recycled pager rebuilds its pages for this module.
        holder.loadInfos(info);
        holder.pager.setAdapter(holder.bannerAdapter);
        holder.bannerController.setInfos(holder.infos);
        holder.bannerAdapter.setClickListener(clickListener);

        return view;
    }

    /**
     * Holds one banner row's pager, page indicator, adapter and autoplay controller, plus the
     * converted banner entries they all share.
     */
    private static class BannerHolder {
        public ViewPager pager;
        public LinearLayout pointLayout;
        public HomeBannerAdapter2 bannerAdapter;
        public BannerController bannerController;

        public List<HomeData> infos = new ArrayList<>();

        private WineActiveFragment fragment;

        /**
         * setRegistered can run here because field initializers, including observer, run before
         * the constructor body, and registered starts out false.
         */
        public BannerHolder(WineActiveFragment fragment) {
            setRegistered(true);
            this.fragment = fragment;
        }

        private boolean registered;

        /**
         * Ignores calls that repeat the current state, so an attach right after construction does
         * not register the observer twice and a second detach does not unregister it again.
         */
        private void setRegistered(boolean register) {
            if (register == registered) {
                return;
            }
            registered = register;
            if (register) {
                EventBus.register(observer);
            } else {
                EventBus.unregister(observer);
            }
        }

        public void loadInfos(WineActiveResult.ItemInfo info) {
            // Clearing first means a null module or a null active list leaves the banner empty
            // instead of showing the previous row's pages.
            infos.clear();
            if (info == null || info.mActiveInfoList == null) {
                return;
            }

            for (WineActiveResult.ActiveInfo activeInfo : info.mActiveInfoList) {
                infos.add(WineActiveResult.ActiveInfo.handle(activeInfo));
            }
        }

        private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                handleType((TypeMatcher) o);
            }

            public void handleType(TypeMatcher item) {
                // Events that matchesSimpleName rejects for this holder's fragment leave autoplay
                // unchanged. The controller null check covers events that arrive after the
                // constructor has registered the observer but before bindBanner has created the
                // controller.
                if (TypeMatcher.matchesSimpleName(item, fragment)
                        && bannerController != null) {
                    bannerController.setAutoPlay(item.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };
    }

    private View bindScrollView(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        ScrollHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_scrollview, parent, false);
            holder = new ScrollHolder();
            holder.titleInfo = view.findViewById(R.id.ad_title_info);
            holder.bgImage = (ImageView) view.findViewById(R.id.ad_bg);
            holder.contentList = (RecyclerView) view.findViewById(R.id.ad_content);

            // The nested list scrolls horizontally and is created once per row view; only its data
            // changes on later binds.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.contentList.setLayoutManager(manager);

            holder.adapter = new ProductAdapter(activity);
            // The product adapter holds the holder's products list, which loadProducts refills in
            // place on each bind.
            holder.adapter.setItems(holder.products);

            holder.contentList.setAdapter(holder.adapter);

            view.setTag(holder);
        } else {
            holder = (ScrollHolder) view.getTag();
        }

        holder.adapter.setClickListener(clickListener);

        // This row reads info.mModelData7 directly, so a scroll module is expected to carry it. It
        // is also stored on the nested list under item_data.
        holder.contentList.setTag(R.id.item_data, info.mModelData7);
        ImageDisplayHelper.displayImageNoPlaceholder(holder.bgImage, info.mModelData7.mIconUrl);
        holder.titleInfo.setVisibility(View.VISIBLE);
        holder.loadProducts(info.mModelData7);
        // Needed because loadProducts changed the list the adapter already holds without going
        // through setItems, which would send the notification itself.
        holder.adapter.notifyDataSetChanged();

        return view;
    }

    // 存放商品
    private static class ScrollHolder {
        public ImageView bgImage;
        public RecyclerView contentList;
        public View titleInfo;
        public ProductAdapter adapter;

        public List<HomeProductData> products = new ArrayList<>();

        public void loadProducts(WineActiveResult.ExtraData7 data) {
            // Clears before the null check, so a module without products shows an empty list
            // instead of the previous row's products.
            products.clear();
            if (data == null || data.mProductList == null) {
                return;
            }
            for (WineActiveResult.ProductItemInfo productItemInfo : data.mProductList) {
                HomeProductData item = WineActiveResult.ProductItemInfo.handle(productItemInfo);
                products.add(item);
            }
        }
    }

    private View bindEqualSizeOne(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        EqualSizeOneHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_channel_equal_size_1, parent, false);
            holder = new EqualSizeOneHolder();
            holder.adOne = (ImageView) view.findViewById(R.id.ad_one);
            view.setTag(holder);
        } else {
            holder = (EqualSizeOneHolder) view.getTag();
        }

        // Each ad slot takes the active info at its own index, and bindAdImage blanks slots past
        // the end of the list.
        bindAdImage(info, holder.adOne, 0);

        return view;
    }

    // 存放一个广告图片
    private static class EqualSizeOneHolder {
        public ImageView adOne;
    }

    private View bindEqualSizeTwo(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        EqualSizeTwoHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_channel_equal_size_2, parent, false);
            holder = new EqualSizeTwoHolder();
            holder.adOne = (ImageView) view.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) view.findViewById(R.id.ad_two);
            view.setTag(holder);
        } else {
            holder = (EqualSizeTwoHolder) view.getTag();
        }

        bindAdImage(info, holder.adOne, 0);
        bindAdImage(info, holder.adTwo, 1);

        return view;
    }

    // 存放两个相同大小的广告图片
    private static class EqualSizeTwoHolder {
        public ImageView adOne;
        public ImageView adTwo;
    }

    private View bindEqualSizeThree(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        EqualSizeThreeHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_channel_equal_size_3, parent, false);
            holder = new EqualSizeThreeHolder();
            holder.adOne = (ImageView) view.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) view.findViewById(R.id.ad_two);
            holder.adThree = (ImageView) view.findViewById(R.id.ad_three);
            view.setTag(holder);
        } else {
            holder = (EqualSizeThreeHolder) view.getTag();
        }

        // With only two active infos, for example, the third slot gets an empty drawable and no
        // click listener.
        bindAdImage(info, holder.adOne, 0);
        bindAdImage(info, holder.adTwo, 1);
        bindAdImage(info, holder.adThree, 2);

        return view;
    }

    // 存放三个相同大小的广告图片
    private static class EqualSizeThreeHolder {
        public ImageView adOne;
        public ImageView adTwo;
        public ImageView adThree;
    }

    private View bindChannelTitle(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        ChannelTitleHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_channel_title, parent, false);
            holder = new ChannelTitleHolder();
            holder.titleImage = (ImageView) view.findViewById(R.id.ad_title);
            view.setTag(holder);
        } else {
            holder = (ChannelTitleHolder) view.getTag();
        }

        // Only the first active info supplies the title image, and the active list is read without
        // a null check. With no entries, an empty drawable replaces whatever image a recycled row
        // still showed.
        if (info != null && info.mActiveInfoList.size() > 0) {
            HomeData data = WineActiveResult.ActiveInfo.handle(info.mActiveInfoList.get(0));
            ImageDisplayHelper.displayImageNoPlaceholder(holder.titleImage, data.mImageUrl);
        } else {
            holder.titleImage.setImageDrawable(new BitmapDrawable());
        }

        return view;
    }

    private static class ChannelTitleHolder {
        public ImageView titleImage;
    }

    private View bindChannelThreeOne(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        View view = convertView;
        ChannelThreeHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_channel_3_1, parent, false);
            holder = new ChannelThreeHolder();
            holder.adOne = (ImageView) view.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) view.findViewById(R.id.ad_two);
            holder.adThree = (ImageView) view.findViewById(R.id.ad_three);
            view.setTag(holder);
        } else {
            holder = (ChannelThreeHolder) view.getTag();
        }

        // Binds the same way as the three-slot equal-size row, only into a different layout.
        bindAdImage(info, holder.adOne, 0);
        bindAdImage(info, holder.adTwo, 1);
        bindAdImage(info, holder.adThree, 2);

        return view;
    }

    private static class ChannelThreeHolder {
        public ImageView adOne;
        public ImageView adTwo;
        public ImageView adThree;
    }

    private View bindTabList(WineActiveResult.ItemInfo info, View convertView, ViewGroup parent) {
        // The tab to show is the first one, in list order, whose id matches the selection stored
        // on the module.
        ExtraData17 tabData = null;
        if (info.mModelData17List != null && info.mModelData17List.size() > 0) {
            for (ExtraData17 data : info.mModelData17List) {
                if (info.mModelData17SelectedTabId == data.mTabId) {
                    tabData = data;
                    break;
                }
            }

            // 没有选中的标签时默认选中第一个
            if (tabData == null) {
                tabData = info.mModelData17List.get(0);
                // Reporting and storing happen only on this fallback path. Writing the id back to
                // info means the next bind of this module finds a match, so the report runs once.
                // For example, with tabs 11 and 12 and a stored id of 0, tab 11 is picked,
                // reported and stored, and later binds match 11 directly.
                StatisticsReporter.trackAdvertiseId(String.valueOf(tabData.mJzSourceId));
                info.mModelData17SelectedTabId = tabData.mTabId;
            }
        }

        View view = convertView;
        final TabListHolder holder;
        // Both nested lists scroll horizontally. The product adapter gets the shared click
        // listener once, when the row view is created.
        if (view == null) {
            view = inflater.inflate(R.layout.part_item_wine_active_hlist, parent, false);
            holder = new TabListHolder();
            holder.tabRecycler = (RecyclerView) view.findViewById(R.id.tablist);
            holder.listRecycler = (RecyclerView) view.findViewById(R.id.listview);

            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.tabRecycler.setLayoutManager(manager);
            holder.tabAdapter = new WineActiveTabAdapter(activity);
            holder.tabRecycler.setAdapter(holder.tabAdapter);

            LinearLayoutManager manager2 = new LinearLayoutManager(activity);
            manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.listRecycler.setLayoutManager(manager2);
            holder.itemAdapter = new ProductAdapter(activity);
            holder.itemAdapter.setClickListener(clickListener);
            holder.listRecycler.setAdapter(holder.itemAdapter);

            view.setTag(holder);
        } else {
            holder = (TabListHolder) view.getTag();
        }

        // The tab listener is rebuilt on every bind because it captures this call's info. The old
        // one may point at another module's info from before the view was recycled, so it is
        // removed before the selection is applied.
        holder.tabAdapter.setClickListener(null);
        if (tabData != null) {
            holder.tabAdapter.setSelectedTabId(tabData.mTabId);
        }

        final TabListHolder tabHolder = holder;
        holder.tabAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is expected to carry its ExtraData17 under item_data. A tap
                // reports the tab's source id, stores the choice on the module so rebinds keep it,
                // highlights the tab and shows that tab's products.
                ExtraData17 data = (ExtraData17) v.getTag(R.id.item_data);
                StatisticsReporter.trackAdvertiseId(String.valueOf(data.mJzSourceId));

                info.mModelData17SelectedTabId = data.mTabId;
                tabHolder.tabAdapter.setSelectedTabId(data.mTabId);
                tabHolder.setProducts(data.mProductList);
                // setProducts builds a new list, so the adapter must be given it again through
                // setItems.
                tabHolder.itemAdapter.setItems(tabHolder.products);
            }
        });

        // The module's own tab list is handed over, not a copy.
        holder.setTabs(info.mModelData17List);
        holder.tabAdapter.setTabs(holder.tabs);

        // With no tabs, the product list becomes empty, so a recycled row does not keep showing
        // the last module's products.
        if (tabData == null) {
            holder.setProducts(null);
        } else {
            holder.setProducts(tabData.mProductList);
        }
        holder.itemAdapter.setItems(holder.products);

        return view;
    }

    private static class TabListHolder {
        public RecyclerView tabRecycler;
        public RecyclerView listRecycler;
        public WineActiveTabAdapter tabAdapter;
        public ProductAdapter itemAdapter;

        public List<ExtraData17> tabs;

        public List<HomeProductData> products;

        /**
         * Replaces products with a new list on each call instead of refilling the old one, so
         * callers must pass products to the adapter afterwards. A null input gives an empty list.
         */
        public void setProducts(List<WineActiveResult.ProductItemInfo> productItemInfos) {
            products = new ArrayList<>();
            if (productItemInfos == null) {
                return;
            }

            for (WineActiveResult.ProductItemInfo productItemInfo : productItemInfos) {
                HomeProductData item = WineActiveResult.ProductItemInfo.handle(productItemInfo);
                products.add(item);
            }
        }

        public void setTabs(List<ExtraData17> tabs) {
            this.tabs = tabs;
        }
    }

    /**
     * Tags the image with the converted HomeData so the shared click listener can tell which ad
     * was tapped. A missing index clears both the listener and the image, so a recycled view
     * neither shows nor opens the previous row's ad. info.mActiveInfoList is read directly
     * whenever info is non-null.
     */
    private void bindAdImage(WineActiveResult.ItemInfo info, ImageView view, int index) {
        if (info != null && info.mActiveInfoList.size() > index) {
            HomeData data = WineActiveResult.ActiveInfo.handle(info.mActiveInfoList.get(index));
            view.setTag(R.id.item_data, data);
            view.setOnClickListener(clickListener);
            ImageDisplayHelper.displayImageNoPlaceholder(view, data.mImageUrl);
        } else {
            view.setOnClickListener(null);
            view.setImageDrawable(new BitmapDrawable());
        }
    }

    /**
     * Values run from 0 to 9 without gaps, matching getViewTypeCount, so a new type needs both a
     * new constant and a larger count.
     */
    private static class ItemViewType {
        public static final int BANNER = 0;
        public static final int CHANNEL_TITLE = 1;
        public static final int SCROLL_VIEW = 2;
        public static final int EQUAL_SIZE_ONE = 3;
        public static final int EQUAL_SIZE_TWO = 4;
        public static final int EQUAL_SIZE_THREE = 5;
        public static final int CHANNEL_3_1 = 6;
        public static final int TAB_LIST = 7;
        public static final int SPACING = 8;
        public static final int SPACING_TEN = 9;
    }
}
