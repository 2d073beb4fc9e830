/*
 * Renders the home screen's server-described sections as list rows, picking one of nineteen row
 * layouts per section from its mType code. getView maps each entry through getItemViewType to a
 * bind method. Each bind method inflates its layout once, caches the child views in a holder
 * stored as the view's tag, and on every later call refills that holder's list and rebinds images,
 * text and listeners. Callbacks set on the adapter are read at bind or click time and passed down
 * to child adapters and views, so replacing one takes effect on the next bind or click. The
 * tab-title row shares static flags in TabTitleHolder, and isItemViewTypePinned reports whether
 * that row is pinned. Banner and quick-entry holders register observers with the EventBus when
 * they are created, to react to auto-play and refresh events.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.result.HomeHeaderResult;
import com.dormenex.api.result.HomeHeaderResult.BaseHomeHeaderData;
import com.dormenex.api.result.HomeHeaderResult.HeaderAd;
import com.dormenex.api.result.HomeHeaderResult.HeaderData;
import com.dormenex.api.result.HomeHeaderResult.HomeProduct;
import com.dormenex.api.result.HomeHeaderResult.Seckill;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.MainHomeFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.RefreshEvent;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.DpUtil;
import com.dormenex.client.widget.HomeListTitleRadioGroup;
import com.dormenex.client.widget.JDAdverView;
import com.dormenex.client.widget.ReboundScrollView;
import com.dormenex.client.widget.TimeCountDownView;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.dormenex.client.widget.gridviewpager.GridViewPager;
import com.dormenex.client.widget.gridviewpager.SimplePageChangeListener;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * setItems keeps the caller's list as given, and every count, type and bind call reads it
 * directly, so a change to that list shows only after the list is notified to redraw.
 */
public class HomeListAdapter extends BaseAdapter implements PinnedSectionHomeListView.HomeSectionCallback {

    /**
     * Interval handed to BannerController for the top banner; the ad banner passes the 5-second
     * value below instead.
     */
    private static final long PAGE_CHANGE_INTERVAL = 4000; // 4 seconds
    private static final long PAGE_CHANGE_INTERVAL_AD = 5000; // 5 seconds

    /**
     * Marker stored under the item_data_two tag on the empty placeholder that bindTitleTabsView
     * returns when no tab is visible; a convertView carrying it is not reused, because it has a
     * holder in its tag but none of the tab views.
     */
    public static String recurFlag = "RECUR_FLAG";
    /**
     * Activity used for inflating, for resources and colors, and as the context of every child
     * adapter and view built here.
     */
    private Activity context;
    private MainHomeFragment fragment;
    private LayoutInflater inflater;
    /**
     * Handed to child adapters and image slots on each bind; the views this class passes to it
     * carry their data under the item_data tag.
     */
    private View.OnClickListener clickListener;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    private CountdownListener countdownListener;
    private ViewBoundListener viewBoundListener;
    /**
     * Server sections in display order; getCount treats null as empty, and each entry's mType
     * picks its row layout.
     */
    private List<BaseHomeHeaderData> items;

    /**
     * Only stores references; listeners start null, and each direct call on a listener checks for
     * null first, so any of them may be left unset.
     */
    public HomeListAdapter(Activity context, MainHomeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
    }

    public void setCheckedChangeListener(RadioGroup.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Only the reference is kept, so the caller owns the list and must not hand in a list it will
     * change without notifying the list.
     */
    public void setItems(List<BaseHomeHeaderData> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Read when a seckill countdown ends, not when it starts, so a later setter call still reaches
     * running timers.
     */
    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Read after each top-banner bind; the other row types never call it.
     */
    public void setViewBoundListener(ViewBoundListener viewBoundListener) {
        this.viewBoundListener = viewBoundListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns, which is 18, so view types run 0
        // to 18.
        return 19;
    }

    /**
     * Not a plain shift: server types 1 to 15 become 0 to 14, types 16 and 18 keep their number,
     * 100 becomes 15 and 101 becomes 17. Example: mType 14, the tab title section, yields view
     * type 13, the one isItemViewTypePinned checks.
     */
    @Override
    public int getItemViewType(int position) {
        // maps the server-side section type to the list view type
        switch (items.get(position).mType) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        case 4:
            return 3;
        case 5:
            return 4;
        case 6:
            return 5;
        case 7:
            return 6;
        case 8:
            return 7;
        case 9:
            return 8;
        case 10:
            return 9;
        case 11:
            return 10;
        case 12:
            return 11;
        case 13:
            return 12;
        case 14:
            return 13;
        case 15:
            return 14;
        case 16:
            return 16;
        case 18:
            return 18;
        case 100:
            return 15;
        case 101:
            return 17;
        // Server type 17 and any unknown code render as the banner; getView then casts the entry
        // to HeaderData, so such an entry must still be of that class.
        default:
            return 0;
        }
    }

    @Override
    public int getCount() {
        // Zero rows before setItems is called or after it is given null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data; getView reaches each row's section through items by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The list only passes a convertView that was built for the same view type, which lets
        // each bind method cast the tag to its own holder class. Only view type 6 casts the entry
        // to Seckill; every other type casts it to HeaderData.
        switch (getItemViewType(position)) {
        case 0:
            view = bindBannerView((HeaderData) items.get(position), convertView, parent);
            break;
        case 1:
            view = bindQuickEnterView((HeaderData) items.get(position), convertView, parent);
            break;
        case 2:
            view = bindAdBannerView((HeaderData) items.get(position), convertView, parent);
            break;
        case 3:
            view = bindEqualSizeTwoView((HeaderData) items.get(position), convertView, parent);
            break;
        case 4:
            view = bindEqualSizeThreeView((HeaderData) items.get(position), convertView, parent, true);
            break;
        // View type 18 reuses the three-image row with its interval lines hidden, while view type
        // 4 shows them.
        case 18:
            view = bindEqualSizeThreeView((HeaderData) items.get(position), convertView, parent, false);
            break;
        case 5:
            view = bindHeadlineView((HeaderData) items.get(position), convertView, parent);
            break;
        case 6:
            view = bindSeckillView((Seckill) items.get(position), convertView, parent);
            break;
        case 7:
            view = bindAdThreeView((HeaderData) items.get(position), convertView, parent);
            break;
        case 8:
            view = bindGalleryView((HeaderData) items.get(position), convertView, parent);
            break;
        case 9:
            view = bindTitleView((HeaderData) items.get(position), convertView, parent);
            break;
        case 10:
            view = bindWineListView((HeaderData) items.get(position), convertView, parent);
            break;
        case 11:
            view = bindFourAdView((HeaderData) items.get(position), convertView, parent);
            break;
        case 12:
            view = bindAdListView((HeaderData) items.get(position), convertView, parent);
            break;
        case 13:
            view = bindTitleTabsView((HeaderData) items.get(position), convertView, parent);
            break;
        case 14:
            view = bindSpacingLineView((HeaderData) items.get(position), convertView, parent);
            break;
        case 15:
            view = bindAdPairView((HeaderData) items.get(position), convertView, parent);
            break;
        case 16:
            view = bindEqualSizeTwoMiddleLineView((HeaderData) items.get(position), convertView, parent);
            break;
        case 17:
            view = bindSpacingLineTenView((HeaderData) items.get(position), convertView, parent);
            break;
        // Not reached, since view types 0 to 18 all have a case; the convertView would be returned
        // unchanged.
        default:
            break;
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // The tab title row stays pinned only when both of its first two tabs pass the deal-type
        // filters; with one or none it scrolls like any other row. getVisibleTabCount walks items
        // on each call, so this check grows with the list.
        return viewType == 13 && getVisibleTabCount() == 2;
    }

    /** The banner ad */
    private View bindBannerView(HeaderData data, View convertView, ViewGroup parent) {
        BannerHolder holder = null;
        // First use: inflate, look up children once and build the pager adapter and
        // BannerController, all kept in the holder; a recycled view only fetches the holder back
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_banner, parent, false);
            holder = new BannerHolder(fragment);
            holder.pager = (ViewPager) convertView.findViewById(R.id.home_banner);
            holder.pointLayout = (LinearLayout) convertView.findViewById(R.id.banner_point);
            holder.adapter = new HomeBannerAdapter2(context);
            holder.adapter.setItems(holder.items);
            // The controller gets the pager, the dot layout and the 4-second interval; the ad
            // banner builds the same controller with 5 seconds.
            holder.autoPlay = new BannerController(fragment, context, holder.pager, holder.pointLayout, PAGE_CHANGE_INTERVAL, null);
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }
        // bindData runs first, so holder.items holds this section's ads before the pager adapter
        // is set again and the controller receives the list.
        holder.bindData(data);
        // Setting the adapter on every bind, even the same instance, makes the pager drop its
        // current pages and build them again.
        holder.pager.setAdapter(holder.adapter);
        holder.autoPlay.setData(holder.items);

        holder.adapter.setClickListener(clickListener);

        // Only the top banner reports itself here, after its data and listener are in place.
        if (viewBoundListener != null) {
            viewBoundListener.onViewBound(convertView);
        }

        return convertView;
    }

    /** The ad banner */
    private View bindAdBannerView(HeaderData data, View convertView, ViewGroup parent) {
        AdBannerHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_banner, parent, false);
            holder = new AdBannerHolder(fragment);
            holder.pager = (ViewPager) convertView.findViewById(R.id.home_ad_banner);
            holder.pointLayout = (LinearLayout) convertView.findViewById(R.id.banner_point);
            holder.adapter = new HomeBannerAdapter(context);
            holder.adapter.setBanners(holder.items);
            // Same setup as the top banner, but with HomeBannerAdapter filled through setBanners
            // and the 5-second interval; this row does not call viewBoundListener.
            holder.autoPlay = new BannerController(fragment, context, holder.pager, holder.pointLayout, PAGE_CHANGE_INTERVAL_AD, null);
            convertView.setTag(holder);
        } else {
            holder = (AdBannerHolder) convertView.getTag();
        }
        holder.bindData(data);
        holder.pager.setAdapter(holder.adapter);
        holder.autoPlay.setData(holder.items);

        holder.adapter.setClickListener(clickListener);

        return convertView;
    }

    /** three ad images */
    private View bindAdThreeView(HeaderData data, View convertView, ViewGroup parent) {
        // Same recycling pattern as the banner, with three image slots and no child adapter.
        ThreeAdHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_3_1, parent, false);
            holder = new ThreeAdHolder();
            holder.adOne = (ImageView) convertView.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) convertView.findViewById(R.id.ad_two);
            holder.adThree = (ImageView) convertView.findViewById(R.id.ad_three);
            convertView.setTag(holder);
        } else {
            holder = (ThreeAdHolder) convertView.getTag();
        }

        // Each slot is filled from ad index 0, 1 or 2; bindAdImage clears slots beyond the
        // section's ad count, so a recycled row shows no image or click from its earlier data.
        bindAdImage(data, holder.adOne, 0);
        bindAdImage(data, holder.adTwo, 1);
        bindAdImage(data, holder.adThree, 2);

        return convertView;
    }

    /** seckill view */
    private View bindSeckillView(final Seckill seckill, View convertView, ViewGroup parent) {
        SeckillHolder holder = null;
        if (convertView == null) {
            // Built once per row: the header view, the product adapter, and the time-over label
            // plus countdown added to infoLayout; keeping the addView calls here stops a recycled
            // row from gaining a second label and timer.
            convertView = inflater.inflate(R.layout.part_item_h_scrollview, parent, false);
            View header = inflater.inflate(R.layout.footer_phoneonly, null);

            holder = new SeckillHolder();
            holder.headerView = header;
            holder.titleInfo = (LinearLayout) convertView.findViewById(R.id.ad_title_info);
            holder.adName = (TextView) convertView.findViewById(R.id.ad_name);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ad_info);
            holder.countDown = new TimeCountDownView(context);
            holder.moreText = (TextView) convertView.findViewById(R.id.ad_more);
            holder.contentScroll = (ReboundScrollView) convertView.findViewById(R.id.ad_content);
            holder.productAdapter = new PhoneOnlyAdapter(context);
            holder.productAdapter.setProducts(holder.products);
            holder.productAdapter.setSeckill(seckill);

            // The header view is handed to the scroll view together with the product adapter; its
            // click is wired on every bind below.
            holder.contentScroll.setAdapter(holder.productAdapter, header);

            TextView timeOverText = new TextView(context);
            timeOverText.setTextColor(context.getResources().getColor(R.color.gray_66));
            timeOverText.setTextSize(11.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 9 dp right margin separates the time-over label from the countdown placed after it
            // in infoLayout.
            params.setMargins(0, 0, DpUtil.dpToPx(context, 9), 0);
            timeOverText.setLayoutParams(params);
            timeOverText.setText(context.getResources().getString(R.string.time_over));
            holder.infoLayout.addView(timeOverText);
            holder.infoLayout.addView(holder.countDown);

            convertView.setTag(holder);
        } else {
            holder = (SeckillHolder) convertView.getTag();
        }

        // The anonymous callbacks below need a final reference; they reach this row's views
        // through it.
        final SeckillHolder captured = holder;
        holder.productAdapter.setClickListener(clickListener);
        // Both the scroll view's handler message and a header click report contentScroll to
        // clickListener, so the listener finds the seckill under item_data on that one view
        // whichever part was touched.
        holder.contentScroll.setTag(R.id.item_data, seckill);
        // Each bind creates a new Handler and header listener; both read clickListener when they
        // fire, not when they are built.
        holder.contentScroll.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (clickListener != null) {
                    clickListener.onClick(captured.contentScroll);
                }
            }
        });

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(captured.contentScroll);
                }
            }
        });

        holder.moreText.setTag(R.id.item_data, seckill);
        holder.moreText.setOnClickListener(clickListener);

        // An empty name hides the whole title area, more link included; with a name, the more link
        // shows only when mText is non-empty.
        if (TextUtils.isEmpty(seckill.mName)) {
            holder.titleInfo.setVisibility(View.GONE);
        } else {
            holder.adName.setText(seckill.mName);
            if (TextUtils.isEmpty(seckill.mText)) {
                holder.moreText.setVisibility(View.GONE);
            } else {
                holder.moreText.setText(seckill.mText);
                holder.moreText.setVisibility(View.VISIBLE);
            }

            holder.titleInfo.setVisibility(View.VISIBLE);
        }

        // bindData refills holder.products, the list handed to setProducts when the row was built,
        // before populateItems runs at the end.
        holder.bindData(seckill);

        // Stopping first ensures a recycled row's timer, started for its previous seckill, is not
        // still running when the new time is set.
        holder.countDown.stop();
        // Example: 1 h 2 min 3 s gives 3,723,000 ms. A zero total hides the label and timer, and
        // the timer is then never started.
        long millis = toMillis(seckill.mHour, seckill.mMinute, seckill.mSecond);
        if (millis == 0) {
            holder.infoLayout.setVisibility(View.GONE);
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
        }

        // On finish the row hides its own time area and then notifies countdownListener, read at
        // that moment.
        holder.countDown.setCountDownListener(new TimeCountDownView.CountDownListener() {
            @Override
            public void onFinish() {
                captured.infoLayout.setVisibility(View.GONE);
                if (countdownListener != null) {
                    countdownListener.onCountdownFinished();
                }
            }
        });

        // The time is set even when it is zero, but start runs only for a positive total; a
        // negative total, from negative fields, is set but neither started nor hidden.
        holder.countDown.setTime(millis);
        if (millis > 0) {
            holder.countDown.start();
        }

        // Builds the scroll view's items last, after the product list, click listener and tags are
        // in place.
        holder.contentScroll.populateItems();

        return convertView;
    }

    private long toMillis(int hours, int minutes, int seconds) {
        // Multiplying by 60L and 1000L makes the sum long, so a large hour count does not overflow
        // int. Example: 2 h 0 min 30 s gives (7200 + 30) * 1000 = 7,230,000.
        return (hours * 60L * 60L + minutes * 60L + seconds) * 1000L;
    }

    /** three equal-size images */
    private View bindEqualSizeThreeView(HeaderData data, View convertView, ViewGroup parent, boolean needIntervalLine) {
        // Serves view types 4 and 18; because those are different view types, a recycled row
        // always comes from the same type it is bound for.
        EqualSizeThreeHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_jingxuan_channel_equal_size_3, parent, false);
            holder = new EqualSizeThreeHolder();
            holder.adOne = (ImageView) convertView.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) convertView.findViewById(R.id.ad_two);
            holder.adThree = (ImageView) convertView.findViewById(R.id.ad_three);
            holder.intervalLineOne = convertView.findViewById(R.id.interval_line_one);
            holder.intervalLineTwo = convertView.findViewById(R.id.interval_line_two);
            convertView.setTag(holder);
        } else {
            holder = (EqualSizeThreeHolder) convertView.getTag();
        }
        
        // Set on every bind from the flag getView passes: true for view type 4, false for 18.
        holder.intervalLineOne.setVisibility(needIntervalLine ? View.VISIBLE : View.GONE);
        holder.intervalLineTwo.setVisibility(needIntervalLine ? View.VISIBLE : View.GONE);

        bindAdImage(data, holder.adOne, 0);
        bindAdImage(data, holder.adTwo, 1);
        bindAdImage(data, holder.adThree, 2);

        return convertView;
    }

    /** four ad images */
    private View bindFourAdView(HeaderData data, View convertView, ViewGroup parent) {
        FourAdHolder holder = null;
        if (convertView == null) {
            // Same pattern as the three-image row, with a fourth slot filled from ad index 3.
            convertView = inflater.inflate(R.layout.part_item_ad_storey_1_1_2, parent, false);
            holder = new FourAdHolder();
            holder.adOne = (ImageView) convertView.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) convertView.findViewById(R.id.ad_two);
            holder.adThree = (ImageView) convertView.findViewById(R.id.ad_three);
            holder.adFour = (ImageView) convertView.findViewById(R.id.ad_four);
            convertView.setTag(holder);
        } else {
            holder = (FourAdHolder) convertView.getTag();
        }

        bindAdImage(data, holder.adOne, 0);
        bindAdImage(data, holder.adTwo, 1);
        bindAdImage(data, holder.adThree, 2);
        bindAdImage(data, holder.adFour, 3);

        return convertView;
    }

    /** two equal-size images */
    private View bindEqualSizeTwoView(HeaderData data, View convertView, ViewGroup parent) {
        // Two slots from ad indexes 0 and 1; a section with one ad leaves the second slot cleared.
        EqualSizeTwoHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_jingxuan_channel_equal_size_2, parent, false);
            holder = new EqualSizeTwoHolder();
            holder.adOne = (ImageView) convertView.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) convertView.findViewById(R.id.ad_two);
            convertView.setTag(holder);
        } else {
            holder = (EqualSizeTwoHolder) convertView.getTag();
        }

        bindAdImage(data, holder.adOne, 0);
        bindAdImage(data, holder.adTwo, 1);

        return convertView;
    }
    
    /** two equal-size images with a middle line */
    private View bindEqualSizeTwoMiddleLineView(HeaderData data, View convertView, ViewGroup parent) {
        EqualSizeTwoHolder holder = null;
        if (convertView == null) {
            // Differs from bindEqualSizeTwoView only in its layout; both share EqualSizeTwoHolder
            // since both layouts expose the same two image ids.
            convertView = inflater.inflate(R.layout.part_item_ad_jingxuan_channel_equal_size_2_with_middle_line, 
                    parent, false);
            holder = new EqualSizeTwoHolder();
            holder.adOne = (ImageView) convertView.findViewById(R.id.ad_one);
            holder.adTwo = (ImageView) convertView.findViewById(R.id.ad_two);
            convertView.setTag(holder);
        } else {
            holder = (EqualSizeTwoHolder) convertView.getTag();
        }

        bindAdImage(data, holder.adOne, 0);
        bindAdImage(data, holder.adTwo, 1);

        return convertView;
    }

    /** bind title ad */
    private View bindTitleView(HeaderData data, View convertView, ViewGroup parent) {
        TitleHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_jingxuan_channel_title, parent, false);
            holder = new TitleHolder();
            holder.adTitle = (ImageView) convertView.findViewById(R.id.ad_title);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        // Only the first ad of the section is shown; with no ads the image is set to an empty
        // drawable so a recycled row shows nothing.
        if (data != null && data.mAdData.size() > 0) {
            HomeData homeData;
            homeData = HeaderAd.handle(data.mAdData.get(0));
            ImageDisplayHelper.displayImageNoPlaceholder(holder.adTitle, homeData.mImageUrl);
        } else {
            holder.adTitle.setImageDrawable(new BitmapDrawable());
        }

        return convertView;
    }

    /**
     * Holds the single title image of view type 9.
     */
    private static class TitleHolder {
        public ImageView adTitle;
    }

    /** bind jdAderView --> HeadlineView / rightRoll */
    public View bindHeadlineView(HomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        HeadlineHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_jx_headline, parent, false);
            holder = new HeadlineHolder();
            holder.adverView = (JDAdverView) convertView.findViewById(R.id.jdadver);
            holder.headImage = (ImageView) convertView.findViewById(R.id.headViewImg);
            holder.adapter = new HeadlineAdapter(context);
            holder.adapter.setItems(holder.items);
            holder.adverView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (HeadlineHolder) convertView.getTag();
        }
        // The head image uses the first ad's mHeadImgUrl, while the rolling entries are built from
        // every ad by bindData.
        if (data != null && data.mAdData.size() > 0) {
            HomeData homeData;
            homeData = HeaderAd.handle(data.mAdData.get(0));
            ImageDisplayHelper.displayImageNoPlaceholder(holder.headImage, homeData.mHeadImgUrl);
        }

        // Auto-scroll is stopped before the entries are replaced and started again once the
        // adapter has this row's data and click listener.
        if (holder.adverView != null) {
            holder.adverView.stopAutoScroll();
        }

        holder.bindData(data);
        holder.adapter.setClickListener(clickListener);
        holder.adverView.startAutoScroll();

        return convertView;
    }

    private static class HeadlineHolder {
        public JDAdverView adverView;
        public ImageView headImage;
        public HeadlineAdapter adapter;
        private List<HomeData> items = new ArrayList<HomeData>();

        /**
         * Rebuilds items from every ad of the section through HeaderAd.handle; null data or a null
         * ad list leaves it empty.
         */
        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }
        }
    }

    /** bind the two-column ad list */
    private View bindAdListView(HeaderData data, View convertView, ViewGroup parent) {
        // The inner ListView and its adapter are created once per row and kept in the holder.
        AdListHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_ad_two_list, parent, false);
            holder = new AdListHolder();
            holder.listView = (ListView) convertView.findViewById(R.id.home_ad_list);
            holder.adapter = new HomeAdAdapter(context);
            holder.adapter.setItems(holder.items);
            holder.listView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (AdListHolder) convertView.getTag();
        }

        // Data and click listener are set before notifyDataSetChanged, so the inner list redraws
        // with both in place.
        holder.bindData(data);
        holder.adapter.setClickListener(clickListener);
        holder.adapter.notifyDataSetChanged();

        return convertView;
    }

    private static class AdListHolder {
        public ListView listView;
        public HomeAdAdapter adapter;
        public List<HomeData> items = new ArrayList<HomeData>();

        /**
         * Example: five ads give four items, and a single ad gives none, since subList(0, 0) is
         * empty; four ads are kept as they are. The trimmed list is built in temp and then copied
         * into items.
         */
        public void bindData(HeaderData data) {
            items.clear();
            List<HomeData> temp = new ArrayList<HomeData>();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    temp.add(HeaderAd.handle(ad));
                }
            }
            // keep an even count so the two columns stay filled
            if (temp.size() > 0 && temp.size() % 2 == 1) {
                items.addAll(temp.subList(0, temp.size() - 1));
            } else {
                items.addAll(temp);
            }
        }
    }

    /** bind WineList View */
    private View bindWineListView(HeaderData data, View convertView, ViewGroup parent) {
        // Horizontal list of wines inside the vertical home list, built once per row.
        HorizontalHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.horizontal_winelist_gallery_layout, parent, false);

            holder = new HorizontalHolder();
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.id_recyclerview_horizontal);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            //设置布局管理器
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.adapter = new HomeGalleryAdapter(context);
            holder.adapter.setItems(holder.items);
            holder.recyclerView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalHolder) convertView.getTag();
        }

        holder.bindData(data);
        holder.adapter.setClickListener(clickListener);
        holder.adapter.notifyDataSetChanged();

        // With no ads the recycler is hidden, leaving only the rest of the row layout.
        if (holder.items.isEmpty()) {
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class HorizontalHolder {
        public RecyclerView recyclerView;
        public HomeGalleryAdapter adapter;

        public List<HomeData> items = new ArrayList<HomeData>();

        /**
         * Clears and refills items on every bind, so entries from the row's previous section do
         * not remain.
         */
        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }
        }
    }

    /** bind Gallery View */
    private View bindGalleryView(HeaderData data, View convertView, ViewGroup parent) {
        // Gallery row: a horizontal RecyclerView with an item decoration created with spacing 0.
        GalleryHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_equal_img_gallery, parent, false);
            holder = new GalleryHolder();
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.ad_content);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            //设置布局管理器
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.addItemDecoration(new HomeRecyclerAdapter.SpaceItemDecoration(0));
            holder.adapter = new HomeRecyclerAdapter(context);
            holder.adapter.setItems(holder.items);
            holder.recyclerView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        // The click listener is set before the data is refilled; notifyDataSetChanged then redraws
        // the gallery with both.
        holder.adapter.setClickListener(clickListener);
        holder.bindData(data);
        holder.adapter.notifyDataSetChanged();

        return convertView;
    }

    private static class GalleryHolder {
        public RecyclerView recyclerView;
        public HomeRecyclerAdapter adapter;
        public List<HomeData> items = new ArrayList<HomeData>();

        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }
        }
    }

    /**
     * Tab title row: shows up to two of the section's first two entries as radio buttons, chosen
     * by deal type, and keeps the checked tab consistent with the static flags and the pinned
     * list.
     */
    private View bindTitleTabsView(HeaderData data, View convertView, ViewGroup parent) {
        TabTitleHolder holder = null;
        // A convertView tagged with recurFlag is the empty placeholder from an earlier bind with
        // no visible tab; it holds no tab views, so a fresh layout is inflated instead.
        if (convertView != null && !recurFlag.equals(convertView.getTag(R.id.item_data_two))) {

            // recycler
            holder = (TabTitleHolder) convertView.getTag();
            // All buttons start hidden on reuse; the loop below shows only the entries that
            // qualify and have a name, so tabs from the row's earlier data do not linger.
            holder.hideTabs();
        } else {

            // new
            convertView = inflater.inflate(R.layout.item_home_two_list_with_ad_title_head, parent, false);

            holder = new TabTitleHolder();
            holder.tabGroup = (HomeListTitleRadioGroup) convertView.findViewById(R.id.ll_title_layout);
            holder.rootLayout = convertView.findViewById(R.id.rootLayout);
            // Color state list applied to the tab text when both tabs show.
            holder.tabColors = context.getResources().getColorStateList(R.color.home_tab_wine_list_title_selector);

            convertView.setTag(holder);
        }

        int showCount = 0;
        int tabCount = data.mAdData.size();
        for (int i = 0; i < tabCount; i++) {

            // only show two entries.
            if (i >= 2) {
                break;
            }

            // check whether this entry should show or not
            if (!(data.mAdData.get(i).mDealType == 1 && !TabTitleHolder.showTypeOne)
                    && !(data.mAdData.get(i).mDealType == 2 && !TabTitleHolder.showTypeTwo)) {
                showCount++;
                // Entry i fills radio button i, so the layout must hold at least as many buttons
                // as entries shown.
                RadioButton radioBtn = (RadioButton) holder.tabGroup.getChildAt(i);
                // The button's tag keeps the HeaderAd so the pinned-list branch below can compare
                // its mDealType; an entry with an empty name still counts toward showCount but its
                // button is hidden.
                radioBtn.setTag(data.mAdData.get(i));
                radioBtn.setText(data.mAdData.get(i).mName);
                Logger.log(MainHomeFragment.TAG, "悬浮 -- title -- > : " + data.mAdData.get(i).mName);
                radioBtn.setVisibility(TextUtils.isEmpty(data.mAdData.get(i).mName) ? View.GONE : View.VISIBLE);
            }
        }

        // Two tabs get a white background and the selector colors; fewer get comm_ui_bg and plain
        // gray text. Both branches style buttons 0 and 1, so the layout must contain at least two.
        if (showCount == 2) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            RadioButton radioBtnOne = (RadioButton) holder.tabGroup.getChildAt(0);
            RadioButton radioBtnTwo = (RadioButton) holder.tabGroup.getChildAt(1);
            radioBtnOne.setTextColor(holder.tabColors);
            radioBtnTwo.setTextColor(holder.tabColors);

        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.comm_ui_bg));

            RadioButton radioBtnOne = (RadioButton) holder.tabGroup.getChildAt(0);
            RadioButton radioBtnTwo = (RadioButton) holder.tabGroup.getChildAt(1);
            radioBtnOne.setTextColor(context.getResources().getColor(R.color.gray_66));
            radioBtnTwo.setTextColor(context.getResources().getColor(R.color.gray_66));

        }

        // Until the static tabChecked is set, the listener is removed before clearCheck, so
        // clearing the selection fires no callback through it.
        if (!TabTitleHolder.tabChecked && showCount > 0) {
            holder.tabGroup.setOnCheckedChangeListener(null);
            holder.tabGroup.clearCheck();

        }
        // When the pinned list rebuilds this header itself, check the tab matching its selected type.
        if (parent instanceof PinnedSectionHomeListView) {
            PinnedSectionHomeListView pinnedHeadLv = (PinnedSectionHomeListView) parent;
            // When the pinned list builds this header itself, the first visible tagged button
            // whose mDealType equals the list's selected type is checked after the listener is
            // removed, so the copy mirrors the selection without reporting it.
            if (pinnedHeadLv.getNewBySelfFlag()) {
                holder.tabGroup.setOnCheckedChangeListener(null);
                for (int i = 0; i < holder.tabGroup.getChildCount(); i++) {
                    RadioButton r = (RadioButton) holder.tabGroup.getChildAt(i);
                    if (r == null || r.getTag() == null) continue;
                    HeaderAd ad = (HeaderAd)r.getTag();
                    if (r.getVisibility() != View.VISIBLE) { continue; }
                    if (ad.mDealType == pinnedHeadLv.getSelectionRidioButtonType()) {
                        r.setChecked(true);
                        break;
                    }
                }
            }
        }

        // The wrapper reads the adapter's checkedChangeListener when a check changes, so a
        // listener set after binding is still reached.
        holder.tabGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(group, checkedId);
                }
            }
        });

        // No visible tab: return an empty view marked so it is not recycled as a tab view.
        if (showCount < 1) {
            // Returned in place of the inflated row; the holder stays in its tag, and recurFlag
            // under item_data_two makes the next bind for this view inflate a fresh layout rather
            // than reuse it.
            View view = new View(context);
            view.setTag(holder);
            view.setTag(R.id.item_data_two, recurFlag);

            return view;
        }

        // The first time any tab row binds with a visible tab, that tab is checked and the shared
        // tabChecked flag is set, so later binds of every tab row skip this automatic choice.
        RadioButton firstVisibleTab = holder.getFirstVisibleTab();
        if (!TabTitleHolder.tabChecked && showCount > 0 && firstVisibleTab != null) {
            TabTitleHolder.tabChecked = true;
            firstVisibleTab.setChecked(true);
        }

        return convertView;
    }

    /**
     * Looks only at the first view-type-13 entry in items and returns 0 when there is none or it
     * has fewer than two ads. Otherwise it counts how many of that entry's first two ads pass the
     * same deal-type filter as bindTitleTabsView, giving 0, 1 or 2.
     */
    public int getVisibleTabCount() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (getItemViewType(i) == 13) {
                    HeaderData data = (HeaderData) items.get(i);
                    int tabCount = data.mAdData.size();
                    if (tabCount < 2) {
                        return 0;
                    } else {
                        int showCount = 0;
                        for (int j = 0; j < tabCount; j++) {

                            // only show two entries.
                            if (j >= 2) {
                                break;
                            }

                            // check whether this entry should show or not
                            if (!(data.mAdData.get(j).mDealType == 1 && !TabTitleHolder.showTypeOne)
                                    && !(data.mAdData.get(j).mDealType == 2 && !TabTitleHolder.showTypeTwo)) {
                                showCount++;
                            }
                        }

                        return showCount;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Keep the structure consistent It has not banner. Just the between padding/margin.
     */
    private View bindSpacingLineView(HeaderData data, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_view_spacing_line, parent, false);
        }
        // The background comes from mLaceColor parsed by CommonUtils, with comm_ui_bg passed as
        // the resource argument; it is set on every bind because a recycled row may carry another
        // section's color.
        String color = data.mLaceColor;
        convertView.setBackgroundColor(CommonUtils.parseColorOrResource2(context, color, R.color.comm_ui_bg));

        return convertView;
    }
    
    /**
     * Same as bindSpacingLineView but with the spacing_line_ten layout, used for server type 101.
     */
    private View bindSpacingLineTenView(HeaderData data, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.part_item_view_spacing_line_ten, parent, false);
        }
        String color = data.mLaceColor;
        convertView.setBackgroundColor(CommonUtils.parseColorOrResource2(context, color, R.color.comm_ui_bg));

        return convertView;
    }

    /** bind Ad pair View */
    private View bindAdPairView(final HeaderData data, View convertView, ViewGroup parent) {

        // Ads are read before the view is prepared; a missing first or second ad stays null, and a
        // null ad list leaves both null.
        HomeData first = null;

        HomeData second = null;

        if (data.mAdData != null && data.mAdData.size() > 0) {
            first = HeaderAd.handle(data.mAdData.get(0));
        }

        if (data.mAdData != null && data.mAdData.size() > 1) {
            second = HeaderAd.handle(data.mAdData.get(1));
        }

        HomeAdAdapter.HomeAdHolder holder = null;
        if (convertView == null) {
            holder = new HomeAdAdapter.HomeAdHolder();
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied against the list; the holder class comes from HomeAdAdapter, whose item
            // layout this row uses.
            convertView = View.inflate(context, R.layout.item_ad_two_list, null);

            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);
            convertView.setTag(holder);
        } else {
            holder = (HomeAdAdapter.HomeAdHolder) convertView.getTag();
        }

        // Each side is tagged with its ad, null when absent, so clickListener reads the data from
        // the clicked layout.
        holder.leftLayout.setTag(R.id.item_data, first);
        holder.rightLayout.setTag(R.id.item_data, second);

        // The listener forwards the clicked layout to clickListener, read when the click happens.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        if (first != null) {
            ImageDisplayHelper.displayImageNoPlaceholder(holder.leftImage, first.mImageUrl);
        }
        // A missing second ad makes the right side INVISIBLE rather than GONE, so it still takes
        // up its space in the row.
        if (second == null) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            if (second != null) {
                ImageDisplayHelper.displayImageNoPlaceholder(holder.rightImage, second.mImageUrl);
            }
        }

        return convertView;
    }

    /**
     * Fills one slot from ad index position: with an ad there, the view is tagged with its
     * HomeData, wired to clickListener and loaded; otherwise listener and image are cleared so a
     * recycled slot neither shows nor reacts to an old ad. Example: two ads and position 2 take
     * the clearing branch. When data is non-null, its mAdData must not be null.
     */
    private void bindAdImage(HeaderData data, ImageView imageView, int position) {
        if (data != null && data.mAdData.size() > position) {
            HomeData homeData = HeaderAd.handle(data.mAdData.get(position));
            imageView.setTag(R.id.item_data, homeData);
            imageView.setOnClickListener(clickListener);
            ImageDisplayHelper.displayImageNoPlaceholder(imageView, homeData.mImageUrl);
        } else {
            imageView.setOnClickListener(null);
            imageView.setImageDrawable(new BitmapDrawable());
        }
    }

    /** quick enter . */
    private View bindQuickEnterView(HeaderData data, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quick_enter_gridview, parent, false);
            holder = new GridHolder();
            holder.gridPager = (GridViewPager) convertView.findViewById(R.id.mGridViewPager);
            // The page listener is added once, at creation; it keeps the current page in the
            // holder, which setCurrentItem restores on every bind.
            holder.gridPager.getViewPager().addOnPageChangeListener(holder.pageListener);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.bindData(data);
        // The page is applied last in the chain, after setData, so it refers to the newly set
        // entries.
        holder.gridPager.setAdapterClickListener(clickListener).setData(holder.items).setCurrentItem(holder.currentPage);

        return convertView;
    }

    /**
     * Called with the bound top-banner row after each of its binds.
     */
    public interface ViewBoundListener {
        void onViewBound(View view);
    }

    public interface CountdownListener {
        /** The seckill countdown has finished. */
        void onCountdownFinished();
    }

    /** Used for banner. */
    private static class BannerHolder {
        public ViewPager pager;
        public LinearLayout pointLayout;
        public HomeBannerAdapter2 adapter;
        public BannerController autoPlay;
        public List<HomeData> items = new ArrayList<HomeData>();

        private MainHomeFragment fragment;

        public BannerHolder(MainHomeFragment fragment) {
            // Field initializers run before this body, so refreshObserver is already built when it
            // is registered; each new holder registers its own observer.
            EventBus.register(refreshObserver);
            this.fragment = fragment;
        }

        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }
        }

        /**
         * Reacts only to TypeMatcher events whose simple name matches this holder's fragment;
         * auto-play is switched off first and then set to the event's flag, so a true flag is
         * applied from the off state.
         */
        private TypedObserver<TypeMatcher> refreshObserver = new TypedObserver<TypeMatcher>() {

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }

            @Override
            public void notify(TypeMatcher data) {
                onMatch(data);
            }

            public void onMatch(TypeMatcher data) {
                if (TypeMatcher.matchesSimpleName(data, fragment)) {
                    if (autoPlay != null) {
                        autoPlay.setAutoPlay(false);
                        autoPlay.setAutoPlay(data.flag);
                    }
                }
            }
        };
    }

    /** Used for ad banner. */
    private static class AdBannerHolder {
        public ViewPager pager;
        public LinearLayout pointLayout;
        public HomeBannerAdapter adapter;
        public BannerController autoPlay;
        public List<HomeData> items = new ArrayList<HomeData>();
        private MainHomeFragment fragment;

        /**
         * Registers in the same way as BannerHolder, and its observer below handles the same event
         * the same way for the ad banner's controller.
         */
        public AdBannerHolder(MainHomeFragment fragment) {
            EventBus.register(refreshObserver);
            this.fragment = fragment;
        }

        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }
        }

        private TypedObserver<TypeMatcher> refreshObserver = new TypedObserver<TypeMatcher>() {
            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }

            @Override
            public void notify(TypeMatcher data) {
                onMatch(data);
            }

            public void onMatch(TypeMatcher data) {
                if (TypeMatcher.matchesSimpleName(data, fragment)) {
                    if (autoPlay != null) {
                        autoPlay.setAutoPlay(false);
                        autoPlay.setAutoPlay(data.flag);
                    }
                }
            }
        };
    }

    /** Used for three ad images. */
    private static class ThreeAdHolder {
        public ImageView adOne;
        public ImageView adTwo;
        public ImageView adThree;
    }

    /** Used for four ad images. */
    private static class FourAdHolder {
        public ImageView adOne;
        public ImageView adTwo;
        public ImageView adThree;
        public ImageView adFour;
    }

    /**
     * Shared by both two-image rows, with and without the middle line.
     */
    private static class EqualSizeTwoHolder {
        public ImageView adOne;
        public ImageView adTwo;
    }

    /** Used for seckill section. */
    private static class SeckillHolder {
        public View headerView;
        public View titleInfo;
        public TextView adName;
        public LinearLayout infoLayout;
        public TimeCountDownView countDown;
        public TextView moreText;
        public ReboundScrollView contentScroll;
        public PhoneOnlyAdapter productAdapter;
        /**
         * Refilled in place by bindData; it is the list given to setProducts when the row was
         * built.
         */
        public List<HomeProductData> products = new ArrayList<HomeProductData>();

        /**
         * Converts each product through HomeProduct.handle; a null seckill or product list leaves
         * the list empty.
         */
        public void bindData(Seckill seckill) {
            products.clear();
            if (seckill != null && seckill.mProducts != null) {
                for (HomeProduct product : seckill.mProducts) {
                    products.add(HomeProduct.handle(product));
                }
            }
        }
    }
    
    /**
     * Besides the three slots, holds the two interval lines that view type 4 shows and view type
     * 18 hides.
     */
    private static class EqualSizeThreeHolder {
        public ImageView adOne;
        public ImageView adTwo;
        public ImageView adThree;
        public View intervalLineOne;
        public View intervalLineTwo;
    }

    /**
     * Public with static flags, so the flags are shared by every tab row and can be changed
     * through the static setters; per-row state is only the group, root layout and colors.
     */
    public static class TabTitleHolder {
        public HomeListTitleRadioGroup tabGroup = null;
        /**
         * Set once the first visible tab has been auto-checked; nothing in this class sets it back
         * to false.
         */
        public static boolean tabChecked;
        /**
         * Gates entries with mDealType 1, as showTypeTwo gates type 2; entries of any other type
         * always show.
         */
        public static boolean showTypeOne;
        public static boolean showTypeTwo;
        public View rootLayout;
        public ColorStateList tabColors;

        /**
         * Hides every radio button; called on reuse before the bind loop shows the ones that
         * qualify.
         */
        public void hideTabs() {
            if (tabGroup != null) {
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    RadioButton radioBtn = (RadioButton) tabGroup.getChildAt(i);
                    radioBtn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns the first visible button in child order, or null when there is none or no group.
         */
        public RadioButton getFirstVisibleTab() {
            if (tabGroup != null) {
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    RadioButton radioBtn = (RadioButton) tabGroup.getChildAt(i);
                    if (radioBtn.getVisibility() == View.VISIBLE) {
                        return radioBtn;
                    }
                }
            }

            return null;
        }

        /**
         * Clears both deal-type flags and leaves tabChecked as it is.
         */
        public static void resetTypeFlags() {
            showTypeOne = false;
            showTypeTwo = false;
        }

        public static void setShowTypeOne(boolean showTypeOne) {
            TabTitleHolder.showTypeOne = showTypeOne;
        }

        public static void setShowTypeTwo(boolean showTypeTwo) {
            TabTitleHolder.showTypeTwo = showTypeTwo;
        }
    }

    private static class GridHolder {
        /**
         * 80 dp in pixels, computed once when the class loads; it is how far the refresh animation
         * moves the pager. Example: at a density of 2 this is 160 px.
         */
        public static final int itemWidth = CommonUtils.dpToPx(80);

        public GridViewPager gridPager;
        public int currentPage;
        public List<HomeData> items = new ArrayList<HomeData>();
        /**
         * Records the position on each scroll callback; position is the leftmost page shown, so
         * during a drag it stays on the starting page until the next page takes over.
         */
        public ViewPager.OnPageChangeListener pageListener = new SimplePageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }
        };
        /**
         * On a non-null RefreshEvent with more than ten entries, any pending step of
         * scrollRunnable is removed before it is posted again, so repeated events leave only one
         * chain of steps running.
         */
        private TypedObserver<RefreshEvent> refreshObserver = new TypedObserver<RefreshEvent>() {
            @Override
            public Class<RefreshEvent> getType() {
                return RefreshEvent.class;
            }

            @Override
            public void notify(RefreshEvent data) {
                onRefresh(data);
            }

            public void onRefresh(RefreshEvent data) {
                if (data == null) {
                    return;
                }
                if (gridPager != null && items != null && items.size() > 10) {
                    gridPager.removeCallbacks(scrollRunnable);
                    gridPager.post(scrollRunnable);
                }
            }
        };

        public Runnable scrollRunnable;

        /**
         * Private, but callable from the outer adapter because the class is nested; it registers
         * the observer and builds the runnable the observer posts.
         */
        private GridHolder() {
            EventBus.register(refreshObserver);
            // scrolls the pager forward by one item width and back once, then stops
            scrollRunnable = new Runnable() {
                // Kept inside the runnable so the direction survives between posted steps.
                boolean scrollingForward = true;

                @Override
                public void run() {
                    if (gridPager != null) {
                        // Read from the pager's current offset each step, so a repost continues
                        // from wherever the last step left it.
                        final double currentXPos = Math.ceil(gridPager.getViewPager().getScrollX());

                        // Moves 1 px per step, right until the offset reaches itemWidth and then
                        // left until it is 0 or less. Example: with itemWidth 160 px that is 160
                        // steps each way, at least 1.6 s at 5 ms per step.
                        if (scrollingForward && currentXPos < itemWidth) {
                            gridPager.getViewPager().scrollBy(1, 0);
                        } else {
                            scrollingForward = false;

                            // Back at the start it resets the direction, stops posting and
                            // unregisters the observer, so after a completed run later
                            // RefreshEvents no longer reach this holder.
                            if (currentXPos <= 0.0) {
                                scrollingForward = true;

                                gridPager.removeCallbacks(this);
                                EventBus.unregister(refreshObserver);

                                return;
                            } else {
                                gridPager.getViewPager().scrollBy(-1, 0);
                            }
                        }
                        // Schedules the next step; the chain ends only through the return above or
                        // when gridPager is null.
                        gridPager.postDelayed(this, 5);
                    }
                }
            };
        }

        /**
         * Rebuilds the quick-entry list from every ad; its size decides whether a refresh event
         * starts the scroll animation.
         */
        public void bindData(HeaderData data) {
            items.clear();
            if (data != null && data.mAdData != null) {
                for (HeaderAd ad : data.mAdData) {
                    items.add(HeaderAd.handle(ad));
                }
            }

        }
    }
}
