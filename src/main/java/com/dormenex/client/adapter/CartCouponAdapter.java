/*
 * Feeds a RecyclerView with coupon cart products, one row per product. The caller stores a list
 * through setProducts, and getItemCount reads its size. onCreateViewHolder hands off to
 * inflateViewHolder, which looks up the row's views once and caches them. onBindViewHolder hands
 * off to bindProduct, which loads the image for that position. setProducts stores the list without
 * notifying, so refreshing the list is up to the caller.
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

import com.dormenex.api.result.CartCouponResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CartCouponAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<CartCouponResult.CartCouponProduct> products;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CartCouponViewHolder.
        bindProduct((CartCouponViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CartCouponAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }


    public void setProducts(List<CartCouponResult.CartCouponProduct> products) {
        this.products = products;
    }

    @NonNull
    public CartCouponViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_cart_coupon_product, null);

        CartCouponViewHolder viewHolder = new CartCouponViewHolder(itemView);
        // Views are found once per created row and kept in the holder, so binding a recycled row
        // needs no further lookups.
        viewHolder.productImage = (ImageView) itemView.findViewById(R.id.iv_cart_coupon_product_img);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.tv_cart_coupon_product_price);

        return viewHolder;
    }

    public void bindProduct(@NonNull CartCouponViewHolder registerHolder, int position) {
        // RecyclerView only asks for positions below getItemCount, so a non-null list is in place
        // whenever this runs.
        CartCouponResult.CartCouponProduct product = this.products.get(position);

        ImageDisplayHelper.displayImage(registerHolder.productImage, product.pImg, R.drawable.icon_club_default_product);
    }


    @Override
    public int getItemCount() {
        // Before setProducts is called, or after it is given null, the list reports zero rows
        // instead of throwing.
        return this.products != null ? this.products.size() : 0;
    }


    /**
     * Holds the row's image and price views, filled in by inflateViewHolder.
     */
    public static class CartCouponViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView priceText;
        public CartCouponViewHolder(View itemView) {
            super(itemView);

        }
    }
}
