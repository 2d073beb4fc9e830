/*
 * Shows promotion products as rows with image, price, stock alert, rating, comment count, an
 * optional club price and an add-to-cart button. The buy button and row root carry the bound
 * ProductBean under the item_data tag, so the single listener given to setClickListener reads the
 * product from the clicked view; getItem returns null. Whether the buy button is active depends on
 * CartExchangeProductAdapter.isAvailable. onCheckedChanged records the product tagged on a checked
 * button, forwards the event and redraws the list.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PromotionPresentResult.ProductBean;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

/**
 * 类说明：
 *
 * 促销商品列表adapter
 */
public class PromotionPresentAdapter extends BaseAdapter implements OnCheckedChangeListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProductBean> mProducts;
    /**
     * Set to the tagged product when a button is checked and cleared to null when one is
     * unchecked, so it holds at most one product.
     */
    private PromotionProduct checkedProduct;
    private OnCheckedChangeListener checkedListener;
    /**
     * Shared by the buy button and the row root.
     */
    private View.OnClickListener clickListener;
    
    public PromotionPresentAdapter(final Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    
    public void setProducts(List<ProductBean> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }
    
    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PresentViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_promotion_present_view, parent, false);
            holder = new PresentViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_addprice_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_addprice_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_addprice_price);
            holder.stock = (TextView) convertView.findViewById(R.id.item_addprice_stock);
            holder.selfIcon = (ImageView) convertView.findViewById(R.id.item_addprice_oneself);
            holder.praise = (TextView) convertView.findViewById(R.id.item_addprice_praise);
            holder.comment = (TextView) convertView.findViewById(R.id.item_addprice_comment);
            holder.buyButton = (ImageView) convertView.findViewById(R.id.item_addprice_buy);
            holder.rootLayout = convertView.findViewById(R.id.item_root_layout);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_club_icon);
            holder.clubPrice = (TextView) convertView.findViewById(R.id.item_club_price);
            convertView.setTag(holder);
        } else {
            holder = (PresentViewHolder) convertView.getTag();
            // Recycled rows hide the stock, praise and comment labels and drop both click
            // listeners, because the binding below only ever shows those labels and attaches the
            // buy listener only for available products.
            holder.reset();
        }

        ProductBean product = mProducts.get(position);
        // An unavailable product gets no buy listener, and reset removed any from an earlier
        // binding, so its gray button does nothing when clicked.
        if (CartExchangeProductAdapter.isAvailable(product)) {
        	holder.buyButton.setOnClickListener(clickListener);
        	holder.buyButton.setTag(R.id.item_data, product);
        	holder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart);
        } else {
        	holder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart_gray);
        }
        holder.rootLayout.setOnClickListener(clickListener);
        holder.rootLayout.setTag(R.id.item_data, product);
        holder.name.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mProductImgUrl);
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(product.mProductPrice));

        if (!product.isAlertEmpty() && !TextUtils.isEmpty(product.mAlert.mAlertInfo)) {
            holder.stock.setVisibility(View.VISIBLE);
            holder.stock.setText(product.mAlert.mAlertInfo);
        }

        // The self icon is set both ways here on every bind, so reset does not need to touch it.
        if (product.mDormenexSelf) {
            holder.selfIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selfIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.mRate)) {
            holder.praise.setText(product.mRate + mContext.getString(R.string.comments_good));
            holder.praise.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(product.mCommentTotal)) {
            holder.comment.setText(product.mCommentTotal + mContext.getString(R.string.people_comment));
            holder.comment.setVisibility(View.VISIBLE);
        }
        // Club price and icon visibility are set both ways on every bind; the price is converted
        // with doubleValue before formatting.
        if(product.mClubPrice != null) {
            holder.clubPrice.setText(PriceFormatter.formatRmb(product.mClubPrice.doubleValue()));
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.clubPrice.setVisibility(View.VISIBLE);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.clubPrice.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is cast to PromotionProduct, so any button routed here must carry one under
        // item_data.
        PromotionProduct product = (PromotionProduct) buttonView.getTag(R.id.item_data);
        if (isChecked) {
            checkedProduct = product;
        } else {
            checkedProduct = null;
        }
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged(buttonView, isChecked);
        }
        // Redraws every row after each change so they reflect the new checked product.
        notifyDataSetChanged();
    }

    private static class PresentViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView stock;
        public ImageView selfIcon;
        public TextView praise;
        public TextView comment;
        public ImageView buyButton;
        public View rootLayout;
        public ImageView clubIcon;
        public TextView  clubPrice;
        public void reset() {
            stock.setVisibility(View.GONE);
            praise.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            buyButton.setOnClickListener(null);
            rootLayout.setOnClickListener(null);
        }
    }
    
	public void setClickListener(View.OnClickListener onClickListener) {
		clickListener = onClickListener;
	}
}
