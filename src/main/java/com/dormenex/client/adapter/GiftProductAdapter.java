/*
 * Binds gift products into rows that show an image, a name, a current price that is always zero, a
 * struck-through original price and the number of units given. The data arrives through
 * setProducts, which also triggers a redraw. In this code GiftItemAdapter creates one of these per
 * gift row and measures its rows to size the nested list.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.JtMzPromotionGiftResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.text.DecimalFormat;
import java.util.List;

public class GiftProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<JtMzPromotionGiftResult.GiftProduct> products;

    public GiftProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list and redraws; null is allowed and yields zero rows.
     */
    public void setProducts(List<JtMzPromotionGiftResult.GiftProduct> data) {
        this.products = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of indexing when no list has been set.
        if(products != null){
            return products.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftProductViewHolder holder;
        // Fresh rows are inflated and their child views cached in a holder; recycled rows reuse
        // the holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_jtmz_product_item_view, null);
            holder = new GiftProductViewHolder();
            holder.productImage = (ImageView) view.findViewById(R.id.iv_jtmz_product_img);
            holder.nameView = (TextView) view.findViewById(R.id.tv_jtmz_product_name);
            holder.mainPriceView = (TextView) view.findViewById(R.id.tv_jtmz_product_main_price);
            holder.vicePriceView = (TextView) view.findViewById(R.id.tv_jtmz_product_vice_price);
            holder.countTitleView = (TextView) view.findViewById(R.id.tv_jtmz_product_count_title);
            holder.countView = (TextView) view.findViewById(R.id.tv_jtmz_product_count);
            view.setTag(holder);
        }else{
            holder = (GiftProductViewHolder) view.getTag();
        }
        final JtMzPromotionGiftResult.GiftProduct productData = products.get(i);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.productImage, productData.imgUrl);
        holder.nameView.setText(productData.productName);
        // The main price is always formatted from 0.0, whatever the product's own price.
        holder.mainPriceView.setText(PriceFormatter.formatRmbDecimalSpan(0.0));

        // Adds the strike-through bit to the existing paint flags with OR, so the other flags stay
        // and repeated binds leave it the same.
        holder.vicePriceView.setPaintFlags(holder.vicePriceView.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);

        // The pattern always gives two decimals, e.g. 12.5 becomes "12.50" and is shown as
        // "¥12.50".
        String price = new DecimalFormat("0.00").format(productData.price);
        holder.vicePriceView.setText("¥"+price);
        // giftNum is shown as a plain number with no unit or label text set here.
        holder.countView.setText(String.valueOf(productData.giftNum));
        return view;
    }

    class GiftProductViewHolder{
        ImageView productImage;
        TextView nameView;
        TextView mainPriceView;
        TextView vicePriceView;
        TextView countTitleView;
        TextView countView;
    }
}
