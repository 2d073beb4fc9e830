/*
 * Drives a fixed four-row list for a user-centre screen: row 0 is a header with the user's name,
 * avatar, coins, coupons and balance; row 1 holds shortcut buttons; row 2 is an often-bought
 * product gallery; and row 3 is a grid of recommended products. Callers hand in data through the
 * setters, and getView reads those fields each time a row is bound, so new data appears only once
 * the list is redrawn. One shared click listener serves every row. Most click targets carry their
 * own view id under R.id.item_data, so that listener can tell them apart.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OMainMineRecommendResult;
import com.dormenex.api.result.O2OUserCenterOftenBuyListResult;
import com.dormenex.api.result.O2OUserCenterResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.RandomData;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.FullGridView;
import com.dormenex.client.widget.GalleryRecyclerView;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.elderio.ui.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainMineAdapter extends BaseAdapter implements
		PinnedSectionHomeListView.HomeSectionCallback {

	private Activity activity;
	private LayoutInflater inflater;
	private O2OUserCenterResult.UserCenterInfo userCenterInfo;
	private View.OnClickListener clickListener;
	private List<O2OMainMineRecommendResult.RecommendList> recommendList;
	private List<O2OUserCenterOftenBuyListResult.OftenBuyProduct> oftenBuyList;
	/**
	 * Avatar border width in pixels for 2dp. It is applied only when the user has a head picture
	 * URL; otherwise the border is set to 0.
	 */
	int strokeWidth = CommonUtils.dpToPx(2.0F);

	public MainMineAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}
	
	/**
	 * Only delegates to BaseAdapter. Calling it after the setters is what makes getView pick up
	 * new data.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void refresh() {
	}

	/**
	 * Stores the reference only. Nothing is redrawn until the adapter is notified.
	 */
	public void setUserCenterInfo(O2OUserCenterResult.UserCenterInfo userCenterInfo) {
		this.userCenterInfo = userCenterInfo;
	}

	public void setRecommendList(
			List<O2OMainMineRecommendResult.RecommendList> recommendList) {
		// Stored as given. Row 3 copies it into a fresh list for the inner adapter each time the
		// row is bound.
		this.recommendList = recommendList;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		// The same listener goes to header, tool, gallery and recommend-grid items, so it must
		// dispatch on the item_data tag or the view.
		this.clickListener = listener;
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
		// Position 3 is the recommend row, so PinnedSectionHomeListView treats it as the pinned
		// section.
		return position == 3;
	}

	@Override
	public int getCount() {
		// The count is fixed at 4 whatever data is present. Sections without data render an empty
		// layout or a blank View instead of being removed.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// For positions 0 to 2 the type equals the position, and every other position maps to type
		// 3. That gives the four types getViewTypeCount reports.
		if (position == 0) {
			return 0;
		}
		if (position == 1) {
			return 1;
		}
		if(position == 2){
			return 2;
		}
		return 3;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MineViewHolder holder;
		// Each case inflates its layout once and caches a holder in the view tag. A recycled
		// convertView of the same type reuses that holder.
		switch (getItemViewType(position)) {
		case 0: {
			if (convertView == null) {
				holder = new MineViewHolder();
				view = inflater.inflate(R.layout.o2o_fragment_main_mine_head,
						parent, false);
				holder.headImage = (CircleImageView) view
						.findViewById(R.id.o2o_main_head);
				holder.phone = (TextView) view
						.findViewById(R.id.o2o_main_phone);
				holder.walletLayout = (LinearLayout) view
						.findViewById(R.id.goto_wallet);
				holder.goldCountLayout = view
						.findViewById(R.id.mGoldCountLayout);
				holder.goldCount = (TextView) view.findViewById(R.id.goldCount);
				holder.storedMoneyLayout = view
						.findViewById(R.id.mStoredMoneyLayout);
				holder.storedMoney = (TextView) view
						.findViewById(R.id.storedMoney);
				holder.couponMoney = (TextView) view
						.findViewById(R.id.couponMoney);
				holder.backView = view.findViewById(R.id.mO2oback);
				view.setTag(holder);
			} else {
				holder = (MineViewHolder) convertView.getTag();
			}
			// The back listener is attached before the null check, so navigation home works even
			// before user info arrives.
			holder.backView
					.setOnClickListener(v -> Navigator.navigateTo(activity, TabType.HOME));
			// With no user info yet, the header keeps whatever text and images its layout or last
			// bind left.
			if (this.userCenterInfo == null) {
				return view;
			}
			holder.phone.setText(this.userCenterInfo.mUserName);
			if (TextUtils.isEmpty(userCenterInfo.mHeaderPicUrl)) {
				holder.headImage.setBorderWidth(0);
				holder.headImage.setImageResource(R.drawable.ic_o2o_default_head);
			} else {
				holder.headImage.setBorderWidth(strokeWidth);
				ImageDisplayHelper.displayImageNoPlaceholder(holder.headImage, userCenterInfo.mHeaderPicUrl);
			}
			// mCouponCount goes through StringUtils.toInt and back to a string before display.
			holder.couponMoney.setText(String.valueOf(StringUtils.toInt(userCenterInfo.mCouponCount)));
			// The wallet layout's tag is its own id, which lets the shared listener identify it.
			// The gold and stored-money layouts get the listener but no item_data tag here.
			holder.walletLayout.setTag(R.id.item_data, R.id.goto_wallet);
			holder.walletLayout.setOnClickListener(clickListener);
			holder.goldCountLayout.setOnClickListener(clickListener);
			holder.storedMoneyLayout.setOnClickListener(clickListener);
			holder.goldCount.setText(
					String.valueOf(this.userCenterInfo.mCoins));
			// The prepaid balance is shown only for a logged-in user; otherwise a zero BigDecimal
			// is formatted.
			holder.storedMoney.setText(PriceFormatter
					.formatRmbSymbolSmallDecimal(UserSession.isLoggedIn() ?
							this.userCenterInfo.mPrepaidBalance : new BigDecimal(0)));
			break;
		}
		case 1: {
			if (convertView == null) {
				holder = new MineViewHolder();
				view = inflater.inflate(R.layout.o2o_fragment_main_mine_tool,
						parent, false);
				holder.addressLayout = (LinearLayout) view
						.findViewById(R.id.goto_address);
				holder.collectionLayout = (LinearLayout) view
						.findViewById(R.id.goto_collention);
				holder.customerServiceLayout = (LinearLayout) view
						.findViewById(R.id.goto_cus_service);
				holder.commentCenter = view
						.findViewById(R.id.mCommentCenter);
				holder.browsingHistory = view
						.findViewById(R.id.mBrowsingHistory);
				view.setTag(holder);
			} else {
				holder = (MineViewHolder) convertView.getTag();
			}
			// Each tool button's item_data tag is its own view id, so one listener can route all
			// five buttons.
			holder.addressLayout.setTag(R.id.item_data, R.id.goto_address);
			holder.addressLayout.setOnClickListener(clickListener);
			holder.collectionLayout.setTag(R.id.item_data, R.id.goto_collention);
			holder.collectionLayout.setOnClickListener(clickListener);
			holder.customerServiceLayout.setTag(R.id.item_data,
					R.id.goto_cus_service);
			holder.customerServiceLayout.setOnClickListener(clickListener);
			holder.commentCenter.setTag(R.id.item_data, R.id.mCommentCenter);
			holder.commentCenter.setOnClickListener(clickListener);
			holder.browsingHistory.setTag(R.id.item_data, R.id.mBrowsingHistory);
			holder.browsingHistory.setOnClickListener(clickListener);
			break;
		}

		case 2:{
			// In test mode the often-bought gallery is filled with random sample products
			if (EnvironmentConfig.testMode) {
				// This replaces whatever setOftenBuyList stored, on every bind of row 2, and it
				// bypasses that setter's size filtering.
				oftenBuyList = new ArrayList<>();
				for (int i=0; i < new Random().nextInt(8)+1; i++) {
					O2OUserCenterOftenBuyListResult.OftenBuyProduct product = new O2OUserCenterOftenBuyListResult.OftenBuyProduct();
					product.imgPath = "http://img06.shop.example/2019/0716/362f39db0c614edba89984293a3b9dcb1.jpg";
					product.buyCount = String.valueOf(new Random().nextInt(100));
					product.prodcutName = RandomData.randomName();
					oftenBuyList.add(product);
				}
			}
			if (oftenBuyList == null || oftenBuyList.isEmpty()) {
				// An empty gallery yields a bare View with no tag. If it is later recycled,
				// buildGalleryView's null-tag check forces a fresh inflate.
				return new View(activity);
			}
			return buildGalleryView(position, convertView, parent);

		}
		case 3: {
			if (convertView == null) {
				holder = new MineViewHolder();
				view = inflater.inflate(R.layout.o2o_fragment_main_mine_recomment,
						null);
				holder.recommendHead = (LinearLayout) view
						.findViewById(R.id.recommend_head);
				holder.recommendGrid = (FullGridView) view
						.findViewById(R.id.oto_recommend_product);
				holder.recommendAdapter = new RecommendProductAdapter(activity);
				view.setTag(holder);
			} else {
				holder = (MineViewHolder) convertView.getTag();
			}
			// Copies the recommendations so the inner adapter holds its own list, not the
			// caller's.
			List<O2OMainMineRecommendResult.RecommendList> list = new ArrayList<O2OMainMineRecommendResult.RecommendList>();
			// With nothing to recommend, the row keeps its layout's default header visibility and
			// leaves any grid adapter untouched.
			if (this.recommendList == null || this.recommendList.isEmpty()) {
				return view;
			}
			holder.recommendHead.setVisibility(View.VISIBLE);
			for (O2OMainMineRecommendResult.RecommendList recommend : this.recommendList) {
				list.add(recommend);
			}
			holder.recommendAdapter.setRecommendList(list);
			// The adapter is set again on each bind, so the grid picks up the new list.
			holder.recommendGrid.setAdapter(holder.recommendAdapter);
			holder.recommendAdapter.setOnItemClickListener(clickListener);
			break;
		}
		}

		return view;
	}

	private View buildGalleryView(int position, View convertView, ViewGroup parent) {
		View view;
		GalleryHolder holder;
		// A tag check is needed as well as a null check: a recycled blank View from the
		// empty-gallery case has no GalleryHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new GalleryHolder();
			view = inflater.inflate(R.layout.o2o_fragment_main_mine_hor_wine,
					parent, false);
			holder.gallery = (GalleryRecyclerView) view
					.findViewById(R.id.gallery);
			// The gallery's scale and alpha effects are configured once at inflate. Recycled views
			// keep these settings.
			holder.gallery.setCanAlpha(true);
			holder.gallery.setCanScale(true);
			holder.gallery.setBaseScale(0.3f);
			holder.gallery.setBaseAlpha(0.95f);
			holder.galleryAdapter = new OftenBuyAdapter(
					activity);
			holder.gallery.setAdapter(holder.galleryAdapter);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GalleryHolder) convertView.getTag();
		}
		holder.galleryAdapter.setProducts(this.oftenBuyList);
		holder.galleryAdapter.setClickListener(clickListener);
		// Auto-scroll starts only when there are more than three products. For example, 4 products
		// scroll and 3 stay still.
		if (oftenBuyList != null && oftenBuyList.size() > 3) {
			holder.gallery.startAutoScroll();
		}
		return view;
	}
	
	/**
	 * Empty or null input becomes null, and so does a single item, so the gallery row renders
	 * blank. More than 10 items keeps the first 10 via subList, which stays backed by the caller's
	 * list; 2 to 10 items are kept as given. For example, 15 items give 10, and 1 item gives null.
	 */
	public void setOftenBuyList(List<O2OUserCenterOftenBuyListResult.OftenBuyProduct> oftenBuyList) {
		if(oftenBuyList == null || oftenBuyList.isEmpty()){
			this.oftenBuyList = null;
		} else if(oftenBuyList.size() > 10){
			this.oftenBuyList = oftenBuyList.subList(0, 10);
		} else if(oftenBuyList.size() < 2){
			this.oftenBuyList = null;
		} else {
			this.oftenBuyList = oftenBuyList;	
		}
	}

	/**
	 * One holder class serves rows 0, 1 and 3. Only the fields matching the inflated row's layout
	 * are filled; the rest stay null.
	 */
	class MineViewHolder {
		public CircleImageView headImage;
		public TextView phone;
		public LinearLayout addressLayout;
		public LinearLayout walletLayout;
		public LinearLayout collectionLayout;
		public LinearLayout customerServiceLayout;
		public LinearLayout recommendHead;
		public FullGridView recommendGrid;
		public View goldCountLayout;
		public TextView goldCount;
		public View storedMoneyLayout;
		public TextView storedMoney;
		public TextView couponMoney;
		public View backView, commentCenter, browsingHistory;
		public RecommendProductAdapter recommendAdapter = null;
	}

	class GalleryHolder {
		public GalleryRecyclerView gallery;
		public OftenBuyAdapter galleryAdapter;
	}
}
