/*
 * Shows the product images of one pack-buy group in a RecyclerView. setData stores the products
 * along with a source tag and the group's index. bindProduct loads each image and tags the row
 * with the group index and source tag, not with the product. It then routes clicks through the
 * adapter to the listener from setClickListener. A click handler therefore learns which group was
 * tapped and under which source, but not which product within it.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class PackBuyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /** 点击监听 */
    private View.OnClickListener clickListener;
    /** 数据源 */
    private List<O2OOrderDetailEntity.PackBuyProduct> products;
    private LayoutInflater inflater;
    /**
     * The group index is a primitive, so it reads 0 until setData is called.
     */
    private int groupIndex;
    private String sourceTag;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns PackBuyViewHolder.
        bindProduct((PackBuyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PackBuyAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // No products set means an empty strip.
        return this.products != null ? this.products.size() : 0;
    }

    public PackBuyAdapter.PackBuyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_group_product_list_gallery, parent, false);

        PackBuyAdapter.PackBuyViewHolder viewHolder = new PackBuyAdapter.PackBuyViewHolder(itemView);
        viewHolder.productImage = (ImageView)itemView.findViewById(R.id.id_index_gallery_item_image);

        return viewHolder;
    }

    public void bindProduct(PackBuyAdapter.PackBuyViewHolder viewHolder, int position) {
        O2OOrderDetailEntity.PackBuyProduct product = this.products.get(position);
        // item_data carries the group index as a boxed Integer and item_data_one carries the
        // source tag. Every row in one adapter carries the same two values.
        viewHolder.itemView.setTag(com.elderio.ui.R.id.item_data, this.groupIndex);
        viewHolder.itemView.setTag(com.elderio.ui.R.id.item_data_one, this.sourceTag);
        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.productImage, product.imgSrc);
        // The adapter itself listens on each row and passes taps on to clickListener.
        viewHolder.itemView.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Products, tag and index are set in one call so the row tags stay consistent with the list.
     * No refresh is triggered here.
     */
    public void setData(List<O2OOrderDetailEntity.PackBuyProduct> products, String sourceTag, int groupIndex) {
        this.products = products;
        this.sourceTag = sourceTag;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if(this.clickListener != null) {
            this.clickListener.onClick(v);
        }

    }

    public static class PackBuyViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;

        public PackBuyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
