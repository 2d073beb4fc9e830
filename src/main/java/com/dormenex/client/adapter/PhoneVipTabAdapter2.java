/*
 * Fills the horizontal tab bar of the phone VIP list. Each active info becomes a tab whose text
 * color and underline show whether its id matches the selected id. The parent adapter sets the tab
 * width, click listener, items and selection. Each tab's root view carries its active info under
 * R.id.item_data for the shared listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.result.PhoneVipResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * 顶部Tab栏适配器
 */
public class PhoneVipTabAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<PhoneVipResult.ActiveInfo> tabItems;
    private View.OnClickListener itemClickListener;
    /**
     * The selection is kept as an id rather than an object, so it still matches after the tab list
     * is replaced by new objects with the same ids.
     */
    private String selectedActiveId;
    private int tabWidth;

    public PhoneVipTabAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<PhoneVipResult.ActiveInfo> tabItems) {
        this.tabItems = tabItems;
        notifyDataSetChanged();
    }

    /**
     * Read only in onCreateViewHolder, so it affects tab views created after this call; 0 leaves
     * the layout's own width.
     */
    public void setTabWidth(int width) {
        this.tabWidth = width;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * info must be non-null; the whole bar redraws so the old tab loses its highlight.
     */
    public void setSelected(PhoneVipResult.ActiveInfo info) {
        this.selectedActiveId = info.mActiveId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhoneVipResult.ActiveInfo item = tabItems.get(position);
        TabViewHolder viewHolder = (TabViewHolder) holder;
        viewHolder.name.setText(item.mName);
        // TextUtils.equals treats two nulls as equal, so with no selection set, any tab whose id
        // is null shows as selected.
        if (TextUtils.equals(selectedActiveId, item.mActiveId)) {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.red_fc));
        } else {
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.black_25));
        }
        viewHolder.root.setTag(R.id.item_data, item);
        viewHolder.root.setOnClickListener(itemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_phone_vip_tab, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A width of zero or less keeps the inflated layout width.
        if (tabWidth > 0) {
            params.width = tabWidth;
            itemView.setLayoutParams(params);
        }
        TabViewHolder holder = new TabViewHolder(itemView);
        return holder;
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView name;
        public View line;

        public TabViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            name = (TextView) itemView.findViewById(R.id.name);
            line = itemView.findViewById(R.id.line);
        }
    }
}
