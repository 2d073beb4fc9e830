/*
 * Lists the products of one bundle in the cart: each row shows an image, a name with a tag icon
 * when selected, unit price, quantity as the product count times the bundle count, and an optional
 * alert line. setData supplies the products, the bundle's SkusBean and a cart mode, then
 * refreshes; unavailability dims a row only when mode is 1. Click and long-click listeners are
 * shared by all rows and find the product and the bundle in the row's R.id.item_data and
 * R.id.item_data_one tags.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

public class CartTaozhuangProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The bundle the rows belong to; it must be non-null whenever products is non-empty, since the
     * quantity text reads its mNum.
     */
    private SkusBean skus;
    private List<ProductItemListBean> products;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    /**
     * Compared only against 1, which turns on dimming of unavailable rows.
     */
    private int mode;//购物车状态

    /**
     * Constructor.
     */
    public CartTaozhuangProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<ProductItemListBean> products, SkusBean skus, int mode) {
        this.skus = skus;
        this.products = products;
        this.mode = mode;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductItemListBean product = (ProductItemListBean) getItem(position);
        View view;
        TaozhuangProductHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_cart_taozhuang_product, parent, false);
            holder = new TaozhuangProductHolder();
            holder.itemView = view.findViewById(R.id.item);
            holder.icon = (ImageView) view.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) view.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) view.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) view.findViewById(R.id.item_cart_number);
            holder.priceText = (TextView) view.findViewById(R.id.item_cart_price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TaozhuangProductHolder) view.getTag();
            // Hides the stale alert line; setTextOrHide shows it again when the new product has
            // one.
            holder.hideStock();
        }

        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        // Two tags let the shared listeners reach both the product and its bundle from the pressed
        // row.
        holder.itemView.setTag(R.id.item_data, product);
        holder.itemView.setTag(R.id.item_data_one, skus);
        setTextOrHide(holder.stockText, product.getAlertInfo());

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
        // The plain name also replaces any tagged span left on a recycled row.
        if (product.mSelection) {
            holder.nameText.setText(TagHelper.giftInfoSpan(product.mProductName, R.drawable.icon_jxzhenxuan_pro_list));
        } else {
            holder.nameText.setText(product.mProductName);
        }
        holder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
        // Product mNum 1 in a bundle with mNum 3 shows as "1x3".
        holder.numberText.setText(String.valueOf(product.mNum) + "x" + skus.mNum);
        // In any mode other than 1 the row is never dimmed, even for an unavailable product.
        boolean isUnavailable = (CartProductListAdapter.isItemUnavailable(product) && (mode == 1));
        float value = CartProductListAdapter.getAlphaFactor(isUnavailable);
        CommonUtils.setAlphaAll(value, new View[]{holder.icon, holder.nameText, holder.priceText, holder.numberText});
        CommonUtils.setBackgroundAlpha(holder.itemView, CartProductListAdapter.getAlphaValue(isUnavailable));
        return view;
    }

    /**
     * Null or empty text hides the view; otherwise the text is set and the view shown.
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
     * Row subviews; only the stock line is reset on recycle, since the rest is overwritten on each
     * bind.
     */
    public static class TaozhuangProductHolder {
        public View itemView;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public TextView numberText;

        public void hideStock() {
            stockText.setVisibility(View.GONE);
        }
    }
}
