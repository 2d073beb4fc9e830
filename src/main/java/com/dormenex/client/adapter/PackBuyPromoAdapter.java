/*
 * Lists an order's pack-buy promotions. Each row shows the pack price, the number of products to
 * choose and a horizontal RecyclerView of its products, driven by a PackBuyAdapter. setData gives
 * the promotions together with the order number and the order's position in the outer list.
 * setClickListener supplies the listener that is passed down to each row's product adapter.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PackBuyPromoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Position of the order in the outer order list, not of a row in this adapter.
     */
    private int position;
    private String orderSn;
    private List<O2OOrderDetailEntity.PackBuyPromo> packBuyPromos;
    private Context context;
    private View.OnClickListener clickListener;

    public PackBuyPromoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Does not refresh by itself; OrderListAdapter sets this adapter on its list right after
     * calling this.
     */
    public void setData(List<O2OOrderDetailEntity.PackBuyPromo> groupProducts, String sn, int pos) {
        orderSn = sn;
        position = pos;
        packBuyPromos = groupProducts;
    }

    public int getCount() {
        return this.packBuyPromos == null ? 0 : this.packBuyPromos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PackBuyPromoAdapter.PackBuyPromoHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.item_o2o_order_list_group_product, parent, false);
            holder = new PackBuyPromoAdapter.PackBuyPromoHolder();
            holder.titleText = (TextView) view.findViewById(R.id.mGroupTitle);
            holder.priceText = (TextView) view.findViewById(R.id.mGroupPrice);
            holder.countText = (TextView) view.findViewById(R.id.mGroupCount);
            holder.productList = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
            // Each inflated row gets its own horizontal layout manager and product adapter, which
            // are kept in the holder and rebound when the row is reused.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.productList.setLayoutManager(linearLayoutManager);
            holder.productAdapter = new PackBuyAdapter(this.context);
            view.setTag(holder);
        } else {
            holder = (PackBuyPromoAdapter.PackBuyPromoHolder) view.getTag();
        }

        O2OOrderDetailEntity.PackBuyPromo packBuyPromo = packBuyPromos.get(position);

        // this.position is the order's position, since the parameter shadows the field; products
        // of every promotion row report the same order position.
        holder.productAdapter.setData(packBuyPromo.mProducts, orderSn, this.position);
        holder.productAdapter.setClickListener(clickListener);
        holder.productList.setAdapter(holder.productAdapter);
        holder.priceText.setText(PriceFormatter.formatRmb(packBuyPromo.mPackBuyPrice));
        holder.countText.setText(StringUtils.getFormattedString(R.string.cart_o2o_product_number, "" + packBuyPromo.mOptionalPackNum));

        return view;
    }

    private static class PackBuyPromoHolder {
        public TextView titleText;
        public TextView priceText;
        public RecyclerView productList;
        public PackBuyAdapter productAdapter;
        public TextView countText;
    }

    /**
     * Takes effect for rows bound after the call, because getView passes the current value to each
     * row's adapter.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
