/*
 * Lists AMap POI search results, showing each item's title and its city name followed by its
 * district name as the subtitle. Each row root carries its PoiItem under R.id.item_data. Clicks go
 * through this adapter to an external listener, which can read the item back from the tag.
 * setPoiItems swaps the list without redrawing.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.MsgView;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 地图页面模糊搜索结果列表adapter
 */

public class MapSearchResultAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * May be null; getCount then reports 0.
     */
    private ArrayList<PoiItem> poiItems;
    private View.OnClickListener clickListener;
    public String memberLabel = AppContext.getInstance().getResources().getString(R.string.community_group_member_character);
    public String currentUserId = UserSession.getSessionToken();

    public MapSearchResultAdapter(Context context, ArrayList<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged; callers refresh after swapping results.
     */
    public void setPoiItems(ArrayList<PoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        if (poiItems != null && poiItems.size() > 0) {
            return poiItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class MapSearchResultViewHolder {
        public TextView titleView;
        public TextView descView;
        public MsgView badge;
        public ImageView openButton;
        public View itemLayout;
        public View itemRoot;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared, so position must be within the current
        // list.
        PoiItem poiItem = poiItems.get(position);
        MapSearchResultViewHolder viewHolder = null;
        // New rows are inflated and their children cached in the holder; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_map_search_result_list, null);
            viewHolder = new MapSearchResultViewHolder();
            viewHolder.badge = (MsgView) convertView.findViewById(R.id.message_num);
            viewHolder.titleView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.openButton = (ImageView) convertView.findViewById(R.id.openBtn);

            viewHolder.itemLayout = convertView.findViewById(R.id.item_chat_layout);
            viewHolder.itemRoot = convertView.findViewById(R.id.mItemRoot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MapSearchResultViewHolder) convertView.getTag();
        }
        bindTitle(viewHolder.titleView, poiItem.getTitle());
        // City and district names are joined with no separator between them.
        bindSubtitle(viewHolder.descView, poiItem.getCityName() + poiItem.getAdName());
        // The POI itself is stored on the row root so the click listener can tell which result was
        // chosen.
        viewHolder.itemRoot.setTag(R.id.item_data, poiItem);
        viewHolder.itemRoot.setOnClickListener(this);
        return convertView;
    }

    /**
     * An empty title gives an empty span; a non-empty title gets a trailing tab.
     */
    public void bindTitle(TextView view, String data) {
        if (data == null || view == null) {
            return;
        }
        SpanUtils spanUtils = new SpanUtils();
        if (!TextUtils.isEmpty(data)) {
            spanUtils.append(data + "\t");
        }
        view.setText(spanUtils.create());
    }

    /**
     * Unlike bindTitle, the tab is added even for an empty string.
     */
    public void bindSubtitle(TextView view, String data) {
        if (data == null || view == null) {
            return;
        }
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(data + "\t");
        view.setText(spanUtils.create());
    }


    /**
     * Every row root shares this listener; clicks are dropped while no external listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
