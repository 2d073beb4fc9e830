/*
 * Binds gift groups, each drawn as a row with an optional limit-price header and a nested ListView
 * of that group's products backed by its own GiftProductAdapter. After the products are set, the
 * nested list is given a fixed height equal to all of its measured rows plus dividers. The list
 * therefore shows every product inside the outer row without sizing itself. hideLimitPrice applies
 * to all rows and is read on each bind.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.result.JtMzPromotionGiftResult;
import com.elderio.ui.R;

import java.util.List;

public class GiftItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<JtMzPromotionGiftResult.GiftItem> gifts;
    /**
     * Changing it does not redraw; it takes effect on the next getView.
     */
    private boolean hideLimitPrice;//是否隐藏满减提示
    public GiftItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setGifts(List<JtMzPromotionGiftResult.GiftItem> data) {
        this.gifts = data;
        notifyDataSetChanged();
    }

    public void setHideLimitPrice(boolean hideLimitPrice) {
        this.hideLimitPrice = hideLimitPrice;
    }

    @Override
    public int getCount() {
        if (gifts != null) {
            return gifts.size();
        }
        return 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftItemViewHolder holder;
        // Each new row gets its own GiftProductAdapter, kept in the holder so it stays with that
        // recycled row.
        if (view == null) {
            holder = new GiftItemViewHolder();
            view = inflater.inflate(R.layout.item_jtmz_item_view, null);
            holder.limitPriceTitle = (TextView) view.findViewById(R.id.tv_item_jtmz_limit_price_title);
            holder.productList = (ListView) view.findViewById(R.id.lv_jtmz_product_list);
            holder.productAdapter = new GiftProductAdapter(context);
            view.setTag(holder);
        }else{
            holder = (GiftItemViewHolder) view.getTag();
        }
        if(holder.productAdapter == null){
            holder.productAdapter = new GiftProductAdapter(context);
        }
        // The adapter is attached again on every bind, so fitListHeight can always read it back
        // from the list.
        holder.productList.setAdapter(holder.productAdapter);
        final JtMzPromotionGiftResult.GiftItem giftData = gifts.get(i);
        if(hideLimitPrice){
            holder.limitPriceTitle.setVisibility(View.GONE);
        }else{
            // The header text comes from a string resource formatted with limitPrice, and then
            // part of it is colored.
            SpannableStringBuilder span = new SpannableStringBuilder(context.getResources().getString(R.string.jt_mz_limit_price_str, giftData.limitPrice));
            int keyLength = giftData.limitPrice.toString().length();
            // Colors the characters from index 1 for as many characters as limitPrice's text has,
            // e.g. text "50" colors indices 1 and 2. The resource must put the value right after
            // its first character for the color to land on it.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5a5a")), 1, 1+keyLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.limitPriceTitle.setText(span);
            holder.limitPriceTitle.setVisibility(View.VISIBLE);
        }
        // Must run before fitListHeight, which measures the adapter's current rows; in the other
        // order the height would fit the previously bound products.
        holder.productAdapter.setProducts(giftData.productList);

        fitListHeight(holder.productList);

        return view;
    }

    /**
     * Builds each row with no recycled view, measures it with unspecified size and sums the
     * heights, then adds one divider between each pair of rows. Example: 3 rows of 100px with a
     * 2px divider give 300 + 2×2 = 304px.
     */
    void fitListHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListView == null) {
            return;
        }
        // get listview height
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Change Height of ListView
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);

    }

    /**
     * Holds the nested list and its adapter together so a recycled row reuses both.
     */
    class GiftItemViewHolder{
        GiftProductAdapter productAdapter;
        ListView productList;
        TextView limitPriceTitle;
    }
}
