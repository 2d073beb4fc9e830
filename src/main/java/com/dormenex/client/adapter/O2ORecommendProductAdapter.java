/*
 * Shows recommended products, each row with image, name, price and two lines for stock and sales
 * built from string resources. Rows are inflated once, and their views are cached in a ViewHolder
 * kept as the row's tag. A tap on a row goes to the listener set by setItemClickListener, which
 * finds the product stored on the row container under item_data.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2ORecommendProductEntity;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

/**
 * ------------------------------------------
 * 描述：o2o推荐商品列表
 * ------------------------------------------
 */

public class O2ORecommendProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<O2ORecommendProductEntity.RecommendProduct> items; //商品信息集合
    private View.OnClickListener itemClickListener; //商品点击事件

    public O2ORecommendProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    // 全量更新
    public void setItems(List<O2ORecommendProductEntity.RecommendProduct> items) {
        // Replaces the list reference without copying it and without refreshing, so
        // notifyDataSetChanged has to follow for the new products to show.
        this.items = items;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView runs only for indexes inside the list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_o2o_recommend_product_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.container = (ConstraintLayout) convertView.findViewById(R.id.o2o_recommend_lay);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.o2o_recommend_product_img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.o2o_recommend_product_title);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.o2o_recommend_product_price);
            viewHolder.inventoryView = (TextView) convertView.findViewById(R.id.o2o_recommend_product_inventory);
            viewHolder.salesView = (TextView) convertView.findViewById(R.id.o2o_recommend_product_sales);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        O2ORecommendProductEntity.RecommendProduct recommendProduct = items.get(position);

        // The image is loaded through ImageDisplayHelper with its default icon. A recycled row's
        // old picture is therefore replaced on every bind.
        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView, recommendProduct.imgUrl);
        viewHolder.titleView.setText(recommendProduct.name);
        // The price is converted to a double and formatted by PriceFormatter.
        viewHolder.priceView.setText(PriceFormatter.formatRmbCompact(recommendProduct.price.doubleValue()));
        // Stock and sales are passed as format arguments to two string resources, so the wording
        // around the numbers comes from those resources.
        viewHolder.inventoryView.setText(context.getString(R.string.o2o_logistics_recommended_item_inventory, recommendProduct.stock));
        viewHolder.salesView.setText(context.getString(R.string.o2o_logistics_recommended__item_sales, recommendProduct.salesNum));

        // The tag and listener are set on every bind, so a recycled row reports its current
        // product and not the one it showed before.
        viewHolder.container.setTag(R.id.item_data, recommendProduct);
        viewHolder.container.setOnClickListener(itemClickListener);
        return convertView;
    }

    public static class ViewHolder {
        ConstraintLayout container; //推荐商品布局
        ImageView imageView; //商品图片
        TextView titleView; //商品名称
        TextView priceView; //商品价格
        TextView inventoryView; //商品库存
        TextView salesView; //商品销量
    }
}
