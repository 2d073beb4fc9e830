package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.api.result.CartO2oDataResult.ShopItems;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.PriceUtils;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.UiUtils;
import com.dormenex.client.widget.NumberController;
import com.elderio.ui.R;
import com.tencent.qcloud.ui.Utils;

import java.util.List;

public class CartO2oAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private List<CartO2oDataResult.BaseItem> items;
    private List<CartO2oDataResult.BaseItem> groupItems;
    private LayoutInflater inflater;

    private View.OnClickListener clickListener;
    private NumberController.ControllerListener numberChangeListener;
    private CartItemListener checkListener;
    private int mode;

    private boolean editing = false;

    /**
     * These resolve at class load through AppContext, so the application instance must exist
     * before this class is first touched.
     */
    public static final int blackColor = AppContext.getInstance().getResources().getColor(R.color.black_25);
    public static final int redColor = AppContext.getInstance().getResources().getColor(R.color.red_fc);
    public static final int yellowColor = AppContext.getInstance().getResources().getColor(R.color.yellow_FEAC37);

    public String soldOutLabel = AppContext.getInstance().getResources().getString(R.string.cart_o2o_sell_out);
    public String soldOutAltLabel = AppContext.getInstance().getResources().getString(R.string.cart_o2o_sell_out2);

    @Override
    public Object getItem(int position) {
        return getBaseItem(position);
    }

    public interface CartItemListener {
        void onItemChecked(CartO2oDataResult.BaseItem item, boolean checked);
    }

    public CartO2oAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setNumberChangeListener(NumberController.ControllerListener listener) {
        this.numberChangeListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The list is held by reference. Later changes to it need another setItems or
     * notifyDataSetChanged call to be redrawn.
     */
    public void setItems(List<CartO2oDataResult.BaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Only read by edit-mode background selection on normal product rows.
     */
    public void setGroupItems(List<CartO2oDataResult.BaseItem> modifyGroupItems) {
        this.groupItems = modifyGroupItems;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Setting the same mode again does nothing, so edit selections are not cleared twice and
        // no redraw is triggered.
        if (this.mode != mode) {
            this.mode = mode;
            // Entering mode 2 clears every item's edit-selection flag. Edit checkboxes then start
            // unchecked, because outside mode 1 the binders read mEditCheckedStatus instead of
            // mChecked.
            if (mode == 2) {
                if (items != null) {
                    for (CartO2oDataResult.BaseItem item : items) {
                        item.mEditCheckedStatus = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public void setCheckListener(CartItemListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks for rows before setItems is called.
        return items != null ? items.size() : 0;
    }

    /**
     * Throws if setItems has not been called yet. getCount keeps the list from reaching here in
     * that case.
     */
    public CartO2oDataResult.BaseItem getBaseItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than the largest value getItemViewType returns (12). A new type needs
        // this count raised too, or recycling can hand a view of the wrong layout to a binder.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        if ("normal".equals(items.get(position).mType)) {
            return 0;
        }
        if ("shopInfo".equals(items.get(position).mType)) {
            return 1;
        }
        if ("Tail".equals(items.get(position).mType)) {
            return 2;
        }
        if ("gift_info".equals(items.get(position).mType)) {
            return 3;
        }
        if ("gift".equals(items.get(position).mType)) {
            return 4;
        }
        if ("change_buy_title".equals(items.get(position).mType)) {
            return 6;
        }
        if ("change_buy_product".equals(items.get(position).mType)) {
            return 7;
        }
        // Tail rows map to the grey bottom block (type 8) only while editing. Otherwise they fall
        // through to type 5, which draws an empty placeholder view.
        if ("change_buy_tail".equals(items.get(position).mType) && editing) {
            return 8;
        } else if ("gift_tail".equals(items.get(position).mType) && editing) {
            return 8;
        }

        if ("group_title".equals(items.get(position).mType)) {
            return 9;
        }
        if ("group_product".equals(items.get(position).mType)) {
            return 10;
        }
        if ("group_gift_product".equals(items.get(position).mType)) {
            return 11;
        }
        if ("group_tail".equals(items.get(position).mType)) {
            return 12;
        }

        // Unknown or null mType values end up here too, so server data with a new type shows as an
        // empty row instead of failing a cast in getView.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (getItemViewType(position) == 0) {
            convertView = bindNormalProductView(position, convertView, parent, (ShopItems.CartItem) items.get(position));
        } else if (getItemViewType(position) == 1) {
            convertView = bindShopView(convertView, parent, (ShopItems) items.get(position));
        } else if (getItemViewType(position) == 2) {
            convertView = bindTailView(convertView, parent, (CartO2oDataResult.TailItems) items.get(position));
        } else if (getItemViewType(position) == 3) {
            convertView = bindGiftInfoView(convertView, parent, (CartO2oDataResult.GiftItem) items.get(position));
        } else if (getItemViewType(position) == 4) {
            convertView = bindGiftView(position, convertView, parent, (CartO2oDataResult.Gift) items.get(position));
        } else if (getItemViewType(position) == 5) {
            // A fresh View is built on every call, even when a recycled convertView of this type
            // is passed in.
            convertView = new View(context);
        } else if (getItemViewType(position) == 6) {
            convertView = bindChangeBuyTitleView(convertView, parent, (CartO2oDataResult.ChangeBuyPriceGroup) items.get(position));
        } else if (getItemViewType(position) == 7) {
            convertView = bindChangeBuyProductView(convertView, parent, (CartO2oDataResult.ChangeBuyProduct) items.get(position));
        } else if (getItemViewType(position) == 8) {
            convertView = bindTailBgView(convertView, parent, null);
        } else if (getItemViewType(position) == 9) {
            convertView = bindGroupTitleView(convertView, parent, (CartO2oDataResult.GroupItem) items.get(position));
        } else if (getItemViewType(position) == 10) {
            convertView = bindGroupProductView(convertView, parent, (CartO2oDataResult.GroupProduct) items.get(position));
        } else if (getItemViewType(position) == 11) {
            convertView = bindGiftCollectionView(convertView, parent, (CartO2oDataResult.GiftCollectionProduct) items.get(position));
        } else if (getItemViewType(position) == 12) {
            convertView = bindGroupTailView(convertView, parent, (CartO2oDataResult.GroupTailItem) items.get(position));
        }

        return convertView;
    }

    private View bindTailView(View convertView, ViewGroup parent, CartO2oDataResult.TailItems item) {
        TailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_tail, parent, false);
            holder = new TailHolder();
            holder.totalPriceText = (TextView) convertView.findViewById(R.id.cart_total_pay);
            holder.commitButton = (RoundTextView) convertView.findViewById(R.id.mOrderCommit);
            convertView.setTag(holder);
        } else {
            holder = (TailHolder) convertView.getTag();
        }
        holder.totalPriceText.setText(PriceUtils.formatTotalPrice(item.mTotalPrice));
        holder.commitButton.setTag(R.id.item_data, item);
        // The button is coloured as active and clickable only when item.mEnable is true. Otherwise
        // clicks are dropped by passing a null listener.
        holder.commitButton.getDelegate().setBackgroundColor(item.mEnable ? UiUtils.getColor(R.color.red_fc) : UiUtils.getColor(R.color.grad_e7));
        holder.commitButton.setTextColor(item.mEnable ? UiUtils.getColor(R.color.white) : UiUtils.getColor(R.color.gray_99));
        holder.commitButton.setOnClickListener(item.mEnable ? clickListener : null);
        // The total and commit row is hidden entirely in mode 2.
        convertView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private View bindGiftInfoView(View convertView, ViewGroup parent, CartO2oDataResult.GiftItem item) {
        GiftInfoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_gift_info, parent, false);
            holder = new GiftInfoHolder();
            holder.titleLayout = convertView.findViewById(R.id.mO2OCartGiftTitle);
            holder.infoText = (TextView) convertView.findViewById(R.id.mGiftShopInfo);
            convertView.setTag(holder);
        } else {
            holder = (GiftInfoHolder) convertView.getTag();
        }
        holder.infoText.setText(item.mPromoName);
        if (editing) {
            holder.titleLayout.setBackgroundResource(R.drawable.list_item_round_top);
        }
        return convertView;
    }

    private View bindGiftView(int position, View convertView, ViewGroup parent, CartO2oDataResult.Gift item) {
        GiftHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_gift, parent, false);
            holder = new GiftHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_nummber);

            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        SpanUtils span = new SpanUtils();
        // Sold-out gifts get a red label in front of the product name.
        if (item.mSoldOut) {
            span.append(soldOutLabel);
            span.setForegroundColor(context.getResources().getColor(R.color.red_fc));
        }
        span.append(item.mProductName);
        holder.nameText.setText(span.create());
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number, String.valueOf(item.mCount)));
        holder.checkBox.setTag(R.id.item_data, item);
        // The listener is removed before setChecked. Otherwise a recycled checkbox would fire
        // onCheckedChanged for the new item and report a check the user never made.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Gift checkboxes are usable only in mode 1. In other modes they keep their space but are
        // hidden and silent.
        if (mode == 1) {
            holder.checkBox.setChecked(item.mChecked);
            holder.checkBox.setEnabled(true);
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        return convertView;
    }

    private View bindChangeBuyTitleView(View convertView, ViewGroup parent,
                                        CartO2oDataResult.ChangeBuyPriceGroup item) {
        ChangeBuyTitleHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_change_buy_title_view, parent, false);
            holder = new ChangeBuyTitleHolder();
            holder.container = convertView.findViewById(R.id.mO2OCartChangeBuy);
            holder.iconText = (TextView) convertView.findViewById(R.id.mTitleImgIcon);
            holder.descText = (TextView) convertView.findViewById(R.id.mTitleDesc);
            convertView.setTag(holder);
        } else {
            holder = (ChangeBuyTitleHolder) convertView.getTag();
        }
        holder.descText.setText(item.mTitle);
        if (editing)
            holder.container.setBackgroundResource(R.drawable.list_item_round_top);
        return convertView;
    }

    private View bindGroupProductView(View convertView, ViewGroup parent,
                                      CartO2oDataResult.GroupProduct item) {
        GroupProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_group_product, parent, false);
            holder = new GroupProductHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.layout = convertView.findViewById(R.id.item_cart_group_lay);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.coverText = (TextView) convertView.findViewById(R.id.mProductCoverView);

            convertView.setTag(holder);
        } else {
            holder = (GroupProductHolder) convertView.getTag();
            holder.reset();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number, String.valueOf(item.mUnitCount)));
        ImageDisplayHelper.displayImage(holder.icon, item.mImageUrl);
        holder.nameText.setText(item.mProductName);
        if (editing) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            params.leftMargin = Utils.dip2px(context, 10.0F);
            holder.layout.setLayoutParams(params);
        }
        return convertView;
    }

    private View bindGiftCollectionView(View convertView, ViewGroup parent,
                                        CartO2oDataResult.GiftCollectionProduct item) {
        GiftCollectionHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_group_gift_product, parent, false);
            holder = new GiftCollectionHolder();

            holder.layout = convertView.findViewById(R.id.item_cart_group_gift_lay);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.numberText = (TextView) convertView.findViewById(R.id.mNumber);
            holder.descText = (TextView) convertView.findViewById(R.id.mGroupGiftDesc);

            convertView.setTag(holder);
        } else {
            holder = (GiftCollectionHolder) convertView.getTag();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number, String.valueOf(item.mNum)));
        holder.nameText.setText(item.mProductName);
        // The description line shows only on the row flagged as the first gift of the collection.
        UiUtils.setVisible(item.isFirstGift, new View[]{holder.descText});
        if (editing) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            params.leftMargin = Utils.dip2px(context, 10.0F);
            holder.layout.setLayoutParams(params);
        }
        return convertView;
    }

    private View bindGroupTailView(View convertView, ViewGroup parent,
                                   CartO2oDataResult.GroupTailItem item) {
        GroupTailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_group_tail_view, parent, false);
            holder = new GroupTailHolder();
            holder.container = convertView.findViewById(R.id.linearLayout3);
            holder.numberText = (TextView) convertView.findViewById(R.id.name);
            holder.priceText = (TextView) convertView.findViewById(R.id.mPrice);
            holder.numberController = (NumberController) convertView.findViewById(R.id.mNumberController);
            holder.numberController.adjustSizeToDp();
            convertView.setTag(holder);
        } else {
            holder = (GroupTailHolder) convertView.getTag();
        }
        holder.priceText.setText(PriceUtils.formatSalePrice(item.mSalePrice));

        //========NumberController设置===========

        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mCount);
        holder.numberController.setEnabled(true);
        // Same rule as normal products: the count can go down to 0 only while editing, otherwise
        // to 1. The upper bound here is always 99.
        boolean canChangeNum = editing ? true : false;
        holder.numberController.setRangeSafe(!canChangeNum ? 1 : 0, 99);
        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(clickListener);
        if (editing) {
            holder.container.setBackgroundResource(R.drawable.list_item_round_bottom);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.numberText.getLayoutParams();
            params.leftMargin = Utils.dip2px(context, 10.0F);
            holder.numberText.setLayoutParams(params);
        }
        return convertView;
    }

    private View bindGroupTitleView(View convertView, ViewGroup parent,
                                    CartO2oDataResult.GroupItem item) {
        GroupTitleHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_group_title_view, parent, false);
            holder = new GroupTitleHolder();
            holder.container = convertView.findViewById(R.id.mO2OCartGroupTitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckbox);
            holder.titleText = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (GroupTitleHolder) convertView.getTag();
        }
        // Detached before restoring the saved state, for the same reason as the other checkboxes.
        // It is attached again only after setChecked.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Mode 1 shows the purchase selection, any other mode shows the edit selection.
        if (mode == 1)
            holder.checkBox.setChecked(item.mChecked);
        else
            holder.checkBox.setChecked(item.mEditCheckedStatus);

        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(R.id.item_data, item);
        holder.titleText.setText("优惠套装");
        holder.titleText.setBackgroundDrawable(holder.titleText.getContext().getResources().getDrawable(R.drawable.shape_bg_invoice_checked));


        // While editing, the group title loses its checkbox and gets rounded top corners plus a
        // 10dp left margin.
        if (editing) {
            holder.container.setBackgroundResource(R.drawable.list_item_round_top);
            holder.checkBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleText.getLayoutParams();
            params.leftMargin = Utils.dip2px(context, 10.0F);
            holder.titleText.setLayoutParams(params);
        }
        return convertView;
    }

    private View bindChangeBuyProductView(View convertView, ViewGroup parent,
                                          CartO2oDataResult.ChangeBuyProduct item) {
        ChangeBuyProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_change_buy_product_view, parent, false);
            holder = new ChangeBuyProductHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckbox);
            holder.titleText = (TextView) convertView.findViewById(R.id.name);
            holder.priceText = (TextView) convertView.findViewById(R.id.mProductPrice1);
            holder.memberPriceText = (TextView) convertView.findViewById(R.id.mProductPrice2);
            holder.countText = (TextView) convertView.findViewById(R.id.mProductCount);

            convertView.setTag(holder);
        } else {
            holder = (ChangeBuyProductHolder) convertView.getTag();
        }
        if (item != null) {
            holder.checkBox.setTag(R.id.item_data, item);
            // Detach first so that restoring mChecked, or forcing sold-out rows to unchecked, does
            // not reach checkListener.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Sold-out change-buy products are always shown unchecked and disabled, whatever
            // mChecked says.
            if (item.mSoldOut) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setChecked(item.mChecked);
            }
            holder.checkBox.setOnCheckedChangeListener(this);
            SpanUtils span = new SpanUtils();
            if (item.mSoldOut) {
                span.append(soldOutAltLabel);
                span.setForegroundColor(context.getResources().getColor(R.color.red_fc));
            }
            span.append(item.mProductName);
            holder.titleText.setText(span.create());
            holder.priceText.setText(PriceUtils.formatItemPrice(item.mPrice));
            holder.memberPriceText.setText(PriceUtils.formatItemPrice(item.mMemberPrice));
            // 16 is Paint.STRIKE_THRU_TEXT_FLAG. It crosses out the member price shown next to the
            // current price.
            holder.memberPriceText.getPaint().setFlags(16);
            holder.countText.setText(StringUtils.format(R.string.seckill_product_number, new String[]{String.valueOf(item.mCount)}));
        }

        return convertView;
    }

    /**
     * 底部灰色块
     */
    private View bindTailBgView(View convertView, ViewGroup parent,
                                CartO2oDataResult.ChangeBuyProduct item) {
        TailBgHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_tail_view, parent, false);
            holder = new TailBgHolder();
            holder.background = convertView.findViewById(R.id.mO2OCartBg);
            convertView.setTag(holder);
        } else {
            holder = (TailBgHolder) convertView.getTag();
        }
        if (editing) {
            holder.background.setBackgroundResource(R.drawable.list_item_round_bottom);
        }
        return convertView;
    }

    private View bindNormalProductView(int position, View convertView, ViewGroup parent, ShopItems.CartItem item) {
        // Each cart item must carry at least one product, because only the first is shown. An
        // empty list throws here.
        CartO2oDataResult.ShopItems.Product product = item.mProducts.get(0);
        NormalProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_normol_product, parent, false);
            holder = new NormalProductHolder();
            holder.background = convertView.findViewById(R.id.mO2OCartProBg);
            holder.itemView = convertView.findViewById(R.id.item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.iconLayout = (FrameLayout) convertView.findViewById(R.id.item_cart_icon_lay);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.numberController = (NumberController) convertView.findViewById(R.id.item_cart_number_controller);
            holder.numberController.adjustSizeToDp();
            holder.priceText = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.tipText = (TextView) convertView.findViewById(R.id.item_cart_tip);
            holder.coverText = (TextView) convertView.findViewById(R.id.mProductCoverView);
            holder.alertText = (TextView) convertView.findViewById(R.id.mItemAlert);
            holder.statusLine = convertView.findViewById(R.id.item_cart_status_line);
            convertView.setTag(holder);
        } else {
            holder = (NormalProductHolder) convertView.getTag();
            // Recycled rows are reset first. Hidden views, disabled state, a replaced checkbox
            // drawable and old listeners from the previous item must not carry over.
            holder.reset();
        }

        convertView.setTag(R.id.item_data, product);
        convertView.setTag(R.id.item_data_one, item);
        holder.numberController.setVisibility(View.VISIBLE);
        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mCount);

        holder.updateValidity(item);
        if (holder.valid) {
            holder.numberController.setEnabled(true);
            // Outside edit mode the count can't go below 1. While editing it may reach 0. The
            // upper bound comes from the item's own limit.
            boolean canChangeNum = editing ? false : true;
            holder.numberController.setRangeSafe(canChangeNum ? 1 : 0, item.getLimitNumber());
        } else {
            holder.numberController.setEnabled(false);
        }


        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(clickListener);

        ImageDisplayHelper.displayImage(holder.icon, product.mImageUrl);
        holder.nameText.setText(product.mProductName);
        holder.priceText.setText(PriceUtils.formatSalePrice(item.mSalePrice));
        bindCartCheckBox(holder.checkBox, item);

        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);
        if (!TextUtils.isEmpty(product.mAlert)) {
            holder.alertText.setText(product.mAlert);
            holder.alertText.setVisibility(View.VISIBLE);
        }
        // The cover shows only when stock is exactly 0. The edit-mode grey text below also covers
        // negative stock.
        if (item.mInventory == 0) {
            holder.coverText.setVisibility(View.VISIBLE);
        }

        //=========隐藏左侧图标=============================

        holder.checkBox.setVisibility(editing ? View.GONE : View.VISIBLE);
        // While editing, the checkbox, image and inline alert are hidden. The alert text moves to
        // tipText instead.
        holder.iconLayout.setVisibility(editing ? View.GONE : View.VISIBLE);
        holder.alertText.setVisibility(editing ? View.GONE : View.VISIBLE);

        //============提示===============

        holder.tipText.setVisibility(editing && !TextUtils.isEmpty(product.mAlert) ? View.VISIBLE : View.GONE);
        holder.tipText.setText(!TextUtils.isEmpty(product.mAlert) ? product.mAlert : "");

        //=================分割线设置===================

        if (editing) {
            // Edit mode turns the status line into a thin 0.5dp divider between rows.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.statusLine.getLayoutParams();
            params.height = Utils.dip2px(context, 0.5);
            holder.statusLine.setLayoutParams(params);

            if (item.mInventory <= 0) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_66));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.gray_66));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black_25));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.red_fc));
            }


            if (groupItems != null) {
                if (groupItems.size() > 1) {
                    // In edit mode, position 1 gets the top corners and position groupItems.size()
                    // the bottom ones, so with 3 group items rows 1, 2 and 3 get top, middle and
                    // bottom. This relies on positions matching that list, not on the list this
                    // adapter shows.
                    if (position == groupItems.size()) {
                        holder.background.setBackgroundResource(R.drawable.list_item_round_bottom);
                        holder.statusLine.setVisibility(View.GONE);
                    } else if (position == 1) {
                        holder.background.setBackgroundResource(R.drawable.list_item_round_top);
                    } else {
                        holder.background.setBackgroundResource(R.drawable.list_item_round_middle);
                    }
                } else {
                    holder.background.setBackgroundResource(R.drawable.list_item_round_single);
                    holder.statusLine.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private void bindCartCheckBox(CheckBox checkBox, ShopItems.CartItem item) {
        if (mode == 1) {
            if (item.isValidState()) {
                // 1、有效
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(item.mChecked);
            } else {
                // 2、失效
                checkBox.setVisibility(View.VISIBLE);
                // Invalid items get the disabled icon and can't be checked.
                // NormalProductHolder.reset() puts back the regular selector when the row is
                // recycled.
                checkBox.setCompoundDrawables(UiUtils.getDrawable(R.drawable.icon_o2o_cart_checkbox_disable), null, null, null);
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
            }
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.mEditCheckedStatus);
        }

    }


    private static boolean isValidItem(ShopItems.CartItem item) {
        return item.isValidState();
    }

    private View bindShopView(View convertView, ViewGroup parent, ShopItems item) {
        ShopHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_shop_cart_shop, parent, false);
            holder = new ShopHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        holder.icon.setImageResource(R.drawable.icon_cart_shop_settled);
        holder.nameText.setText(item.mDepartmentName);
        holder.checkBox.setTag(R.id.item_data, item);
        // Detach first so restoring the shop's state here does not trigger checkListener. Mode 1
        // reads the server state string. Any value other than the three handled leaves the
        // recycled checked state as it is.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (mode == 1) {
            if ("CHECK".equals(item.mShopChecked)) {
                holder.checkBox.setChecked(true);
            } else if ("UN_CHECK".equals(item.mShopChecked)) {
                holder.checkBox.setChecked(false);
            } else if ("LOSE_EFFICACY".equals(item.mShopChecked)) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            }
        } else {
            holder.checkBox.setChecked(item.mEditCheckedStatus);
        }
        holder.checkBox.setOnCheckedChangeListener(this);
        // Shop header rows stay bound but are hidden while editing.
        convertView.setVisibility(editing ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every checkbox that gets this listener must carry its item under R.id.item_data. A
        // missing tag passes null to checkListener.
        CartO2oDataResult.BaseItem item = (CartO2oDataResult.BaseItem) buttonView.getTag(R.id.item_data);
        if (checkListener != null) {
            checkListener.onItemChecked(item, isChecked);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class NormalProductHolder {
        private View background;
        private View itemView;
        private CheckBox checkBox;
        private FrameLayout iconLayout;
        private ImageView icon;
        private TextView stockText;
        private TextView nameText;
        private TextView priceText;
        private TextView numberText;
        private NumberController numberController;
        private View statusLine;
        private TextView tipText;
        private TextView alertText;
        private TextView coverText;

        public boolean valid = true;
        public boolean pending = false;

        public void updateValidity(ShopItems.CartItem item) {
            valid = isValidItem(item);
        }

        /**
         * Brings a recycled row back to its default look before binding. The checkbox drawable is
         * restored here because invalid items replace it.
         */
        public void reset() {
            statusLine.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            numberController.setVisibility(View.GONE);
            numberController.reset();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setEnabled(true);
            checkBox.setVisibility(View.INVISIBLE);
            numberController.setNumberChangeListener(null);
            valid = true;
            pending = false;
            alertText.setVisibility(View.INVISIBLE);
            coverText.setVisibility(View.GONE);
            checkBox.setCompoundDrawables(UiUtils.getDrawable(R.drawable.selector_cart_checkbox), null, null, null);
            checkBox.setEnabled(true);
        }
    }


    private static class ShopHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView nameText;
    }

    private static class GroupProductHolder {
        private View itemView;
        private View layout;
        private ImageView icon;
        private TextView stockText;
        private TextView nameText;
        private TextView numberText;
        private TextView coverText;
        public boolean expanded = true;
        public boolean locked = false;

        /**
         * Clears the stock label, the cover and the two flags left by the previous item.
         */
        public void reset() {
            stockText.setVisibility(View.GONE);
            expanded = true;
            locked = false;
            coverText.setVisibility(View.GONE);
        }
    }

    private static class GiftCollectionHolder {
        private View layout;
        private TextView nameText;
        private TextView numberText;
        private TextView descText;
    }

    private static class GroupTitleHolder {
        private View container;
        private CheckBox checkBox;
        private TextView titleText;
    }

    private static class ChangeBuyProductHolder {
        private CheckBox checkBox;
        private TextView titleText;
        private TextView priceText;
        private TextView memberPriceText;
        private TextView countText;
    }

    private static class TailHolder {
        private TextView totalPriceText;
        private RoundTextView commitButton;
    }

    private static class GroupTailHolder {
        private View container;
        private TextView numberText;
        private TextView priceText;
        private NumberController numberController;
    }

    private static class GiftInfoHolder {
        private View titleLayout;
        private TextView infoText;
    }

    private static class GiftHolder {
        private CheckBox checkBox;
        private TextView nameText;
        private TextView numberText;
    }

    private static class ChangeBuyTitleHolder {
        private View container;
        private TextView iconText;
        private TextView descText;
    }

    private static class TailBgHolder {
        private View background;
    }
}
