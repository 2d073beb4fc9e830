/*
 * Shows club products in a RecyclerView, each row with an image, an optional club price and a
 * struck-through regular price. inflateViewHolder caches the row's views and applies the
 * strike-through once per created row. bindProduct fills them for a position, tags the row with
 * its product and sets the adapter itself as the click listener. onClick forwards the event to the
 * listener from setClickListener, which can read the product back from the item_data tag. Neither
 * setter notifies the RecyclerView.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ClubUserProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class ClubProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<ClubUserProduct.Product> products;
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ClubProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ClubProductAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return this.products != null ? this.products.size() : 0;
    }

    public ClubProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View itemView = this.inflater.inflate(R.layout.horizontal_winelist_gallery_item, parent, false);

        ClubProductViewHolder viewHolder = new ClubProductViewHolder(itemView);
        viewHolder.productImage = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.clubPriceText = (TextView) itemView.findViewById(R.id.club_price);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.price);
        // The strike-through is set when the holder is created, so recycled rows keep it without
        // re-applying it on each bind.
        viewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        return viewHolder;
    }

    public void bindProduct(ClubProductViewHolder viewHolder, int position) {
        ClubUserProduct.Product product = this.products.get(position);
        // The product is stored under item_data because one shared click handler serves all rows
        // and needs it to tell which row was tapped.
        viewHolder.itemView.setTag(com.elderio.ui.R.id.item_data, product);
        ImageDisplayHelper.displayImage(viewHolder.productImage, product.mImgPath, R.drawable.icon_club_default_product);
        // A club price of zero or less hides the parent of clubPriceText, so the whole club-price
        // block disappears. For example, 0.0 gives GONE and 12.5 shows it. Both branches set
        // visibility, so a recycled row that was hidden becomes visible again.
        if (product.mClubPrice > 0.0) {
            viewHolder.clubPriceText.setText(PriceFormatter.formatRmbCentsSmall(product.mClubPrice));
            ((View)viewHolder.clubPriceText.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View)viewHolder.clubPriceText.getParent()).setVisibility(View.GONE);
        }
        viewHolder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
        // The same adapter instance is the listener for every row, and it forwards to
        // clickListener.
        viewHolder.itemView.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProducts(List<ClubUserProduct.Product> products) {
        this.products = products;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are silently ignored.
        if(this.clickListener != null) {
            this.clickListener.onClick(v);
        }

    }

    public static class ClubProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        public TextView clubPriceText;
        public TextView priceText;

        public ClubProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
