/*
 * Turns a list of home-page header records into list rows, choosing one row layout for each record
 * type. getView asks getItemViewType for the row's type, which also stores the record's type
 * string in currentType. It then hands the record to a bind method. That method inflates a layout
 * and a holder on first use, or reuses the holder tagged on convertView. Each holder keeps its own
 * item list, cleared and refilled on every bind, while its pager adapter and BannerController keep
 * the same list reference. Carousel holders subscribe to an event bus so that events naming the
 * host fragment switch their autoplay, and observeWhileAttached ties that subscription to the row
 * view being attached.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.bean.O2OHomeNearStoreData;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.widget.MultiGridView;
import com.dormenex.client.widget.RoundImageView;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.dormenex.client.widget.gridviewpager.TopicAdapter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters take effect on the next bind. clickListener, viewListener and headerBgColor are read
 * each time a row is bound, and headers decides getCount.
 */
public class HomeHeaderAdapter extends BaseAdapter implements PinnedSectionHomeListView.HomeSectionCallback{
	private RadioGroup.OnCheckedChangeListener checkedListener;
    private HeaderListener headerListener;
	private LayoutInflater inflater;
	private Activity activity;
    /**
     * getView casts every entry to HeaderData, so each entry must be a HeaderData instance or
     * binding throws ClassCastException; its mType picks the row layout.
     */
    private List<O2OHomeHeaderResult.BaseHomeHeaderData> headers;
    /**
     * Color string for Color.parseColor, such as "#FF5500"; it is applied only to the top banner's
     * background drawable.
     */
    private String headerBgColor;
    /**
     * Written by getItemViewType as a side effect and read by the bind methods, so it holds the
     * type of the position asked about last. getView asks for its own position right before
     * binding, which keeps it right for that bind.
     */
    private String currentType;
    /**
     * One listener shared by every clickable part of every row; views are told apart through
     * values stored under R.id.item_data while binding.
     */
    private View.OnClickListener clickListener;
    private ItemViewListener viewListener;
    /**
     * Handed to each carousel holder so its observer can test whether a bus event is meant for
     * this fragment.
     */
    private com.dormenex.client.fragment.O2OMainHomeFragment fragment;

	
	public HomeHeaderAdapter(Activity activity, com.dormenex.client.fragment.O2OMainHomeFragment fragment) {
		super();
		this.activity = activity;
		this.fragment = fragment;
		inflater = LayoutInflater.from(this.activity);
	}

	public void setCheckedListener(
			RadioGroup.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public void setHeaderListener(HeaderListener listener){
        this.headerListener = listener;
    }

    public void setHeaders(List<O2OHomeHeaderResult.BaseHomeHeaderData> headers) {
        // Only the reference is replaced; the owner still has to call notifyDataSetChanged for the
        // list to re-read getCount and rebind rows.
        this.headers = headers;
    }

    public void setHeaderBgColor(String headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setViewListener(ItemViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of failing, so the adapter can be attached before any
        // header data arrives.
        return headers == null ? 0 : headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on headers being non-null here, which holds because the list only asks about
        // positions below getCount, and getCount is 0 for a null list.
        O2OHomeHeaderResult.BaseHomeHeaderData data = headers.get(position);
        currentType = data.mType;
        // A switch on a String throws NullPointerException when mType is null, so every record
        // needs a type. For example, "wineTitle" and "hpAdTitle" both give 7 and share the
        // headline layout. "SelectionTitle" also gives 7 but later shows a different subtitle
        // view.
        switch (data.mType){
            case "AppHPBanner":
                return 0;
            case "AppHPGrid":
                return 1;
            case "AppHPAdTitle":
                return 2;
            case "AppHPAd1":
                return 4;
            case "AppMarkAd":
                return 3;
            case "AppHPAd3":
                return 6;
            case "SelectionTitle":
            case "wineTitle":
            case "hpAdTitle":
                return 7;
            case "NearStore":
                return 5;
            case "AppBJRecommend":
                return 8;
        }
        // A type string not listed above falls back to 0, so an unknown record is bound as a top
        // banner from its mAdData.
        return 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 9;
    }

	@Override
	public int getViewTypeCount() {
		// The list requires every value from getItemViewType to lie between 0 and this count minus
		// one. The switch returns 0 through 8, exactly nine values, so a new row type needs this
		// count raised.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or stable ids are exposed; callers read records from the list they
		// passed to setHeaders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Computing the type here also refreshes currentType for this position before any bind
        // method reads it.
        switch (getItemViewType(position)){
            case 0:
                v = bindBannerView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 1:
                v = bindQuickEnterView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent, position);
                break;
            case 2:
                v = bindAdBannerView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 3:
                v = bindAdBanner3View((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 4:
                v = bindAdBanner2View((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 5:
                v = bindNearStoreView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 6:
                v = bindCardAdView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent, false);
                break;
            case 7:
                v = bindHeadlineView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
            case 8:
                v = bindGalleryView((O2OHomeHeaderResult.HeaderData) headers.get(position), convertView, parent);
                break;
        }
        return v;
	}

	/**
	 * 绑定广告条视图
	 *
	 * @param data
	 *            广告信息
	 */
	private View bindBannerView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
		BannerHolder holder;
		View view;
		if (convertView == null) {
			// attachToRoot is false, so parent only supplies layout parameters and the list itself
			// adds the row.
			view = inflater.inflate(R.layout.o2o_part_item_banner, parent, false);
			holder = new BannerHolder(fragment);
			holder.bannerPager = (ViewPager) view.findViewById(R.id.home_banner);
			holder.bgImage = (ImageView) view.findViewById(R.id.mO2OmainBannerBG);
			holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
			// The adapter, and next the controller, are given holder.items itself, so bindAdData
			// later refills the list they already hold instead of handing them a new one.
			holder.adapter = new BannerPagerAdapter2(activity);
			holder.adapter.setBanners(holder.items);
			holder.bannerHelper = new BannerController(fragment, activity, holder.bannerPager, holder.bannerPoint, 5000L, null);
			view.setTag(holder);
			// The attach listener is added only when the row view is created, so a reused row
			// keeps the one listener from its first bind.
			observeWhileAttached(view, holder.observer);
		} else {
			view = convertView;
			holder = (BannerHolder) convertView.getTag();
		}
		// Items are refilled before the adapter is set again, so the pager builds its pages from
		// this record's ads and not from the previous row's.
		holder.bindAdData(data);
		holder.bannerPager.setAdapter(holder.adapter);
		holder.bannerHelper.setItems(holder.items);
		holder.adapter.setClickListener(clickListener);
		// Runs on every bind of the top banner, not just when the view is first created.
		if(viewListener!=null)
			viewListener.onItemView(view);
		// The background image changes only when a module image URL is present; otherwise a
		// recycled row keeps its earlier image.
		if(!TextUtils.isEmpty(data.mModuleImg))
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.bgImage, data.mModuleImg);
		if(!TextUtils.isEmpty(headerBgColor)){
			// The layout's background for bgImage must be a GradientDrawable or this cast fails.
			// Color.parseColor throws IllegalArgumentException for a string that is not a color,
			// such as "#12".
			GradientDrawable gradient = (GradientDrawable) holder.bgImage.getBackground();
			gradient.setColor(Color.parseColor(headerBgColor));
		}
		return view;
	}

	/**
	 * 快捷入口
	 *
	 */
	private View bindQuickEnterView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent, int position) {
        QuickEnterHolder holder;
        View view;
        if (convertView == null) {
            holder = new QuickEnterHolder();
            view = inflater.inflate(R.layout.o2o_part_item_quickenter, parent, false);
            holder.gridView = (MultiGridView) view.findViewById(R.id.home_quickenter);
            holder.bgImage = (ImageView) view.findViewById(R.id.home_quickenter_bg);
            // TopicAdapter is built around holder.items, which bindQuickEnterData refills in place
            // on each bind.
            holder.adapter = new TopicAdapter(activity, holder.items);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (QuickEnterHolder) convertView.getTag();
        }
        holder.bindQuickEnterData(data);

        holder.gridView.setAdapter(holder.adapter);
        holder.adapter.setOnItemClickListener(clickListener);
		if(data!=null && !TextUtils.isEmpty(data.mIconBack))
			ImageDisplayHelper.displayImageNoPlaceholder(holder.bgImage, data.mIconBack);
        return view;
    }
	
	/**
	 * 绑定广告条视图2
	 * 
	 * @param data
	 *            广告信息
	 */
	private View bindAdBanner2View(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        AdBanner2Holder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_part_item_ad_banner2, parent, false);
            holder = new AdBanner2Holder(fragment);
            holder.bannerPager = (ViewPager) view.findViewById(R.id.home_ad_banner);
            holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.adapter = new AdBannerAdapter(activity);
            // View type 4 comes only from "AppHPAd1", so the currentType passed here is always
            // that string and stays fixed for the holder's life.
            holder.adapter.setData(holder.items, currentType);
            holder.bannerHelper = new BannerController(fragment, activity, holder.bannerPager, holder.bannerPoint, 5000L, null);
            view.setTag(holder);
            observeWhileAttached(view, holder.observer);
        } else {
            view = convertView;
            holder = (AdBanner2Holder) convertView.getTag();
        }
        holder.bindAdData(data);
        holder.bannerPager.setAdapter(holder.adapter);
        holder.bannerHelper.setItems(holder.items);
        holder.adapter.setOnItemClickListener(clickListener);
        return view;
	}
	
	/**
	 * 绑定广告条视图3
	 * 
	 * @param data
	 *            广告信息
	 */
	private View bindAdBanner3View(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        AdBanner3Holder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_part_item_ad_banner3, parent, false);
            holder = new AdBanner3Holder(fragment);
            holder.bannerPager = (ViewPager) view.findViewById(R.id.home_ad_banner);
            holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.adapter = new BannerAdapter(activity);
            // View type 3 comes only from "AppMarkAd", so the type string passed here is the same
            // for every holder of this layout.
            holder.adapter.setData(holder.items, currentType);
            holder.bannerHelper = new BannerController(fragment, activity, holder.bannerPager, holder.bannerPoint, 5000L, null);
            view.setTag(holder);
            observeWhileAttached(view, holder.observer);
        } else {
            view = convertView;
            holder = (AdBanner3Holder) convertView.getTag();
        }
        holder.bindAdData(data);
        holder.bannerPager.setAdapter(holder.adapter);
        holder.bannerHelper.setItems(holder.items);
        holder.adapter.setOnItemClickListener(clickListener);
        return view;
	}
	
	/**
	 * 绑定广告条视图
	 * 
	 * @param data
	 *            广告信息
	 */
	private View bindAdBannerView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        AdBannerHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_part_item_ad_banner, parent, false);
            holder = new AdBannerHolder(fragment);
            holder.bgImage = (ImageView) view.findViewById(R.id.home_ad_banner_bg);
            holder.bannerPager = (ViewPager) view.findViewById(R.id.home_ad_banner);
            holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.adapter = new FitAdBannerAdapter(activity);
            // View type 2 comes only from "AppHPAdTitle", so this holder's adapter is always set
            // up with that type.
            holder.adapter.setData(holder.items, currentType);
            holder.bannerHelper = new BannerController(fragment, activity, holder.bannerPager, holder.bannerPoint, 4000L, null);
            view.setTag(holder);
            observeWhileAttached(view, holder.observer);
        } else {
            view = convertView;
            holder = (AdBannerHolder) convertView.getTag();
        }
        holder.bindAdData(data);
		// The record must be non-null here; the background image changes only when a module image
		// URL is given.
		if(!TextUtils.isEmpty(data.mModuleImg))
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.bgImage, data.mModuleImg);
        holder.bannerPager.setAdapter(holder.adapter);
        holder.bannerHelper.setItems(holder.items);
        holder.adapter.setOnItemClickListener(clickListener);
        return view;
	}
	
	/**
	 * 绑定附近店铺视图</br>
	 * 
	 * @param data
	 *            广告信息
	 */
	private View bindNearStoreView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        NearStoreHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_main_near_store, parent, false);
            holder = new NearStoreHolder(fragment);
            holder.nearStoreTitle = (TextView) view.findViewById(R.id.mO2ONearStoreTitle);
            holder.nearStoreFind = (LinearLayout) view.findViewById(R.id.mO2ONearStoreFind);
            holder.nearStoreData = (ViewPager) view.findViewById(R.id.mO2ONearStoreData);
            holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.adapter = new NearStorePagerAdapter(activity);
            // The adapter keeps a reference to holder.nearStores, which bindNearStores clears and
            // refills in place.
            holder.adapter.setNearStores(holder.nearStores);
            holder.bannerHelper = new BannerController(fragment, activity, holder.nearStoreData, holder.bannerPoint, 4000L, null);
            view.setTag(holder);
            observeWhileAttached(view, holder.observer);
        } else {
            view = convertView;
            holder = (NearStoreHolder) convertView.getTag();
        }

        holder.bindNearStores(data);

        holder.nearStoreData.setAdapter(holder.adapter);
        // The stores list changed in place, so the pager adapter is told to refresh its page
        // count.
        holder.adapter.notifyDataSetChanged();
        holder.adapter.setItemClickListener(clickListener);
        holder.bannerHelper.setItems(holder.nearStores);

        // Requires a non-null record, since its title is read directly.
        holder.nearStoreTitle.setText(data.mTitle);
        // The "find" link carries its own view id under R.id.item_data, which lets the shared
        // clickListener tell it apart from store pages.
        holder.nearStoreFind.setTag(R.id.item_data, R.id.mO2ONearStoreFind);
        holder.nearStoreFind.setOnClickListener(clickListener);
        return view;
	}
	
	/**
	 * 绑定卡片图片
	 * 
	 * @param data
	 *            广告信息
	 */
	private View bindCardAdView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent, boolean isShowCard) {
        CardAdHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_part_item_ad_jingxuan_channel_equal_size_3, parent, false);
            holder = new CardAdHolder(fragment);
            holder.cardView = (CardView) view.findViewById(R.id.home_ad_card);
            holder.adOne = (RoundImageView) view.findViewById(R.id.ad_one);
            holder.adTwo = (RoundImageView) view.findViewById(R.id.ad_two);
            holder.adThree = (RoundImageView) view.findViewById(R.id.ad_three);
            holder.bannerPager = (ViewPager) view.findViewById(R.id.home_ad_banner);
            holder.bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point);
            holder.adapter = new AdPagerAdapter(activity);
            // View type 6 comes only from "AppHPAd3", so that is the type string given to the
            // pager adapter.
            holder.adapter.setAds(holder.mallItems, currentType);
            holder.bannerHelper = new BannerController(fragment, activity, holder.bannerPager, holder.bannerPoint, 5000L, null);
            view.setTag(holder);
            observeWhileAttached(view, holder.observer);
        } else {
            view = convertView;
            holder = (CardAdHolder) convertView.getTag();
        }

        // With a null record nothing on the row is updated, and a recycled row keeps its previous
        // images and card state.
        if(data!=null){
            // Entries 0 to 2 of mAdData fill the three fixed images, and each missing entry blanks
            // its image.
            bindAdImage(data, holder.adOne, 0);
            bindAdImage(data, holder.adTwo, 1);
            bindAdImage(data, holder.adThree, 2);

            // The fourth entry holds the section shown in the card carousel. For example, 5 ads
            // give images from entries 0 to 2 and the card from entry 3's mMallSectionItems,
            // leaving entry 4 unused. With 3 ads the card is hidden.
            if(data.mAdData!=null && data.mAdData.size()>=4){
                holder.cardView.setVisibility(View.VISIBLE);
                holder.bindMallItems(data.mAdData.get(3));
            } else {
                holder.cardView.setVisibility(View.GONE);
            }
        }

        holder.bannerPager.setAdapter(holder.adapter);
        holder.bannerHelper.setItems(holder.mallItems);
        holder.adapter.setClickListener(clickListener);
        return view;
	}

	private void bindAdImage(O2OHomeHeaderResult.HeaderData data, RoundImageView imageView, int index){
		// The index is checked against the size, so a short list blanks the remaining images
		// instead of throwing IndexOutOfBoundsException.
		if(data!=null && data.mAdData!=null && data.mAdData.size()>index){
            O2OHomeData item = O2OHomeHeaderResult.HeaderAd.handle(data.mAdData.get(index));
			// The converted item is stored as the tag so the shared clickListener can find which
			// ad was tapped.
			imageView.setTag(R.id.item_data, item);
			imageView.setOnClickListener(clickListener);
            ImageDisplayHelper.displayImageWithDefaultIcon(imageView, item.mImageUrl);
		} else {
			// Removing the listener stops a recycled image from still opening the ad of the row it
			// showed before.
			imageView.setOnClickListener(null);
			ImageDisplayHelper.displayImageWithDefaultIcon(imageView, "");
		}
	}

	/**
	 * 头条模块
	 *
	 */
	public View bindHeadlineView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent) {
        HeadlineHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.o2o_part_item_jx_headline, parent, false);
            holder = new HeadlineHolder();
            holder.titleOne = (TextView) view.findViewById(R.id.mO2OMainTitleOne);
            holder.titleSmall = (TextView) view.findViewById(R.id.mO2OMainTitleSmall);
            holder.titleTwo = (TextView) view.findViewById(R.id.mO2OMainTitleTwo);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeadlineHolder) convertView.getTag();
        }

        // Both subtitle views get the same text, so only the visibility switch below decides which
        // one shows. The record's fields are read here, so it must be non-null.
        holder.titleOne.setText(data.mTitle);
        holder.titleTwo.setText(data.mSubtitle);
        holder.titleSmall.setText(data.mSubtitle);
        // The text color changes only when a color string is given; otherwise recycled views keep
        // the color from an earlier bind.
        if(data!=null && data.mTitleColor!=null && !TextUtils.isEmpty(data.mTitleColor)){
            holder.titleOne.setTextColor(Color.parseColor(data.mTitleColor));
            holder.titleTwo.setTextColor(Color.parseColor(data.mTitleColor));
        }
		// getView sets currentType just before this call. "SelectionTitle" shows the subtitle in
		// titleTwo, while "wineTitle" and "hpAdTitle" show it in the smaller titleSmall.
		if(currentType.equals("SelectionTitle")){
			holder.titleSmall.setVisibility(View.GONE);
			holder.titleTwo.setVisibility(View.VISIBLE);
		} else {
			holder.titleTwo.setVisibility(View.GONE);
			holder.titleSmall.setVisibility(View.VISIBLE);
		}
        return view;
    }

	private View bindGalleryView(O2OHomeHeaderResult.HeaderData data, View convertView, ViewGroup parent){
        GalleryHolder holder;
        View view;
        if(convertView == null){
            view = inflater.inflate(R.layout.o2o_part_item_equal_img_gallery, parent, false);
            holder = new GalleryHolder();
            holder.galleryView = (RecyclerView) view.findViewById(R.id.ad_content);
            LinearLayoutManager lm = new LinearLayoutManager(activity);
            // The gallery scrolls sideways, one row of equal images.
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.galleryView.setLayoutManager(lm);
            // The decoration is added only when the view is created; adding it on every bind would
            // stack another decoration each time the row is recycled.
            holder.galleryView.addItemDecoration(new HomeRecyclerAdapter.SpaceItemDecoration(0));
            holder.galleryAdapter = new RecommendAdapter(activity);
            holder.galleryAdapter.setItems(holder.galleryItems);
            // The adapter is attached once. Later binds refill galleryItems and then call
            // notifyDataSetChanged, which happens after the refill.
            holder.galleryView.setAdapter(holder.galleryAdapter);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GalleryHolder) convertView.getTag();
        }

        holder.galleryAdapter.setClickListener(clickListener);
        holder.bindGalleryData(data);

        holder.galleryAdapter.notifyDataSetChanged();

        return view;
    }

	/**
	 * Keeps a row holder's observer on the bus only while its view is attached, so rows of a left
	 * screen or a rebuilt list are no longer notified.
	 */
	private static void observeWhileAttached(View view, final TypedObserver<TypeMatcher> observer) {
		// Once added, the listener stays for the view's lifetime and keeps the observer's bus
		// membership in step with the row being on screen.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				com.dormenex.client.observer.EventBus.register(observer);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// After detaching, the holder no longer receives bus events, so an off-screen
				// row's carousel is not switched.
				com.dormenex.client.observer.EventBus.unregister(observer);
			}
		});
	}

    public interface HeaderListener{

	}
	public interface ItemViewListener{
		/**
		 * Receives the top banner row's view each time that row is bound.
		 */
		void onItemView(View view);
	}

    /**
     * Holds the horizontal gallery. galleryItems is the list the RecommendAdapter was given when
     * the row was created.
     */
    private static class GalleryHolder{
        public List<O2OHomeData> galleryItems = new ArrayList<>();
        public RecyclerView galleryView;
        public RecommendAdapter galleryAdapter;

        public void bindGalleryData(O2OHomeHeaderResult.HeaderData data){
            // Cleared first, so a record without mAdData empties the gallery instead of keeping
            // the previous row's items.
            galleryItems.clear();
            if(data!=null && data.mAdData!=null){
                for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
                    // handle converts each HeaderAd into the O2OHomeData form the adapter shows.
                    galleryItems.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
                }
            }
        }
    }

    private static class HeadlineHolder{
        public TextView titleOne;
        public TextView titleTwo;
        public TextView titleSmall;
    }

    /**
     * Besides the three fixed images, drives a card carousel filled from the fourth ad entry's
     * section items.
     */
    private static class CardAdHolder{
        public com.dormenex.client.comm.BannerController bannerHelper;
        public LinearLayout bannerPoint;
        public ViewPager bannerPager;
        public AdPagerAdapter adapter;
        public List<O2OHomeHeaderResult.HeaderAd> mallItems = new ArrayList<>();
        public CardView cardView;
        public RoundImageView adOne;
        public RoundImageView adTwo;
        public RoundImageView adThree;
        private com.dormenex.client.fragment.O2OMainHomeFragment fragment;
        /**
         * Subscribed under TypeMatcher.class. notify casts each event to TypeMatcher, so only that
         * type may reach it.
         */
        private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                // bannerHelper is checked because the constructor subscribes before the bind
                // method assigns the controller, so an event can arrive while it is still null.
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    // Autoplay is always turned off first and then set to event.flag, so a false
                    // flag leaves it stopped and a true flag starts it again from the stopped
                    // state.
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };

        public CardAdHolder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
            // Subscribes as soon as the holder exists. The attach listener from
            // observeWhileAttached later unsubscribes on detach and subscribes again on each
            // attach.
            com.dormenex.client.observer.EventBus.register(observer);
            this.fragment = fragment;
        }
        public void bindMallItems(O2OHomeHeaderResult.HeaderAd data){
            // The section entries are copied as HeaderAd objects without conversion, since
            // AdPagerAdapter was given this list of HeaderAd.
            mallItems.clear();
            if(data!=null && data.mMallSectionItems!=null){
                for(O2OHomeHeaderResult.HeaderAd ad : data.mMallSectionItems){
                    mallItems.add(ad);
                }
            }

        }

    }

	/**
	 * Row state for the nearby-stores pager, its title, and the "find" link; it reacts to the same
	 * bus events as the banner holders.
	 */
	private static class NearStoreHolder{
        public List<O2OHomeNearStoreData> nearStores = new ArrayList<>();
        public LinearLayout nearStoreFind;
        public TextView nearStoreTitle;
        public ViewPager nearStoreData;
        public NearStorePagerAdapter adapter;
        public LinearLayout bannerPoint;
        public com.dormenex.client.comm.BannerController bannerHelper;
        private com.dormenex.client.fragment.O2OMainHomeFragment fragment;
        private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };

        public NearStoreHolder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
            com.dormenex.client.observer.EventBus.register(observer);
            this.fragment = fragment;
        }

        public void bindNearStores(O2OHomeHeaderResult.HeaderData data){
            // Cleared first, so a record with no store list leaves the pager empty and not showing
            // the previous row's stores.
            nearStores.clear();
            if(data!=null && data.mNearStoreVO!=null){
                for(O2OHomeHeaderResult.NearStoreVO nearStore : data.mNearStoreVO){
                    // NearStoreVO.handle converts each entry into the O2OHomeNearStoreData the
                    // pager adapter shows.
                    nearStores.add(O2OHomeHeaderResult.NearStoreVO.handle(nearStore));
                }
            }
        }

    }

	/**
	 * Row state for the carousel bound from "AppMarkAd" records, shown through a BannerAdapter.
	 */
	private static class AdBanner3Holder{
		public BannerAdapter adapter;
		public ViewPager bannerPager;
		public LinearLayout bannerPoint;
		public com.dormenex.client.comm.BannerController bannerHelper;
		public List<O2OHomeData> items = new ArrayList<>();
		private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };
		private com.dormenex.client.fragment.O2OMainHomeFragment fragment;

		public AdBanner3Holder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
			com.dormenex.client.observer.EventBus.register(observer);
			this.fragment = fragment;
		}

		/**
		 * Cleared and refilled in place, since the adapter and the controller both keep a
		 * reference to items.
		 */
		public void bindAdData(O2OHomeHeaderResult.HeaderData data){
			items.clear();
			if(data!=null && data.mAdData!=null){
				for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
					items.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
				}
			}
		}
	}

	/**
	 * Row state for the carousel bound from "AppHPAd1" records, shown through an AdBannerAdapter.
	 */
	private static class AdBanner2Holder{
		public AdBannerAdapter adapter;
		public ViewPager bannerPager;
		public LinearLayout bannerPoint;
		public com.dormenex.client.comm.BannerController bannerHelper;
		public List<O2OHomeData> items = new ArrayList<>();
		private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };
		private com.dormenex.client.fragment.O2OMainHomeFragment fragment;

		public AdBanner2Holder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
			com.dormenex.client.observer.EventBus.register(observer);
			this.fragment = fragment;
		}

		public void bindAdData(O2OHomeHeaderResult.HeaderData data){
			items.clear();
			if(data!=null && data.mAdData!=null){
				for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
					items.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
				}
			}
		}
	}

	/**
	 * Row state for the carousel bound from "AppHPAdTitle" records. It adds a background image
	 * behind a FitAdBannerAdapter pager.
	 */
	private static class AdBannerHolder{
		public FitAdBannerAdapter adapter;
		public ViewPager bannerPager;
		public LinearLayout bannerPoint;
		public ImageView bgImage;
		public com.dormenex.client.comm.BannerController bannerHelper;
		public List<O2OHomeData> items = new ArrayList<>();
		private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };
		private com.dormenex.client.fragment.O2OMainHomeFragment fragment;

		public AdBannerHolder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
			com.dormenex.client.observer.EventBus.register(observer);
			this.fragment = fragment;
		}

		public void bindAdData(O2OHomeHeaderResult.HeaderData data){
			items.clear();
			if(data!=null && data.mAdData!=null){
				for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
					items.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
				}
			}
		}
	}

	/**
	 * The quick-entry grid has no observer, since it has no autoplay to switch; its items are
	 * refilled on each bind.
	 */
	private static class QuickEnterHolder{
		public com.dormenex.client.widget.gridviewpager.TopicAdapter adapter;
		public ImageView bgImage;
		public List<O2OHomeData> items = new ArrayList<>();
        public MultiGridView gridView;

        public void bindQuickEnterData(O2OHomeHeaderResult.HeaderData data){
			items.clear();
			if(data!=null && data.mAdData!=null){
				for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
					items.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
				}
			}
		}

	}

	/**
	 * Row state for the top banner, the default layout for unknown types. It also holds the
	 * background image colored from headerBgColor.
	 */
	private static class BannerHolder{
		public BannerPagerAdapter2 adapter;
		public ViewPager bannerPager;
		public LinearLayout bannerPoint;
		public ImageView bgImage;
		public BannerController bannerHelper;
		public List<O2OHomeData> items = new ArrayList<>();
		private TypedObserver<TypeMatcher> observer = new TypedObserver() {

            @Override
            public void notify(Object o) {
                onEvent((TypeMatcher) o);
            }

            public void onEvent(TypeMatcher event) {
                if(TypeMatcher.matchesSimpleName(event, fragment) && bannerHelper!=null){
                    bannerHelper.setAutoPlay(false);
                    bannerHelper.setAutoPlay(event.flag);
                }
            }

            @Override
            public Class<TypeMatcher> getType() {
                return TypeMatcher.class;
            }
        };
		private com.dormenex.client.fragment.O2OMainHomeFragment fragment;

		public BannerHolder(com.dormenex.client.fragment.O2OMainHomeFragment fragment){
			com.dormenex.client.observer.EventBus.register(observer);
			this.fragment = fragment;
		}

		/**
		 * A null record or a missing mAdData leaves the banner with no items after this call.
		 */
		public void bindAdData(O2OHomeHeaderResult.HeaderData data){
			items.clear();
			if(data!=null && data.mAdData!=null){
				for(O2OHomeHeaderResult.HeaderAd ad : data.mAdData){
					items.add(O2OHomeHeaderResult.HeaderAd.handle(ad));
				}
			}
		}
	}
}
