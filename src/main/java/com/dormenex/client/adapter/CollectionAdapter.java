/*
 * Lays out collected products two per row in a ListView. Row n covers items 2n and 2n+1 of the
 * list given to setItems; when the count is odd, the last row hides its right half. Both halves
 * carry their product under the R.id.item_data tag and share one outer click listener, which reads
 * that tag to know which product was tapped.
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

import com.dormenex.api.result.O2OCollectionResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    private Context context;
    private List<O2OCollectionResult.CollectionData> items;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CollectionAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<O2OCollectionResult.CollectionData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd count still gets a row: 5 items give (5 + 1) / 2 = 3 rows, and 4
        // items give 2.
        return items == null ? 0 : (items.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows hold two products, so no single item is returned; click handlers use the view tags
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.o2o_item_collection, parent, false);
            holder = new CollectionViewHolder();
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.mRlCon1);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.mRlCon2);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.mGoodsImg);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.mGoodsImg2);
            holder.leftName = (TextView) convertView.findViewById(R.id.text_whp_1);
            holder.rightName = (TextView) convertView.findViewById(R.id.text_whp_2);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }
        O2OCollectionResult.CollectionData data1 = items.get(position * 2);
        // For 5 items, row 2 takes index 4 on the left and, since index 5 is past the end, null on
        // the right.
        O2OCollectionResult.CollectionData data2 = ((position * 2) + 1) < items.size() ? items.get((position * 2) + 1) : null;
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, data1.mImgUrl);
        holder.leftName.setText(data1.mProductName);
        if (data2 == null) {
            // INVISIBLE rather than GONE keeps the space, so the lone left item stays at half
            // width.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, data2.mImgUrl);
            holder.rightName.setText(data2.mProductName);
        }
        holder.leftLayout.setTag(R.id.item_data, data1);
        // This is rewritten on every bind, null included, so a recycled row drops the product it
        // showed before.
        holder.rightLayout.setTag(R.id.item_data, data2);
        holder.leftLayout.setOnClickListener(clickListener);
        holder.rightLayout.setOnClickListener(clickListener);
        return convertView;
    }

    public static class CollectionViewHolder {
        LinearLayout leftLayout;
        ImageView leftImage;
        TextView leftName;
        LinearLayout rightLayout;
        ImageView rightImage;
        TextView rightName;
    }

}
