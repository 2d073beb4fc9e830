/*
 * Binds a list of community promotions to banner rows. setPromotions swaps in the backing list,
 * and getCount reads its size. getView reuses or inflates a row, keeps its children in a
 * PromotionViewHolder tag, and fills the banner, the new and offline markers, the title and the
 * popularity count from the entry at that position. A null entry gets a blank row with the big
 * default image and a zero popularity text.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommunityPromotionListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区促销列表adapter
 */

public class CommunityPromotionAdapter extends BaseAdapter{
    //促销对象
    private List<CommunityPromotionListResult.PromotionResult> promotions = new ArrayList<CommunityPromotionListResult.PromotionResult>();
    private Context context;

    public CommunityPromotionAdapter(Context context){
        this.context = context;
    }

    /**
     * 设置数据源
     */
    public void setPromotions(List<CommunityPromotionListResult.PromotionResult> promotions){
        // Stores the list as given without notifying, so the caller must call
        // notifyDataSetChanged; a null list makes getCount return 0.
        this.promotions = promotions;
    }

    @Override
    public int getCount() {
        // The list starts as an empty ArrayList, so the count is 0 before any setPromotions call.
        return promotions == null ? 0 : promotions.size();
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
        View view;
        PromotionViewHolder holder;
        // The entry is read before the row is prepared, so position must be below getCount.
        final CommunityPromotionListResult.PromotionResult promotionData = promotions.get(position);
        // A recycled row carries its holder as tag, so child lookups happen only on first
        // inflation.
        if(convertView != null){
            view = convertView;
            holder = (PromotionViewHolder) view.getTag();
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.community_promotion_listitem_layout, null);
            holder = new PromotionViewHolder();
            holder.bannerImage = (ImageView) view.findViewById(R.id.promotion_img);
            holder.offlineView = view.findViewById(R.id.promotion_old);
            holder.transparentMask = view.findViewById(R.id.half_transparent);
            holder.titleView = (TextView) view.findViewById(R.id.promotion_title);
            holder.newBadge = (ImageView) view.findViewById(R.id.promotion_new);
            holder.popularView = (TextView) view.findViewById(R.id.promotion_popular_num);
            view.setTag(holder);
        }
        if(promotionData != null){
            // Each visibility is set both ways so a recycled row never keeps the badges of a
            // previous promotion.
            if(promotionData.mPromotionNew){
                holder.newBadge.setVisibility(View.VISIBLE);
            }else {
                holder.newBadge.setVisibility(View.GONE);
            }
            // An offline promotion shows both the offline marker and the half-transparent mask
            // over the row; a live one hides both.
            if(promotionData.mHasAlreadyOffline){
                holder.offlineView.setVisibility(View.VISIBLE);
                holder.transparentMask.setVisibility(View.VISIBLE);
            }else {
                holder.offlineView.setVisibility(View.GONE);
                holder.transparentMask.setVisibility(View.GONE);
            }
            // community_promotion_default is the placeholder passed along with mBannerImage.
            ImageDisplayHelper.displayImage(holder.bannerImage,promotionData.mBannerImage,R.drawable.community_promotion_default);
            // The title is shown only when a banner image URL is present; an empty URL leaves the
            // title blank even if mPromotionTitle is set.
            if(!TextUtils.isEmpty(promotionData.mBannerImage)){
                holder.titleView.setText(promotionData.mPromotionTitle);
            }else{
                holder.titleView.setText("");
            }
            // The live row shows the popularity as a bare number, while the null case below
            // formats 0 through the community_popular_num string.
            holder.popularView.setText(String.valueOf(promotionData.mPromotionPopular));
        }else{
            holder.newBadge.setVisibility(View.GONE);
            holder.offlineView.setVisibility(View.GONE);
            holder.transparentMask.setVisibility(View.GONE);
            holder.bannerImage.setImageResource(R.drawable.default_img_big);
            holder.titleView.setText("");
            holder.popularView.setText(context.getString(R.string.community_popular_num,0));
        }
        return view;
    }

    /**
     * Viewholder
     */
    class PromotionViewHolder{
        private ImageView bannerImage;
        private View offlineView;
        private View transparentMask;
        private TextView titleView;
        private ImageView newBadge;
        private TextView popularView;
    }
}
