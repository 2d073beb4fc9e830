/*
 * Shows the pre-sale SKUs of a cart as list rows, each with the first product item's image, name,
 * quantity, a red deposit price, an optional alert tag and tag chips built from the SKU's labels.
 * Rows are recycled through a holder kept in the row view's tag; reset clears the holder's tags
 * and hides the alert before bindLabels and bindAlert fill them again. Each row's settlement
 * button has the adapter as its click listener and carries the SKU and product as view tags. The
 * adapter passes those clicks on to the listener given to setItemClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * description:购物车预售
 */

public class CartPreSellAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Source of the rows; null gives zero rows. setSkus replaces it and redraws.
     */
    private ArrayList<CartDataResult.SkusBean> skus;

    /**
     * Receives settlement button clicks. It may be null, and then clicks are dropped.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Caches one row's child views and the tag list built for that row, so a recycled row skips
     * findViewById.
     */
    private static class PreSellHolder {

        public ImageView productIcon;

        public TextView stateTag;

        public TextView productName;

        public TextView productCount;

        public TextView productPrice;

        public TagListView tagList;

        public RoundTextView settlementButton;

        /**
         * Filled by bindLabels and handed to tagList. reset must clear it before the next bind, or
         * tags from the previous SKU would remain.
         */
        public ArrayList<TagItem> tags = new ArrayList<>();

        /**
         * Adds one tag for each BODY label with a valid name; a null SKU or label list leaves tags
         * untouched, and HEAD and FOOT labels add no tag. Down-price labels get a transparent tag
         * with the down-price icon, other labels a default tag with no icon, and both use the
         * label color as parsed by parseColorOrDefault.
         */
        public void bindLabels(CartDataResult.SkusBean sku) {
            if (sku == null || sku.mLabels == null) {
                return;
            }
            // Counts only the tags actually added. With labels HEAD, BODY, BODY the two tags get
            // indices 0 and 1.
            int tagIndex = 0;
            for (CartDataResult.ShopItemsBean.LabelsBean label : sku.mLabels) {
                if ("HEAD".equals(label.mLocation)) {
                    // ignore now.
                } else if ("BODY".equals(label.mLocation)) {
                    if (label.isDownPriceType() && label.isValidName()) {
                        tags.add(TagItem.createTransparentTag(tagIndex++, R.drawable.icon_cart_down_price, label.mName, CommonUtils.parseColorOrDefault(AppContext.getInstance(), label.mColor)));
                    } else if (label.isValidName()) {
                        tags.add(TagItem.createDefaultTag(tagIndex++, 0, label.mName, CommonUtils.parseColorOrDefault(AppContext.getInstance(), label.mColor)));
                    }
                } else if ("FOOT".equals(label.mLocation)) {
                    if (label.isValidName()) {
                        if (!TextUtils.isEmpty(label.mType)) {
                        }
                    }
                }
            }
        }

        /**
         * Runs on a recycled row before rebinding. Hiding the state tag means bindAlert shows it
         * only when the new product has an alert.
         */
        public void reset() {
            tags.clear();
            stateTag.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null empties the list, because getCount then returns 0.
     */
    public void setSkus(ArrayList<CartDataResult.SkusBean> skus) {
        this.skus = skus;
        notifyDataSetChanged();
    }

    public CartPreSellAdapter(Context context, ArrayList<CartDataResult.SkusBean> skus) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.skus = skus;
    }

    @Override
    public int getCount() {
        return skus == null ? 0 : skus.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem. Click handlers read the SKU and product from the
        // settlement button's tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreSellHolder holder;
        // A new row inflates its layout and caches its views once, and the tag layout is set only
        // then. A recycled row reuses its holder after reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_pre_sell, parent, false);
            holder = new PreSellHolder();
            holder.productIcon = (ImageView) convertView.findViewById(R.id.mProductIcon);
            holder.stateTag = (TextView) convertView.findViewById(R.id.mProductStateTag);
            holder.productName = (TextView) convertView.findViewById(R.id.mProductName);
            holder.productCount = (TextView) convertView.findViewById(R.id.mProductCount);
            holder.productPrice = (TextView) convertView.findViewById(R.id.mProductPrice);
            holder.tagList = (TagListView) convertView.findViewById(R.id.mProductTagList);
            holder.tagList.setTagViewLayout(R.layout.item_cart_tag);
            holder.settlementButton = (RoundTextView) convertView.findViewById(R.id.mPreSellSettlementBtn);
            convertView.setTag(holder);
        } else {
            holder = (PreSellHolder) convertView.getTag();
            holder.reset();
        }
        CartDataResult.SkusBean skusBean = skus.get(position);
        holder.bindLabels(skusBean);

        // Only the first product item is shown, so mProductItemList must not be empty or get(0)
        // throws.
        CartDataResult.ProductItemListBean product = skusBean.mProductItemList.get(0);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.productIcon, product.mImgUrl);
        holder.productName.setText(product.mProductName);
        holder.productCount.setText(StringUtils.getString(R.string.cart_product_number, new String[]{String.valueOf(skusBean.mNum)}));

        SpanUtils spanUtils = new SpanUtils();
        // The deposit line is built from mPrice, which must be non-null, and is colored red_fc.
        spanUtils.append("定金 :￥" + PriceFormatter.formatAmount(skusBean.mPrice.doubleValue()));
        spanUtils.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));

        holder.productPrice.setText(spanUtils.create());

        bindAlert(holder.stateTag, product);

        // Comes after bindLabels so the view gets this SKU's tags and not the previous ones.
        holder.tagList.setTags(holder.tags);
        // The adapter itself handles the click. The two tags tell the outside listener which SKU
        // and product row was pressed.
        holder.settlementButton.setOnClickListener(this);
        holder.settlementButton.setTag(R.id.item_data, skusBean);
        holder.settlementButton.setTag(R.id.item_data_one, product);

        return convertView;
    }

    /**
     * Hides the view when getAlertInfo is empty. Otherwise it shows the alert text on the alert's
     * background color, falling back to translucent_30, at 80% opacity.
     */
    private void bindAlert(TextView infoTextView, CartDataResult.Product product) {
        String alert = product.getAlertInfo();
        if (TextUtils.isEmpty(alert)) {
            infoTextView.setVisibility(View.GONE);
        } else {
            infoTextView.setText(alert);
            infoTextView.setBackgroundColor(CommonUtils.parseColorOrResource2(AppContext.getInstance() , product.mAlert.mBgColor , R.color.translucent_30));
            infoTextView.setAlpha(0.8f);
            infoTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
