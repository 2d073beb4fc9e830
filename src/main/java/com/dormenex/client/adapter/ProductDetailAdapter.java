/*
 * Binds an order's product entries to list rows of five kinds, chosen by each entry's mType:
 * single product, pack header, pack item, pack tail with the pack price, and gift title. getView
 * sends each position to a builder for its kind, which inflates that kind's layout or reuses the
 * recycled view and its holder. Unless expanded, the number of rows is capped at maxVisible.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {

    /**
     * When true, every product is shown. When false, the count is capped at maxVisible. It
     * defaults to false.
     */
    private boolean expanded;

    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
    }

    /**
     * Defaults to 0, so a collapsed list shows no rows until setMaxVisible is called.
     */
    private int maxVisible;

    /**
     * Does not redraw, so the caller notifies after setting the products.
     */
    public void setProducts(List<O2OOrderDetailEntity.BaseProduct> products) {
        this.products = products;
    }

    private List<O2OOrderDetailEntity.BaseProduct> products;
    private LayoutInflater inflater;

    public ProductDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private Context context;


    @Override
    public int getCount() {
        // A null list counts as 0. For example, with 7 products and maxVisible 3 a collapsed list
        // shows 3 rows, while with 2 products it shows 2.
        int count = products == null ? 0 : products.size();
        int preCount = 0;
        if(expanded){
            return count;
        }else {
            if(count > maxVisible){
                preCount = maxVisible;
            }else {
                preCount = count;
            }
        }
        return preCount;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public int getItemViewType(int position) {
        // mType must be between 0 and 4 to stay within getViewTypeCount. The list recycles views
        // only among rows of the same type, which keeps each builder's getTag cast valid.
        return products.get(position).mType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 0 单品, 1 套装头, 2 套装商品, 3 套装尾, 4 赠品标题
        if (getItemViewType(position) == 0) {
            convertView = getProductView(position, convertView, parent);
        }
        if(getItemViewType(position) == 2){
            convertView = getGroupProductView(position, convertView, parent);
        }else if (getItemViewType(position) == 1){
            convertView = getPromoView(convertView,parent, (O2OOrderDetailEntity.PackBuyPromo) products.get(position));
        }else if (getItemViewType(position) == 3){
            convertView = getPromoTailView(convertView,parent, (O2OOrderDetailEntity.PackBuyPromoTail) products.get(position));
        }else if (getItemViewType(position) == 4){
            convertView = getGiftTitleView(convertView,parent, (O2OOrderDetailEntity.GiftTitle) products.get(position));
        }

        return convertView;
    }

    @NonNull
    private View getProductView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_order_detail_product, parent, false);
            holder = new ProductHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.order_item_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.order_item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.order_item_price);
            holder.countText = (TextView) convertView.findViewById(R.id.order_item_count);

            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        // An entry with mType 0 must be a Product, otherwise this cast throws.
        O2OOrderDetailEntity.Product product = (O2OOrderDetailEntity.Product) products.get(position);
        // Both branches go through the same image helper. A null or empty URL is passed as an
        // empty string.
        if (!TextUtils.isEmpty(product.imageUrl)) {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.imageUrl);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, "");
        }
        holder.nameText.setText(product.productName);
        holder.priceText.setText(PriceFormatter.formatRmbDecimal(product.salePrice));
        holder.countText.setText(context.getResources().getString(R.string.order_detail_product_count, "" + product.count));
        return convertView;
    }

    @NonNull
    private View getGroupProductView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_order_detail_group_product, parent, false);
            holder = new ProductHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.order_item_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.order_item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.order_item_price);
            holder.countText = (TextView) convertView.findViewById(R.id.order_item_count);

            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        O2OOrderDetailEntity.PackBuyProduct product = (O2OOrderDetailEntity.PackBuyProduct) products.get(position);
        if (!TextUtils.isEmpty(product.imgSrc)) {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.imgSrc);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, "");
        }
        holder.nameText.setText(product.name);
        holder.countText.setText(context.getResources().getString(R.string.cart_o2o_product_number, "" +product.count));
        return convertView;
    }

    private View getPromoView(View convertView, ViewGroup parent, O2OOrderDetailEntity.PackBuyPromo promo) {
        TitleHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_o2o_product_detail_group_title_view, parent, false);
            holder= new TitleHolder();
            holder.titleText = (TextView)convertView.findViewById(R.id.mTitleName);
            convertView.setTag(holder);
        }else {
            holder = (TitleHolder) convertView.getTag();
        }
        // The header text is fixed and does not depend on the promo entry.
        holder.titleText.setText("优惠套装");
        return convertView;
    }
    private View getGiftTitleView(View convertView, ViewGroup parent, O2OOrderDetailEntity.GiftTitle promo) {
        TitleHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_o2o_product_detail_gift_title_view, parent, false);
            holder= new TitleHolder();
            holder.titleText = (TextView)convertView.findViewById(R.id.mTitleName);
            convertView.setTag(holder);
        }else {
            holder = (TitleHolder) convertView.getTag();
        }
        holder.titleText.setText("以下均为赠品");
        return convertView;
    }

    private View getPromoTailView(View convertView, ViewGroup parent, O2OOrderDetailEntity.PackBuyPromoTail promo) {
        TailHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_o2o_product_detail_group_tail_view, parent, false);
            holder= new TailHolder();
            holder.priceText = (TextView)convertView.findViewById(R.id.mPrice);
            convertView.setTag(holder);
        }else {
            holder = (TailHolder) convertView.getTag();
        }
        // The tail row shows the whole pack's price through PriceFormatter.
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(promo.mPackBuyPrice));
        return convertView;
    }

    /**
     * Used by both type 0 and type 2 rows. Their layouts differ, but recycling by view type keeps
     * each holder with its own layout.
     */
    private static class ProductHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView priceText;
        private TextView countText;
    }
    private static class TitleHolder{
        public TextView titleText;
    }
    private static class TailHolder{
        public TextView priceText;
    }
}
