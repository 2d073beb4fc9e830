/*
 * Shows a list of invoice entries, each with a check box, a title, an optional taxpayer number, an
 * edit icon and a swipe-to-reveal delete button. Rows are recycled through a holder kept in the
 * view tag. Each bind sets the invoice item as the tag of the check box, edit icon and delete
 * button and routes their clicks to one external listener, which reads the item from the tag.
 * setInvoices and setSwipeEnabled only store values, so the caller must call notifyDataSetChanged
 * before the rows show them.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OInvoiceEntity;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.elderio.ui.R;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter implements View.OnClickListener
{
    private List<O2OInvoiceEntity.O2OInvoiceItem> invoices;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Single receiver for check box, edit and delete clicks; when null, those clicks are dropped.
     */
    private View.OnClickListener clickListener;
    /**
     * Applied to each row's swipe layout at bind time; defaults to enabled.
     */
    private boolean swipeEnabled = true;

    public InvoiceListAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setInvoices(List<O2OInvoiceEntity.O2OInvoiceItem> invoices)
    {
        this.invoices = invoices;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Shared by the check box and the edit icon, so one external listener handles both.
     */
    @Override
    public void onClick(View v)
    {
        if (clickListener != null)
        {
            clickListener.onClick(v);
        }
    }

    @Override
    public int getCount()
    {
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public Object getItem(int position)
    {
        return invoices == null ? null : invoices.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InvoiceHolder invoiceHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_o2o_invoice_layout, parent, false);
            invoiceHolder = new InvoiceHolder();
            invoiceHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_o2o_invoice_check);
            invoiceHolder.companyName = (TextView) convertView.findViewById(R.id.tv_o2o_invoice_company_name);
            invoiceHolder.taxNumber = (TextView) convertView.findViewById(R.id.tv_o2o_taxpayer_identification_number);
            invoiceHolder.editIcon = (ImageView) convertView.findViewById(R.id.iv_o2o_invoice_edit_item);
            invoiceHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_invoice_item);
            invoiceHolder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete_invoice_item);
            invoiceHolder.divider = convertView.findViewById(R.id.mLine);

            convertView.setTag(invoiceHolder);
        }
        else
        {
            invoiceHolder = (InvoiceHolder) convertView.getTag();
        }

        // Reached only when getCount is positive, so invoices is non-null here.
        O2OInvoiceEntity.O2OInvoiceItem invoiceItem = invoices.get(position);

        // Hides the divider under the last row: with 3 invoices, rows 0 and 1 show it and row 2
        // does not.
        ViewUtils.setVisible(invoiceHolder.divider, position != (invoices.size() - 1));

        // The check state mirrors isSelected and is set in both branches, because a recycled row
        // keeps the previous row's state.
        if (invoiceItem.isSelected)
        {
            invoiceHolder.checkBox.setChecked(true);
            invoiceHolder.checkBox.setClickable(false);
        }
        else
        {
            invoiceHolder.checkBox.setChecked(false);
            invoiceHolder.checkBox.setClickable(false);
        }

        invoiceHolder.companyName.setText(invoiceItem.mTitle);
        // Type 1 invoices show no taxpayer number; any other type shows mIdentifyNo and makes the
        // view visible again, since a recycled type 1 row may have hidden it.
        if (invoiceItem.mType == 1)
        {
            invoiceHolder.taxNumber.setVisibility(View.GONE);
        }
        else
        {
            invoiceHolder.taxNumber.setText(invoiceItem.mIdentifyNo);
            invoiceHolder.taxNumber.setVisibility(View.VISIBLE);
        }

        // Tags are rewritten on every bind because a recycled row would otherwise point at the
        // item it showed before.
        invoiceHolder.editIcon.setTag(invoiceItem);
        invoiceHolder.deleteButton.setTag(invoiceItem);
        invoiceHolder.checkBox.setTag(invoiceItem);
        invoiceHolder.checkBox.setOnClickListener(this);
        invoiceHolder.editIcon.setOnClickListener(this);
        final InvoiceHolder finalHolder = invoiceHolder;
        invoiceHolder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the revealed delete panel before forwarding the click, so a reused row
                // does not appear already open.
                finalHolder.swipeLayout.close();
                if (clickListener != null)
                {
                    clickListener.onClick(v);
                }
            }
        });
        invoiceHolder.swipeLayout.setSwipeEnabled(swipeEnabled);

        return convertView;
    }

    public void setSwipeEnabled(boolean swipeEnabled)
    {
        this.swipeEnabled = swipeEnabled;
    }

    private static class InvoiceHolder
    {
        public CheckBox checkBox;
        public TextView companyName;
        public TextView taxNumber;
        public ImageView editIcon;
        public View divider;
        public SwipeLayout swipeLayout;
        public TextView deleteButton;
    }

}
