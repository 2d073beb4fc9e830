/*
 * Binds a list of home data items to row views: the row title shows the item name, the item is
 * stored as the row's item_data tag so click handling can recover it, and clicks are forwarded to
 * the optional listener.
 */
package com.dormenex.client.adapter;

import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.bean.O2OHomeData;

import java.util.List;

public class HomeItemBinder
{
    private List<O2OHomeData> items;
    private View.OnClickListener clickListener;

    public int getCount()
    {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public O2OHomeData getItem(int position)
    {
        return items.get(position);
    }

    public void bindView(View view, O2OHomeData dataItem)
    {
        ((TextView) view.findViewById(R.id.title)).setText(dataItem.mName);
        view.setTag(com.elderio.ui.R.id.item_data, dataItem);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
