/*
 * Shows a product list for an Android ListView, either one product per row or two products side by
 * side, and can follow it with rows that each pair two recommended items. The setters store
 * products, recommendations, mode, cart flag and coupon summary, then call notifyDataSetChanged so
 * the list asks again for counts and views. getCount and getItemViewType map each position to a
 * product row first and a recommend row after it, and getView sends each position to the binder
 * for its type. The binders reuse views through holders kept in view tags. They also put each
 * item's data into keyed tags, so the click listeners supplied by the caller can read which
 * product or recommendation was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.CouponSummaryResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.ProductListInfoResult.ProductInfo;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RecommendInfoResult.RecommendResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * getItemViewType and getView read products.size() with no null check. They are only called for
 * positions below getCount, and getCount returns 0 while products is null, so no views are
 * requested before setProductList has been called.
 */
public class ProductListAdapter4 extends BaseAdapter {
	
	/**
	 * These codes are what getItemViewType returns, and the list recycles views by them. They must
	 * stay within 0 to getViewTypeCount()-1, which is why there are exactly three, numbered 0, 1
	 * and 2.
	 */
	private static final int RECOMMEND_VIEW = 0;
	
	private static final int PRODUCT_LIST_VIEW = 1;
	
	private static final int PRODUCT_GRID_VIEW = 2;

	private List<ProductInfo> products;
	
	private List<RecommendResult> recommends;
	
	/**
	 * When false, each product row holds two products (the grid layout). When true, each row holds
	 * one product (the list layout).
	 */
	private boolean listMode;
	
	private LayoutInflater inflater;
	
	private OnClickListener itemClickListener;
	
	private OnClickListener recommendClickListener;
	
	private OnClickListener cartClickListener;
	
	private int cartIconWidth;
	private int screenWidth;

	/**
	 * Computed as 136dp in the constructor. bindActivityTags also subtracts it when working out
	 * how much row width is left for activity tags.
	 */
	private int recommendItemWidth;

	/**
	 * Scratch value written in bindProductListItem just before bindActivityTags reads it, so it
	 * always holds the store-name width of the row currently being bound.
	 */
	private int storeNameWidth;

	/**
	 * Extra gap of 5dp charged for each activity tag when bindActivityTags checks whether the next
	 * tag still fits.
	 */
	private int activitySpacing;

	/**
	 * Gates both the cart icon on list rows and the coupon banner on the first list row.
	 */
	private boolean showCart;
	
	private Context context;
	
	/**
	 * Read only when binding the first row in list mode. A null value or a non-positive coupon
	 * price hides the banner.
	 */
	private CouponSummaryResult couponSummary;
	
	/**
	 * The same listener instance is attached to every product cell. It finds the tapped product
	 * through the item_data tag. This setter does not call notifyDataSetChanged, so rows already
	 * on screen keep the old listener until they are bound again.
	 */
	public void setItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setRecommendClickListener(OnClickListener recommendClickListener) {
		this.recommendClickListener = recommendClickListener;
	}
	
	public void setCartClickListener(OnClickListener cartClickListener) {
		this.cartClickListener = cartClickListener;
	}
	
	/**
	 * Before storing, an odd-length list loses its last element, so every recommend row gets two
	 * items. For example, 7 recommendations become the first 6. subList returns a view backed by
	 * the caller's list, not a copy. A null or empty list is stored unchanged.
	 */
	public void setRecommendList(List<RecommendInfoResult.RecommendResult> recommends) {
		if (recommends != null && recommends.size() > 0) {
			if (recommends.size() % 2 == 1) {
				recommends = recommends.subList(0, recommends.size() - 1);
			}
		}
		
		this.recommends = recommends;
		
		this.notifyDataSetChanged();
	}

	/**
	 * Pixel sizes are converted from dp once here and cached for all later binds. The inflater is
	 * created from the same context used for string and color lookups.
	 */
	public ProductListAdapter4(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		screenWidth = DeviceUtils.getScreenWidth(context);
		recommendItemWidth = DeviceUtils.dpToPx(context, 136.0F);
		cartIconWidth = DeviceUtils.dpToPx(context, 48.0F);
		activitySpacing = DeviceUtils.dpToPx(context, 5.0F);
	}
	
	/**
	 * Stores the caller's list reference as given. showCart is taken together with the products,
	 * so the cart icon and coupon banner follow each new result set.
	 */
	public void setProductList(List<ProductInfo> products, boolean showCart) {
		this.products = products;
		this.showCart = showCart;
		notifyDataSetChanged();
	}
	
	/**
	 * Switching mode changes both the row count and the view type of every product position, so
	 * the whole list is rebound.
	 */
	public void setListMode(boolean listMode) {
		this.listMode = listMode;
		notifyDataSetChanged();
	}
	
	public void setCouponSummary(CouponSummaryResult couponSummary){
		this.couponSummary = couponSummary;
		notifyDataSetChanged();
	}

	/**
	 * Product rows come first, then recommend rows, and recommend rows are added only while the
	 * product part is short. For example, in grid mode 7 products give (7+1)/2 = 4 rows; since 4 ≤
	 * 5, 6 recommendations add (6+1)/2 = 3 rows, for 7 in total. In list mode 12 products give 12
	 * rows, which is over 10, so no recommend rows are added.
	 */
	@Override
	public int getCount() {
		int productSize = 0;
		int recommendSize = 0;
		
		if (!listMode) {
			// Rounds up, because an odd product count still needs a last row with only its left
			// cell filled. For example, 5 products give 3 rows.
			productSize = products == null ? 0 : (products.size() + 1) / 2;
			if (productSize > 0 && productSize <= 5) {
				// Rounds up by two items per row. The list kept by setRecommendList has an even
				// length, so this equals size/2 in that case.
				recommendSize = recommends == null ? 0 : (recommends.size() + 2 - 1) / 2;				
			}
		} else {
			productSize = products == null ? 0 : products.size();
			// In list mode the cut-off counts single products (10) rather than pairs (5 rows in
			// grid mode).
			if (productSize > 0 && productSize <= 10) {
				recommendSize = recommends == null ? 0 : (recommends.size() + 2 - 1) / 2;				
			}
		}
		
		return productSize + recommendSize;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the three type constants. The list keeps a separate recycle pool for each type,
		// so a grid row is never passed as convertView to the list binder, or the other way round.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Uses the same product-row count as getCount, so every position past the product rows is
		// a recommend row.
		if (!listMode) {
			if (position < (products.size() + 1) / 2) {
				return PRODUCT_GRID_VIEW;
			} else {
				return RECOMMEND_VIEW;
			}
		} else {
			if (position < products.size()) {
				return PRODUCT_LIST_VIEW;
			} else {
				return RECOMMEND_VIEW;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object. Callers reach row data through the item_data tags set on the
		// clicked views instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView = convertView;
		
		switch (getItemViewType(position)) {
		case RECOMMEND_VIEW:
			if (!listMode) {
				// The offset past the product rows, times two, gives the first recommendation of
				// the pair. For example, with 7 products there are 4 product rows, so position 5
				// has offset 1 and shows recommends 2 and 3.
				RecommendResult recommend1 = recommends.get((position - (products.size() + 1) / 2) * 2);
				RecommendResult recommend2 = null;
				// The right item is looked up only when one exists past the left item's index.
				// Otherwise it stays null and its cell is hidden.
				if ((position - (products.size() + 1) / 2) * 2 + 1 < recommends.size()) {
					recommend2 = recommends.get((position - (products.size() + 1) / 2) * 2 + 1);
				}
				
				// head is true only for the first recommend row, so the head line appears once,
				// directly after the products. Both branches pass false for footer, so the footer
				// line stays hidden.
				returnView = bindRecommendItem(convertView, parent, 
						recommend1, recommend2, position == (products.size() + 1) / 2, false);				
			} else {
				RecommendResult recommend1 = recommends.get((position - products.size()) * 2);
				RecommendResult recommend2 = null;
				// Same pairing as grid mode, but the offset counts from products.size() because
				// each product occupies a whole row.
				if ((position - products.size()) * 2 + 1 < recommends.size()) {
					recommend2 = recommends.get((position - products.size()) * 2 + 1);
				}
				
				returnView = bindRecommendItem(convertView, parent, recommend1, recommend2, 
						position == products.size(), false);		
			}
			break;
			
		case PRODUCT_GRID_VIEW:
			returnView = bindProductGridRow(position, convertView);
			break;
			
		case PRODUCT_LIST_VIEW:
			returnView = bindProductListItem(position, convertView);
			break;

		default:
			break;
		}
		
		return returnView;
	}
	
	/**
	 * Inflates tem_recommend on first use and caches its sub-views in a RecommendViewHolder stored
	 * as the view's tag. Later binds only reset the contents. recommend1 must be non-null, since
	 * its fields are read without a check. A null recommend2 hides the right cell.
	 */
	private View bindRecommendItem(View convertView, ViewGroup parent, RecommendResult recommend1, RecommendResult recommend2, boolean head, boolean footer) {
		RecommendViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the layout parameters
			// of the list, while the list itself decides when to add the row.
			convertView = inflater.inflate(R.layout.tem_recommend, parent, false);
			
			holder = new RecommendViewHolder();
			
			holder.headLine = convertView.findViewById(R.id.recommend_head);
			holder.footerLine = convertView.findViewById(R.id.recommend_footer);
			
			holder.leftItem = convertView.findViewById(R.id.recommend_l);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
			holder.leftVideoIcon = (ImageView) convertView.findViewById(R.id.recommend_paly_left);
			holder.leftNameText = (TextView) convertView.findViewById(R.id.recommend_name_l);
			holder.leftPriceText = (TextView) convertView.findViewById(R.id.recommend_price_l);
			
			holder.rightItem = convertView.findViewById(R.id.recommend_r);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
			holder.rightVideoIcon = (ImageView) convertView.findViewById(R.id.recommend_paly_right);
			holder.rightNameText = (TextView) convertView.findViewById(R.id.recommend_name_r);
			holder.rightPriceText = (TextView) convertView.findViewById(R.id.recommend_price_r);
			
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		// Tags and listeners are set on every bind because the row may be recycled from another
		// position. The right cell's tag becomes null when there is no second item.
		holder.leftItem.setTag(R.id.item_data, recommend1);
		holder.rightItem.setTag(R.id.item_data, recommend2);

		holder.leftItem.setOnClickListener(recommendClickListener);
		holder.rightItem.setOnClickListener(recommendClickListener);

		// Every visibility is set explicitly in both branches, so a recycled row does not keep the
		// head or footer state of its previous position.
		if (head) {
			holder.headLine.setVisibility(View.VISIBLE);
		} else {
			holder.headLine.setVisibility(View.GONE);
		}
		
		if (footer) {
			holder.footerLine.setVisibility(View.VISIBLE);
		} else {
			holder.footerLine.setVisibility(View.GONE);
		}
		
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, recommend1.mImageUrl);
		if (recommend1.mIsSelection) {
			holder.leftNameText.setText(TagHelper.giftInfoSpan(recommend1.mName,R.drawable.icon_jxzhenxuan_pro_list));
		} else {
			holder.leftNameText.setText(recommend1.mName);
		}
		//增加视频图标
		if (ConfigResult.isShowVideo()) {
			// The video icon shows only when the global ConfigResult switch and the item's own
			// flag are both on. Every other case hides it.
			if (recommend1.mShowVideoIcon) {
				holder.leftVideoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.leftVideoIcon.setVisibility(View.GONE);
			}
		} else {
			holder.leftVideoIcon.setVisibility(View.GONE);
		}

		holder.leftPriceText.setText(PriceFormatter.formatRmbSymbolSmall(recommend1.mPrice));
		
		// INVISIBLE rather than GONE keeps the empty cell's space, so the left item keeps its
		// half-width.
		if (recommend2 == null) {
			holder.rightItem.setVisibility(View.INVISIBLE);
		} else {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, recommend2.mImageUrl);
			if (recommend2.mIsSelection) {
				holder.rightNameText.setText(TagHelper.giftInfoSpan(recommend2.mName, R.drawable.icon_jxzhenxuan_pro_list));
			} else {
				holder.rightNameText.setText(recommend2.mName);
			}
			//增加视频图标
			if (ConfigResult.isShowVideo()) {
				if (recommend2.mShowVideoIcon) {
					holder.rightVideoIcon.setVisibility(View.VISIBLE);
				} else {
					holder.rightVideoIcon.setVisibility(View.GONE);
				}	
			} else {
				holder.rightVideoIcon.setVisibility(View.GONE);
			}

			holder.rightPriceText.setText(PriceFormatter.formatRmbSymbolSmall(recommend2.mPrice));
			
			holder.rightItem.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Caches the views of one two-item recommend row so rebinding skips the findViewById lookups.
	 */
	private static class RecommendViewHolder {
		public View headLine;
		public View footerLine;
		
		public View leftItem;
		public ImageView leftIcon;
		public ImageView leftVideoIcon;
		public TextView leftNameText;
		public TextView leftPriceText;
		
		public View rightItem;
		public ImageView rightIcon;
		public ImageView rightVideoIcon;
		public TextView rightNameText;
		public TextView rightPriceText;

	}
	
	/**
	 * Shared by both product layouts. bindProductGridRow fills the paired fields (1/2,
	 * Left/Right), and bindProductListItem fills the single-cell fields plus the cart and coupon
	 * views. The fields a layout does not use stay null, which is safe only because each holder is
	 * reused by the binder of its own view type.
	 */
	class ProductViewHolder {
		
		private ImageView image;
		
		private ImageView videoIcon;
		
		private ImageView videoIconLeft;
		
		private TextView nameText;
		
		private TextView advertText;
		
		private TextView priceText;
		
		private TextView commentPercentText;
		
		private TextView commentCountText;
		
		private LinearLayout priceActivityLayout;
		
		private LinearLayout evaluationLayout;
		
		private ImageView image2;
		
		private ImageView videoIconRight;
		
		private TextView nameText2;
		
		private TextView advertText2;
		
		private TextView priceText2;
		
		private TextView commentPercentText2;
		
		private TextView commentCountText2;
		
		private LinearLayout activityLayout2;
		
		private LinearLayout evaluationLayout2;
		
		private LinearLayout activityLayout;
		
		private LinearLayout container1;
		
		private LinearLayout container2;
		
		private TextView storeTag;
		
		private TextView storeTag1;
		
		private TextView storeTag2;
		
		private LinearLayout clubPriceLayout1;
		
		private TextView clubPriceText1;
		
		private LinearLayout clubPriceLayout2;
		
		private TextView clubPriceText2;
		
		private ImageView ownBadge1;
		
		private ImageView ownBadge2;
		
		private ImageView authenticBadge1;
		
		private ImageView authenticBadge2;
		
		private ImageView ownBadge;
		
		private ImageView authenticBadge;
		
		private TextView storeNameText;
		
		private LinearLayout clubPriceLayout;
		
		private TextView clubPriceText;
		
		private ImageView cartImage;
		
		private FrameLayout contentLayout;
		//---------------- 优惠券条目
		public LinearLayout couponLayout;
		public TextView couponText;
	}
	
	/**
	 * Binds grid row position, which shows products[position*2] on the left and
	 * products[position*2+1] on the right, when that second product exists. Every view is set in
	 * both branches of each check, so a recycled row carries nothing over from its previous
	 * product pair.
	 */
	private View bindProductGridRow(int position, View convertView) {
		ProductViewHolder holder;
		View returnView;		
		
		if (convertView != null) {
			holder = (ProductViewHolder) convertView.getTag();
			returnView = convertView;
		} else {
			holder = new ProductViewHolder();
			
			// Inflated with no parent, so the row gets its size from the list's default layout
			// parameters.
			View view = inflater.inflate(R.layout.item_goods_grid, null);
			holder.activityLayout = (LinearLayout) view.findViewById(R.id.mActiLL);
			holder.advertText = (TextView) view.findViewById(R.id.mGoodsAdvTv);
			holder.commentCountText = (TextView) view.findViewById(R.id.mGoodsCountTv);
			holder.commentPercentText = (TextView) view.findViewById(R.id.mGoodsEvalu);
			holder.image = (ImageView) view.findViewById(R.id.mGoodsImg);
			holder.videoIconLeft = (ImageView) view.findViewById(R.id.mPlayImgLeft);
			holder.nameText = (TextView) view.findViewById(R.id.mGoodsNameTV);
			holder.priceText = (TextView) view.findViewById(R.id.mGoodsPriceTV);
			holder.evaluationLayout = (LinearLayout) view.findViewById(R.id.mEvaContentLL);
			
			holder.activityLayout2 = (LinearLayout) view.findViewById(R.id.mActiLL2);
			holder.advertText2 = (TextView) view.findViewById(R.id.mGoodsAdvTv2);
			holder.commentCountText2 = (TextView) view.findViewById(R.id.mGoodsCountTv2);
			holder.commentPercentText2 = (TextView) view.findViewById(R.id.mGoodsEvalu2);
			holder.image2 = (ImageView) view.findViewById(R.id.mGoodsImg2);
			holder.videoIconRight = (ImageView) view.findViewById(R.id.mPlayImgRight);
			holder.nameText2 = (TextView) view.findViewById(R.id.mGoodsNameTV2);
			holder.priceText2 = (TextView) view.findViewById(R.id.mGoodsPriceTV2);
			holder.evaluationLayout2 = (LinearLayout) view.findViewById(R.id.mEvaContentLL2);
			holder.container1 = (LinearLayout) view.findViewById(R.id.mRlCon1);
			holder.container2 = (LinearLayout) view.findViewById(R.id.mRlCon2);
			
			holder.storeTag1 = (TextView) view.findViewById(R.id.text_whp_1);
			holder.storeTag2 = (TextView) view.findViewById(R.id.text_whp_2);
			
			holder.clubPriceLayout1 = (LinearLayout) view.findViewById(R.id.mClubPriceLLOne);
			holder.clubPriceText1 = (TextView) view.findViewById(R.id.mClubPriceOne);
			
			holder.clubPriceLayout2 = (LinearLayout) view.findViewById(R.id.mClubPriceLLTwo);
			holder.clubPriceText2 = (TextView) view.findViewById(R.id.mClubPriceTwo);
			
			holder.ownBadge1 = (ImageView) view.findViewById(R.id.imageDormenexOwnOne);
			holder.ownBadge2 = (ImageView) view.findViewById(R.id.imageDormenexOwnTwo);
			
			holder.authenticBadge1 = (ImageView) view.findViewById(R.id.imageAuthenticity);
			holder.authenticBadge2 = (ImageView) view.findViewById(R.id.imageAuthenticityTwo);
			
			view.setTag(holder);
			
			returnView = view;
		}
		
		// Builds the name as optional prefix icons followed by the name. The advert icon comes
		// first, then the selection icon, each followed by a tab. A product can carry both.
		SpanUtils spanUtils = new SpanUtils();
		ProductInfo product = products.get(position * 2);
		// The right product is null on the last row when the count is odd. For example, with 7
		// products, row 3 uses index 6, and index 7 is out of range.
		ProductInfo product2 = (position * 2 + 1) < products.size() ? products.get(position * 2 + 1) : null;
		if ("ADVERT".equals(product.mProdcutType)) {
			spanUtils.appendImage(R.drawable.icon_advertising, 2);
			spanUtils.append("\t");
		}
		if(product.mSelection) {
			spanUtils.appendImage(R.drawable.icon_jxzhenxuan_pro_list, 2);
			spanUtils.append("\t");
		} 
		spanUtils.append(product.mProName);
		holder.nameText.setText(spanUtils.create());
		
		//增加视频图标
		if (ConfigResult.isShowVideo()) {
			if (product.mSupportVideo) {
				holder.videoIconLeft.setVisibility(View.VISIBLE);
			} else {
				holder.videoIconLeft.setVisibility(View.GONE);
			}
		} else {
			holder.videoIconLeft.setVisibility(View.GONE);
		}
		
		if (product.mIsSupportHY) {
			holder.authenticBadge1.setVisibility(View.VISIBLE);
		} else {
			holder.authenticBadge1.setVisibility(View.GONE);
		}
		
		// The review count text is always set, but the good-review percentage is hidden when there
		// are no reviews, so an empty 0% is not shown.
		holder.commentCountText.setText(String.valueOf(product.mEvaluationNumber) + context.getString(R.string.people_comment));
		holder.commentPercentText.setText(String.valueOf(product.mCommentPercent) + context.getString(R.string.comments_good));
		if (product.mEvaluationNumber == 0) {
			holder.commentPercentText.setVisibility(View.GONE);
		} else {
			holder.commentPercentText.setVisibility(View.VISIBLE);
		}
		holder.priceText.setText(PriceFormatter.formatRmb(product.mProPrice));
		// The club price shows only when present and above zero. A zero or null value hides its
		// layout.
		if (product.mClubPrice != null && product.mClubPrice.doubleValue() > 0) {
			holder.clubPriceLayout1.setVisibility(View.VISIBLE);
			holder.clubPriceText1.setText(PriceFormatter.formatRmbDecimal(product.mClubPrice));
		} else {
			holder.clubPriceLayout1.setVisibility(View.GONE);
		}
		
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, product.mProBigImg);
		
		// mCode 1 hides the store tag, and any other code shows it. The tag text is replaced only
		// when the new text is non-empty.
		if(product.mStoreDetail !=null){
			if(product.mStoreDetail.mCode == 1){
				holder.storeTag1.setVisibility(View.GONE);
			}else{
				holder.storeTag1.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(product.mStoreDetail.mText)){
					holder.storeTag1.setText(product.mStoreDetail.mText);
				}
			}
		}else{
			holder.storeTag1.setVisibility(View.GONE);
		}

		// mIsOwn codes "1", "3" and "4" each show the badge with a different drawable and hide the
		// shop-name text. Any other non-null code shows the shop name instead, if there is one. A
		// null code hides both.
		if (product.mIsOwn != null){
			if ("1".equals(product.mIsOwn)) {
				holder.ownBadge1.setVisibility(View.VISIBLE);
				holder.advertText.setVisibility(View.GONE);
				holder.ownBadge1.setImageResource(R.drawable.icon_dormenex_own);
			} else if ("3".equals(product.mIsOwn)) {
				holder.ownBadge1.setVisibility(View.VISIBLE);
				holder.advertText.setVisibility(View.GONE);
				holder.ownBadge1.setImageResource(R.drawable.icon_dormenex_changzhiying);
			} else if ("4".equals(product.mIsOwn)) {
				holder.ownBadge1.setVisibility(View.VISIBLE);
				holder.advertText.setVisibility(View.GONE);
				holder.ownBadge1.setImageResource(R.drawable.icon_dormenex_peisong);
			} else {
			  holder.ownBadge1.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(product.mShopName)) {
					holder.advertText.setVisibility(View.VISIBLE);
					holder.advertText.setText(product.mShopName);
				} else {
					holder.advertText.setVisibility(View.GONE);
				}
			}
		} else {
			holder.ownBadge1.setVisibility(View.GONE);
			holder.advertText.setVisibility(View.GONE);
		}
		
		// removeAllViews runs first because recycled rows still hold the previous product's tags.
		// Unlike the list layout, the grid adds every activity tag without checking the width.
		if (null != product.mActLists && product.mActLists.size() > 0) {
			holder.activityLayout.setVisibility(View.VISIBLE);
			holder.activityLayout.removeAllViews();
			for (int k = 0; k < product.mActLists.size(); k++) {
				ProductListInfoResult.ActList actInfo = product.mActLists.get(k);
				View view = LayoutInflater.from(context).inflate(R.layout.item_activity_text, null);
				TextView text = (TextView) view.findViewById(R.id.text_activity_item);
				// The tag background is a rounded fill in the activity's color. The color string
				// is parsed by CommonUtils, which falls back to a default.
				text.setBackgroundDrawable(TagHelper.createRoundedSolid(CommonUtils.parseColorOrDefault(context, actInfo.mActColor)));
				text.setText(actInfo.mActName);
				holder.activityLayout.addView(view);
			}
		} else {
			holder.activityLayout.setVisibility(View.GONE);
		}
		
		// The click listener reads the product, its position and the image view from these keyed
		// tags. The image view lets the listener work with the picture that was tapped.
		holder.container1.setTag(R.id.item_data, product);
		holder.container1.setTag(R.id.item_data_one, position);
		holder.container1.setTag(R.id.item_data_view, holder.image);
		holder.container1.setOnClickListener(itemClickListener);
		
		// INVISIBLE keeps the right cell's space, so a lone last product keeps the same width as
		// the others.
		if (product2 == null) {
			holder.container2.setVisibility(View.INVISIBLE);
		} else {
			holder.container2.setVisibility(View.VISIBLE);
			SpanUtils spanUtils2 = new SpanUtils();
			if ("ADVERT".equals(product2.mProdcutType)) {
				spanUtils2.appendImage(R.drawable.icon_advertising, 2);
				spanUtils2.append("\t");
			}
			if(product2.mSelection){
				spanUtils2.appendImage(R.drawable.icon_jxzhenxuan_pro_list, 2);
				spanUtils2.append("\t");
			} 
			spanUtils2.append(product2.mProName);
			holder.nameText2.setText(spanUtils2.create());
			//增加视频图标
			if (ConfigResult.isShowVideo()) {
				if (product2.mSupportVideo) {
					holder.videoIconRight.setVisibility(View.VISIBLE);
				} else {
					holder.videoIconRight.setVisibility(View.GONE);
				}
			} else {
				holder.videoIconRight.setVisibility(View.GONE);
			}
			
			if (product2.mIsSupportHY) {
				holder.authenticBadge2.setVisibility(View.VISIBLE);
			} else {
				holder.authenticBadge2.setVisibility(View.GONE);
			}
			
			holder.commentCountText2.setText(String.valueOf(product2.mEvaluationNumber) + context.getString(R.string.people_comment));
			holder.commentPercentText2.setText(String.valueOf(product2.mCommentPercent) + context.getString(R.string.comments_good));
			if (product2.mEvaluationNumber == 0) {
				holder.commentPercentText2.setVisibility(View.GONE);
			} else {
				holder.commentPercentText2.setVisibility(View.VISIBLE);
			}
			
			holder.priceText2.setText(PriceFormatter.formatRmb(product2.mProPrice));
			if (product2.mClubPrice != null && product2.mClubPrice.doubleValue() > 0) {
				holder.clubPriceLayout2.setVisibility(View.VISIBLE);
				holder.clubPriceText2.setText(PriceFormatter.formatRmbDecimal(product2.mClubPrice));
			} else {
				holder.clubPriceLayout2.setVisibility(View.GONE);
			}
			
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.image2, product2.mProBigImg);
			
			if(product2.mIsOwn != null){
				if ("1".equals(product2.mIsOwn)) {
					holder.ownBadge2.setVisibility(View.VISIBLE);
					holder.advertText2.setVisibility(View.GONE);
					holder.ownBadge2.setImageResource(R.drawable.icon_dormenex_own);
				} else if ("3".equals(product2.mIsOwn)) {
					holder.ownBadge2.setVisibility(View.VISIBLE);
					holder.advertText2.setVisibility(View.GONE);
					holder.ownBadge2.setImageResource(R.drawable.icon_dormenex_changzhiying);
				} else if ("4".equals(product2.mIsOwn)) {
					holder.ownBadge2.setVisibility(View.VISIBLE);
					holder.advertText2.setVisibility(View.GONE);
					holder.ownBadge2.setImageResource(R.drawable.icon_dormenex_peisong);
				} else {
				  holder.ownBadge2.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(product2.mShopName)) {
						holder.advertText2.setVisibility(View.VISIBLE);
						holder.advertText2.setText(product2.mShopName);
					} else {
						holder.advertText2.setVisibility(View.GONE);
					}
				}
			} else {
				holder.ownBadge2.setVisibility(View.GONE);
				holder.advertText2.setVisibility(View.GONE);
			}
			
			if (null != product2.mStoreDetail) {
				if (product2.mStoreDetail.mCode == 1) {
					holder.storeTag2.setVisibility(View.GONE);
				} else {
					holder.storeTag2.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(product2.mStoreDetail.mText)) {
						holder.storeTag2.setText(product2.mStoreDetail.mText);
					}
				}
			} else {
				holder.storeTag2.setVisibility(View.GONE);
			}
			
			if (null != product2.mActLists && product2.mActLists.size() > 0) {
				holder.activityLayout2.setVisibility(View.VISIBLE);
				holder.activityLayout2.removeAllViews();
				for (int k = 0; k < product2.mActLists.size(); k++) {
					ProductListInfoResult.ActList actInfo = product2.mActLists.get(k);
					View view = LayoutInflater.from(context).inflate(R.layout.item_activity_text, null);
					TextView text = (TextView) view.findViewById(R.id.text_activity_item);
					text.setBackgroundDrawable(TagHelper.createRoundedSolid(CommonUtils.parseColorOrDefault(context, actInfo.mActColor)));
					text.setText(actInfo.mActName);
					holder.activityLayout2.addView(view);
				}
			} else {
				holder.activityLayout2.setVisibility(View.GONE);
			}
			
			holder.container2.setTag(R.id.item_data, product2);
			// The right cell's position tag is the product's index in products, position*2+1, not
			// the row number.
			holder.container2.setTag(R.id.item_data_one, position * 2 + 1);
			holder.container2.setTag(R.id.item_data_view, holder.image2);
			holder.container2.setOnClickListener(itemClickListener);
		}

		return returnView;
	} 
	
	/**
	 * Binds one product per row from item_goods_list, plus the optional coupon banner on the first
	 * row and the cart icon. The holder is created and tagged on first inflation and read back
	 * from the tag when the row is recycled.
	 */
	private View bindProductListItem(int position, View convertView) {
		ProductViewHolder holder;
		View returnView;		
		
		if (convertView != null) {
			holder = (ProductViewHolder) convertView.getTag();
			returnView = convertView;
		} else {
			holder = new ProductViewHolder();
			
			View view = inflater.inflate(R.layout.item_goods_list, null);
			holder.priceActivityLayout = (LinearLayout) view.findViewById(R.id.mPriceActiLL);
			holder.commentCountText = (TextView) view.findViewById(R.id.mGoodsCountTv);
			holder.commentPercentText = (TextView) view.findViewById(R.id.mGoodsEvalu);
			holder.image = (ImageView) view.findViewById(R.id.mGoodsImg);
			holder.videoIcon = (ImageView) view.findViewById(R.id.mPlayImg);
			holder.nameText = (TextView) view.findViewById(R.id.mGoodsNameTV);
			holder.priceText = (TextView) view.findViewById(R.id.mGoodsPriceTV);
			holder.evaluationLayout = (LinearLayout) view.findViewById(R.id.mEvaContentLL);

			holder.contentLayout = (FrameLayout) view.findViewById(R.id.mListContentRl);
			
			holder.storeTag = (TextView) view.findViewById(R.id.text_whp);
			holder.ownBadge =(ImageView)view.findViewById(R.id.imageDormenexOwn);
			holder.authenticBadge =(ImageView)view.findViewById(R.id.imageauthenticity);
		
 			holder.storeNameText =(TextView)view.findViewById(R.id.textStoreName);
 			
			holder.clubPriceLayout = (LinearLayout) view.findViewById(R.id.mClubPriceLL);
			holder.clubPriceText = (TextView) view.findViewById(R.id.mClubPriceTV);
			holder.cartImage = (ImageView) view.findViewById(R.id.goods_list_cart_img);
			holder.couponLayout = (LinearLayout) view.findViewById(R.id.coupon_info_lay);
			holder.couponText = (TextView) view.findViewById(R.id.coupon_info_tv);
			view.setTag(holder);
			
			returnView = view;
		}
		
		SpanUtils spanUtils;
		// The coupon banner appears only on the first row, and only when the cart is enabled and
		// the summary has a positive coupon price. Every other row hides it, since any row can be
		// recycled into position 0 and back.
		if(position == 0 && showCart && null!=couponSummary && couponSummary.mCouponPrice > 0){
			holder.couponLayout.setVisibility(View.VISIBLE);
			if(null!=couponSummary && couponSummary.mCouponPrice > 0){
				// A non-zero qualification price gives the threshold form with both amounts. Zero
				// gives the amount-only form. Both concatenate the numeric fields between fixed
				// resource strings.
				if(couponSummary.mQualificationPrice!=0){
					//满100-20元代金券
					spanUtils = new SpanUtils();
					spanUtils.append(context.getResources().getString(R.string.coupon_search_remind_couponinfo_one));
					spanUtils.append(context.getResources().getString(R.string.coupon_search_remind_couponinfo_two)+
							couponSummary.mQualificationPrice+
							context.getResources().getString(R.string.coupon_search_remind_couponinfo_three)+
							couponSummary.mCouponPrice+
							context.getResources().getString(R.string.coupon_search_remind_couponinfo_four));
					spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
					spanUtils.append(context.getResources().getString(R.string.coupon_search_remind_couponinfo_five));
					holder.couponText.setText(spanUtils.create());
				}else{
					//****元代金券
					spanUtils = new SpanUtils();
					spanUtils.append(context.getResources().getString(R.string.coupon_search_remind_couponinfo_one));
					spanUtils.append(couponSummary.mCouponPrice +
							context.getResources().getString(R.string.coupon_search_remind_couponinfo_four));
					spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
					spanUtils.append(context.getResources().getString(R.string.coupon_search_remind_couponinfo_five));
					holder.couponText.setText(spanUtils.create());
				}
			}
		}else{
			holder.couponLayout.setVisibility(View.GONE);
		}
		
		// position is a direct index here, because each row holds a single product.
		ProductInfo product = products.get(position);
		if ("ADVERT".equals(product.mProdcutType)) {
			holder.nameText.setText(TagHelper.giftInfoSpan(product.mProName, R.drawable.icon_advertising));
		} else if (product.mSelection) {
			holder.nameText.setText(TagHelper.giftInfoSpan(product.mProName, R.drawable.icon_jxzhenxuan_pro_list));
		} else {
			holder.nameText.setText(product.mProName);
		}
		
		// The span built here replaces the text set just above, so this is the name that shows:
		// advert and selection prefix icons, each followed by a tab, then the name.
		spanUtils = new SpanUtils();
		if ("ADVERT".equals(product.mProdcutType)) {
			spanUtils.appendImage(R.drawable.icon_advertising, 2);
			spanUtils.append("\t");
		}
		if(product.mSelection) {
			spanUtils.appendImage(R.drawable.icon_jxzhenxuan_pro_list, 2);
			spanUtils.append("\t");
		}
		spanUtils.append(product.mProName);
		holder.nameText.setText(spanUtils.create());
		
		//增加视频图标
		if (ConfigResult.isShowVideo()) {
			if (product.mSupportVideo) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		
		// The evaluation block always stays visible, so the review count stays on screen. Only the
		// percentage hides when there are no reviews.
		holder.evaluationLayout.setVisibility(View.VISIBLE);
		if (product.mEvaluationNumber == 0) {
			holder.commentPercentText.setVisibility(View.GONE);
		} else {
			holder.commentPercentText.setText(String.valueOf(product.mCommentPercent) + context.getString(R.string.comments_good));
			holder.commentPercentText.setVisibility(View.VISIBLE);
		}
		
		
		
		if (product.mClubPrice != null && product.mClubPrice.doubleValue() > 0) {
			holder.clubPriceLayout.setVisibility(View.VISIBLE);
			holder.clubPriceText.setText(PriceFormatter.formatRmbDecimal(product.mClubPrice));
		} else {
			holder.clubPriceLayout.setVisibility(View.GONE);

		}
		
		if (product.mIsSupportHY) {
			holder.authenticBadge.setVisibility(View.VISIBLE);
		} else {
			holder.authenticBadge.setVisibility(View.GONE);
		}


		List<ProductListInfoResult.ActList> actLists = product.mActLists;

		   // The same mIsOwn codes as the grid choose the badge drawable. bindActivityTags, called
		   // further down, sets priceActivityLayout's visibility again from the activity list, so
		   // the GONE calls in this block do not decide its final state.
		   if(product.mIsOwn != null ){
	            
	                if("1".equals(product.mIsOwn)){
	                    holder.ownBadge.setVisibility(View.VISIBLE);
	                    holder.priceActivityLayout.setVisibility(View.GONE);
						
	                    holder.ownBadge.setImageResource(R.drawable.icon_dormenex_own);
	                } else if("3".equals(product.mIsOwn)){
	                    holder.ownBadge.setVisibility(View.VISIBLE);
	                    holder.priceActivityLayout.setVisibility(View.GONE);
						
	                    holder.ownBadge.setImageResource(R.drawable.icon_dormenex_changzhiying);
	             
	                }else if("4".equals(product.mIsOwn)){
	                    holder.ownBadge.setVisibility(View.VISIBLE);
	                    holder.priceActivityLayout.setVisibility(View.GONE);
						
	                    holder.ownBadge.setImageResource(R.drawable.icon_dormenex_peisong);
	                
	                }else{
	                    holder.ownBadge.setVisibility(View.GONE);          
	                }
	               
	            } else {
	            	holder.ownBadge.setVisibility(View.GONE);
	            	holder.priceActivityLayout.setVisibility(View.GONE);
	            }
		
		   // The shop name shows whenever it is non-empty, independent of the own-badge code,
		   // unlike the grid where the badge replaces it.
		   if(!StringUtils.isEmpty(product.mShopName)){
				holder.storeNameText.setVisibility(View.VISIBLE);
				holder.storeNameText.setText(product.mShopName);
			}else{
				holder.storeNameText.setVisibility(View.GONE);
				holder.priceActivityLayout.setVisibility(View.GONE);
			}
		   
		holder.commentCountText.setText(String.valueOf(product.mEvaluationNumber) + context.getString(R.string.people_comment));
		holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(product.mProPrice));

		// Must run after the store name text is set above and before bindActivityTags, which reads
		// storeNameWidth to size the space left for tags.
		this.storeNameWidth = measureTextWidth(holder.storeNameText, 7);

		bindActivityTags(holder.priceActivityLayout, actLists);
		
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, product.mProBigImg);

		// mCode 1 hides the store tag. Otherwise the tag shows, with a red background for code 6
		// and black_25 for every other code.
		if(product.mStoreDetail !=null){
			if(product.mStoreDetail.mCode == 1){
				holder.storeTag.setVisibility(View.GONE);
			}else{
				if (!TextUtils.isEmpty(product.mStoreDetail.mText)) {
					holder.storeTag.setText(product.mStoreDetail.mText);
				}
				holder.storeTag.setBackgroundColor(CommonUtils.getColorById(product.mStoreDetail.mCode == 6?R.color.red_fc:R.color.black_25));
				holder.storeTag.setVisibility(View.VISIBLE);
			}
		}else{
			holder.storeTag.setVisibility(View.GONE);
		}
		
		
		// The cart icon shows only with showCart and store details. Code 1 gets the active icon
		// and every other code gets the gray one. Either way it stays clickable through
		// cartClickListener.
		if(showCart && product.mStoreDetail != null){
			holder.cartImage.setVisibility(View.VISIBLE);
			if(product.mStoreDetail.mCode == 1){
				holder.cartImage.setImageResource(R.drawable.icon_active_add_to_cart);
			}else{
				holder.cartImage.setImageResource(R.drawable.icon_active_add_to_cart_gray);
			}
		}else{
			holder.cartImage.setVisibility(View.GONE);
		}

		// Tapping the content area passes the product, its position and its image view through
		// keyed tags, as in the grid cells.
		holder.contentLayout.setTag(R.id.item_data, product);
		holder.contentLayout.setTag(R.id.item_data_one, position);
		holder.contentLayout.setTag(R.id.item_data_view, holder.image);
		holder.contentLayout.setOnClickListener(itemClickListener);

		// The cart listener gets only the product through item_data.
		holder.cartImage.setTag(R.id.item_data, product);
		holder.cartImage.setOnClickListener(cartClickListener);
		return returnView;
	}

	/**
	 * Fills a single-line strip with activity tags in list order until one no longer fits, then
	 * stops without adding it or any later tag. Removing the old children first keeps a recycled
	 * row from showing tags of its previous product.
	 */
	private void bindActivityTags(LinearLayout layout, List<ProductListInfoResult.ActList> activities) {
		layout.removeAllViews();
		
		if (activities != null && activities.size() > 0) {
			layout.setVisibility(View.VISIBLE);			
		} else {
			layout.setVisibility(View.GONE);
			return;
		}
		
		// Width left in the row for activity tags
		int tagWidth = screenWidth - recommendItemWidth - storeNameWidth - 
				context.getResources().getDrawable(R.drawable.icon_store_pro_list).getIntrinsicWidth() - 
				DeviceUtils.dpToPx(context, 10.0F);
		// When nothing is left, the layout stays visible but empty, because its visibility was
		// already set above.
		if (tagWidth < 0) {
			return;
		}
		
		for (int i = 0; i < activities.size(); i++) {
			ProductListInfoResult.ActList actInfo = activities.get(i);
			
			View view = LayoutInflater.from(context).inflate(R.layout.item_activity_text, null);
			TextView text = (TextView) view.findViewById(R.id.text_activity_item);
			text.setText(actInfo.mActName);
			
			// Each tag costs its text width plus 4dp padding plus the 5dp gap. Continuing the
			// example with tags costing 165px each: 402 becomes 237, then 72, so two tags fit. The
			// third makes it -93, and the loop returns before adding that tag.
			tagWidth -= measureTextWidth(text, 4) + activitySpacing;
			
			// Stop once the next tag no longer fits
			if (tagWidth < 0) {
				return;
			}
			
			text.setBackgroundDrawable(TagHelper.createRoundedSolid(CommonUtils.parseColorOrDefault(context, actInfo.mActColor)));
			layout.addView(view);
		}
	}
	
	/**
	 * Measures the current text with the view's own paint, so the text must be set before calling
	 * this. Padding is added only for non-empty text, so empty text measures 0. For example, if
	 * measureText gives 60.7 and dpToPx(padding) gives 8, the result is 60 + 8 = 68.
	 */
	private int measureTextWidth(TextView textView, int padding) {
		TextPaint paint = textView.getPaint();
		String text = textView.getText().toString();
		
		int width = 0;
		if (paint != null) {
			width = (int) paint.measureText(text);
		}
		if (width > 0) {
			width += DeviceUtils.dpToPx(context, padding);
		}
		return width;
	}
}
