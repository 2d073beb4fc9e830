/*
 * Lists the products of a promotion. Each row shows image, name, price, an optional club price, a
 * stock notice, a marker shown when mSelf is true, and rating and comment counts. The image and
 * the buy button both carry the product under item_data and report to one shared listener, so the
 * handler tells them apart by view. Availability sets four things together: an exact in_stock code
 * gives a hidden notice, an enabled button, a red price and the colour cart icon, and any other
 * code gives the alert text, a disabled grey button and a grey price.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.PromotionByIdResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PromotionProductAdapter2 extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private View.OnClickListener clickListener;
    private PromotionByIdResult.ProductListInfo checkedProduct;
    private List<PromotionProduct> products;

    private Context context;
    private LayoutInflater inflater;

    public PromotionProductAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setProducts(List<PromotionProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getCount() {
        return products == null ? 0 : products.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_man_active, parent, false);
            viewHolder = new ProductViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_man_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_man_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.item_man_price);
            viewHolder.stock = (TextView) convertView.findViewById(R.id.item_man_stock);
            viewHolder.selfIcon = (ImageView) convertView.findViewById(R.id.item_man_oneself);
            viewHolder.praise = (TextView) convertView.findViewById(R.id.item_man_praise);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.item_man_comment);
            viewHolder.buyButton = (ImageView) convertView.findViewById(R.id.item_man_buy);
            viewHolder.clubLayout = (LinearLayout) convertView.findViewById(R.id.item_man_clubll);
            viewHolder.clubPrice = (TextView) convertView.findViewById(R.id.item_man_clubtv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        PromotionProduct product = products.get(position);

        // Listeners and tags are reset on every bind, because a recycled view would otherwise
        // still point at the product it showed before.
        viewHolder.buyButton.setOnClickListener(clickListener);
        viewHolder.buyButton.setTag(R.id.item_data, product);
        viewHolder.icon.setTag(R.id.item_data, product);
        viewHolder.icon.setOnClickListener(clickListener);
        viewHolder.name.setText(product.mProductName);

        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.icon, product.mImgUrl);

        viewHolder.price.setText(PriceFormatter.formatRmb(product.mPrice));

        // 俱乐部会员价
        if (product.mClubPrice != null) {
            viewHolder.clubLayout.setVisibility(View.VISIBLE);
            viewHolder.clubPrice.setText(PriceFormatter.formatRmb(product.mClubPrice));
        } else {
            // Hidden explicitly so a recycled row does not keep the previous product's club price.
            viewHolder.clubLayout.setVisibility(View.GONE);
        }

        // Only the exact in_stock code counts as available; null or any other code takes the else
        // branch, and both branches set all four states so recycling leaves nothing stale.
        if ("in_stock".equals(product.mAlertCode)) {
            viewHolder.stock.setVisibility(View.GONE);
            viewHolder.buyButton.setEnabled(true);
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.red_fc));
            viewHolder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart);
        } else {
            viewHolder.stock.setVisibility(View.VISIBLE);
            viewHolder.stock.setText(product.mAlertInfo);
            viewHolder.buyButton.setEnabled(false);
            viewHolder.buyButton.setImageResource(R.drawable.icon_active_add_to_cart_gray);
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.gray_66));
        }

        if (product.mSelf) {
            viewHolder.selfIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selfIcon.setVisibility(View.GONE);
        }

        // The raw values are joined straight onto the localized suffixes; for example, a comment
        // count of 120 gives 120 followed by the people_comment string, with no number formatting.
        viewHolder.praise.setText(product.mNicePercent + context.getString(R.string.comments_good));
        viewHolder.comment.setText(product.mCommentCount + context.getString(R.string.people_comment));

        return convertView;
    }

    /**
     * Records the product tagged under item_data on the toggled button, whatever the checked
     * value, and refreshes; the tag must be a ProductListInfo or the cast throws.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        checkedProduct = (PromotionByIdResult.ProductListInfo) compoundButton.getTag(R.id.item_data);
        notifyDataSetChanged();
    }

    /**
     * Held in each row's tag so recycled rows reuse the looked-up views.
     */
    private static class ProductViewHolder {
        public ImageView icon, selfIcon, buyButton;
        public TextView stock, name, price, praise, comment, clubPrice;
        public LinearLayout clubLayout;
    }
}
