/*
 * Stacks two adapters into one list: rows from a HomeListAdapter come first, followed by the
 * HomeWineListAdapter's rows with positions shifted by the first adapter's count. getCount
 * recomputes and caches both counts, and getItemViewType and getView route by the cached
 * firstCount, so they rely on getCount having run after the last data change. notifyDataSetChanged
 * tells both inner adapters before the merged one, and pinned-section queries from the list view
 * are answered by the first adapter.
 */
package com.dormenex.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;

public class MergedAdapter extends BaseAdapter implements PinnedSectionHomeListView.HomeSectionCallback {
    private HomeListAdapter firstAdapter;
    private HomeWineListAdapter secondAdapter;
    /**
     * Cached by getCount and read by getItemViewType and getView; it stays stale until getCount
     * runs again.
     */
    private int firstCount;
    private int secondCount;


    public MergedAdapter(HomeListAdapter firstAdapter,
                         HomeWineListAdapter secondAdapter) {
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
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
    public void notifyDataSetChanged() {
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter != null) {
            secondAdapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (firstAdapter != null) {
            firstCount = firstAdapter.getCount();
        } else {
            firstCount = 0;
        }

        if (secondAdapter != null) {
            secondCount = secondAdapter.getCount();
        } else {
            secondCount = 0;
        }

        return firstCount + secondCount;
    }

    @Override
    public int getViewTypeCount() {
        // The second adapter's types 0 and 1 become 19 and 20, giving 21 types in all, so the
        // first adapter's types must stay below 19.
        return 21;
    }

    // view types of the second adapter are shifted by 19
    @Override
    public int getItemViewType(int position) {
        if (position < firstCount) {
            return firstAdapter.getItemViewType(position);
        } else {
            return 19 + secondAdapter.getItemViewType(position - firstCount);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: position 5 with firstCount 3 becomes row 2 of the wine list.
        if (position < firstCount) {
            return firstAdapter.getView(position, convertView, parent);
        } else {
            return secondAdapter.getView(position - firstCount, convertView,
                    parent);
        }
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Positions 0 to 19 are passed to the first adapter unchanged; any higher position is
        // never pinned.
        if (position <= 19) {
            return firstAdapter.isItemViewTypePinned(position);
        } else {
            return false;
        }

    }

}
