/*
 * Shows one page of a shared HomeData list as image cells, mapping each local position to position
 * + page * pageSize in the full list. Each image carries its item and its local position as tags
 * and forwards clicks to one listener set from outside.
 */
package com.dormenex.client.widget.gridviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class QuickEnterAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<HomeData> data;
    private int page;
    private int pageSize;
    private View.OnClickListener clickListener;

    public QuickEnterAdapter(Context context, List<HomeData> data, int page, int pageSize) {
        super();
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Full pages report pageSize and the last page reports the remainder: with 23 items and
        // pageSize 10, pages 0 and 1 give 10 and page 2 gives 3, while 20 items give page 1
        // exactly 10.
        return data.size() > (page + 1) * pageSize ? pageSize : data.size() - page * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public HomeData getItemData(int position) {
        return data.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickEnterViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mainhome_topic, parent, false);
            holder = new QuickEnterViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.topic_image);
            // The holder is stored on the reused row, so findViewById runs only when a row is
            // inflated.
            convertView.setTag(holder);
        } else {
            holder = (QuickEnterViewHolder) convertView.getTag();
        }
        final int realPosition = position + page * pageSize;
        final HomeData item = data.get(realPosition);
        ImageDisplayHelper.displayImageNoPlaceholder(holder.imageView, item.mImageUrl);
        // The item_data_one tag holds the page-local position, not the index in the full list.
        holder.imageView.setTag(R.id.item_data, item);// 传递item
        holder.imageView.setTag(R.id.item_data_one, position);// 保存position
        holder.imageView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class QuickEnterViewHolder {
        public ImageView imageView;
    }
}
