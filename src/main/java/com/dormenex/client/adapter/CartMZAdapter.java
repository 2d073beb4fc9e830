/*
 * Shows the gift products of a cart promotion in a RecyclerView with two row types. Type 1 is a
 * header line built from a prefix, a formatted limit price and a suffix. Type 2 is a product row
 * with its image, name, red price, struck-through price and quantity. The adapter keeps the list
 * given to its constructor and changes it in place through updateData, so the list it shows and
 * the caller's list are the same object. convert casts each entry to BaseItem, and bindItem
 * chooses the binding by the holder's view type.
 */
package com.dormenex.client.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormenex.api.result.CartMzPromotionGiftResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;

import java.util.List;

public class CartMZAdapter extends BaseMultiItemQuickAdapter {
    /**
     * The labels and the price colour are read once from AppContext when the adapter is
     * constructed.
     */
    public String manPrefix = AppContext.getInstance().getString(R.string.prefix_man_character);
    public String giftSuffix = AppContext.getInstance().getString(R.string.suffix_gift_area_character);
    public int priceColor = CommonUtils.getColorById(R.color.red_fc);
    private List items;

    public CartMZAdapter(@NonNull List data) {
        super(data);
        items = data;
        // Each item must report type 1 or 2 so that one of these layouts applies.
        addItemType(1, R.layout.item_cart_mz_head);
        addItemType(2, R.layout.item_cart_mz_item);
    }

    /**
     * For paging, page 1 replaces the rows and later pages append to them. For example, 10 rows on
     * page 1 and then 5 on page 2 give 15 rows. A null or empty later page keeps the old rows,
     * while page 1 with null data leaves the list empty.
     */
    public void updateData(List newData, int pageIndex) {
        if(pageIndex == 1) {
            // 第一页时重置数据
            items.clear();
        }

        if(newData != null && !newData.isEmpty()) {
            items.addAll(newData);
        }

        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CartMzPromotionGiftResult.BaseItem) item);
    }


    protected void bindItem(BaseViewHolder holder, CartMzPromotionGiftResult.BaseItem item) {
        final int type = holder.getItemViewType();

        switch (type) {
            case 1:
                final CartMzPromotionGiftResult.GiftItem giftItem = (CartMzPromotionGiftResult.GiftItem) item;

                // The header reads prefix, then the formatted mLimitPrice, then the suffix, with
                // priceColor set just after the price is appended.
                SpanUtils spanUtils = new SpanUtils()
                        .append(manPrefix)
                        .append(PriceFormatter.formatAmount(giftItem.mLimitPrice))
                        .setForegroundColor(priceColor)
                        .append(giftSuffix);
                holder.setText(android.support.v4.R.id.title,
                        spanUtils.create());

                // The header at adapter position 0 is treated differently from later headers when
                // setting the top_line divider.
                holder.setGone(R.id.top_line, holder.getAdapterPosition() > 0);
                break;
            case 2:
                final CartMzPromotionGiftResult.GiftProduct product = (CartMzPromotionGiftResult.GiftProduct) item;

                ImageDisplayHelper.displayImageWithDefaultIcon((ImageView) holder.getView(R.id.product_icon), product.mImgUrl);
                holder.setText(R.id.product_name, product.mProductName);
                holder.setText(R.id.product_red_price, PriceFormatter.formatRmbCentsSmall(product.mPrice));
                final TextView blackPriceView = (TextView) holder.getView(R.id.product_black_price);
                // setFlags replaces every paint flag, so anti-aliasing is set together with
                // strike-through to keep the text smooth.
                blackPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                blackPriceView.getPaint().setAntiAlias(true);
                blackPriceView.setText(PriceFormatter.formatRmbCentsSmall(product.mJxPrice));

                String number = StringUtils.formatString(R.string.cart_product_number, new String[]{String.valueOf(product.mGiftNum)});
                SpannableString string = new SpannableString(number);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                // The span covers only the first character of the formatted quantity text, drawing
                // it at 80% of the normal size.
                string.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.product_num, string);
                break;
        }
    }
}
