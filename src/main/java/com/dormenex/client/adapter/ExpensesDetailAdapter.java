/*
 * Lists order expenses per shop. Each row shows a shop name, an icon chosen by mDormenexSelf, the
 * formatted shop price and a horizontal strip of product icons. The detail list is fixed at
 * construction. getView builds each row's nested RecyclerView and ExpensesProductAdapter once,
 * when the row is inflated, and afterwards only hands it a new icon list.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.LinearDividerDecoration;
import com.elderio.ui.R;

import java.util.List;

public class ExpensesDetailAdapter extends BaseAdapter {
    
    private Context context;
    private List<OrderPrepareResult.ExpensesPriceDetail> details;
    private LayoutInflater inflater;
    
    public ExpensesDetailAdapter(Context context, List<OrderPrepareResult.ExpensesPriceDetail> details) {
	this.context = context;
	this.inflater = LayoutInflater.from(context);
	
	this.details = details;
    }

    @Override
    public int getCount() {
	return details == null ? 0 : details.size();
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
	ExpenseViewHolder holder;
	if(convertView == null) {
	    convertView = inflater.inflate(R.layout.item_expenses_detail, parent, false);
	    holder = new ExpenseViewHolder();
	    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	    holder.name = (TextView) convertView.findViewById(R.id.name);
	    holder.price = (TextView) convertView.findViewById(R.id.price);
	    holder.productList = (RecyclerView) convertView.findViewById(R.id.product_info);
	    // The nested list scrolls sideways, with a drawable divider between icons and no fading
	    // edges.
	    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
	    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	    holder.productList.setLayoutManager(layoutManager);
	    LinearDividerDecoration itemDecoration = new LinearDividerDecoration(context, 0, R.drawable.expenses_info_product_divider);
	    holder.productList.addItemDecoration(itemDecoration);
	    holder.productList.setHorizontalFadingEdgeEnabled(false);
	    holder.productList.setVerticalFadingEdgeEnabled(false);
	    
	    // The nested adapter lives in the holder, so a recycled row reuses it and its setup.
	    // Calling addItemDecoration again on each bind would stack further dividers.
	    holder.productAdapter = new ExpensesProductAdapter(context);
	    holder.productList.setAdapter(holder.productAdapter);
	    convertView.setTag(holder);
	}else {
	    holder = (ExpenseViewHolder) convertView.getTag();
	}
	
	OrderPrepareResult.ExpensesPriceDetail item = details.get(position);
	holder.name.setText(item.mShopName);
	// Both branches set the icon, so a recycled row never shows the previous shop's type.
	if(item.mDormenexSelf) {
	    holder.icon.setImageResource(R.drawable.icon_cart_shop_dormenex);
	}else {
	    holder.icon.setImageResource(R.drawable.icon_cart_shop_settled);
	}

	holder.price.setText(PriceFormatter.formatRmbSymbolSmall(item.mShopPrice));
	// Swapping the nested items is what moves a recycled row over to this shop's products.
	holder.productAdapter.setItems(item.mProductIconList);
	
	return convertView;
    }
    
    private static class ExpenseViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView price;
	public RecyclerView productList;
	public ExpensesProductAdapter productAdapter;
    }
}
