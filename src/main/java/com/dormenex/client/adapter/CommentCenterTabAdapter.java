/*
 * Binds a list of tab records to a RecyclerView. Each row shows the tab's name followed by its
 * product count in parentheses. The tab whose mState equals the stored selected state gets a
 * visible underline and darker text, and every other tab is greyed with no line. setSelectedTab
 * stores the state and rebinds all rows. Every row sends clicks to one shared listener and carries
 * its tab record under R.id.item_data, so that listener can tell which tab was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.result.CommentCenterHeaderResult;
import com.elderio.ui.R;

import java.util.List;

public class CommentCenterTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the mState of the selected tab, not the record itself; it stays 0 until
     * setSelectedTab runs.
     */
    private int selectedState;

    /**
     * Zero or negative keeps the width from the row layout; it must be set before rows are
     * created, because it is read only in onCreateViewHolder.
     */
    private int itemWidth;
    private View.OnClickListener clickListener;

    private List<CommentCenterHeaderResult.CommentCenterTabList> tabs;

    public CommentCenterTabAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setTabs(List<CommentCenterHeaderResult.CommentCenterTabList> tabs) {
        this.tabs = tabs;
        this.notifyDataSetChanged();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only list.mState is kept, so list must be non-null; notifyDataSetChanged then rebinds every
     * row so the old highlight is cleared.
     */
    public void setSelectedTab(CommentCenterHeaderResult.CommentCenterTabList list) {
        this.selectedState = list.mState;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentCenterHeaderResult.CommentCenterTabList tab = tabs.get(position);
        TabViewHolder tabViewHoler = (TabViewHolder) holder;
        // A tab with mName "All" and mProductNum 5 shows as "All(5)".
        tabViewHoler.nameView.setText(tab.mName + "(" + tab.mProductNum + ")");
        // Both values are compared as decimal strings, so equal numbers always match.
        if (TextUtils.equals(selectedState + "", tab.mState + "")) {
            tabViewHoler.lineView.setVisibility(View.VISIBLE);
            tabViewHoler.nameView.setTextColor(context.getResources().getColor(R.color.black_25));
        } else {
            tabViewHoler.lineView.setVisibility(View.GONE);
            tabViewHoler.nameView.setTextColor(context.getResources().getColor(R.color.gray_66));
        }

        // Recycled holders get a new tag and listener on every bind, so a click always reports the
        // tab now shown rather than an earlier one.
        tabViewHoler.rootView.setTag(R.id.item_data, tab);
        tabViewHoler.rootView.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's own layout params be built,
        // which is why getLayoutParams can be changed just below.
        View view = inflater.inflate(R.layout.item_comment_center_tab, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (itemWidth > 0) {
            params.width = itemWidth;
            view.setLayoutParams(params);
        }
        return new TabViewHolder(view);
    }


    private static class TabViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public View lineView;

        public TabViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.comment_center_root);
            nameView = (TextView) itemView.findViewById(R.id.comment_center_name);
            lineView = itemView.findViewById(R.id.comment_center_line);
        }
    }
}
