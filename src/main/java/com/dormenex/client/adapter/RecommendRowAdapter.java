/*
 * Lays out recommended products two per list row, with a header shown above the first row only.
 * setRecommends trims the list to an even length, getCount halves it, and getView reads the pair
 * at indexes 2·pos and 2·pos+1 into a recycled row holder. Each half tags its container with its
 * product under R.id.item_data and shares one click listener, which reads that tag to learn the
 * tapped product. Video markers appear only when ConfigResult.isShowVideo() allows them and the
 * product's own flag is set.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

public class RecommendRowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendInfoResult.RecommendResult> recommends;

    private android.view.View.OnClickListener itemClickListener;

    public RecommendRowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setRecommends(List<RecommendInfoResult.RecommendResult> recommends) {
        // An odd-length list loses its last product so every row is full, so 7 products become 6
        // and show as 3 rows. The subList result is a view backed by the caller's list, not a
        // copy.
        if (recommends != null && recommends.size() > 0 && recommends.size() % 2 == 1) {
            this.recommends = recommends.subList(0, recommends.size() - 1);
        } else {
            this.recommends = recommends;
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(android.view.View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up by pairs, which equals half the size given the even length left by
        // setRecommends.
        return recommends == null ? 0 : (recommends.size() + 2 - 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        RecommendRowHolder holder;
        // Rows are recycled through the holder, so every visibility below is set in both branches
        // to keep nothing over from an earlier product.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goodslist_recommend, parent, false);
            holder = new RecommendRowHolder();
            holder.headView = convertView.findViewById(R.id.recommend_head);
            holder.leftContainer = convertView.findViewById(R.id.recommend_l);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
            holder.leftPlayIcon = (ImageView) convertView.findViewById(R.id.recommend_paly_left);
            holder.leftName = (TextView) convertView.findViewById(R.id.recommend_name_l);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.recommend_price_l);
            holder.rightContainer = convertView.findViewById(R.id.recommend_r);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
            holder.rightPlayIcon = (ImageView) convertView.findViewById(R.id.recommend_paly_right);
            holder.rightName = (TextView) convertView.findViewById(R.id.recommend_name_r);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.recommend_price_r);
            holder.leftClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_jx_club_price_layout_left);
            holder.rightClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_jx_club_price_layout_right);
            holder.leftClubPrice = (TextView) convertView.findViewById(R.id.recommend_jx_club_price_left);
            holder.rightClubPrice = (TextView) convertView.findViewById(R.id.recommend_jx_club_price_right);
            convertView.setTag(holder);
        } else {
            holder = (RecommendRowHolder) convertView.getTag();
        }
        // The heading belongs to the first row only.
        if (pos == 0){
            holder.headView.setVisibility(View.VISIBLE);
        }else {
            holder.headView.setVisibility(View.GONE);
        }
        // Row pos shows products 2·pos and 2·pos+1, so row 2 shows indexes 4 and 5. The right one
        // is null when its index falls past the end.
        final RecommendInfoResult.RecommendResult left = recommends.get(pos * 2);
        final RecommendInfoResult.RecommendResult right = (pos * 2 + 1) < recommends.size() ? recommends.get(pos * 2 + 1)
                : null;
        // The right container is tagged even when its product is null, which clears any product
        // left from a recycled row.
        holder.leftContainer.setTag(R.id.item_data, left);
        holder.rightContainer.setTag(R.id.item_data, right);
        holder.leftContainer.setOnClickListener(itemClickListener);
        holder.rightContainer.setOnClickListener(itemClickListener);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, left.mImageUrl);
        // Selection products get their name passed through TagHelper.giftInfoSpan with a marker
        // drawable, and the others get the plain name.
        if (left.mIsSelection){
            holder.leftName.setText(TagHelper.giftInfoSpan(left.mName, R.drawable.icon_jxzhenxuan_pro_list));
        }else {
            holder.leftName.setText(left.mName);
        }
        // The play icon needs both the global switch and the product's own flag.
        if(ConfigResult.isShowVideo()){
        	if(left.mShowVideoIcon){    //是否显示视频icon
                holder.leftPlayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.leftPlayIcon.setVisibility(View.GONE);
            }
        }else{
        	holder.leftPlayIcon.setVisibility(View.GONE);
        }
        
        holder.leftPrice.setText(PriceFormatter.formatRmbSymbolSmall(left.mPrice));
        // The member price shows only when non-null and above zero, and it is formatted with
        // formatRmbSymbolSmallDecimal rather than the format used for the regular price.
        if (left.mClubPrice != null && left.mClubPrice.doubleValue() > 0) {
            holder.leftClubLayout.setVisibility(View.VISIBLE);
            holder.leftClubPrice.setText(PriceFormatter.formatRmbSymbolSmallDecimal(left.mClubPrice));
        } else {
            holder.leftClubLayout.setVisibility(View.GONE);
        }

        // Without a right product the right half becomes INVISIBLE, so it keeps its space in the
        // row. The other branch sets it VISIBLE again for rows recycled from such a case.
        if (right == null) {
            holder.rightContainer.setVisibility(View.INVISIBLE);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, right.mImageUrl);
            if (right.mIsSelection){
                holder.rightName.setText(TagHelper.giftInfoSpan(right.mName, R.drawable.icon_jxzhenxuan_pro_list));
            }else {
                holder.rightName.setText(right.mName);
            }
            if(ConfigResult.isShowVideo()){
            	if(right.mShowVideoIcon){
                    holder.rightPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightPlayIcon.setVisibility(View.GONE);
                }
            }else{
            	holder.rightPlayIcon.setVisibility(View.GONE);
            }
            
            holder.rightPrice.setText(PriceFormatter.formatRmbSymbolSmall(right.mPrice));
            holder.rightContainer.setVisibility(View.VISIBLE);
            if (right.mClubPrice != null && right.mClubPrice.doubleValue() > 0) {
                holder.rightClubLayout.setVisibility(View.VISIBLE);
                holder.rightClubPrice.setText(PriceFormatter.formatRmbSymbolSmallDecimal(right.mClubPrice));
            } else {
                holder.rightClubLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static class RecommendRowHolder {
        public View headView;
        public View leftContainer;
        public ImageView leftIcon;
        public ImageView leftPlayIcon;
        public TextView leftName;
        public TextView leftPrice;
        public View rightContainer;
        public ImageView rightIcon;
        public ImageView rightPlayIcon;
        public TextView rightName;
        public TextView rightPrice;
        
        public LinearLayout leftClubLayout;
        public LinearLayout rightClubLayout;
        public TextView leftClubPrice;
        public TextView rightClubPrice;
    }
}
