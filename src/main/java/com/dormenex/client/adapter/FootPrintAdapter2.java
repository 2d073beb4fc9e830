/*
 * Shows browsing-history products in a swipe-capable list, with swiping switched off for every
 * row. newView inflates o2o_item_foot_print_swipe. bindView looks up the child views again and
 * fills the image and name from the product at that position. setFootPrints swaps the list and
 * refreshes it.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OFootPrintResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.elderio.ui.R;

import java.util.List;

public class FootPrintAdapter2 extends BaseSwipeAdapter {

    private List<O2OFootPrintResult.ProductData> footPrints;
    private Context context;

    public FootPrintAdapter2(Context context, List<O2OFootPrintResult.ProductData> footPrints) {
        this.context = context;
        this.footPrints = footPrints;
    }

    public void setFootPrints(List<O2OFootPrintResult.ProductData> list) {
        this.footPrints = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(int position) {
        // All positions share one row type.
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.o2o_item_foot_print_swipe, parent, false);
    }

    @Override
    public View getNormalView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(int position, View view) {

        // A new holder is created on each bind and is not kept in the view's tag, so findViewById
        // runs every time.
        FootPrintViewHolder holder = new FootPrintViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.mCollectItemImage);
        holder.name = (TextView) view.findViewById(R.id.mCollectItemNameText);
        holder.swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutId(position));
        O2OFootPrintResult.ProductData footPrint = footPrints.get(position);
        // Swiping is disabled on every bind, so no row can be dragged open.
        holder.swipeLayout.setSwipeEnabled(false);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, footPrint.mImageUrl);
        holder.name.setText(footPrint.mName);

    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return footPrints != null ? footPrints.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return footPrints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // All rows use the same swipe layout id.
        return R.id.swipe;
    }

    class FootPrintViewHolder {
        private ImageView image;
        private TextView name;
        private SwipeLayout swipeLayout;
    }
}
