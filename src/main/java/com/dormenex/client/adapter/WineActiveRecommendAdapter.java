/*
 * Feeds a pinned-section list whose first row holds a horizontal strip of labels above a tag list
 * of the selected label's details. That row is followed by product rows showing two products each,
 * or by a single empty-state row when there are no products. The caller supplies labels, products,
 * the selected label and detail, the page name and two click listeners through setters, then lets
 * the list ask for rows. getCount recomputes three row counters that getItemViewType and
 * createProductRowView read afterwards, so both rely on getCount having run for the current data.
 * Tapping a product reports a source id, may send a page click event, and opens the product detail
 * screen with a source bundle attached.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.WineActiveRecommendResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.LinearDividerDecoration;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class WineActiveRecommendAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {

	/**
	 * Row counters written by getCount: the label row is 0 or 1, the product rows are half the
	 * product count rounded up, and the empty row is 1 only when there are no product rows.
	 */
	private int labelRowCount, productRowCount, emptyRowCount;

	/**
	 * Views of the tab row, found once when the row is inflated and kept in the row's tag for
	 * reuse.
	 */
	private static class TabRowHolder {
		public RecyclerView tabList;
		public TagListView tagList;
		public WineActiveRecommendTabAdapter tabAdapter;
	}
	private List<ProductListInfoResult.ProductInfo> productList;
	private List<WineActiveRecommendResult.LableInfo> labelList;
	private Activity activity;
	/**
	 * Both listeners are handed to the tab and tag views only when the tab row is first inflated,
	 * so they must be set before the list first draws; later calls do not reach an existing row.
	 */
	private View.OnClickListener tabClickListener;
	private TagListView.OnTagClickListener tagClickListener;
	/**
	 * Current selection. The tab adapter and the tag list highlight by object identity, so these
	 * must be the same objects held in labelList and its detail lists. The product click handlers
	 * read them at click time for the source id and tracking text.
	 */
	private WineActiveRecommendResult.LableInfo selectedLabel;
	private WineActiveRecommendResult.LableInfoDetail selectedDetail;
	private String pageName;

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public WineActiveRecommendAdapter(Activity context) {
		this.activity = context;
	}

	public void setLabels(List<WineActiveRecommendResult.LableInfo> list) {
		labelList = list;
	}

	public void setProducts(List<ProductListInfoResult.ProductInfo> list) {
		productList = list;
	}

	public void setSelection(WineActiveRecommendResult.LableInfo selectedLabel,
			WineActiveRecommendResult.LableInfoDetail selectedDetail) {
		this.selectedLabel = selectedLabel;
		this.selectedDetail = selectedDetail;
	}

	public void setTabClickListener(View.OnClickListener listener) {
		tabClickListener = listener;
	}

	public void setTagClickListener(TagListView.OnTagClickListener listener) {
		tagClickListener = listener;
	}

	/**
	 * Only the tab row at position 0 is pinned; every product and empty row scrolls normally.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		if (position == 0) {
			return true;
		}
		return false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * With labels present the count is 1 + ceil(n / 2), or 2 when there are no products (tab row
	 * plus empty row). Without labels it is 0 even when products exist, so nothing is shown until
	 * labels arrive.
	 */
	@Override
	public int getCount() {
		labelRowCount = 0;
		productRowCount = 0;
		emptyRowCount = 0;

		if (labelList != null && labelList.size() > 0) {
			labelRowCount = 1;
		}
		// Example: 5 products give (5 + 1) / 2 = 3 rows, the last holding one product; 4 give 2; 0
		// give 0.
		if (productList != null) {
			// two products per row, the last row may hold only one
			productRowCount = (productList.size() + 1) / 2;
		}
		if (productRowCount == 0) {
			emptyRowCount = 1;
		}
		if (labelRowCount == 0) {
			return 0;
		}
		return labelRowCount + productRowCount + emptyRowCount;
	}

	/**
	 * Must cover the three values getItemViewType returns, so a recycled view is only reused for a
	 * row of its own type and the holder casts below hold.
	 */
	@Override
	public int getViewTypeCount() {

		return 3;
	}

	/**
	 * Reads the counters from the last getCount call. Since the count is 0 without a label row,
	 * any position past 0 is a product row when products exist, and otherwise it is the single
	 * empty row at position 1.
	 */
	@Override
	public int getItemViewType(int position) {
		// tab 0
		if (labelRowCount == 1 && position == 0) {
			return 0;
		}

		// product list 1
		if (productRowCount > 0) {
			return 1;
		}

		// empty list 2
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			convertView = createTabRowView(position, convertView, parent);
			break;
		case 1:
			convertView = createProductRowView(position, convertView, parent);
			break;
		case 2:
			convertView = createEmptyView(position, convertView, parent);
			break;
		}
		return convertView;
	}

	/**
	 * The empty row has no data to bind, so a recycled view is returned as is.
	 */
	private View createEmptyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_wine_active_recommend_list_empty, null);
		}
		return convertView;
	}

	/**
	 * Builds the pinned row once and rebinds it on each call: the tab strip gets the full label
	 * list and selection, and the tag list is rebuilt from the selected label's details.
	 */
	private View createTabRowView(int position, View convertView, ViewGroup parent) {
		TabRowHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.part_item_wine_active_tabtaglist, null);
			holder = new TabRowHolder();
			holder.tabList = (RecyclerView) convertView.findViewById(R.id.tablist);
			holder.tagList = (TagListView) convertView.findViewById(R.id.taglistview);
			holder.tagList.setTagViewLayout(R.layout.item_tag_wine_active);
			LinearLayoutManager manager = new LinearLayoutManager(activity);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.tabList.setLayoutManager(manager);
			holder.tabList.addItemDecoration(new LinearDividerDecoration(activity, 0,
					R.drawable.wine_active_tab_divider_null));
			holder.tabAdapter = new WineActiveRecommendTabAdapter(activity);
			holder.tabList.setAdapter(holder.tabAdapter);
			holder.tabAdapter.setClickListener(tabClickListener);
			holder.tagList.setOnTagClickListener(tagClickListener);
			convertView.setTag(holder);
		} else {
			holder = (TabRowHolder) convertView.getTag();
		}

		// set data
		holder.tabAdapter.setLabels(labelList, selectedLabel);
		// Old tag views are removed before the new list is set, so details from a previously
		// selected label do not remain.
		holder.tagList.removeAllViews();
		List<TagItem> tagList = new ArrayList<TagItem>();
		if (selectedLabel != null && selectedLabel.mLableInfoList != null) {
			for (WineActiveRecommendResult.LableInfoDetail detail : selectedLabel.mLableInfoList) {
				// Reports the selected detail's source id once: the flag is cleared first, so
				// later rebinds of this row for the same detail object do not report again.
				if (detail == selectedDetail && selectedDetail.mNeedAutoStatistic) {
					selectedDetail.mNeedAutoStatistic = false;
					StatisticsReporter.trackAdvertiseId(String.valueOf(selectedDetail.mJzSourceId));
				}
				tagList.add(TagItem.createWineActiveTag(detail, detail == selectedDetail));
			}
		}
		// The tag list is hidden when no label is selected or the selected label has no details.
		if (tagList.size() == 0) {
			holder.tagList.setVisibility(View.GONE);
		} else {
			holder.tagList.setVisibility(View.VISIBLE);
			holder.tagList.setTags(tagList);
		}
		return convertView;
	}

	/**
	 * Position p maps to rowIndex p - 1 after the tab row, and that row's products sit at indexes
	 * 2 * rowIndex and 2 * rowIndex + 1. Example with 5 products: position 3 gives rowIndex 2,
	 * left index 4, and no right product because 5 is not below 5.
	 */
	private View createProductRowView(int position, View convertView, ViewGroup parent) {
		final int rowIndex = position - labelRowCount;
		final ProductListInfoResult.ProductInfo product = productList.get(rowIndex * 2), rightProduct;

		if (rowIndex * 2 + 1 < productList.size()) {
			rightProduct = productList.get(rowIndex * 2 + 1);
		} else {
			rightProduct = null;
		}

		ProductRowHolder holder;
		// A new row looks up every view once and stores them in a holder kept in the row's tag.
		if (null == convertView) {
			holder = new ProductRowHolder();
			convertView = View.inflate(activity, R.layout.item_wine_active_recommend_product, null);

			holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);
			holder.leftPlayIcon = (ImageView) convertView.findViewById(R.id.iv_playImg_left);
			holder.leftName = (TextView) convertView.findViewById(R.id.tv_proName_left);
			holder.leftPrice = (TextView) convertView.findViewById(R.id.tv_proPrice_left);

			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);
			holder.rightPlayIcon = (ImageView) convertView.findViewById(R.id.iv_playImg_right);
			holder.rightName = (TextView) convertView.findViewById(R.id.tv_proName_right);
			holder.rightPrice = (TextView) convertView.findViewById(R.id.tv_proPrice_right);

			holder.leftShopPrice = (TextView) convertView.findViewById(R.id.tv_jxPrice_left);
			holder.rightShopPrice = (TextView) convertView.findViewById(R.id.tv_jxPrice_right);

			// 中划线
			holder.leftShopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Shop prices are drawn struck through; this is set once at inflation because the flag
			// stays on the paint of a reused view.
			holder.rightShopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.leftTags = (TagListView) convertView.findViewById(R.id.taglistview_left);
			holder.leftTags.setTagViewLayout(R.layout.home_promote_item_tag);
			holder.rightTags = (TagListView) convertView.findViewById(R.id.taglistview_right);
			holder.rightTags.setTagViewLayout(R.layout.home_promote_item_tag);

			holder.leftSellOut = (ImageView) convertView.findViewById(R.id.sellOutImgLeft);
			holder.rightSellOut = (ImageView) convertView.findViewById(R.id.sellOutImgRight);

			// 会员价相关控件
			holder.leftClubIcon = (ImageView) convertView.findViewById(R.id.tv_jx_club_icon_left);
			// Member price icon and text for each side, shown in place of the struck shop price
			// when the product has a club price.
			holder.rightClubIcon = (ImageView) convertView.findViewById(R.id.tv_jx_club_icon_right);
			holder.leftClubPrice = (TextView) convertView.findViewById(R.id.tv_jx_club_price_left);
			holder.rightClubPrice = (TextView) convertView.findViewById(R.id.tv_jx_club_price_right);
			convertView.setTag(holder);
		} else {
			// A reused row first drops the previous products' activity tags, since tags are only
			// set again below when the new product has activities.
			holder = (ProductRowHolder) convertView.getTag();
			holder.leftTags.setTags(null);
			holder.rightTags.setTags(null);
		}

		// A new listener is attached on every bind so it captures this row's product and rowIndex
		// rather than those the view showed before.
		holder.leftContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final JiuZhangSource source = new JiuZhangSource();
				source.mSo = "3";
				// The reported source id comes from the selected detail when there is one,
				// otherwise from the selected label, read when the tap happens.
				if (selectedDetail != null) {
					source.mAdvId = String.valueOf(selectedDetail.mJzProductSourceId);
					StatisticsReporter.trackAdvertiseId(String.valueOf(selectedDetail.mJzProductSourceId));
				} else {
					source.mAdvId = String.valueOf(selectedLabel.mJzProductSourceId);
					StatisticsReporter.trackAdvertiseId(String.valueOf(selectedLabel.mJzProductSourceId));
				}
				// A page click event is sent only with a page name and a selected detail that
				// carries a click name. Its area text joins the label name, the detail name and
				// the product's list index, e.g. 4 for the left product of rowIndex 2.
				if (pageName != null && selectedDetail != null && selectedDetail.mNineClickName != null) {
					TrackHelper.trackClickWithPage(pageName, selectedDetail.mNineClickName, "", "ozobjpid="
							+ product.mProId + "&ozobjarea=" + selectedLabel.mName + selectedDetail.mName
							+ rowIndex * 2);
				}
				// The source travels to the detail screen as a serializable extra.
				Bundle extraData = new Bundle();
				extraData.putSerializable("jiuZhangSource", source);
				Navigator.startProductDetail(activity, product.mProId, extraData, product.mProName, product.mProBigImg);

			}
		});

		// 左边显示
		if ("4".equals(product.mIsOwn)) {
			// The name gets an icon span: one icon when mIsOwn is "4", another when mSelection is
			// set, otherwise plain text.
			final Spannable builder;
			builder = TagHelper.giftInfoSpan(product.mProName, R.drawable.icon_dormenex_peisong);
			holder.leftName.setText(builder);
		} else {
			if (product.mSelection) {
				final Spannable builder;
				builder = TagHelper.giftInfoSpan(product.mProName, R.drawable.icon_jxzhenxuan_pro_list);
				holder.leftName.setText(builder);
			} else {
				holder.leftName.setText(product.mProName);
			}
		}
		if (ConfigResult.isShowVideo()) {
			// The play icon shows only when video display is enabled in config and this product
			// supports video.
			if (product.mSupportVideo)
				holder.leftPlayIcon.setVisibility(View.VISIBLE);
			else
				holder.leftPlayIcon.setVisibility(View.GONE);
		} else {
			holder.leftPlayIcon.setVisibility(View.GONE);
		}
		holder.leftPrice.setText(PriceFormatter.formatRmb(product.mProPrice));
		// The price turns gray and the sell-out image shows only when the store detail reports
		// sold out; with no store detail the product is shown as in stock.
		if (product.mStoreDetail != null) {
			holder.leftPrice.setTextColor(product.mStoreDetail.isSellOut() ? activity.getResources().getColor(
					R.color.gray_66) : activity.getResources().getColor(R.color.red_fc));
			holder.leftSellOut.setVisibility(product.mStoreDetail.isSellOut() ? View.VISIBLE : View.GONE);
		} else {
			holder.leftPrice.setTextColor(activity.getResources().getColor(R.color.red_fc));
			holder.leftSellOut.setVisibility(View.GONE);
		}
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, product.mProBigImg);

		// A club price replaces the struck shop price. Otherwise the shop price shows only when it
		// is above the selling price: shop 120 over price 99 shows the formatted 120, while shop
		// 99 at price 99 leaves an empty text.
		if (product.mClubPrice != null) {
			holder.leftClubPrice.setText(PriceFormatter.formatRmbDecimal(product.mClubPrice));
			holder.leftShopPrice.setVisibility(View.GONE);
			holder.leftClubIcon.setVisibility(View.VISIBLE);
			holder.leftClubPrice.setVisibility(View.VISIBLE);
		} else {
			holder.leftShopPrice.setText(product.mShopPrice <= product.mProPrice ? "" : PriceFormatter
					.formatRmb(product.mShopPrice));
			holder.leftShopPrice.setVisibility(View.VISIBLE);
			holder.leftClubIcon.setVisibility(View.GONE);
			holder.leftClubPrice.setVisibility(View.GONE);
		}

		// One tag per activity, indexed by its position, colored from the activity's color text
		// through CommonUtils, with white text.
		if (product.mActLists != null && product.mActLists.size() > 0) {
			List<TagItem> tagList = new ArrayList<TagItem>();
			for (int i = 0; i < product.mActLists.size(); i++) {
				final ProductListInfoResult.ActList act = product.mActLists.get(i);
				tagList.add(TagItem.createStyledTag(i, 0, act.mActName,
						CommonUtils.parseColorOrDefault(activity, act.mActColor), Color.WHITE));
			}
			holder.leftTags.setTags(tagList);
		}

		// With no right product the right half is made invisible rather than gone, so the row
		// keeps its space. Its click listener is removed so a reused row does not open the product
		// it held before.
		if (rightProduct == null) {
			holder.rightContainer.setVisibility(View.INVISIBLE);
			holder.rightContainer.setOnClickListener(null);
		} else {
			holder.rightContainer.setVisibility(View.VISIBLE);
			// The id is copied into a final local for the listener; the tracking index is rowIndex
			// * 2 + 1, e.g. 3 for rowIndex 1.
			final int mProId = rightProduct.mProId;
			holder.rightContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final JiuZhangSource source = new JiuZhangSource();
					source.mSo = "3";
					if (selectedDetail != null) {
						source.mAdvId = String.valueOf(selectedDetail.mJzProductSourceId);
						StatisticsReporter.trackAdvertiseId(String.valueOf(selectedDetail.mJzProductSourceId));
					} else {
						source.mAdvId = String.valueOf(selectedLabel.mJzProductSourceId);
						StatisticsReporter.trackAdvertiseId(String.valueOf(selectedLabel.mJzProductSourceId));
					}
					if (pageName != null && selectedDetail != null && selectedDetail.mNineClickName != null) {
						TrackHelper.trackClickWithPage(pageName, selectedDetail.mNineClickName, "", "ozobjpid="
								+ mProId + "&ozobjarea=" + selectedLabel.mName + selectedDetail.mName
								+ (rowIndex * 2 + 1));
					}
					Bundle extraData = new Bundle();
					extraData.putSerializable("jiuZhangSource", source);
					Navigator.startProductDetail(activity, mProId, extraData, rightProduct.mProName, rightProduct.mProBigImg);
				}
			});

			// 右边显示
			if ("4".equals(rightProduct.mIsOwn)) {
				// The right half follows the same rules as the left for the name icon, video icon,
				// price color, club or shop price and activity tags.
				final Spannable builder;
				builder = TagHelper.giftInfoSpan(rightProduct.mProName, R.drawable.icon_dormenex_peisong);
				holder.rightName.setText(builder);
			} else {
				if (rightProduct.mSelection) {
					final Spannable builder;
					builder = TagHelper.giftInfoSpan(rightProduct.mProName, R.drawable.icon_jxzhenxuan_pro_list);
					holder.rightName.setText(builder);
				} else {
					holder.rightName.setText(rightProduct.mProName);
				}
			}
			if (ConfigResult.isShowVideo()) {
				if (rightProduct.mSupportVideo)
					holder.rightPlayIcon.setVisibility(View.VISIBLE);
				else
					holder.rightPlayIcon.setVisibility(View.GONE);
			} else {
				holder.rightPlayIcon.setVisibility(View.GONE);
			}
			holder.rightPrice.setText(PriceFormatter.formatRmb(rightProduct.mProPrice));
			if (rightProduct.mStoreDetail != null) {
				holder.rightPrice.setTextColor(rightProduct.mStoreDetail.isSellOut() ? activity.getResources()
						.getColor(R.color.gray_66) : activity.getResources().getColor(R.color.red_fc));
				holder.rightSellOut.setVisibility(rightProduct.mStoreDetail.isSellOut() ? View.VISIBLE : View.GONE);
			} else {
				holder.rightPrice.setTextColor(activity.getResources().getColor(R.color.red_fc));
				holder.rightSellOut.setVisibility(View.GONE);
			}
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, rightProduct.mProBigImg);

			if (rightProduct.mClubPrice != null) {
				holder.rightClubPrice.setText(PriceFormatter.formatRmbDecimal(rightProduct.mClubPrice));
				holder.rightShopPrice.setVisibility(View.GONE);
				holder.rightClubIcon.setVisibility(View.VISIBLE);
				holder.rightClubPrice.setVisibility(View.VISIBLE);
			} else {
				holder.rightShopPrice.setText(rightProduct.mShopPrice <= rightProduct.mProPrice ? "" : PriceFormatter
						.formatRmb(rightProduct.mShopPrice));
				holder.rightShopPrice.setVisibility(View.VISIBLE);
				holder.rightClubIcon.setVisibility(View.GONE);
				holder.rightClubPrice.setVisibility(View.GONE);
			}

			if (rightProduct.mActLists != null && rightProduct.mActLists.size() > 0) {
				List<TagItem> tagList = new ArrayList<TagItem>();
				for (int i = 0; i < rightProduct.mActLists.size(); i++) {
					final ProductListInfoResult.ActList act = rightProduct.mActLists.get(i);
					tagList.add(TagItem.createStyledTag(i, 0, act.mActName,
							CommonUtils.parseColorOrDefault(activity, act.mActColor), Color.WHITE));
				}
				holder.rightTags.setTags(tagList);
			}
		}
		return convertView;
	}

	/**
	 * Views of both halves of a product row, looked up once per inflated row and reused through
	 * the row tag.
	 */
	class ProductRowHolder {
		RelativeLayout leftContainer, rightContainer;
		ImageView leftImage, rightImage, leftSellOut, rightSellOut;
		TextView leftName, leftPrice, rightName, rightPrice;
		public TagListView leftTags, rightTags;
		TextView leftClubPrice, rightClubPrice;
		public TextView leftShopPrice, rightShopPrice;
		ImageView leftClubIcon, rightClubIcon;
		ImageView leftPlayIcon, rightPlayIcon;
	}
}
