/*
 * Shows one row per invoice with its code, number and amount, plus a button for viewing it. The
 * button calls the listener from setClickListener directly. The invoice is stored in the button's
 * tag under R.id.item_data, so the listener knows which one was pressed. setInvoices replaces the
 * list and refreshes the view at once.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dormenex.api.result.OrderDetailResult.InvoiceDetailVO;
import com.elderio.ui.R;

import java.util.List;

/**
 * 
 * 
 * 发票详情Adapter
 */
public class OrderInvoiceAdapter extends BaseAdapter {

	private List<InvoiceDetailVO> invoices;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	private Context context;
	
	public OrderInvoiceAdapter(Context cxt) {
		this.context = cxt;
		this.inflater = LayoutInflater.from(cxt);
	}
	
	public void setInvoices(List<InvoiceDetailVO> invoices) {
		this.invoices = invoices;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Applied to buttons only as rows are bound, so rows already on screen keep the old listener
	 * until they are bound again.
	 */
	public void setClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
	
	@Override
	public int getCount() {
		return invoices == null ? 0 : invoices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		InvoiceViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_look_invice, parent, false);
			holder = new InvoiceViewHolder();
			holder.invoiceCodeView = (TextView) v.findViewById(R.id.item_invoice_info_invoicecode_tv);
			holder.invoiceNoView = (TextView) v.findViewById(R.id.item_invoice_info_invoiceno_tv);
			holder.amountView = (TextView) v.findViewById(R.id.item_invoice_info_amount_tv);
			holder.lookButton = (Button) v.findViewById(R.id.item_invoice_info_look_btn);
			v.setTag(holder);
		} else {
			holder = (InvoiceViewHolder) v.getTag();
		}
		
		InvoiceDetailVO invoice = invoices.get(position);
		// Listener and tag are set again on every bind because a reused button still carries the
		// previous invoice.
		holder.lookButton.setOnClickListener(clickListener);
		holder.lookButton.setTag(R.id.item_data, invoice);
		holder.invoiceCodeView.setText(invoice.mInvoiceCode);
		holder.invoiceNoView.setText(invoice.mInvoiceNO);
		// The amount is appended to the yuan sign as it is, with no price formatting.
		holder.amountView.setText("￥" + invoice.mAmount);
		
		return v;
	}
	
	private static class InvoiceViewHolder {
		public TextView invoiceCodeView;
		public TextView invoiceNoView;
		public TextView amountView;
		public Button lookButton;
	}
}
