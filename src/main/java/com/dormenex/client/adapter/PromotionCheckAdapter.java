/*
 * ListView adapter for promotion products, in which at most one product shows as checked. getView
 * reuses rows through a holder and draws each checkbox from selectedProduct. It marks products
 * that are not in stock with their alert text and a gray price. When a box is toggled,
 * onCheckedChanged updates selectedProduct, informs the external check listener and redraws the
 * list, so checking one product clears the mark on the one checked before. getSelectedProduct
 * returns the current choice. setProducts refreshes the list itself.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PromotionCheckAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private LayoutInflater inflater;
    private Context context;
    private List<PromotionProduct> products;
    /**
     * Holds the object reference of the chosen product, or null when nothing is chosen.
     */
    private PromotionProduct selectedProduct;
    private CompoundButton.OnCheckedChangeListener checkListener;

    public PromotionCheckAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setProducts(List<PromotionProduct> products) {
        this.products = products;
        this.notifyDataSetChanged();
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return this.products == null ? 0 : this.products.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem or getItemId. The product for a row travels on its
        // checkbox tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionCheckAdapter.PromotionCheckViewHolder holder;
        // A row is inflated only when there is no recycled view. Its holder rides in the view tag
        // so later binds skip the lookups.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_jiajiagou, parent, false);
            holder = new PromotionCheckAdapter.PromotionCheckViewHolder();
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_checkbox);
            holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
            holder.nameText = (TextView)convertView.findViewById(R.id.item_name);
            holder.priceText = (TextView)convertView.findViewById(R.id.item_price);
            holder.stockText = (TextView)convertView.findViewById(R.id.item_stock);
            convertView.setTag(holder);
        } else {
            holder = (PromotionCheckAdapter.PromotionCheckViewHolder) convertView.getTag();
        }

        PromotionProduct product = this.products.get(position);
        // The listener is detached before setChecked. Otherwise restoring a recycled row's state
        // would fire onCheckedChanged, overwrite selectedProduct and trigger another
        // notifyDataSetChanged from inside getView.
        holder.checkBox.setOnCheckedChangeListener(null);
        // This compares references, so only the exact stored object counts as selected. After
        // setProducts with fresh objects, no row matches until the user picks again.
        if(product == this.selectedProduct) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(this);
        // The handler reads this tag to learn which product the toggled box belongs to.
        holder.checkBox.setTag(R.id.item_data, product);
        holder.nameText.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
        holder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
        // Only the exact code "in_stock" hides the stock line and uses the red price color. Any
        // other code, null included, shows mAlertInfo and a gray price, because equals is called
        // on the literal.
        if("in_stock".equals(product.mAlertCode)) {
            holder.stockText.setVisibility(View.GONE);
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.red_fc));
        } else {
            holder.stockText.setText(product.mAlertInfo);
            holder.stockText.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.gray_66));
        }

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking clears the selection outright. For example, with A selected, tapping A's box
        // again leaves null. Only the selected product's box is ever drawn checked, so an uncheck
        // always concerns the current choice.
        PromotionProduct product = (PromotionProduct)buttonView.getTag(R.id.item_data);
        if(isChecked) {
            this.selectedProduct = product;
        } else {
            this.selectedProduct = null;
        }

        if(this.checkListener != null) {
            // The outside listener sees the same button and state after selectedProduct is already
            // updated, so it can call getSelectedProduct.
            this.checkListener.onCheckedChanged(buttonView, isChecked);
        }

        // Redrawing makes every other row re-evaluate its box against the new selection.
        this.notifyDataSetChanged();
    }

    public PromotionProduct getSelectedProduct() {
        return this.selectedProduct;
    }

    private static class PromotionCheckViewHolder {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView nameText;
        public TextView priceText;
        public TextView stockText;

        private PromotionCheckViewHolder() {
        }
    }
}
