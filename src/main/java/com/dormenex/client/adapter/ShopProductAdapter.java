/*
 * Shows shop search results as product rows with image, name, price and a plus button, plus a
 * minus button and count when a quantity is set. It holds three separate outer listeners, for the
 * row, the minus button and the plus button, and puts the row's product into the item_data tag of
 * each of those views so the listeners can tell which product was hit. The adapter never changes
 * counts itself; each bind reads mCount, so a count changed elsewhere shows only after the list is
 * redrawn.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OshopSearchListInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class ShopProductAdapter extends BaseAdapter {

    /**
     * Used only to obtain the inflater.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<O2OshopSearchListInfoResult.ProductList> products;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener minusClickListener;
    private View.OnClickListener plusClickListener;

    /**
     * Kept in each row's tag; its private fields are still reachable from the enclosing adapter.
     */
    class ShopProductViewHolder {
        private LinearLayout layout;
        private ImageView image;
        private TextView name;
        private TextView price;
        private ImageView minusButton;
        private TextView count;
        private ImageView plusButton;
    }

    public ShopProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置商品信息
     */
    public void setProducts(List<O2OshopSearchListInfoResult.ProductList> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * 设置整个item的点击监听器
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        // The setters only store the listener; getView attaches it again on each bind, so rows
        // pick up a new listener as they are rebound.
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置减少数量按钮的点击监听器
     */
    public void setMinusClickListener(View.OnClickListener minusClickListener) {
        this.minusClickListener = minusClickListener;
    }

    /**
     * 设置增加数量按钮的点击监听器
     */
    public void setPlusClickListener(View.OnClickListener plusClickListener) {
        this.plusClickListener = plusClickListener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the list position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ShopProductViewHolder();
            convertView = inflater.inflate(R.layout.o2o_item_shop_list_product, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.o2o_shop_list_product_lay);
            holder.image = (ImageView) convertView.findViewById(R.id.o2o_shop_list_product_img);
            holder.name = (TextView) convertView.findViewById(R.id.o2o_shop_list_product_name);
            holder.price = (TextView) convertView.findViewById(R.id.o2o_shop_list_price);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.o2o_shop_minus_item);
            holder.count = (TextView) convertView.findViewById(R.id.o2o_shop_count_item);
            holder.plusButton = (ImageView) convertView.findViewById(R.id.o2o_shop_plus_item);
            convertView.setTag(holder);
        } else {
            holder = (ShopProductViewHolder) convertView.getTag();
        }

        // mCurrentPrice must be non-null, since its doubleValue is read for the price text.
        final O2OshopSearchListInfoResult.ProductList product = products.get(position);
        // 图片
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, product.mImagePath);
        // 名称
        holder.name.setText(product.mProductName);
        // 价格
        holder.price.setText(PriceFormatter.formatRmbCompact(product.mCurrentPrice.doubleValue()));
        // 点击监听处理
        holder.layout.setTag(R.id.item_data, product);
        // The whole row reports clicks to itemClickListener, with the product readable from its
        // item_data tag.
        holder.layout.setOnClickListener(itemClickListener);
        // A count of 0 hides both the minus button and the count, so only plus remains; any other
        // value, e.g. 2, shows the minus button and the text 2.
        if(product.mCount != 0){
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(product.mCount));
        } else {
            holder.minusButton.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
        }

        // Tagged even while hidden, so it is ready once the count becomes non-zero after a rebind.
        holder.minusButton.setTag(R.id.item_data, product);
        holder.minusButton.setOnClickListener(minusClickListener);

        holder.plusButton.setTag(R.id.item_data, product);
        // The plus button is never hidden here, so every row can raise its count through
        // plusClickListener.
        holder.plusButton.setOnClickListener(plusClickListener);
        return convertView;
    }
}
