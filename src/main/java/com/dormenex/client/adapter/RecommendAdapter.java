/*
 * Binds O2OHomeData items into a RecyclerView, where each cell shows an image, a name, a sale
 * price and a struck-through original price. The adapter itself is the click listener of every
 * cell root and forwards taps to the listener set by setClickListener. That listener finds the
 * tapped item in the root's item_data tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<O2OHomeData> items;
    private View.OnClickListener clickListener;

    public RecommendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. Nothing here notifies the RecyclerView, so the caller has to.
     */
    public void setItems(List<O2OHomeData> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener onClickListener){
        this.clickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.o2o_item_equal_img_gallery, viewGroup, false);
        RecommendViewHolder holder = new RecommendViewHolder(itemView);
        holder.root = itemView.findViewById(R.id.o2o_main_recommend_root);
        holder.image = (ImageView) itemView.findViewById(R.id.o2o_main_recommend_img);
        holder.name = (TextView) itemView.findViewById(R.id.o2o_main_recommend_name);
        holder.nowPrice = (TextView) itemView.findViewById(R.id.o2o_main_recommend_now_price);
        holder.oldPrice = (TextView) itemView.findViewById(R.id.o2o_main_recommend_del_price);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        O2OHomeData data = items.get(position);
        // The tag and listener are reset on each bind, so a recycled cell reports its current
        // item.
        holder.root.setTag(R.id.item_data,data);
        holder.root.setOnClickListener(this);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, data.mImageUrl);
        // Null or empty names show an empty string, and any other name goes through
        // CommonUtils.toHalfWidth.
        holder.name.setText(TextUtils.isEmpty(data.mProductName) ? "" : CommonUtils.toHalfWidth(data.mProductName));
        // A null sale price shows the plain text "0.00". Otherwise formatRmbSpanned receives the
        // price together with the fixed arguments 0, 1 and 0.47f.
        holder.nowPrice.setText(data.mSaleprice!=null ? PriceFormatter.formatRmbSpanned(data.mSaleprice, 0, 1, 0.47f) : "0.00");
        // A null original price falls back to "0.00" inside the rmb_identifier string.
        holder.oldPrice.setText(context.getString(R.string.rmb_identifier, data.mDelprice!=null ? data.mDelprice : "0.00"));
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加删除线
    }

    /**
     * Fields are filled in onCreateViewHolder, not in the constructor.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView image;
        public TextView name;
        public TextView nowPrice;
        public TextView oldPrice;

        public RecommendViewHolder(View itemView) {
            super(itemView);
        }

    }

}
