/*
 * Lays out home-page product ads two per grid row, showing image, name, sale price, struck-through
 * original price and promotion labels for each cell. setAds stores the list and getCount halves it
 * rounding up; getView maps row n to ads 2n and 2n+1 and hides the second cell when there is no
 * odd partner. The last row shows a bottom view and drops its bottom padding. Each cell container
 * carries its ad as a tag so the single shared click listener can tell which product was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OHomeHeaderResult.HeaderAd;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.tagView.TagListView;
import com.elderio.ui.R;

import java.util.List;

public class O2OHomeGridAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<HeaderAd> ads;
	
	private View.OnClickListener clickListener;
	
	/**
	 * 底部商品的间距
	 */
	public int rowSpacing = CommonUtils.dpToPx(8.0F);
	/**
	 * Both spacings are converted from dp once at construction; rowSpacing goes under every row
	 * except the last, and sidePadding goes on both sides of every row.
	 */
	public int sidePadding = CommonUtils.dpToPx(10.0F);

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public O2OHomeGridAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Does not notify observers, so the caller must call notifyDataSetChanged (or attach the
	 * adapter afterwards) for new ads to appear.
	 */
	public void setAds(List<HeaderAd> ads){
		this.ads = ads;
	}
	
	@Override
	public int getCount() {
		// Rounds up so an odd ad count still gets a final half-filled row, e.g. 5 ads give (5+1)/2
		// = 3 rows and 4 ads give 2.
		return ads == null? 0: (ads.size() + 1)/ 2;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.o2o_main_grid, parent, false);

            holder = new GridViewHolder();
            holder.con1 = (LinearLayout) convertView.findViewById(R.id.mRlCon1);
            holder.con2 = (LinearLayout) convertView.findViewById(R.id.mRlCon2);
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.mGoodsImg);
            holder.goodsImg2 = (ImageView) convertView.findViewById(R.id.mGoodsImg2);
            holder.name1 = (TextView) convertView.findViewById(R.id.mNameTV);
            holder.name2 = (TextView) convertView.findViewById(R.id.mNameTV2);
            holder.nowPrice1 = (TextView) convertView.findViewById(R.id.mNowPriceTV);
            holder.nowPrice2 = (TextView) convertView.findViewById(R.id.mNowPriceTV2);
            holder.originalPrice1 = (TextView) convertView.findViewById(R.id.mOriginalPriceTV);
            holder.originalPrice2 = (TextView) convertView.findViewById(R.id.mOriginalPriceTV2);
            holder.promoLabel1 = (TagListView) convertView.findViewById(R.id.mPromoLabel);
            holder.promoLabel2 = (TagListView) convertView.findViewById(R.id.mPromoLabel2);
            holder.promoLabel1 = (TagListView) convertView.findViewById(R.id.mPromoLabel);
            holder.promoLabel2 = (TagListView) convertView.findViewById(R.id.mPromoLabel2);
            holder.bottomView = convertView.findViewById(R.id.mBottomView);
            holder.gridLayout = convertView.findViewById(R.id.mGridLayout);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        if(ads != null){

            // Row n always has a left ad at index 2n, because getCount never yields a row past the
            // last ad.
            HeaderAd ad1 = ads.get(position * 2);
            HeaderAd ad2 = null;

            int index = position * 2 + 1;

            if(index < ads.size()){
                ad2 = ads.get(index);
            }

            // Detects the last row for either parity: with 4 ads, row 1 has index 3 == 3; with 5
            // ads, row 2 has position*2 = 4 == 4 and index 5 is out of range.
            if(index == ads.size() - 1 || position * 2 == ads.size() - 1){
            	holder.bottomView.setVisibility(View.VISIBLE);
                holder.gridLayout.setPadding(sidePadding, 0, sidePadding, 0);
            }else{
                // Both branches set padding and visibility, because recycled rows may come from
                // the last position with the bottom view showing.
                holder.gridLayout.setPadding(sidePadding, 0, sidePadding, rowSpacing);
                holder.bottomView.setVisibility(View.GONE);
            }
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImg, ad1.mImageUrl);
            holder.name1.setText(ad1.mProductName);
            // A null price shows an empty string instead of a formatted amount; the value is
            // converted to double before formatting.
            holder.nowPrice1.setText(ad1.mSaleprice != null? PriceFormatter.formatRmbSymbolSmall(Double.valueOf(ad1.mSaleprice).doubleValue()): "");
            holder.originalPrice1.setText(ad1.mDelprice != null? PriceFormatter.formatRmbSymbolSmall(Double.valueOf(ad1.mDelprice).doubleValue()): "");
            // The strikethrough is reapplied on every bind, which marks this text as the price
            // before the discount.
            holder.originalPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            
            if (ad1.mPromoLabels != null && ad1.mPromoLabels.size() > 0) {
            	holder.promoLabel1.setVisibility(View.VISIBLE);
            	// Clearing first keeps a recycled row from keeping labels from the ad it showed
            	// before; each label is inflated into its own view and added in list order.
            	holder.promoLabel1.removeAllViews();
            	for (int i = 0; i < ad1.mPromoLabels.size(); i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_main_promo_label, holder.promoLabel1, false);
					TextView infoTV = (TextView) view.findViewById(R.id.mO2OMainPromoLabelInfo);
					infoTV.setText(ad1.mPromoLabels.get(i));
					holder.promoLabel1.addView(view);
				}
            	
			}else{
				holder.promoLabel1.setVisibility(View.GONE);
			}

            // INVISIBLE rather than GONE keeps the empty right cell's space, so the lone left item
            // stays at half width on the final odd row.
            if(ad2 == null){
                holder.con2.setVisibility(View.INVISIBLE);
            }else{
                holder.con2.setVisibility(View.VISIBLE);
                ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImg2, ad2.mImageUrl);
                holder.name2.setText(ad2.mProductName);
                holder.nowPrice2.setText(ad2.mSaleprice != null? PriceFormatter.formatRmbSymbolSmall(Double.valueOf(ad2.mSaleprice).doubleValue()): "");
                holder.originalPrice2.setText(ad2.mDelprice != null? PriceFormatter.formatRmbSymbolSmall(Double.valueOf(ad2.mDelprice).doubleValue()): "");
                holder.originalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                
                if (ad2.mPromoLabels != null && ad2.mPromoLabels.size() > 0) {
                	holder.promoLabel2.setVisibility(View.VISIBLE);
                	holder.promoLabel2.removeAllViews();
                	for (int i = 0; i < ad2.mPromoLabels.size(); i++) {
    					View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_main_promo_label, holder.promoLabel2, false);
    					TextView infoTV = (TextView) view.findViewById(R.id.mO2OMainPromoLabelInfo);
    					infoTV.setText(ad2.mPromoLabels.get(i));
    					holder.promoLabel2.addView(view);
    				}
				}else{
					holder.promoLabel2.setVisibility(View.GONE);
				}
            }

            //设置点击事件
            holder.con1.setTag(R.id.item_data, ad1);
            // ad2 is null on a half-filled row, so the right cell's tag is cleared instead of
            // keeping the ad from a recycled row; the listener must read R.id.item_data to find
            // the tapped ad.
            holder.con2.setTag(R.id.item_data, ad2);
            // The listener is attached when a row is bound, so setClickListener must be called
            // before rows are shown, or the rows must be bound again afterwards.
            holder.con1.setOnClickListener(clickListener);
            holder.con2.setOnClickListener(clickListener);
        }
		

		return convertView;
	}
	
	public static class GridViewHolder {

        View gridLayout;
        LinearLayout con1;
        LinearLayout con2;
        ImageView goodsImg;
        ImageView goodsImg2;
        TextView name1;
        TextView name2;
        TextView nowPrice1;
        TextView nowPrice2;
        TextView originalPrice1;
        TextView originalPrice2;
        TagListView promoLabel1;
        TagListView promoLabel2;
        View bottomView;

    }

}
