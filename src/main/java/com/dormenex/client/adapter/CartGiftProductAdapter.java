/*
 * Lists the gift products of a cart entry: each row shows an image, the name behind a red gift
 * label, price, quantity and an optional alert line. A row is dimmed when CartProductListAdapter
 * reports the product unavailable. setData swaps the list and refreshes, rows reuse a holder kept
 * in the view's tag, and a tap on a row goes to the listener from setClickListener with the
 * product stored under the R.id.item_data tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult.ProductItemListBean;
import com.dormenex.api.result.CartDataResult.SkusBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class CartGiftProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData; treated as an empty list.
     */
    private List<ProductItemListBean> products;
    private SkusBean skus;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    /**
     * Constructor.
     */
    public CartGiftProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores both values and refreshes the list at once.
     */
    public void setData(List<ProductItemListBean> products, SkusBean skus) {
        this.skus = skus;
        this.products = products;
        notifyDataSetChanged();
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public int getCount() {
        return (products == null) ? 0 : products.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Relies on being asked only for positions below getCount, which is 0 while products is null.
     */
    public Object getItem(int position) {
        return products.get(position);
    }

    /**
     * A recycled view's holder hides the stock and vip views before the new product is bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductItemListBean product = (ProductItemListBean) getItem(position);
        View view;
        GiftProductHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_cart_gift_product, parent, false);
            holder = new GiftProductHolder();
            holder.itemView = view.findViewById(R.id.item);
            holder.icon = (ImageView) view.findViewById(R.id.item_cart_icon);
            holder.vipView = view.findViewById(R.id.item_cart_vip);
            holder.nameText = (TextView) view.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) view.findViewById(R.id.item_cart_number);
            holder.priceText = (TextView) view.findViewById(R.id.item_cart_price);
            holder.stockText = (TextView) view.findViewById(R.id.item_cart_stock);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftProductHolder) view.getTag();
            holder.hideStockAndVip();
        }

        // All rows share one listener, which tells rows apart by the product in the tag.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(R.id.item_data, product);
        // Long press is cleared on every bind, so gift rows do not react to it even when a
        // long-click listener was set.
        holder.itemView.setOnLongClickListener(null);
        // The alert line shows only when getAlertInfo returns text.
        setTextOrHide(holder.stockText, product.getAlertInfo());

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
        holder.nameText.setText(buildTitle(context, product.mProductName, R.string.cart_item_gift_part));
        holder.priceText.setText(PriceFormatter.formatRmb(0d));
        holder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
        // A quantity of 2 shows as "x2".
        holder.numberText.setText("x" + String.valueOf(product.mNum));
        // One flag drives both the alpha of the row's contents and the alpha of its background.
        boolean isUnavailable = CartProductListAdapter.isItemUnavailable(product);
        float value = CartProductListAdapter.getAlphaFactor(isUnavailable);
        CommonUtils.setAlphaAll(value, new View[]{holder.icon, holder.nameText, holder.priceText, holder.numberText});
        CommonUtils.setBackgroundAlpha(holder.itemView, CartProductListAdapter.getAlphaValue(isUnavailable));
        return view;
    }

    /**
     * 返回带有标签前缀的商品名称
     * @param context Context
     * @param productName 商品名称
     * @param prefix 标签
     */
    public static CharSequence buildTitle(Context context, String productName, int prefix) {
        // The red span covers only the label, from index 0 to its length: a 2-character label
        // before the name colours characters 0 and 1 and leaves the name in its normal colour.
        String title = context.getResources().getString(prefix);
        SpannableStringBuilder builder = new SpannableStringBuilder(title + productName);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_fc)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Null or empty text hides the view; otherwise the text is set and the view shown again after
     * a recycle hid it.
     */
    private void setTextOrHide(TextView textView, String textString) {
        if (TextUtils.isEmpty(textString)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(textString);
            textView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Row subviews; only stock and vip are reset on recycle, since every other field is
     * overwritten on each bind.
     */
    public static class GiftProductHolder {
        public View itemView;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public TextView numberText;
        public View vipView;

        public void hideStockAndVip() {
            stockText.setVisibility(View.GONE);
            vipView.setVisibility(View.GONE);
        }
    }
}
