/*
 * Presents two adapters as one list: rows from the header adapter come first, then rows from the
 * grid adapter, whose positions are shifted down by the first adapter's count. getCount caches
 * both counts, and getItemViewType and getView route by the cached firstCount, so the list must
 * call getCount before it asks for types or views. View types are merged into one numbering so
 * that rows from the two adapters are recycled separately.
 */
package com.dormenex.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;

public class CombinedAdapter extends BaseAdapter implements PinnedSectionHomeListView.HomeSectionCallback
{
    /**
     * Counts cached by getCount; firstCount marks where the second adapter's positions begin.
     */
    private HomeHeaderAdapter firstAdapter;
    private O2OHomeGridAdapter secondAdapter;
    private int firstCount;
    private int secondCount;

    public CombinedAdapter(HomeHeaderAdapter header, O2OHomeGridAdapter adapter)
    {
        this.firstAdapter = header;
        this.secondAdapter = adapter;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Refreshes both child adapters before notifying this adapter's observers, so the list
        // rereads the combined counts.
        if (firstAdapter != null)
        {
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter != null)
        {
            secondAdapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (firstAdapter != null)
        {
            firstCount = firstAdapter.getCount();
        }
        else
        {
            firstCount = 0;
        }
        if (secondAdapter != null)
        {
            secondCount = secondAdapter.getCount();
        }
        else
        {
            secondCount = 0;
        }
        return firstCount + secondCount;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        // Nine header types plus two slots for the offset types, so the second adapter may return
        // only types 0 or 1, which become 9 and 10.
        return 11;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType;
        if (position < firstCount)
        {
            viewType = firstAdapter.getItemViewType(position);
        }
        else
        {
            // view types of the second adapter are placed after the first adapter's nine types
            viewType = 9 + secondAdapter.getItemViewType(position - firstCount);
        }
        return viewType;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Example: with firstCount 4, position 6 becomes position 2 of the grid adapter.
        if (position < firstCount)
        {
            return firstAdapter.getView(position, convertView, parent);
        }
        return secondAdapter.getView(position - firstCount, convertView, parent);
    }
}
