/*
 * Lists cart gift items, one checkbox per row, and offers static and instance helpers to read,
 * count and clear their checked flags. setData supplies the items and a mode; in mode 1 it also
 * keeps a snapshot of the items checked at that moment. getView binds each row: it rounds only the
 * last row's bottom corners, prefixes a red sold-out text, and wires the checkbox to the listener
 * from setCheckedListener, which finds the item through the checkbox's item_data tag. onClick
 * ignores clicks in mode 0; otherwise it flips a product's check flag, or shows the product's
 * alert in a toast when it cannot be bought.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartPromo;
import com.dormenex.api.result.PromotionPresentResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.roundview.RoundLinearLayout;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;
import com.tencent.qcloud.timchat.comm.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 购物车赠品的Adapter
 */
public class CartPromoAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 10dp in pixels, used as the bottom-left and bottom-right corner radius of the last row.
     */
    public int marginPx = Util.dip2px(10f);

    /**
     * 标明商品是否购买完毕
     */
    public String soldOutText = AppContext.getInstance().getResources().getString(R.string.cart_o2o_sell_out);
    private Context context;
    private LayoutInflater inflater;
    private List<CartPromo.CartPromoItem> promoItems;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener itemClickListener;
    /**
     * Set by setData. A value of 0 makes onClick ignore clicks, and 1 also snapshots the checked
     * items.
     */
    private int mode;
    /**
     * The items that were checked at the last setData in mode 1. onClick removes a product from it
     * once that product is toggled.
     */
    private ArrayList<CartPromo.CartPromoItem> selectedItems;
    /**
     * The same text is shown on every row's label.
     */
    private String labelText;

    /**
     * getView attaches this listener to each checkbox, so rows bound before this call keep the old
     * listener until they are bound again.
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public CartPromoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 判断商品是否可以购买
     */
    public static boolean isPurchasable(PromotionPresentResult.ProductBean product) {
        // Null gives false. Otherwise the product is buyable when it has no alert, an empty alert
        // code, or a code other than the three blocking ones; for example, code "OUT_OF_STOCK"
        // gives false and any other non-empty code gives true.
        if (product != null) {
            return product.isAlertEmpty() || TextUtils.isEmpty(product.mAlert.mAlertCode) ||
                    (!"OUT_OF_STOCK".equals(product.mAlert.mAlertCode)
                            && !"NO_SALE".equals(product.mAlert.mAlertCode)
                            && !"NOT_ON_SALE".equals(product.mAlert.mAlertCode));
        }
        return false;
    }

    /**
     * 获取列表中全部已经属于选中状态的列表项
     */
    public static ArrayList<CartPromo.CartPromoItem> filterChecked(List<CartPromo.CartPromoItem> promoItems) {
        // Always returns a new list in input order, empty for null or empty input.
        ArrayList<CartPromo.CartPromoItem> checked = new ArrayList<>();
        if (promoItems == null || promoItems.isEmpty()) {
            return checked;
        }
        for (CartPromo.CartPromoItem promoItem : promoItems) {
            if (promoItem.checked) {
                checked.add(promoItem);
            }
        }
        return checked;
    }

    /**
     * 取消列表中全部已经选中的赠品
     */
    public static void uncheckItems(List<CartPromo.CartPromoItem> promoItems) {
        // Changes the items in place and does not redraw; rows show the change only after
        // notifyDataSetChanged.
        if (promoItems == null || promoItems.isEmpty()) {
            return;
        }
        for (CartPromo.CartPromoItem promoItem : promoItems) {
            if (promoItem.checked) {
                promoItem.checked = false;
            }
        }
    }


    /**
     * 获取全部已经被选中的赠品(操作Adapter中的Data)
     */
    public ArrayList<CartPromo.CartPromoItem> getCheckedItems() {
        return filterChecked(promoItems);
    }

    /**
     * 取消所有已经被选中的赠品(操作Adapter中的Data)
     */
    public void uncheckAll() {
        // Works on the adapter's current items. No redraw happens here.
        uncheckItems(promoItems);
    }

    /**
     * 获取被选中的赠品数量Count
     */
    public int getCheckedCount() {
        // Counts the checked flags directly, giving the same number as getCheckedItems().size()
        // without building a list.
        if (promoItems == null || promoItems.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (CartPromo.CartPromoItem promoItem : promoItems) {
            if (promoItem.checked) {
                sum += 1;
            }
        }
        return sum;
    }


    /**
     * Caches one row's child views; stored in the row view's tag.
     */
    private static class PromoHolder {
        public ImageView icon;

        public RoundTextView labelView;

        public CheckBox checkBox;

        public TextView productName;

        public TextView price;

        public TextView memberPrice;

        public TextView count;

        public RoundLinearLayout itemLayout;
    }


    /**
     * 改变数据的时候所使用到的方法
     */
    public void setData(List<CartPromo.CartPromoItem> promoItems, int mode) {
        this.promoItems = promoItems;
        this.mode = mode;
        // The snapshot is taken only here, so later checkbox changes do not alter selectedItems
        // except through onClick.
        if (this.mode == 1) {
            selectedItems = getCheckedItems();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return promoItems == null ? 0 : promoItems.size();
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
        PromoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_cart_promo, parent, false);
            holder = new PromoHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.productName = (TextView) convertView.findViewById(R.id.mProductName);
            holder.price = (TextView) convertView.findViewById(R.id.mProductPrice);
            holder.memberPrice = (TextView) convertView.findViewById(R.id.mProductPrice2);
            // The strike-through is set only when the row is inflated, because the paint flag
            // stays on when the view is recycled.
            holder.memberPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.count = (TextView) convertView.findViewById(R.id.mProductNumber);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.labelView = (RoundTextView) convertView.findViewById(R.id.mLabel);
            holder.itemLayout = (RoundLinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (PromoHolder) convertView.getTag();
        }

        CartPromo.CartPromoItem promoItem = promoItems.get(position);
        // 当前Item是否是最后一个，决定是否使用round边距规则
        if (promoItems.size() - 1 == position) {
            holder.itemLayout.getDelegate().setCornerRadiusBottomLeft(marginPx);
            holder.itemLayout.getDelegate().setCornerRadiusBottomRight(marginPx);
        } else {
            holder.itemLayout.getDelegate().setCornerRadius(0);
        }
        holder.labelView.setText(labelText);
        holder.count.setText(context.getString(R.string.cart_o2o_product_number, String.valueOf(promoItem.count)));
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(promoItem.price));

        holder.memberPrice.setText(PriceFormatter.formatRmbSymbolSmall(promoItem.memberPrice));

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, promoItem.imageUrl);

        // The checked listener reads the item from this tag.
        holder.checkBox.setTag(R.id.item_data, promoItem);
        // 根据数据更新CheckBox的状态
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(promoItem.checked);
        holder.checkBox.setOnCheckedChangeListener(checkedListener);

        SpanUtils spanUtils = new SpanUtils();
        // A sold-out item shows the sold-out text colored red_fc ahead of the product name.
        if (promoItem.mSoldOut) {
            spanUtils.append(soldOutText);
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
        }
        spanUtils.append(promoItem.productName);
        holder.productName.setText(spanUtils.create());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            return;
        }
        // The clicked view's item_data tag must hold a ProductBean, or this cast fails.
        PromotionPresentResult.ProductBean checkClickBean = (PromotionPresentResult.ProductBean) v.getTag(R.id.item_data);
        // A product may be toggled on when it has no title and is buyable. An already checked
        // product can always be toggled off.
        if ((TextUtils.isEmpty(checkClickBean.mProductTitle) && isPurchasable(checkClickBean)) || checkClickBean.mCheck) {
            // In mode 1 a toggled product leaves the snapshot of checked items.
            if (mode == 1 && selectedItems.contains(checkClickBean)) {
                selectedItems.remove(checkClickBean);
            }
            checkClickBean.mCheck = !checkClickBean.mCheck;
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
            // Redraws every row so the flipped flag shows.
            notifyDataSetChanged();
        } else {
            // Products that are blocked only by having a title get no toast; only products that
            // cannot be bought show their alert text.
            if (!isPurchasable(checkClickBean)) {
                //提示不能购买的Toast
                ToastHelper.showText(context.getString(R.string.cart_promotion_invalid_product_alert, checkClickBean.mAlert.mAlertInfo));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes checkbox changes on to the outside listener when one is set.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * 设置每个Item的标签内容
     */
    public void setLabelText(String labelText) {
        // Not redrawn here; the text appears as rows are next bound.
        this.labelText = labelText;
    }
}
