/*
 * Shows a list of image URL strings in a RecyclerView, one icon cell per string. setItems replaces
 * the list and refreshes the view. onCreateViewHolder builds each cell from the
 * item_expenses_detail_product layout, and onBindViewHolder loads that position's URL into the
 * cell's icon through ImageDisplayHelper, which supplies a default icon.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class ExpensesProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<String> items;

    public ExpensesProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list by reference rather than a copy, so later edits to it show only
     * after another notify call.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is ever
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an IconHolder.
        IconHolder iconHolder = (IconHolder) holder;
        String src = items.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(iconHolder.iconView, src);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_expenses_detail_product, parent, false);
        return new IconHolder(itemView);
    }

    private static class IconHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public IconHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
        }

    }
}
