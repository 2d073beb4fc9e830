/*
 * Builds the product list of a single-item promotion screen: an optional main product takes row 0
 * with its own layout, followed by the promotion products, each with a checkbox. Checkbox changes
 * arrive in onCheckedChanged, which walks all promotion products, marks the toggled one "CHECK" or
 * "UN_CHECK" and every other one "UN_CHECK", then notifies the check listener and redraws. Checked
 * state lives in each product's mCheched string, and binding rebuilds each checkbox from it with
 * the change listener detached, so binding does not fire onCheckedChanged. Clicks on a row's root
 * go to a shared listener with the product under the item_data tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;

import java.util.List;

/**
 *<pre>
 * 单品促销界面产品列表
 *</pre>
 */
public class PromotionProductAdapter3 extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private LayoutInflater inflater;

    /**
     * 活动商品列表
     */
    private List<PromotionProduct> products;

    /**
     * 主商品
     */
    private ManPromotionResult.ManProduct mainProduct;

    /**
     * 商品点击回调事件
     */
    private View.OnClickListener clickListener;

    /**
     * 当前选中的那一个
     */
    private PromotionProduct checkedProduct;

    /**
     * 选中回调事件
     */
    private PromotionCheckListener checkListener;

    public PromotionProductAdapter3(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Triggers a redraw. The list is held by reference, and onCheckedChanged writes mCheched into
     * its items, so the caller's objects see checkbox changes.
     */
    public void setProducts(List<PromotionProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Setting or clearing the main product shifts every promotion row by one, since getCount,
     * getItemViewType and getView all account for it.
     */
    public void setMainProduct(ManPromotionResult.ManProduct mainProduct) {
        this.mainProduct = mainProduct;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and whether a main product exists; without one, row 0
        // is a promotion row.
        return position == 0 && mainProduct != null ?
                ManPromotionResult.BaseProduct.View_MAIN_PRODUCT :
                ManPromotionResult.BaseProduct.VIEW_PROMOTION_PRODUCT;
    }

    @Override
    public int getViewTypeCount() {
        return ManPromotionResult.BaseProduct.VIEW_COUNT;
    }

    @Override
    public int getCount() {
        // For example, a main product plus 4 promotions gives 5 rows, and no main product with
        // null products gives 0.
        int count = mainProduct != null ? 1 : 0;
        return products != null ? (count + products.size()) : count;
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
        // With a main product, the row index is shifted down by one, e.g. row 3 reads
        // products.get(2). The bare View branch covers any other type value.
        return getItemViewType(position) == ManPromotionResult.BaseProduct.View_MAIN_PRODUCT ?
                getMainProductView(position, convertView, parent) :
                getItemViewType(position) == ManPromotionResult.BaseProduct.VIEW_PROMOTION_PRODUCT ?
                        getPromotionView(mainProduct != null ? position - 1 : position, convertView, parent) :
                        new View(context);
    }

    @NonNull
    private View getPromotionView(int position, View convertView, ViewGroup parent) {
        View retView;
        PromotionItemHolder vh;
        // A new row caches its child views in a holder stored as the view tag, and recycled rows
        // reuse it.
        if (convertView == null) {
            vh = new PromotionItemHolder();
            retView = inflater.inflate(R.layout.item_singleaddprice_active, parent, false);
            vh.rootView = retView.findViewById(R.id.root_layout);
            vh.checkBox = (CheckBox) retView.findViewById(R.id.item_checkbox);
            vh.iconView = (ImageView) retView.findViewById(R.id.item_man_icon);
            vh.nameView = (TextView) retView.findViewById(R.id.item_man_name);
            vh.priceView = (TextView) retView.findViewById(R.id.item_man_price);
            vh.stockView = (TextView) retView.findViewById(R.id.item_man_stock);
            vh.selfView = (ImageView) retView.findViewById(R.id.item_man_oneself);
            vh.originalPriceLabelView = (TextView) retView.findViewById(R.id.item_man_jiuxianprice_tv);
            vh.originalPriceView = (TextView) retView.findViewById(R.id.item_man_jiuxianprice);
            retView.setTag(vh);
        } else {
            vh = (PromotionItemHolder) convertView.getTag();
            retView = convertView;
        }

        // The position here is already an index into products, not a list row.
        PromotionProduct product = this.products.get(position);
        vh.rootView.setTag(R.id.item_data, product);
        vh.rootView.setOnClickListener(this.clickListener);
        vh.nameView.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(vh.iconView, product.mImgUrl);
        vh.priceView.setText(PriceFormatter.formatRmb(product.mAddPrice));
        vh.originalPriceView.setText(PriceFormatter.formatRmb(product.mPrice));
        // Both the original price and its label are drawn struck through.
        vh.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vh.originalPriceLabelView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the exact "in_stock" code hides the stock notice and colors the price red; any
        // other code shows mAlertInfo.
        if ("in_stock".equals(product.mAlertCode)) {
            vh.stockView.setVisibility(View.GONE);
            vh.priceView.setTextColor(this.context.getResources().getColor(R.color.red_fc));
        } else {
            vh.stockView.setVisibility(View.VISIBLE);
            vh.stockView.setText(product.mAlertInfo);
        }

        if (product.mSelf) {
            vh.selfView.setVisibility(View.VISIBLE);
        } else {
            vh.selfView.setVisibility(View.GONE);
        }

        bindCheckBox(vh.checkBox, product);

        return retView;
    }

    @NonNull
    private View getMainProductView(int position, View convertView, ViewGroup parent) {
        View view;
        MainProductHolder vh;

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_singleaddprice_main_active, parent, false);
            vh = new MainProductHolder();
            vh.rootView = view.findViewById(R.id.root_layout);
            vh.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            vh.titleView = (TextView) view.findViewById(R.id.mSingleProductBuyTitle);
            vh.iconView = (ImageView) view.findViewById(R.id.item_man_icon);
            vh.nameView = (TextView) view.findViewById(R.id.mMainProductName);
            vh.priceView = (TextView) view.findViewById(R.id.mProductPrice);
            vh.stockView = (TextView) view.findViewById(R.id.item_man_stock);
            vh.descView = (TextView) view.findViewById(R.id.mProductDesc);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (MainProductHolder) convertView.getTag();
            // Called on a recycled main row before it is rebound.
            vh.reset();
        }

        ManPromotionResult.ManProduct product = this.mainProduct;
        vh.rootView.setTag(R.id.item_data, product);
        vh.rootView.setOnClickListener(this.clickListener);
        vh.titleView.setText(product.mTitle);
        vh.nameView.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(vh.iconView, product.mImgUrl);
        vh.priceView.setText(PriceFormatter.formatRmb(product.mPrice));
        // The description is one spanned text. It holds an optional own-brand image, then
        // good-reputation text only when mNicePercent is non-empty, then gray comment-count text;
        // each text part is sized 20dp in pixels and centered.
        SpanUtils spanUtils = new SpanUtils();
        if (product.mSelf) {

            spanUtils.appendImage(AppContext.getContext().getResources().getDrawable(R.drawable.icon_dormenex_own), 2);
        }
        if (!TextUtils.isEmpty(product.mNicePercent)) {
            spanUtils.setFontSize(CommonUtils.dpToPx(20.0f));
            spanUtils.append(StringUtils.getString(R.string.active_good_reputation, new String[]{product.mNicePercent}));
            spanUtils.setAlign(Layout.Alignment.ALIGN_CENTER);
        }
        spanUtils.setForegroundColor(CommonUtils.getColorById(R.color.gray_99));
        spanUtils.setFontSize(CommonUtils.dpToPx(20.0f));
        spanUtils.append(StringUtils.getString(R.string.active_people_comment, new String[]{String.valueOf(product.mCommentCount)}));
        spanUtils.setAlign(Layout.Alignment.ALIGN_CENTER);
        vh.descView.setText(spanUtils.create());

        // A "LOSE_EFFICACY" main product shows a ticked, disabled checkbox. The listener is
        // detached around setChecked so this does not reach onCheckedChanged. The main checkbox
        // also has no item_data_one tag, so onCheckedChanged would find null and change nothing
        // for it.
        if ("LOSE_EFFICACY".equals(product.mCheched)) {
            vh.checkBox.setOnCheckedChangeListener(null);
            vh.checkBox.setChecked(true);
            vh.checkBox.setOnCheckedChangeListener(this);
            vh.checkBox.setEnabled(false);
        }

        return view;
    }

    /**
     * Every bind re-enables the box and retags it with the current product, so a recycled checkbox
     * refers to the right item. The listener is detached around setChecked; otherwise the
     * programmatic change would re-enter onCheckedChanged, rewrite every product's state and
     * redraw during binding. "CHECK" ticks the box, while "UN_CHECK" or any other value leaves it
     * unticked.
     */
    private void bindCheckBox(CheckBox checkBox, PromotionProduct product) {
        checkBox.setEnabled(true);
        checkBox.setTag(R.id.item_data_one, product);
        if ("CHECK".equals(product.mCheched)) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(this);
        } else if ("UN_CHECK".equals(product.mCheched)) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(this);
        } else {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Caches the main row's child views; stored as that row's view tag.
     */
    private static class MainProductHolder {
        /**
         * 商品图标
         */
        public ImageView iconView;

        /**
         * 库存信息
         */
        public TextView stockView;

        /**
         * 商品名称
         */
        public TextView nameView;

        /**
         * 商品价格
         */
        public TextView priceView;

        /**
         * 商品详情
         */
        public View rootView;

        /**
         * 选中状态
         */
        public CheckBox checkBox;

        /**
         * 标题
         */
        public TextView titleView;

        /**
         * 商品描述
         */
        public TextView descView;

        public void reset() {
        }
    }

    /**
     * Caches a promotion row's child views; stored as that row's view tag.
     */
    private static class PromotionItemHolder {
        /**
         * 商品图标
         */
        public ImageView iconView;

        /**
         * 库存信息
         */
        public TextView stockView;

        /**
         * 商品名称
         */
        public TextView nameView;

        /**
         * 商品价格
         */
        public TextView priceView;

        /**
         * 商品标签
         */
        public ImageView selfView;

        /**
         * 原价标签
         */
        public TextView originalPriceLabelView;

        /**
         * 原价
         */
        public TextView originalPriceView;

        /**
         * 商品详情
         */
        public View rootView;

        /**
         * 选中状态
         */
        public CheckBox checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The product comes from the tag set in bindCheckBox. An untagged box, such as the main
        // row's, yields null, and nothing changes.
        PromotionProduct product = (PromotionProduct) buttonView.getTag(R.id.item_data_one);
        if (product != null) {
            // Products are matched by mProductId, not by identity. For example, checking product
            // 12 marks it "CHECK" and every other product "UN_CHECK"; unchecking it marks all of
            // them "UN_CHECK" while checkedProduct still refers to it.
            for (PromotionProduct pro : this.products) {
                if (pro.mProductId == product.mProductId) {
                    this.checkedProduct = pro;
                    pro.mCheched = isChecked ? "CHECK" : "UN_CHECK";
                    if (this.checkListener != null) {
                        this.checkListener.onPromotionChecked(this.mainProduct, pro, isChecked);
                    }
                } else {
                    pro.mCheched = "UN_CHECK";
                }
            }
            // The redraw rebinds every checkbox from the updated strings, so a previously ticked
            // row clears.
            notifyDataSetChanged();
        }
    }

    /**
     * Called from inside the update loop with the main product (possibly null), the toggled
     * product and its new state. Products after the toggled one in the list have not yet been set
     * to "UN_CHECK" when it runs.
     */
    public interface PromotionCheckListener {
        public void onPromotionChecked(ManPromotionResult.ManProduct mainProduct, PromotionProduct prodcut, boolean isChecked);
    }

    public void setCheckListener(PromotionCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * 获取选中的商品信息
     */
    public PromotionProduct getCheckedProduct() {
        // Returns the first product whose mCheched is "CHECK". Unlike the checkedProduct field,
        // this reflects unchecking, and it returns null when none is checked or the list is null.
        if (this.products != null) {
            for (PromotionProduct product : products) {
                if (product != null && "CHECK".equals(product.mCheched)) {
                    return product;
                }
            }
        }

        return null;
    }
}
