/*
 * Shows searched products in a RecyclerView with name, image, price and a quantity stepper. The
 * three click listeners are set by the caller and shared by all rows; each row tags its layout and
 * both buttons with the product under R.id.item_data, so one listener can tell which product was
 * tapped. setProducts replaces the list and refreshes, and each bind of a non-null product
 * recomputes the stepper from product.mCount, so a recycled row shows the state of the product it
 * now holds.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OshopSearchListInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;

public class ProductListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<O2OshopSearchListInfoResult.ProductList> products;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener plusListener;
    private View.OnClickListener minusListener;
    private LayoutInflater inflater;


    public ProductListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setProducts(ArrayList<O2OshopSearchListInfoResult.ProductList> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMinusListener(View.OnClickListener minusListener) {
        this.minusListener = minusListener;
    }

    public void setPlusListener(View.OnClickListener plusListener) {
        this.plusListener = plusListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createProductViewHolder is the only place this adapter makes
        // holders.
        bindViewHolder((ProductViewHolder) holder, position);
    }

    public ProductViewHolder createProductViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.o2o_item_main_shop_product, parent, false);

        ProductViewHolder viewHolder = new ProductViewHolder(view);
        viewHolder.listLayout = (LinearLayout) view.findViewById(R.id.o2o_shop_list_lay);
        viewHolder.productImage = (ImageView) view.findViewById(R.id.o2o_shop_list_img);
        viewHolder.nameText = (TextView) view.findViewById(R.id.o2o_shop_list_shopname);
        viewHolder.priceText = (TextView) view.findViewById(R.id.o2o_shop_list_price);
        viewHolder.minusButton = (ImageView) view.findViewById(R.id.o2o_shop_minus_count);
        viewHolder.countText = (TextView) view.findViewById(R.id.o2o_shop_count);
        viewHolder.plusButton = (ImageView) view.findViewById(R.id.o2o_shop_plus_count);

        return viewHolder;
    }

    public void bindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // A null entry returns before any view is touched, leaving the holder as it was last
        // bound.
        O2OshopSearchListInfoResult.ProductList product = products.get(position);
        if (null == product) return;

        holder.nameText.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.productImage, product.mImagePath);
        // The current price is converted to a double and passed to the compact RMB formatter.
        holder.priceText.setText(PriceFormatter.formatRmbCompact(product.mCurrentPrice.doubleValue()));

        holder.listLayout.setTag(R.id.item_data, product);
        holder.listLayout.setOnClickListener(itemClickListener);

        // A count of 2 shows the minus button and "2"; a count of 0 hides both while plus stays
        // visible, so the first unit can still be added.
        if (0 != product.mCount) {
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText("" + product.mCount);
        } else {
            holder.minusButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so rows bound before a listener was given pick it up
        // only when they are rebound.
        holder.minusButton.setTag(R.id.item_data, product);
        holder.minusButton.setOnClickListener(minusListener);

        holder.plusButton.setTag(R.id.item_data, product);
        holder.plusButton.setOnClickListener(plusListener);
    }

    /**
     * Fields are private but reachable from the enclosing adapter, which fills them in
     * createProductViewHolder.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout listLayout;
        private ImageView productImage;
        private TextView nameText;
        private TextView priceText;
        private ImageView minusButton;
        private TextView countText;
        private ImageView plusButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView rather than an error.
        return products != null ? products.size() : 0;
    }

}
