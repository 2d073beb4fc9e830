/*
 * Lists browsed products in rows built on a swipe layout, with swiping turned off on every row.
 * newView inflates item_foot_print_swipe. bindView looks up the row's views again on each call and
 * fills in the image, name, price and a status label. setProducts swaps the list and refreshes the
 * view.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.FootPrintResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.elderio.ui.R;

import java.util.List;

public class FootPrintAdapter extends BaseSwipeAdapter {

    private Context context;

    private List<FootPrintResult.ProductData> products;

    /**
     * The list is held by reference; null is allowed and counts as empty in getCount.
     */
    public FootPrintAdapter(Context ctx, List<FootPrintResult.ProductData> products) {
        this.context = ctx;
        this.products = products;

    }

    /**
     * Replaces the list and notifies, so the rows redraw with the new data.
     */
    public void setProducts(List<FootPrintResult.ProductData> products) {
        this.products = products;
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
    public Object getItem(int position) {
        // Needs a non-null list and a position below getCount.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row has the same type 0.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Returns the same id for every position, and bindView uses it to find the row's
        // SwipeLayout.
        return R.id.swipe;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_foot_print_swipe, parent, false);
    }

    @Override
    public void bindView(int position, View convertView) {

        // A new holder is filled on each bind and is not stored in a tag, so the findViewById
        // lookups run every time.
        FootPrintHolder footPrintHolder = new FootPrintHolder();

        footPrintHolder.imageView = (ImageView) convertView.findViewById(R.id.mCollectItemImage);
        footPrintHolder.stockoutView = (TextView) convertView.findViewById(R.id.mStockoutTextView);
        footPrintHolder.onSaleView = (TextView) convertView.findViewById(R.id.mOnSelTextView);
        footPrintHolder.nameView = (TextView) convertView.findViewById(R.id.mCollectItemNameText);
        footPrintHolder.priceView = (TextView) convertView.findViewById(R.id.mCollectItemPriceText);
        footPrintHolder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));

        FootPrintResult.ProductData product = products.get(position);

        // Swiping is turned off each time a row is bound.
        footPrintHolder.swipeLayout.setSwipeEnabled(false);

        ImageDisplayHelper.displayImageWithDefaultIcon(footPrintHolder.imageView, product.mImgaeUrl);

        footPrintHolder.nameView.setText(product.mName);
        footPrintHolder.priceView.setText(PriceFormatter.formatRmb(product.mPrice));

        // Off-sale takes precedence: when mIsOnSale is 1, not_onsale shows and the stock label is
        // hidden whatever mIsLess holds. Only otherwise does mIsLess equal to 1 show under_stock,
        // and any value other than 1 counts as false for both flags.
        if (1 == product.mIsOnSale) {                                          //是否下架
            footPrintHolder.onSaleView.setText(context.getString(R.string.not_onsale));
            footPrintHolder.onSaleView.setVisibility(View.VISIBLE);
            footPrintHolder.stockoutView.setVisibility(View.GONE);
        } else {
            footPrintHolder.onSaleView.setVisibility(View.GONE);
            if (1 == product.mIsLess) {                               //是否库存不足
                footPrintHolder.stockoutView.setText(context.getString(R.string.under_stock));
                footPrintHolder.stockoutView.setVisibility(View.VISIBLE);
            } else {
                footPrintHolder.stockoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a row's views for a single bind only and is rebuilt on each call.
     */
    class FootPrintHolder {
        private ImageView imageView;
        private TextView stockoutView;
        private TextView onSaleView;
        private TextView nameView;
        private TextView priceView;
        private SwipeLayout swipeLayout;
    }

}
