/*
 * Feeds a pinned-header list with brand names grouped by letter. Each entry of the brand list is
 * one section: its header shows the entry's letter name, and its rows are that entry's letter list
 * items. Callers pass data through setBrands and one shared click listener through
 * setItemClickListener. Each row's clickable container carries its item under R.id.item_data, so
 * that one listener can tell which brand was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dormenex.api.result.ConditionResultInfo;
import com.dormenex.client.widget.PinnedHeaderListView.SectionedAdapter;
import com.elderio.ui.R;

import java.util.ArrayList;

public class BrandIndexAdapter extends SectionedAdapter implements SectionIndexer {

    private Context context;
    /**
     * Null until setBrands is called; until then the counts report zero sections and zero rows.
     */
    private ArrayList<ConditionResultInfo.BrandListItem> brands;
    private View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BrandIndexAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws, so later edits to that list show up on the
     * next redraw.
     */
    public void setBrands(ArrayList<ConditionResultInfo.BrandListItem> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int section, int position) {
        return null;
    }

    @Override
    public long getChildId(int section, int position) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        if (brands != null) {
            return brands.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int section) {
        if (brands != null) {
            // A section's row count is the size of its letter list, so the section index must lie
            // within brands.
            return brands.get(section).mLetterLists.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(final int section, final int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.item_pinned_content, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        TextView mSectionTv = (TextView) layout.findViewById(android.support.v4.R.id.title);
        ImageView mSelImg = (ImageView) layout.findViewById(R.id.mSignLetterSelectedImg);
        LinearLayout mContentLinear = (LinearLayout) layout.findViewById(R.id.mPinnedItemLinear);
        ConditionResultInfo.ListItem listItem = brands.get(section).mLetterLists.get(position);

        mSectionTv.setText(listItem.mName);
        // Checked items get red text and a visible mark image, and the rest get gray text with the
        // mark removed, so a reused row never keeps a stale check state.
        if (listItem.mIsItemCheck) {
            mSectionTv.setTextColor(context.getResources().getColor(R.color.textview_red));
            mSelImg.setVisibility(View.VISIBLE);
        } else {
            mSectionTv.setTextColor(context.getResources().getColor(R.color.gray_66));
            mSelImg.setVisibility(View.GONE);
        }

        // The item is stored on the clickable container under R.id.item_data so the shared
        // listener can read which entry was tapped.
        mContentLinear.setTag(R.id.item_data, listItem);// 数据
        mContentLinear.setOnClickListener(itemClickListener);// 监听事件

        return layout;
    }

    @Override
    public View getGroupView(int section, View convertView, ViewGroup parent) {
        // Header rows reuse the convert view when one is given and only replace the letter text.
        LinearLayout layout = (LinearLayout) convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.item_pinned_header, null);
        }
        ((TextView) layout.findViewById(R.id.catalog)).setText(brands.get(section).mLetterName);
        return layout;
    }

	@Override
	public int getPositionForSection(int section) {
		// Sections map one to one onto positions; for example, section 3 returns position 3.
		return section;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; only the section-to-position mapping is provided.
		return null;
	}

}
