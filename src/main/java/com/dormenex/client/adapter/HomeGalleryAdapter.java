/*
 * Shows home-page image tiles in a RecyclerView built from a list of HomeData. inflateViewHolder
 * caches the image view. bindItem tags each row with its HomeData, loads the image URL and sets
 * the adapter itself as click listener. onClick passes the event on to the listener from
 * setClickListener. Because that field is read at click time, a listener set after binding still
 * gets clicks. setItems stores the list without notifying the RecyclerView.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class HomeGalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /** 点击监听 */
    private View.OnClickListener clickListener;
    /** 数据源 */
    private List<HomeData> items;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces GalleryViewHolder instances.
        bindItem((GalleryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public HomeGalleryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A missing list means no tiles rather than an exception.
        return this.items != null ? this.items.size() : 0;
    }

    public GalleryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_wine_list_gallery, parent, false);

        GalleryViewHolder viewHolder = new GalleryViewHolder(itemView);
        viewHolder.imageView = (ImageView)itemView.findViewById(R.id.id_index_gallery_item_image);

        return viewHolder;
    }

    public void bindItem(GalleryViewHolder viewHolder, int position) {
        HomeData data = this.items.get(position);
        // The click receiver gets only the View, so the data item travels with it under the
        // item_data tag.
        viewHolder.itemView.setTag(com.elderio.ui.R.id.item_data, data);
        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView, data.mImageUrl);
        viewHolder.itemView.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<HomeData> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if(this.clickListener != null) {
            this.clickListener.onClick(v);
        }

    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
