/*
 * Lays advertisement items out two per row: row n shows item 2n on the left and item 2n+1 on the
 * right, and the right cell is hidden when no item exists for it. Images load through
 * ImageDisplayHelper with a default icon. Each cell's layout carries its item under the item_data
 * tag so the shared click listener can read it. setItems only stores the list; rows redraw when
 * notifyDataSetChanged is called.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 广告列表的Adapter
 */
public class HomeAdAdapter extends BaseAdapter {
    private Activity mActivity;

    private List<HomeData> items;
    private View.OnClickListener clickListener;

    public HomeAdAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void setItems(List<HomeData> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Rounds up with integer division: 5 items give (5+1)/2 = 3 rows, and 4 items give (4+1)/2
        // = 2 rows.
        return items != null ? (items.size() + 1) / 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets its own view type, so its view is recycled only for row 0, even though both
        // types inflate the same layout.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeData item1 = items.get(position * 2);
        // For example, with 5 items row 2 reads index 4 for the left cell; index 5 is out of
        // range, so item2 is null.
        HomeData item2 = (position * 2 + 1) < items.size() ? items.get(position * 2 + 1) : null;

        HomeAdHolder holder = null;
        if (convertView == null) {
            holder = new HomeAdHolder();
            convertView = View.inflate(mActivity, R.layout.item_ad_two_list, null);

            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);

            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);

            convertView.setTag(holder);
        } else {
            holder = (HomeAdHolder) convertView.getTag();
        }
        holder.leftLayout.setTag(R.id.item_data, item1);
        // item2 may be null, which clears any item left on a recycled right cell.
        holder.rightLayout.setTag(R.id.item_data, item2);

        // The wrapper reads clickListener at click time, so a listener set after binding still
        // gets clicks. A null listener makes the click do nothing.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, item1.mImageUrl);

        if (item2 == null) {
            // INVISIBLE, unlike GONE, keeps the empty right cell's space in the row.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            if (item2 != null) {
                ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, item2.mImageUrl);
            }
        }
        return convertView;
    }

    public static class HomeAdHolder {
        RelativeLayout leftLayout;
        ImageView leftImage;
        RelativeLayout rightLayout;
        ImageView rightImage;
    }

}
