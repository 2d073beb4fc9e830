/*
 * Feeds a RecyclerView of frequently bought products that scrolls round without end: getItemCount
 * reports a huge count once any product exists, and bindItem maps each adapter position back into
 * the real list with a modulo. Creation and binding live in the public buildViewHolder and
 * bindItem, which the RecyclerView overrides simply call. Each item's container carries its
 * product in the item_data_one tag and sends clicks through the adapter to the listener given to
 * setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OUserCenterOftenBuyListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.elderio.ui.R;

import java.util.List;

public class OftenBuyAdapter extends RecyclerView.Adapter<OftenBuyAdapter.OftenBuyViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<O2OUserCenterOftenBuyListResult.OftenBuyProduct> products;

    private View.OnClickListener clickListener;

    public OftenBuyAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setProducts(List<O2OUserCenterOftenBuyListResult.OftenBuyProduct> products) {
        // Passing null or an empty list drops the count to 0, and the notify makes the
        // RecyclerView pick that up at once.
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * 设置商品点击事件
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @NonNull
    public OftenBuyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @NonNull
    public OftenBuyViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, because the
        // RecyclerView attaches item views itself.
        View convertView = inflater.inflate(R.layout.item_o2o_fragment_main_mine_hor_wine, parent, false);
        OftenBuyViewHolder holder = new OftenBuyViewHolder(convertView);
        holder.image = (ImageView) convertView.findViewById(R.id.mImageView);
        holder.container = convertView.findViewById(R.id.galleryItemLayout);
        holder.name = (TextView) convertView.findViewById(R.id.mProductName);
        holder.count = (TextView) convertView.findViewById(R.id.mCount);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OftenBuyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull OftenBuyViewHolder holder, int position) {
        // 列表循环展示
        final O2OUserCenterOftenBuyListResult.OftenBuyProduct product = products.get(position % products.size());
        holder.container.setTag(R.id.item_data_one, product);
        ImageDisplayHelper.displayImage(holder.image, product.imgPath, R.drawable.icon_club_default_product);
        holder.name.setText(product.prodcutName);
        // The buy count string is placed into the buy_count string resource.
        holder.count.setText(StringUtils.getFormattedString(R.string.buy_count, new String[]{product.buyCount}));
        // The adapter itself is the handler, so a listener set later through setClickListener also
        // applies to items bound earlier.
        holder.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public int getItemCount() {
        // With products present, reports an effectively endless count so scrolling never reaches an end; the real list
        // length only matters in the modulo in bindItem.
        if (products == null || products.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so the same product repeated further along the loop gets
        // a different id each time.
        return position;
    }


    /**
     * Its view fields are filled in by buildViewHolder after construction, not by this
     * constructor.
     */
    public static class OftenBuyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;
        public TextView count;
        public View container;

        public OftenBuyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
