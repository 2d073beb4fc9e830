/*
 * Shows search results grouped by shop. Each row holds the shop logo, name, address, monthly
 * sales, an optional distance and a nested non-scrolling list of that shop's products. Each bind
 * of a shop row creates a ProductListAdapter3 for the shop's products and hands it the store id
 * and the product click listener. Both click listeners are read at bind time, so they have to be
 * set before rows are bound. The shop itself is stored as the tag on its row container for
 * shopClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OSearchProductListInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.widget.XListView.NoScrollListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ------------------------------------------
 * 描述：o2o搜索商品列表界面
 * ------------------------------------------
 */

public class ShopListAdapter extends BaseAdapter{
    private List<O2OSearchProductListInfoResult.ShopInfo> shops;
    /**
     * Holds only the nested adapter of the most recently bound shop, because each bind with
     * products overwrites it.
     */
    private ProductListAdapter3 productAdapter;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener productClickListener;
    private View.OnClickListener shopClickListener;
    /**
     * Copy of the product list of the most recently bound shop, replaced on each bind that has
     * products.
     */
    private ArrayList<O2OSearchProductListInfoResult.ShopInfo.ProductInfo> products;

    public ShopListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the list reference as given and refreshes at once.
     */
    public void setShops(List<O2OSearchProductListInfoResult.ShopInfo> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    /**
     * Read only when a shop row is bound. A listener set later reaches only rows bound after that.
     */
    public void setProductClickListener(View.OnClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    public void setShopClickListener(View.OnClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }

    @Override
    public int getCount() {
        return shops==null?0:shops.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.o2o_item_goods_list_shop, null);
            viewHolder = new ViewHolder();
            viewHolder.productList = (NoScrollListView) convertView.findViewById(R.id.mO2OSearchProductXlistview);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.o2o_search_list_lay);
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.o2o_search_list_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.o2o_search_list_shopname);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.o2o_search_list_address);
            viewHolder.salesView = (TextView) convertView.findViewById(R.id.o2o_search_list_salesvolume);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.o2o_search_list_removing);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        O2OSearchProductListInfoResult.ShopInfo shop = shops.get(position);

        // The logo is loaded without a placeholder, so no placeholder is drawn while the new logo
        // loads.
        ImageDisplayHelper.displayImageNoPlaceholder(viewHolder.logoView, shop.mLogoImg);
        viewHolder.nameView.setText(shop.mStoreName);
        viewHolder.addressView.setText(context.getString(R.string.o2o_main_near_shop_address, shop.mAddress));
        // Monthly sales are turned into a string before being passed as the format argument.
        viewHolder.salesView.setText(context.getString(R.string.o2o_main_near_shop_monthly_sales,shop.mSalesOfMonth+""));
        // 仅当两个城市标识一致时显示距离
        if((!TextUtils.isEmpty(String.valueOf(UserSession.getSelectedCityId())))&&String.valueOf(UserSession.getSelectedCityId()).equals(UserSession.getLocatedCityId())){
            viewHolder.distanceView.setText(shop.mDistance);
            viewHolder.distanceView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.distanceView.setVisibility(View.GONE);
        }
        viewHolder.container.setTag(R.id.item_data, shop);
        viewHolder.container.setOnClickListener(shopClickListener);

        // A fresh nested adapter is set on each bind with products, replacing whatever the recycled
        // row showed; a shop without a product list clears the nested list.
        // The new ArrayList copies only references, so the products it holds are the shop's own
        // objects.
        if (shop.mProductList != null) {
            productAdapter = new ProductListAdapter3(context);
            viewHolder.productList.setAdapter(productAdapter);
            products = new ArrayList<>();
            products.addAll(shop.mProductList);
            productAdapter.setProducts(products,shop.mStoreId);
            // Set after setProducts. notifyDataSetChanged only requests a relayout, so the nested
            // rows are bound later and read this listener.
            productAdapter.setItemClickListener(productClickListener);
        } else {
            viewHolder.productList.setAdapter(null);
        }

        return convertView;
    }

    class ViewHolder {
        private LinearLayout container;
        private ImageView logoView;
        private TextView nameView;
        private TextView addressView;
        private TextView salesView;
        private TextView distanceView;
        private NoScrollListView productList;
    }
}
