/*
 * Binds a list of HomeProductData to product cards inflated from a single layout, for use in a
 * RecyclerView. onCreateViewHolder looks up the card's child views once and keeps them in an
 * ItemHolder, and onBindViewHolder fills them from the product at the given position. setItems
 * swaps in the caller's list and refreshes every row. Each card's root carries its product under
 * R.id.item_data, so one shared click listener can tell which product was tapped.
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

import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HomeProductData> items;

    /**
     * Shared by every card and attached during binding, so rows already bound keep the previous
     * listener until they are bound again.
     */
    private View.OnClickListener clickListener;

    private static class ItemHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView image;
        public TextView hotTag;
        public View sellOutView;
        public TextView nameText;
        public TextView priceText;
        public TextView jxPriceText;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public ProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps a reference to the caller's list, so a caller that later refills that same list must
     * call notifyDataSetChanged itself.
     */
    public void setItems(List<HomeProductData> products) {
        this.items = products;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wine_active_seckill, parent, false);
        ItemHolder holder = new ItemHolder(view);
        holder.root = view.findViewById(R.id.root);
        holder.image = (ImageView) view.findViewById(R.id.item_phone_only_img);
        holder.hotTag = (TextView) view.findViewById(R.id.hot);
        holder.sellOutView = view.findViewById(R.id.sellout_status);
        holder.nameText = (TextView) view.findViewById(R.id.item_phone_only_name);
        holder.priceText = (TextView) view.findViewById(R.id.item_phone_only_price);
        holder.jxPriceText = (TextView) view.findViewById(R.id.item_dormenex_price);
        // The strike-through is set once here because the paint belongs to the view and stays set
        // when the holder is rebound.
        holder.jxPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        ItemHolder holder = (ItemHolder) holder0;
        HomeProductData data = items.get(position);
        holder.root.setTag(R.id.item_data, data);
        holder.root.setOnClickListener(clickListener);

        ImageDisplayHelper.displayImageNoPlaceholder(holder.image, data.mImageUrl);

        holder.nameText.setText(data.mName);
        holder.priceText.setText(PriceFormatter.formatRmb(data.mPrice));
        holder.jxPriceText.setText(PriceFormatter.formatRmb(data.mJxPrice));

        // The reference price shows only when it is higher than the price: price 59 with reference
        // 99 shows 99 struck through, while 99 against 99 hides it. INVISIBLE keeps its space, so
        // the card layout does not shift.
        if (data.mJxPrice > data.mPrice) {
            holder.jxPriceText.setVisibility(View.VISIBLE);
        } else {
            holder.jxPriceText.setVisibility(View.INVISIBLE);
        }

        // Each branch sets visibility explicitly because a recycled holder may still show the
        // previous product's tag or sold-out mark.
        if (TextUtils.isEmpty(data.mPromTitle)) {
            holder.hotTag.setVisibility(View.GONE);
        } else {
            holder.hotTag.setText(data.mPromTitle);
            holder.hotTag.setVisibility(View.VISIBLE);
        }

        if (data.mSellOut) {
            holder.sellOutView.setVisibility(View.VISIBLE);
        } else {
            holder.sellOutView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

}
