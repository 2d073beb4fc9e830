/*
 * Wraps a UserCenterAdapter and forwards the row count, view type and row view to it, so a list
 * shows the delegate's rows through this adapter. setProducts passes the products to the delegate
 * and then notifies both adapters, so observers of either one refresh.
 */
package com.dormenex.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormenex.api.result.ClubUserProduct;

import java.util.List;

public class ClubProductAdapter2 extends BaseAdapter
{

    private int               count;
    private UserCenterAdapter delegate;

    public ClubProductAdapter2(UserCenterAdapter delegate)
    {
        super();
        this.delegate = delegate;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The delegate is notified before this adapter's own observers.
        if (delegate != null)
        {
            delegate.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (delegate != null)
        {
            // The count is read again from the delegate on every call, so it follows the
            // delegate's data. With no delegate the list is empty.
            count = delegate.getCount();
        }
        else
        {
            count = 0;
        }

        return count;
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
    public int getItemViewType(int position)
    {
        return delegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount()
    {
        // A fixed count of 7. Every value the delegate's getItemViewType returns must fall in 0 to
        // 6, because a ListView requires view types below this count.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return delegate.getView(position, convertView, parent);
    }

    public void setProducts(List<ClubUserProduct.Product> clubUserProducts)
    {
        if (delegate != null)
        {
            delegate.setProducts(clubUserProducts);
        }
        notifyDataSetChanged();
    }

}
