/*
 * Shows pre-sale cart SKUs in a RecyclerView, one image cell per SKU taken from the SKU's first
 * product item. Each cell's root carries both that product item and the SKU as tags and sends
 * clicks to the adapter. The adapter passes each click on to the listener set by the caller.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 预售区
 * 
 */
public class PreSellAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<CartDataResult.SkusBean> skus;
    private View.OnClickListener itemClickListener;

    public PreSellAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Null empties the list; getItemCount then returns 0.
     */
    public void setSkus(List<CartDataResult.SkusBean> skus) {
        this.skus = skus;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }


    @Override
    public void onClick(View v) {
        // The listener is read at click time, so it can be set or changed after rows are bound.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    @Override
    public int getItemCount() {
        if (skus != null) {
            return skus.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreSellViewHolder(parent, viewType);
    }

    /**
     * The root and icon are looked up after construction and stored on the holder, so holders must
     * come from this method.
     */
    public PreSellViewHolder createPreSellViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pre_sell_normal_product, parent, false);
        PreSellViewHolder holder = new PreSellViewHolder(view);
        holder.root = view.findViewById(R.id.root);
        holder.phoneOnlyIcon = (ImageView) view.findViewById(R.id.item_phone_only_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSku((PreSellViewHolder) holder, position);

    }

    public void bindSku(PreSellViewHolder holder, int position) {
        // Each SKU must have at least one product item; only the first one is shown.
        CartDataResult.SkusBean sku = skus.get(position);
        // 拿第一个商品项
        CartDataResult.ProductItemListBean item = sku.mProductItemList.get(0);
        // There are two tags: R.id.item_data_one holds the product item and R.id.item_data holds
        // the SKU, for the click listener to read.
        holder.root.setTag(R.id.item_data_one, item);
        holder.root.setTag(R.id.item_data, sku);
        holder.root.setOnClickListener(this);

        // The image is loaded without a placeholder.
        ImageDisplayHelper.displayImageNoPlaceholder(holder.phoneOnlyIcon, item.mImgUrl);
    }

    public static class PreSellViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView phoneOnlyIcon;

        public PreSellViewHolder(View itemView) {
            super(itemView);
        }
    }
}
