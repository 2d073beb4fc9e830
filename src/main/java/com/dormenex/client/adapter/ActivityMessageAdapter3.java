/*
 * Turns a list of activity message beans into Android list rows, one row per bean. setItems
 * replaces the list and asks the list view to redraw. getView reuses a recycled row through the
 * holder kept in its tag, then fills in the time, the first image, the title and the description,
 * and shows or hides the time header. A tap on a row's root goes to the adapter's own onClick,
 * which passes it on to whatever listener setClickListener installed; the bean is attached to that
 * view under the item_data key.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class ActivityMessageAdapter3 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setItems is called; getCount reports zero rows for null, so an adapter with no
     * list yet shows an empty list.
     */
    private List<ActivityMessageResult.ActivityMessageBean> items = null;
    private View.OnClickListener clickListener;

    public ActivityMessageAdapter3(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated against the parent but not attached to it,
        // so the parent's layout params apply; the holder saved in the tag lets later reuses skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preferential_promote_list_item_view, parent, false);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.image = convertView.findViewById(R.id.iv_pic);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.desc = convertView.findViewById(R.id.tv_desc);
            holder.secondaryTitle = convertView.findViewById(R.id.tv_secondary_title);
            holder.timeLayoutRoot = convertView.findViewById(R.id.time_layout_root);
            holder.itemRoot = convertView.findViewById(R.id.item_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityMessageResult.ActivityMessageBean item = items.get(position);

        holder.time.setText(item.mTime);

        // Only the first image URL is shown; a null or empty image list passes an empty string, so
        // the helper shows the preferential_promote_sales drawable instead.
        ImageDisplayHelper.displayImage(holder.image, item.mImage == null || item.mImage.isEmpty() ? "" : item.mImage.get(0), R.drawable.preferential_promote_sales);
        holder.title.setText(item.mTitle);
        holder.desc.setText(item.mDescription);
        // The outer click listener gets the clicked root view and can read the bean back with
        // getTag(R.id.item_data).
        holder.itemRoot.setTag(R.id.item_data, item);
        holder.itemRoot.setOnClickListener(this);
        // Rows are recycled, so visibility is set both ways on every bind; otherwise a row could
        // keep the header state of the item it showed before.
        holder.timeLayoutRoot.setVisibility(item.mShowTime ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public void setItems(List<ActivityMessageResult.ActivityMessageBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener message) {
        this.clickListener = message;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private static class ViewHolder {
        public TextView time;
        public ImageView image;
        public TextView title;
        public TextView desc;
        public TextView secondaryTitle;
        public View timeLayoutRoot;
        public View itemRoot;
    }
}
