/*
 * Binds a list of ProductBean items into checkable rows for the cart's add-on picker, each with
 * image, price, stock alert, rating, comment count, a quantity controller and a checkbox. The row
 * root, quantity controller and checkbox carry the bound ProductBean under the item_data tag, so
 * the click, quantity and checked listeners set from outside find the product from the view;
 * getItem returns null. isSelectable decides from the product's alert code whether a row can be
 * chosen, and both getView and onCheckedChanged apply that rule. getCheckedQuantity and
 * getCheckedProducts read each bean's mCheck, which nothing in this adapter writes.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartLetYouSelectResult.ProductBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.NumberController.ControllerListener;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：
 * 
 * 购物车我来凑单adapter
 */
public class CartSelectAdapter extends BaseAdapter implements OnCheckedChangeListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed to setProducts; stays null until then, which getCount reports as
     * zero rows.
     */
    private List<ProductBean> products;
    /**
     * Receives every checkbox change after this adapter has applied its own locking logic.
     */
    private OnCheckedChangeListener checkedListener;
    private ControllerListener numberChangeListener;
    /**
     * Shared by the row root and the quantity controller; both carry the product under item_data
     * for the listener to read.
     */
    private View.OnClickListener clickListener;

    public CartSelectAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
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
        CartViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_promotion_rennitiao_view, parent, false);
            holder = new CartViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_addprice_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_addprice_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_addprice_price);
            holder.stock = (TextView) convertView.findViewById(R.id.item_addprice_stock);
            holder.selfIcon = (ImageView) convertView.findViewById(R.id.item_addprice_oneself);
            holder.praise = (TextView) convertView.findViewById(R.id.item_addprice_praise);
            holder.comment = (TextView) convertView.findViewById(R.id.item_addprice_comment);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.rootLayout = convertView.findViewById(R.id.item_root_layout);
            holder.numberController = (NumberController) convertView.findViewById(R.id.item_cart_number_controller);
            convertView.setTag(holder);
        } else {
            holder = (CartViewHolder) convertView.getTag();
            // Recycled rows must be cleared first because the binding below only ever shows the
            // stock, praise and comment labels and only ever disables the controller and checkbox;
            // without reset a row would keep the previous product's labels and disabled state.
            holder.reset();
        }

        ProductBean product = products.get(position);
        holder.rootLayout.setOnClickListener(clickListener);
        holder.rootLayout.setTag(R.id.item_data, product);
        holder.name.setText(product.mProductName);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mProductImgUrl);
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(product.mProductPrice));

        if (!product.isAlertEmpty() && !TextUtils.isEmpty(product.mAlert.mAlertInfo)) {
            holder.stock.setVisibility(View.VISIBLE);
            holder.stock.setText(product.mAlert.mAlertInfo);
        }

        if (product.mDormenexSelf) {
            holder.selfIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selfIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.mRate)) {
            holder.praise.setText(product.mRate + context.getString(R.string.comments_good));
            holder.praise.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(product.mCommentTotal)) {
            holder.comment.setText(product.mCommentTotal + context.getString(R.string.people_comment));
            holder.comment.setVisibility(View.VISIBLE);
        }

        holder.numberController.setTag(R.id.item_data, product);
        // A stored quantity of zero or less is shown as 1, e.g. mProductNum 0 displays 1, and the
        // controller is then limited to 1 through 99.
        holder.numberController.setNumber(product.mProductNum > 0 ? product.mProductNum : 1);
        holder.numberController.setRange(1, 99);
        // Unavailable products keep their quantity fixed; reset re-enables the controller when the
        // row is recycled.
        if (!isSelectable(product)) {
            holder.numberController.setEnabled(false);
        }
        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(clickListener);
        
        holder.checkBox.setTag(R.id.item_data, product);
        // The listener is attached only after setChecked, and reset already removed the old one,
        // so applying the stored state does not fire onCheckedChanged.
        holder.checkBox.setChecked(product.mCheck);
        holder.checkBox.setOnCheckedChangeListener(this);
        // An unavailable product that is already checked stays enabled so it can still be
        // unchecked; one that is unchecked is locked and shows the disabled icon.
        if (!isSelectable(product) && !product.mCheck) {
            holder.checkBox.setEnabled(false);
            Drawable drawable = CommonUtils.getScaledDrawable(R.drawable.icon_cart_checkbox_disable);
            holder.checkBox.setCompoundDrawables(drawable, null, null, null);
        }

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object obj = buttonView.getTag(R.id.item_data);
        // Unchecking an unavailable product locks the box: it is disabled, shows the unchecked
        // icon and loses this listener, so no further changes reach it until the row is bound
        // again.
        if (obj != null && obj instanceof ProductBean && !isSelectable((ProductBean) obj) && !isChecked) {
            buttonView.setEnabled(false);
            Drawable drawable = CommonUtils.getScaledDrawable(R.drawable.icon_check_false);
            buttonView.setCompoundDrawables(drawable, null, null, null);
            buttonView.setOnCheckedChangeListener(null);
        }
        // Forwarded even when the box was just locked, so the outside listener still sees the
        // uncheck.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    private static class CartViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView stock;
        public ImageView selfIcon;
        public TextView praise;
        public TextView comment;
        public CheckBox checkBox;
        public View rootLayout;
        public NumberController numberController;

        /**
         * Returns a recycled row to its defaults; listeners are dropped before setChecked(false)
         * so clearing the box fires no callback for the old product.
         */
        public void reset() {
            stock.setVisibility(View.GONE);
            numberController.setNumberChangeListener(null);
            numberController.reset();
            numberController.setEnabled(true);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            Drawable drawable = CommonUtils.getScaledDrawable(R.drawable.selector_cart_checkbox);
            checkBox.setCompoundDrawables(drawable, null, null, null);
            checkBox.setEnabled(true);
            praise.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
        }
    }

    public void setNumberChangeListener(ControllerListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

	public void setClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

    /**
     * Sums mProductNum over checked beans, e.g. checked beans holding 2 and 3 give 5; the stored
     * value is used, so a checked bean with 0 adds 0 even though its row shows 1. A null or empty
     * list gives 0.
     */
    public int getCheckedQuantity() {
        int quantity = 0;
        if (products != null && products.size() > 0) {
            for (int i = products.size() - 1; i >= 0; i--) {
                if (products.get(i).mCheck) {
                    quantity = quantity + products.get(i).mProductNum;
                }
            }
        } else
            return 0;
        return quantity;
    }

    /**
     * Returns a new list in list order holding the same bean objects; it is empty when nothing is
     * checked or no products are set.
     */
    public List<ProductBean> getCheckedProducts() {
        List<ProductBean> datas = new ArrayList<ProductBean>();
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).mCheck) {
                    datas.add(products.get(i));
                }
            }
        }
        return datas;
    }

    /**
     * True when the product has no alert, an empty alert code, or any code other than
     * OUT_OF_STOCK, NO_SALE and NOT_ON_SALE; a null product or one of those three codes gives
     * false, e.g. code NO_SALE makes the row unselectable.
     */
    public static boolean isSelectable(ProductBean product) {
        if (product != null) {
            if (product.isAlertEmpty() || TextUtils.isEmpty(product.mAlert.mAlertCode)
                    || (!"OUT_OF_STOCK".equals(product.mAlert.mAlertCode)
                            && !"NO_SALE".equals(product.mAlert.mAlertCode)
                            && !"NOT_ON_SALE".equals(product.mAlert.mAlertCode))) {
                return true;
            }
        }
        return false;
    }
}
