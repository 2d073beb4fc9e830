/*
 * ListView adapter for promotion products with an add-to-cart button. Each row shows image, name,
 * price, stock alert, an icon shown when mSelf is true, praise rate and comment count. getView
 * recycles rows through a holder. It tags the icon, name and buy button with the product and hands
 * all three the listener from setClickListener, so the listener can tell the product by its
 * item_data tag and the action by the view. Products not in stock get a disabled, gray buy button
 * and a gray price.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PromotionByIdResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PromotionListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private LayoutInflater inflater;
    private Context context;
    private List<PromotionProduct> products;
    private PromotionByIdResult.ProductListInfo selectedProductInfo;
    private View.OnClickListener clickListener;

    public PromotionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setProducts(List<PromotionProduct> products) {
        this.products = products;
        // Replacing the products redraws the list at once.
        this.notifyDataSetChanged();
    }

    /**
     * The listener is applied only in getView, so rows already on screen keep the previous one
     * until they are drawn again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.products == null ? 0 : this.products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionListAdapter.PromotionViewHolder holder;
        // Inflation and view lookups happen only for brand-new rows. Recycled rows get their
        // holder back from the view tag.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_add_price, parent, false);
            holder = new PromotionListAdapter.PromotionViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.item_addprice_icon);
            holder.nameText = (TextView)convertView.findViewById(R.id.item_addprice_name);
            holder.priceText = (TextView)convertView.findViewById(R.id.item_addprice_price);
            holder.stockText = (TextView)convertView.findViewById(R.id.item_addprice_stock);
            holder.selfIcon = (ImageView)convertView.findViewById(R.id.item_addprice_oneself);
            holder.praiseText = (TextView)convertView.findViewById(R.id.item_addprice_praise);
            holder.commentText = (TextView)convertView.findViewById(R.id.item_addprice_comment);
            holder.buyButton = (ImageView)convertView.findViewById(R.id.item_addprice_buy);
            convertView.setTag(holder);
        } else {
            holder = (PromotionListAdapter.PromotionViewHolder) convertView.getTag();
        }

        PromotionProduct product = this.products.get(position);
        // Listeners and tags are reassigned on every bind, because a recycled row may have shown
        // another product before.
        holder.icon.setOnClickListener(this.clickListener);
        holder.nameText.setOnClickListener(this.clickListener);
        holder.buyButton.setOnClickListener(this.clickListener);
        holder.nameText.setTag(R.id.item_data, product);
        holder.icon.setTag(R.id.item_data, product);
        holder.buyButton.setTag(R.id.item_data, product);
        holder.nameText.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
        holder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
        // Only the code "in_stock" counts as available. Anything else, including null, shows
        // mAlertInfo and disables the buy button, so taps on it no longer reach the listener.
        // Every branch resets the button image and price color for recycled rows.
        if("in_stock".equals(product.mAlertCode)) {
            holder.stockText.setVisibility(View.GONE);
            holder.buyButton.setEnabled(true);
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.red_fc));
            holder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart);
        } else {
            holder.stockText.setVisibility(View.VISIBLE);
            holder.stockText.setText(product.mAlertInfo);
            holder.buyButton.setEnabled(false);
            holder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart_gray);
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.gray_66));
        }

        // Visibility is set in both branches so a recycled row never keeps the previous product's
        // icon.
        if(product.mSelf) {
            holder.selfIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selfIcon.setVisibility(View.GONE);
        }

        // The raw values are joined directly in front of the localized suffix strings, with no
        // separator added.
        holder.praiseText.setText(product.mNicePercent + this.context.getString(R.string.comments_good));
        holder.commentText.setText(product.mCommentCount + this.context.getString(R.string.people_comment));
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.selectedProductInfo = (PromotionByIdResult.ProductListInfo)button.getTag(R.id.item_data);
        this.notifyDataSetChanged();
    }

    private static class PromotionViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView priceText;
        public TextView stockText;
        public ImageView selfIcon;
        public TextView praiseText;
        public TextView commentText;
        public ImageView buyButton;

        private PromotionViewHolder() {
        }
    }
}
