/*
 * Turns seckill notice data into a flat list for a pinned-section list view, where each non-empty
 * group of products is preceded by a synthetic header entry. setSeckillInfo builds one group and
 * setNoticeList builds several, and both hand the result to setProducts, which swaps the list and
 * refreshes. Each entry's row type comes from two flags, header or not and going or not, giving
 * four types, of which the two header types are pinned. getView picks one of three binders by
 * type; each binder reuses a cached view holder and rewrites every field it shows. Action buttons
 * carry their product as a tag and share one outside click listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormenex.api.result.SeckillNoticeResult;
import com.dormenex.api.result.SeckillProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SeckillNoticeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared by the action buttons of both product row kinds. It is read when a row is bound, so
	 * rows bound before a change keep the old listener until they are bound again.
	 */
	private View.OnClickListener clickListener;
    private List<SeckillProduct> products;
    
    public SeckillNoticeAdapter(Context context){
    	this.context = context;
    	this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the list outright rather than appending to it. notifyDataSetChanged makes the list
     * view query count, types and views again.
     */
    private void setProducts(List<SeckillProduct> products) {
    	this.products = products;
    	
    	notifyDataSetChanged();
    }
    
    /**
     * Builds a single group. A null info or a null product list yields an empty list, which clears
     * the view. An empty product list adds no header and no rows.
     */
    public void setSeckillInfo(SeckillNoticeResult.SeckillInfo info){
    	List<SeckillProduct> list = new ArrayList<SeckillProduct>();
    	if(info != null && info.mSeckillProducts != null){
    		if(info.mSeckillProducts.size() > 0){
    			// The header is a blank SeckillProduct flagged mIsHeader. It takes the group
    			// description as its time text and the first product's going state, so its type
    			// matches the products below it.
    			SeckillProduct obj = new SeckillProduct();
    			obj.mTimeInfo = info.mDescription;
    			obj.mIsHeader = true;
    			obj.mIsGoing = info.mSeckillProducts.get(0).mIsGoing;
        		// The header goes into the caller's own list at index 0, not into a copy, and that
        		// list is then copied into list.
        		info.mSeckillProducts.add(0, obj);//枚举的第一个对象就是标头项
        	}
        	list.addAll(info.mSeckillProducts);
    	}
    	setProducts(list);
    }
    
    /**
     * Null input is ignored and the current rows stay. Otherwise each group becomes one header
     * followed by its products, in group order. For example, groups of 2 and 3 products give 7
     * rows, with headers at 0 and 3. Groups with a null product list are skipped.
     */
    public void setNoticeList(List<SeckillNoticeResult.NoticeInfo> noticeList){
    	if(noticeList != null){
    		List<SeckillProduct> temp = new ArrayList<SeckillProduct>();
        	for(SeckillNoticeResult.NoticeInfo o : noticeList){
        		if(o.mPushProducts != null){
        			for(SeckillProduct p : o.mPushProducts){
        				// Each product takes its group's begun flag as its going state, and that
        				// state decides whether it binds as a going or an upcoming row.
        				p.mIsGoing = o.mHasBegin;
        			}
        			if(o.mPushProducts.size() > 0){
        				SeckillProduct obj = new SeckillProduct();
            			obj.mTimeInfo = o.mTimeInfo;
            			obj.mIsHeader = true;
            			// This runs after the loop above, so the header receives the group's begun
            			// flag through its first product.
            			obj.mIsGoing = o.mPushProducts.get(0).mIsGoing;
                		o.mPushProducts.add(0, obj);//枚举的第一个对象就是标头项
                	}
        			temp.addAll(o.mPushProducts);
        		}
        	}
        	setProducts(temp);
    	}
    }
    
    public void setActionClickListener(View.OnClickListener onClickListener){
    	this.clickListener = onClickListener;
    }
    
	@Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

	@Override
	public int getViewTypeCount() {
		// Must cover the four values getItemViewType can return, 0 through 3.
		return 4;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		 // Reports the header types 2 and 3 as pinned to the pinned-section list. Product types 0
		 // and 1 are not pinned.
		 return viewType == 2 || viewType == 3;
	}

	@Override
	public int getItemViewType(int position) {
		
		// The type encodes both flags: a going product is 0, an upcoming product 1, a going header
		// 2 and any other header 3. Any mIsGoing other than 1 counts as not going.
		SeckillProduct o = products.get(position);
		if(o.mIsHeader){
			return o.mIsGoing == 1 ? 2 : 3;
		}	
		else{
			return o.mIsGoing == 1 ? 0 : 1;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Types 2 and 3 both fall through to the header binder, which tells them apart itself.
		if (getItemViewType(position) == 0) {
            return bindProductView(position, convertView, parent);
        } 		
		else if (getItemViewType(position) == 1) {
            return bindWillProductView(position, convertView, parent);
        }
		return bindHeaderView(position, convertView, parent);
	}
	
	/**
	 * Binds a going product row. The holder is made once per inflated view and kept as its tag. A
	 * convertView passed back here was built for this same type, because the list matches recycled
	 * views by getItemViewType.
	 */
	private View bindProductView(int position, View convertView, ViewGroup parent) {

        NoticeProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_notice_product, parent, false);
            holder = new NoticeProductHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.product_description);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.product_original_price);
            holder.actionButton = (TextView) convertView.findViewById(R.id.product_action);
            holder.progressInfoText = (TextView) convertView.findViewById(R.id.progress_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.stockView = convertView.findViewById(R.id.item_stock);
            // Strike-through is set only when the view is created. The paint flag stays with the
            // view across later binds.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (NoticeProductHolder) convertView.getTag();
        }
        
        SeckillProduct product = products.get(position);
        // The row also carries its product under item_data, apart from the button tag set below.
        convertView.setTag(R.id.item_data, product);
        
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImageUrl);
        holder.nameText.setText(product.mName);
        holder.descriptionText.setText(product.mDescription);
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(product.mPrice));
        holder.originalPriceText.setText(PriceFormatter.formatRmbSymbolSmall(product.mOriginalPrice));
    	// The bar and the label both use the clamped value, so they agree. For example, 130 shows
    	// as 100 and -5 shows as 0.
    	holder.progressBar.setProgress(clampPercent(product.mPercent));
    	holder.progressInfoText.setText(formatPercent(product.mPercent));
        // Both branches set stock visibility, text, colour and background, so a recycled row never
        // keeps the other state.
        if(product.mHasSoldOut == 1){//是否售完，1是
        	holder.stockView.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.seckill_action_recommend);
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.red_fc));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_stroke_red));
        }
        else{
        	holder.stockView.setVisibility(View.GONE);
        	holder.actionButton.setText(R.string.seckill_action_buy);
        	holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_solid_red));
        }	
        // The shared click listener finds the tapped product through this tag.
        holder.actionButton.setTag(R.id.item_data, product);
        holder.actionButton.setOnClickListener(clickListener);
        
        return convertView;
    }
	
	/**
	 * Both header types share one layout. Both text views get the same time text, and visibility
	 * decides which one shows.
	 */
	private View bindHeaderView(int position, View convertView,
			ViewGroup parent) {
		
		NoticeHeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_notice_will_header, parent, false);
            holder = new NoticeHeaderHolder();
            holder.noticeTimeLayout = convertView.findViewById(R.id.notice_time_info_ll);
            holder.noticeTimeText = (TextView) convertView.findViewById(R.id.notice_time_info);
            holder.noticeIngTimeText = (TextView) convertView.findViewById(R.id.notice_ing_time_info);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHeaderHolder) convertView.getTag();
        }

        SeckillProduct o = products.get(position);
        holder.noticeIngTimeText.setText(o.mTimeInfo);
        holder.noticeTimeText.setText(o.mTimeInfo);
        // A going header (type 2) shows the single time line and hides the layout. Type 3 does the
        // reverse.
        if(getItemViewType(position) == 2){
        	holder.noticeIngTimeText.setVisibility(View.VISIBLE);
        	holder.noticeTimeLayout.setVisibility(View.GONE);
        }
        else{
        	holder.noticeIngTimeText.setVisibility(View.GONE);
        	holder.noticeTimeLayout.setVisibility(View.VISIBLE);
        }    
        return convertView;
	}

	/**
	 * Binds an upcoming product row. Here the button reflects mHasSetNotice instead of the
	 * sold-out state, and no progress is shown.
	 */
	private View bindWillProductView(int position, View convertView,
            ViewGroup parent) {

        NoticeWillProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_notice_will_product, parent, false);
            holder = new NoticeWillProductHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.product_description);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.product_original_price);
            holder.actionButton = (TextView) convertView.findViewById(R.id.product_action);
            holder.timeText = (TextView) convertView.findViewById(R.id.product_time);
            holder.noticeInfoText = (TextView) convertView.findViewById(R.id.product_notice_info);
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (NoticeWillProductHolder) convertView.getTag();
        }

        SeckillProduct product = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImageUrl);
        holder.nameText.setText(product.mName);
        holder.descriptionText.setText(product.mDescription);
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(product.mPrice));
        holder.originalPriceText.setText(PriceFormatter.formatRmbSymbolSmall(product.mOriginalPrice));
        holder.timeText.setText(product.mSeckillTimeInfo);
        holder.noticeInfoText.setText(formatNoticeCount(product.mNoticeCount));
        if (product.mHasSetNotice == 1) {//是否设置提醒，1是
            holder.actionButton.setText(R.string.seckill_action_cancel);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.blue_3a));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_stroke_blue_3a));
        } else {
            // The unset state shows a span that TagHelper builds from the label string, not plain
            // text.
            CharSequence span = TagHelper.noticeSetSpan(context.getString(R.string.seckill_action_set));
			holder.actionButton.setText(span);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_solid_blue_3a));
        }
        holder.actionButton.setTag(R.id.item_data, product);
        holder.actionButton.setOnClickListener(clickListener);
        return convertView;
    }
    
    /**
     * Clamps again so callers may pass raw values. The resource is formatted with the clamped
     * number and a percent sign is appended after it.
     */
    private String formatPercent(int percent) {
        percent = clampPercent(percent);
        return context.getResources().getString(R.string.seckill_percent_info, percent) + "%";
    }

    private String formatNoticeCount(int count) {
        return context.getResources().getString(R.string.seckill_notice_info, count);
    }
    
    /**
     * Bounds the value to the range 0 to 100, inclusive.
     */
    private int clampPercent(int percent) {
        if (percent < 0) {
            return 0;
        }
        if (percent > 100) {
            return 100;
        }
        return percent;
    }
    
    /**
     * Caches the header layout's views so findViewById runs only once per inflated row.
     */
    private static class NoticeHeaderHolder {
    	public View noticeTimeLayout;
    	public TextView noticeTimeText;
    	public TextView noticeIngTimeText;
    }
    
    /**
     * View cache for going product rows, stored as the row's tag.
     */
    private static class NoticeProductHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView descriptionText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView actionButton;
        public TextView progressInfoText;
        public ProgressBar progressBar;
        public View stockView;
    }

    /**
     * View cache for upcoming product rows, stored as the row's tag.
     */
    private static class NoticeWillProductHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView descriptionText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView actionButton;
        public TextView timeText;
        public TextView noticeInfoText;
    }
}
