/*
 * Shows one shop's products inside a nested list in a shop row. setProducts stores the products
 * together with the shop's store id and refreshes. Each bind shows image, name and member price
 * and tags the row container with the product for the click listener. Binding also writes the
 * store id into the product object, so the listener finds the id on the product it reads from the
 * tag.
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

import com.dormenex.api.result.O2OSearchProductListInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * ------------------------------------------
 * 描述：o2o搜索商品列表界面
 * ------------------------------------------
 */
public class ProductListAdapter3 extends BaseAdapter{
    //商品信息集合
    private ArrayList<O2OSearchProductListInfoResult.ShopInfo.ProductInfo> products;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private int storeId;

    public ProductListAdapter3(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    // 全量更新
    public void setProducts(ArrayList<O2OSearchProductListInfoResult.ShopInfo.ProductInfo> products,int storeId) {
        // The list is used as given. ShopListAdapter passes a new list, but it holds the shop's
        // own product objects, so the store id written in getView lands on those objects.
        this.products = products;
        this.storeId=storeId;
        notifyDataSetChanged();
    }

    // 设置监听器
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView runs only for indexes inside the list.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.o2o_item_goods_list_product, null);
            viewHolder = new ViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.o2o_search_list_product_lay);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.o2o_search_list_product_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.o2o_search_list_product_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.o2o_search_list_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        O2OSearchProductListInfoResult.ShopInfo.ProductInfo productInfo = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView,productInfo.mImagePath);
        viewHolder.nameView.setText(productInfo.mProductName);
        // The displayed price is the member unit sale price, converted to a double and formatted
        // by PriceFormatter.
        viewHolder.priceView.setText(PriceFormatter.formatRmbCompact(productInfo.mMemberUnitSalePrice.doubleValue()));

        viewHolder.container.setTag(R.id.item_data, productInfo);
        viewHolder.container.setOnClickListener(itemClickListener);
        // Written after tagging, but the tag holds the same object, so a tap on the row still sees
        // the store id. A product receives the id only once its row has been bound.
        productInfo.mStoreId=storeId;
        return convertView;
    }

    class ViewHolder {
        private LinearLayout container;
        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;
    }
}
