/*
 * Turns a flat list of cart rows into list-item views for a ListView. getItemViewType maps each
 * row's mType string to one of fifteen view types, and getView casts the row to the matching
 * result class and passes it to a bind method. Each bind method uses the view-holder pattern: on
 * first use it inflates a layout and stores a holder as the view's tag, and on recycling it reuses
 * both. Two pieces of shared state shape every bind. editMode chooses whether checkboxes show
 * mChecked (mode 1) or mEditCheckedStatus, and editing switches rows to rounded backgrounds and
 * hides checkboxes, images and the shop header. Clicks and count changes go to listeners set from
 * outside, each carrying its row object as a view tag, while checkbox changes come back through
 * onCheckedChanged to the OnItemCheckedListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class CartO2oAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * These colours are resolved once, when the class is initialised, through the AppContext
     * singleton, so that instance must be ready before the adapter class is first used.
     */
    public static final int black25Color = AppContext.getInstance().getResources().getColor(R.color.black_25);
    public static final int redColor = AppContext.getInstance().getResources().getColor(R.color.red_fc);
    public static final int yellowColor = AppContext.getInstance().getResources().getColor(R.color.yellow_FEAC37);
    /**
     * Commit-button backgrounds, one pair per adapter, each built with a 15 dp corner radius;
     * bindTailView picks the gradient one when the tail row is enabled and the flat one otherwise.
     */
    Drawable enabledBackground = new DrawableCreator.Builder().setCornersRadius(CommonUtils.dpToPx(15.0F)).setGradientAngle(0).setGradientColor(Color.parseColor("#FE833B"), Color.parseColor("#FC5A5A")).build();
    Drawable disabledBackground = new DrawableCreator.Builder().setCornersRadius(CommonUtils.dpToPx(15.0F)).setGradientAngle(0).setGradientColor(CommonUtils.getColorById(R.color.grad_e7), CommonUtils.getColorById(R.color.grad_e7)).build();
    /**
     * Coloured prefix placed in front of the name of a sold-out gift or exchange product.
     */
    public String soldOutText = AppContext.getInstance().getResources().getString(R.string.cart_o2o_sell_out);
    public String soldOutTip = AppContext.getInstance().getResources().getString(R.string.cart_o2o_sell_out2);
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows in display order; the reference is kept as given, and every position the list asks
     * about indexes straight into it.
     */
    private List<CartO2oDataResult.BaseItem> items;
    /**
     * 0 until set; 1 binds checkboxes to mChecked, any other value binds them to
     * mEditCheckedStatus, and 2 also hides the order tail row.
     */
    private int editMode;
    private OnItemCheckedListener listener;
    // Set by the shop cart sheet: rows drop their checkbox and image and get rounded backgrounds.
    private boolean editing;
    /**
     * When editing, its size decides which normal product row gets which rounded background.
     */
    private List<CartO2oDataResult.BaseItem> groupItems;
    /**
     * Receives clicks from the action buttons, shop link, number controllers and enabled commit
     * button; each clicked view carries its row object as a tag.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener secondClickListener;
    /**
     * Handed to every number controller so that count changes on product and bundle footer rows
     * reach the owner.
     */
    private NumberController.ControllerListener numberChangeListener;

    public CartO2oAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setNumberChangeListener(NumberController.ControllerListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSecondClickListener(View.OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    /**
     * Replaces the rows and redraws; a null list makes getCount return 0.
     */
    public void setItems(List<CartO2oDataResult.BaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls neither clear selections again
     * nor redraw.
     */
    public void setEditMode(int mode) {
        if (editMode != mode) {
            editMode = mode;
            // 清除选中态
            if (editMode == 2 && this.items != null) {
                for (CartO2oDataResult.BaseItem baseItem : this.items) {
                    baseItem.mEditCheckedStatus = false;
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Redraws all rows because getItemViewType also reads editing: a change_buy_tail or gift_tail
     * row is type 14 while editing and an empty type 5 view otherwise.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Only read by the edit-mode backgrounds of normal product rows.
     */
    public void setGroupItems(List<CartO2oDataResult.BaseItem> groupItems) {
        this.groupItems = groupItems;
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops check events from being
     * passed on.
     */
    public void setOnItemCheckedListener(OnItemCheckedListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing before setItems.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * No bounds or null check: the index must lie within the list last passed to setItems.
     */
    public CartO2oDataResult.BaseItem getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // This must be greater than the largest value getItemViewType returns (14). Type 5 is
        // included even though it never reuses a view.
        return 15;
    }

    @Override
    public int getItemViewType(int position) {
        // Only mType decides the type. A row with an unknown or null mType, or a promotion tail
        // row when not editing, falls through to type 5.
        String s = items.get(position).mType;
        if ("normal".equals(s)) {
            return 0;
        } else if (("shopInfo").equals(items.get(position).mType)) {
            return 1;
        } else if (("Tail").equals(items.get(position).mType)) {
            return 2;
        } else if (("gift_info").equals(items.get(position).mType)) {
            return 3;
        } else if (("gift").equals(items.get(position).mType)) {
            return 4;
        } else if ("change_buy_title".equals(items.get(position).mType)) {
            return 6;
        } else if ("change_buy_product".equals(items.get(position).mType)) {
            return 7;
        } else if ("group_title".equals(items.get(position).mType)) {
            return 8;
        } else if ("group_product".equals(items.get(position).mType)) {
            return 9;
        } else if ("group_gift_product".equals(items.get(position).mType)) {
            return 10;
        } else if ("group_tail".equals(items.get(position).mType)) {
            return 11;
        } else if ("Promo_head".equals(items.get(position).mType)) {
            return 12;
        } else if ("Promo_item".equals(items.get(position).mType)) {
            return 13;
        } else if (editing && ("change_buy_tail".equals(s) || "gift_tail".equals(s))) {
            // The grey bottom block of a promotion, drawn only while editing.
            return 14;
        }
        // Type 5 rows are drawn as a fresh empty View.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch casts the row to the class expected for its mType, so a row whose mType does
        // not match its class throws ClassCastException.
        View view = convertView;
        if (getItemViewType(position) == 0) {
            // 普通商品
            view = bindCartItemView(position, convertView, parent,
                    ((CartO2oDataResult.ShopItems.CartItem) items.get(position)));
        } else if (getItemViewType(position) == 1) {
            view = bindShopView(convertView, parent,
                    ((CartO2oDataResult.ShopItems) items.get(position)));
        } else if (getItemViewType(position) == 2) {
            view = bindTailView(convertView, parent,
                    ((CartO2oDataResult.TailItems) items.get(position)));
        } else if (getItemViewType(position) == 3) {
            view = bindGiftInfoView(convertView, parent,
                    ((CartO2oDataResult.GiftItem) items.get(position)));
        } else if (getItemViewType(position) == 4) {
            view = bindGiftView(position, convertView, parent,
                    ((CartO2oDataResult.Gift) items.get(position)));
        } else if (getItemViewType(position) == 5) {
            // An empty View is created on every call, and any recycled view is ignored.
            view = new View(context);
        } else if (getItemViewType(position) == 6) {
            view = bindChangeBuyTitleView(convertView, parent,
                    ((CartO2oDataResult.ChangeBuyPriceGroup) items.get(position)));
        } else if (getItemViewType(position) == 7) {
            view = bindChangeBuyProductView(convertView, parent,
                    ((CartO2oDataResult.ChangeBuyProduct) items.get(position)));
        } else if (getItemViewType(position) == 8) {
            view = bindGroupTitleView(convertView, parent,
                    ((CartO2oDataResult.GroupItem) items.get(position)));
        } else if (getItemViewType(position) == 9) {
            view = bindGroupProductView(convertView, parent,
                    ((CartO2oDataResult.GroupProduct) items.get(position)));
        } else if (getItemViewType(position) == 10) {
            view = bindGiftProductView(convertView, parent,
                    ((CartO2oDataResult.GiftCollectionProduct) items.get(position)));
        } else if (getItemViewType(position) == 11) {
            view = bindGroupTailView(convertView, parent,
                    ((CartO2oDataResult.GroupTailItem) items.get(position)));
        } else if (getItemViewType(position) == 12) {
            view = bindPromoHeadView(convertView, parent,
                    ((CartO2oDataResult.ShopItems.CartPromoVO) items.get(position)));
        } else if (getItemViewType(position) == 13) {
            view = bindPromoView(convertView, parent,
                    ((CartO2oDataResult.ShopItems.CartPromoVO) items.get(position)));
        } else if (getItemViewType(position) == 14) {
            // Type 14 reuses a recycled tail view when one is offered, because only views of the
            // same type are passed back, and it sets the bottom-rounded background on every bind.
            view = convertView != null ? convertView : inflater.inflate(R.layout.item_o2o_shop_cart_tail_view, parent, false);
            view.findViewById(R.id.mO2OCartBg).setBackgroundResource(R.drawable.list_item_round_bottom);
        }
        return view;
    }

    /**
     * Draws one promotion entry. The action text and icon depend on whether promoTypeName equals
     * the fixed exchange-purchase label, and the row object reaches clickListener through the
     * action view's tag.
     */
    private View bindPromoView(View convertView, ViewGroup parent, CartO2oDataResult.ShopItems.CartPromoVO item) {
        View v;
        PromoHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_promo_head_item_view, parent, false);
            holder = new PromoHolder();
            holder.layout = v.findViewById(R.id.mCartPromoLayout);
            holder.icon = v.findViewById(R.id.mTitleImgIcon);
            holder.titleDesc = v.findViewById(R.id.mTitleDesc);
            holder.gotoAction = v.findViewById(R.id.mGotoAction);
            holder.spaceView = v.findViewById(R.id.mSpaceView);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (PromoHolder) v.getTag();
            // Hides the spacer so that a recycled row starts from the same state as a newly
            // inflated one before isLastPromoV is applied.
            holder.reset();
        }
        holder.gotoAction.setTag(R.id.item_data_one, item);
        holder.gotoAction.setText("加价购".equals(item.promoTypeName) ? "去换购" : "修改赠品");
        holder.gotoAction.setOnClickListener(clickListener);
        holder.titleDesc.setText(item.promoName);
        // The bottom spacer's visibility follows isLastPromoV.
        CommonUtils.setVisibilityAll(item.isLastPromoV, new View[]{holder.spaceView});
        holder.icon.setImageResource("加价购".equals(item.promoTypeName) ? R.drawable.ic_o2o_jiajiagou : R.drawable.ic_man_gift);
        return v;
    }

    /**
     * Writes the header line that counts the promotions on offer.
     */
    private View bindPromoHeadView(View convertView, ViewGroup parent,
                                   CartO2oDataResult.ShopItems.CartPromoVO item) {
        View v;
        PromoHeadHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_promo_head_view, parent, false);
            holder = new PromoHeadHolder();
            holder.promoTitle = v.findViewById(R.id.mPromoTitle);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (PromoHeadHolder) v.getTag();
        }
        SpanUtils spanUtils = new SpanUtils();
        // For mPromoSize 3 the title is built from three segments: the prefix, the digits 3 and
        // the suffix, with the count getting its own colour. With 0 or less, nothing is appended.
        if (item.mPromoSize > 0) {
            spanUtils.append("可参加以下");
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.gray_66));
            spanUtils.append(String.valueOf(item.mPromoSize));
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
            spanUtils.append("个活动");
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.gray_66));
        }
        // Setting the built text even when nothing was appended replaces any title left on a
        // recycled view.
        holder.promoTitle.setText(spanUtils.create());
        return v;
    }

    /**
     * Binds the order summary row, which holds the total price and the commit button.
     */
    private View bindTailView(View convertView, ViewGroup parent, CartO2oDataResult.TailItems item) {
        View v;
        final TailHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_tail, parent, false);
            holder = new TailHolder();
            holder.totalPayText = v.findViewById(R.id.cart_total_pay);
            holder.commitButton = v.findViewById(R.id.mOrderCommit);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (TailHolder) v.getTag();
        }

        holder.totalPayText.setText(PriceFormatter.formatRmbSymbolSmall(item.mTotalPrice));
        holder.commitButton.setTag(R.id.item_data, item);
        // A disabled tail gets no listener, so tapping commit does nothing; the row itself still
        // travels as the button's tag.
        holder.commitButton.setOnClickListener(item.mEnable ? clickListener : null);
        holder.commitButton.setTextColor(CommonUtils.getColorById(R.color.white));
        // In edit mode 2 the tail row is hidden but stays in the list, so positions do not change.
        v.setVisibility(editMode == 2 ? View.GONE : View.VISIBLE);
        // The background is applied in a runnable posted to the button, so it lands after this
        // bind returns; holder is final so the lambda can capture it.
        holder.commitButton.post(() -> holder.commitButton.setBackgroundDrawable(item.mEnable ? enabledBackground : disabledBackground));
        return v;
    }

    /**
     * Binds a gift-promotion header; its state text sends clicks to clickListener, with the row as
     * a tag.
     */
    private View bindGiftInfoView(View convertView, ViewGroup parent, CartO2oDataResult.GiftItem item) {
        View v;
        GiftInfoHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_gift_info, parent, false);
            holder = new GiftInfoHolder();
            holder.layout = v.findViewById(R.id.mO2OCartGiftTitle);
            holder.shopInfoText = v.findViewById(R.id.mGiftShopInfo);
            holder.titleStateText = v.findViewById(R.id.mGiftTitleState);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GiftInfoHolder) v.getTag();
        }
        holder.shopInfoText.setText(item.mPromoName);
        holder.titleStateText.setOnClickListener(clickListener);
        holder.titleStateText.setTag(R.id.item_data_one, item);
        // Only the editing case sets a background here; outside editing the layout keeps whatever
        // background it already has.
        if (editing) {
            holder.layout.setBackgroundResource(R.drawable.list_item_round_top);
        }
        return v;
    }

    private View bindGiftView(int position, View convertView, ViewGroup parent,
                              CartO2oDataResult.Gift gift) {
        View v;
        GiftHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_gift, parent, false);
            holder = new GiftHolder();
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.nameText = v.findViewById(R.id.item_cart_name);
            holder.priceText = v.findViewById(R.id.mProductPrice);
            holder.memberPriceText = v.findViewById(R.id.mProductPrice2);
            // The strike-through flag is set once, when the view is created, and the same TextView
            // keeps it across reuse.
            holder.memberPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.numberText = v.findViewById(R.id.mProductNumber);
            holder.label = v.findViewById(R.id.mLabel);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GiftHolder) v.getTag();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number,
                String.valueOf(gift.mCount)));
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(gift.price));
        holder.memberPriceText.setText(PriceFormatter.formatRmbSymbolSmall(gift.memberPrice));
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, gift.mImageUrl);

        SpanUtils spanUtils = new SpanUtils();
        // A sold-out gift gets the sold-out prefix ahead of the product name, in one spanned text.
        if (gift.mSoldOut) {
            spanUtils.append(soldOutText);
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
        }
        spanUtils.append(gift.mProductName);

        holder.nameText.setText(spanUtils.create());
        return v;
    }

    /**
     * 换购标题
     */
    private View bindChangeBuyTitleView(View convertView, ViewGroup parent,
                                        CartO2oDataResult.ChangeBuyPriceGroup change_buy) {
        // The go button passes the group object to clickListener through the item_data_one tag.
        View v;
        ChangeBuyTitleHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_change_buy_title_view, parent, false);
            holder = new ChangeBuyTitleHolder();
            holder.layout = v.findViewById(R.id.mO2OCartChangeBuy);
            holder.icon = v.findViewById(R.id.mTitleImgIcon);
            holder.titleDesc = v.findViewById(R.id.mTitleDesc);
            holder.gotoButton = v.findViewById(R.id.mGotoExchangeJiajiaGou);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ChangeBuyTitleHolder) v.getTag();
        }
        holder.gotoButton.setTag(R.id.item_data_one, change_buy);
        holder.gotoButton.setOnClickListener(clickListener);
        holder.titleDesc.setText(change_buy.mTitle);
        if (editing) {
            holder.layout.setBackgroundResource(R.drawable.list_item_round_top);
        }
        return v;
    }

    /**
     * Binds one product inside a bundle: count, image and name only, with no controls.
     */
    private View bindGroupProductView(View convertView, ViewGroup parent,
                                      CartO2oDataResult.GroupProduct item) {
        View v;
        GroupProductHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_group_product, parent, false);

            holder = new GroupProductHolder();
            holder.itemView = v.findViewById(R.id.item);
            holder.groupLayout = v.findViewById(R.id.item_cart_group_lay);
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.stockText = v.findViewById(R.id.item_cart_stock);
            holder.nameText = v.findViewById(R.id.item_cart_name);
            holder.numberText = v.findViewById(R.id.item_cart_number);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GroupProductHolder) v.getTag();
            // reset hides the stock line and clears the holder's flags before the new row is
            // drawn.
            holder.reset();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number, String.valueOf(item.mUnitCount)));
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, item.mImageUrl);
        holder.nameText.setText(item.mProductName);
        return v;
    }

    private View bindGiftProductView(View convertView, ViewGroup parent,
                                     CartO2oDataResult.GiftCollectionProduct giftCollectionProduct) {
        View v;
        GiftProductHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_group_gift_product1, parent, false);
            holder = new GiftProductHolder();
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.nameText = v.findViewById(R.id.item_cart_name);
            holder.priceText = v.findViewById(R.id.mProductPrice);
            holder.memberPriceText = v.findViewById(R.id.mProductPrice2);
            holder.memberPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.numberText = v.findViewById(R.id.mProductNumber);
            holder.label = v.findViewById(R.id.mLabel);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GiftProductHolder) v.getTag();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number,
                String.valueOf(giftCollectionProduct.mNum)));
        // Gift collection prices use the symbol-only format, unlike the small-symbol format used
        // by the gift rows.
        holder.priceText.setText(PriceFormatter.formatRmbSymbolOnly(giftCollectionProduct.price));
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, giftCollectionProduct.mImageUrl);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(giftCollectionProduct.mProductName);
        holder.nameText.setText(spanUtils.create());
        return v;
    }

    /**
     * Binds the bundle footer, which holds the bundle price and a count controller tagged with the
     * footer row.
     */
    private View bindGroupTailView(View convertView, ViewGroup parent, CartO2oDataResult.GroupTailItem item) {
        View v;
        GroupTailHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_group_tail_view, parent, false);
            holder = new GroupTailHolder();
            holder.layout = v.findViewById(R.id.linearLayout3);
            holder.tagText = v.findViewById(R.id.item_cart_name);
            holder.priceText = v.findViewById(R.id.mPrice);
            holder.numberController = v.findViewById(R.id.mNumberController);
            holder.numberController.adjustSizeToDp();
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GroupTailHolder) v.getTag();
        }
        holder.priceText.setText(PriceFormatter.formatRmb(item.mSalePrice));
        holder.numberController.setTag(R.id.item_data, item);
        // The controller is filled from mCount and is always enabled for bundle footers, unlike
        // product rows, where validity decides.
        holder.numberController.setNumber(item.mCount);
        holder.numberController.setEnabled(true);
        // The count range is 0 to 99 while editing and 1 to 99 otherwise, so only the edit sheet
        // lets a bundle count go down to zero.
        holder.numberController.setRangeSafe(editing ? 0 : 1, 99);
        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(clickListener);
        if (editing) {
            holder.layout.setBackgroundResource(R.drawable.list_item_round_bottom);
        }
        return v;
    }

    /**
     * 套装标题
     */
    private View bindGroupTitleView(View convertView, ViewGroup parent, CartO2oDataResult.GroupItem item) {
        // Binds a bundle header with its selection checkbox, fixed tag label and title.
        View v;
        GroupTitleHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_group_title_view, parent, false);
            holder = new GroupTitleHolder();
            holder.layout = v.findViewById(R.id.mO2OCartGroupTitle);
            holder.checkBox = v.findViewById(R.id.mCheckbox);
            holder.tagText = v.findViewById(R.id.item_cart_name);
            holder.titleText = v.findViewById(R.id.mTitle);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GroupTitleHolder) v.getTag();
        }
        // The listener is removed before setChecked so that restoring a bound state does not reach
        // onCheckedChanged as if the user had toggled it; it is attached again right after.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (editMode == 1) {
            holder.checkBox.setChecked(item.mChecked);
        } else {
            holder.checkBox.setChecked(item.mEditCheckedStatus);
        }
        holder.checkBox.setOnCheckedChangeListener(this);
        // onCheckedChanged reads this tag to know which bundle changed.
        holder.checkBox.setTag(R.id.item_data, item);
        holder.tagText.setText("优惠套装");
        holder.titleText.setText(item.mTitle);
        if (editing) {
            holder.layout.setBackgroundResource(R.drawable.list_item_round_top);
            // While editing, the header loses its checkbox and gets a top-rounded background.
            holder.checkBox.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * 换购商品
     */
    private View bindChangeBuyProductView(View convertView, ViewGroup parent,
                                          CartO2oDataResult.ChangeBuyProduct product) {
        // Binds an exchange-purchase product with prices, count, image and a sold-out marker.
        View v;
        ChangeBuyProductHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_change_buy_product_view, parent, false);
            holder = new ChangeBuyProductHolder();
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.titleText = v.findViewById(R.id.item_cart_name);
            holder.priceText = v.findViewById(R.id.mProductPrice);
            holder.memberPriceText = v.findViewById(R.id.mProductPrice2);
            holder.memberPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.numberText = v.findViewById(R.id.mProductNumber);
            holder.label = v.findViewById(R.id.mLabel);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ChangeBuyProductHolder) v.getTag();
        }
        holder.numberText.setText(context.getString(R.string.cart_o2o_product_number,
                String.valueOf(product.mCount)));
        holder.priceText.setText(PriceFormatter.formatRmbSymbolOnly(product.mPrice));
        holder.memberPriceText.setText(PriceFormatter.formatRmbSymbolOnly(product.mMemberPrice));
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImageUrl);
        // This second setText replaces the count text set just above, so the
        // seckill_product_number format is what shows.
        holder.numberText.setText(StringUtils.format(R.string.seckill_product_number,
                new String[]{String.valueOf(product.mCount)}));

        SpanUtils spanUtils = new SpanUtils();
        if (product.mSoldOut) {
            spanUtils.append(soldOutText);
            spanUtils.setForegroundColor(context.getResources().getColor(R.color.red_fc));
        }
        spanUtils.append(product.mProductName);

        holder.titleText.setText(spanUtils.create());
        return v;
    }

    /**
     * Binds a normal cart product row. The row holds a CartItem, whose first Product supplies the
     * image, name and alert.
     */
    private View bindCartItemView(int position, View convertView, ViewGroup parent,
                                  CartO2oDataResult.ShopItems.CartItem item) {
        // 商品项
        View v;
        NormalProductHolder holder;
        // mProducts must hold at least one entry, otherwise get(0) throws.
        CartO2oDataResult.ShopItems.Product product = item.mProducts.get(0);
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_normol_product, parent, false);
            holder = new NormalProductHolder();
            holder.coverLayout = v.findViewById(R.id.mO2OCartProBg);
            holder.itemView = v.findViewById(R.id.item);
            holder.checkBox = v.findViewById(R.id.item_cart_checkbox);
            holder.iconLayout = v.findViewById(R.id.item_cart_icon_lay);
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.stockText = v.findViewById(R.id.item_cart_stock);
            holder.nameText = v.findViewById(R.id.item_cart_name);
            holder.numberText = v.findViewById(R.id.item_cart_number);
            holder.numberController = v.findViewById(R.id.item_cart_number_controller);
            holder.numberController.adjustSizeToDp();
            holder.priceText = v.findViewById(R.id.item_cart_price);
            holder.tipText = v.findViewById(R.id.item_cart_tip);
            holder.coverText = v.findViewById(R.id.mProductCoverView);
            holder.alertText = v.findViewById(R.id.mItemAlert);
            holder.statusLine = v.findViewById(R.id.item_cart_status_line);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (NormalProductHolder) v.getTag();
            holder.reset();
        }
        // Both the product and its cart item are stored on the row view, under separate keys, for
        // code that handles the row later.
        v.setTag(R.id.item_data, product);
        v.setTag(R.id.item_data_one, item);

        // reset hid the controller on recycled rows, so it is shown again before being filled.
        holder.numberController.setVisibility(View.VISIBLE);
        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mCount);
        // valid comes from the item's own isValidState. An invalid item gets a disabled controller
        // and, in mode 1, a disabled unchecked checkbox.
        holder.updateValid(item);
        if (holder.valid) {
            holder.numberController.setEnabled(true);
            // While editing the count may go down to 0, up to the item's own limit.
            if (editing) {
                holder.numberController.setRangeSafe(0, item.getLimitNumber());
            }
        } else {
            holder.numberController.setEnabled(false);
        }

        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(clickListener);
        // The status line stays hidden for every product row bound here.
        holder.statusLine.setVisibility(View.GONE);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImageUrl);
        holder.nameText.setText(product.mProductName);
        holder.priceText.setText(PriceFormatter.formatRmbSymbolOnly(item.mSalePrice));
        // bindCheckBox runs before the listener is attached, and reset has already removed any
        // earlier one, so setting the checked state fires no check event.
        bindCheckBox(holder.checkBox, item);
        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);

        // The stock line appears only when alert text exists; reset hid it, so rows without an
        // alert keep it hidden.
        if (!TextUtils.isEmpty(product.mAlert)) {
            holder.stockText.setText(product.mAlert);
            holder.stockText.setVisibility(View.VISIBLE);
        }

        // Exactly zero inventory shows the cover, while the editing colours below treat any value
        // at or below zero as sold out.
        if (item.mInventory == 0) {
            holder.coverText.setVisibility(View.VISIBLE);
        }
        if (editing) {
            // The checkbox, image and stock line give way to the tip; sold-out rows are greyed.
            // Row 1 gets the top corners and row groupItems.size() the bottom ones.
            CommonUtils.setVisibilityAll(false, holder.checkBox, holder.iconLayout, holder.stockText);
            holder.tipText.setVisibility(TextUtils.isEmpty(product.mAlert) ? View.GONE : View.VISIBLE);
            holder.tipText.setText(product.mAlert);
            // While editing, rows with no stock get a grey name and price; the others get the
            // class colour constants.
            holder.nameText.setTextColor(item.mInventory <= 0 ? CommonUtils.getColorById(R.color.gray_66) : black25Color);
            holder.priceText.setTextColor(item.mInventory <= 0 ? CommonUtils.getColorById(R.color.gray_66) : redColor);
            if (groupItems != null) {
                // With groupItems of size 3, position 1 gets the top shape, 2 the middle and 3 the
                // bottom. A size of 0 or 1 gives every row the single shape, and positions outside
                // 1 to size fall to the middle shape.
                holder.coverLayout.setBackgroundResource(groupItems.size() <= 1 ? R.drawable.list_item_round_single
                        : position == groupItems.size() ? R.drawable.list_item_round_bottom
                        : position == 1 ? R.drawable.list_item_round_top : R.drawable.list_item_round_middle);
            }
        }
        return v;
    }

    /**
     * Sets a product checkbox for the current mode; every branch makes it visible, undoing the
     * INVISIBLE that reset leaves.
     */
    private void bindCheckBox(CheckBox checkbox, CartO2oDataResult.ShopItems.CartItem item) {
        if (editMode == 1) {
            if (isItemValid(item)) {
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setChecked(item.mChecked);
            } else {
                // In mode 1 an invalid item cannot be selected: it is shown unchecked and
                // disabled, whatever mChecked says.
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setChecked(false);
                checkbox.setEnabled(false);
            }
        } else {
            // Outside mode 1, validity is ignored and the edit selection is shown; the checkbox is
            // not disabled here.
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setChecked(item.mEditCheckedStatus);
        }
    }

    /**
     * Validity is decided entirely by the item's isValidState.
     */
    private static boolean isItemValid(CartO2oDataResult.ShopItems.CartItem item) {
        return item.isValidState();
    }

    /**
     * Binds the shop header with its name, a link to the shop and the shop-level checkbox. The
     * parameter named items is a single ShopItems row, not the adapter's list.
     */
    private View bindShopView(View convertView, ViewGroup parent,
                              CartO2oDataResult.ShopItems items) {
        View v;
        ShopHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_o2o_cart_shop, parent, false);
            holder = new ShopHolder();
            holder.checkBox = v.findViewById(R.id.item_cart_checkbox);
            holder.icon = v.findViewById(R.id.item_cart_icon);
            holder.nameText = v.findViewById(R.id.item_cart_name);
            holder.gotoShip = v.findViewById(R.id.mGotoShip);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ShopHolder) v.getTag();
        }
        holder.icon.setImageResource(R.drawable.icon_cart_shop_settled2);
        holder.nameText.setText(items.mDepartmentName);
        holder.gotoShip.setTag(R.id.item_data_one, items);
        holder.gotoShip.setOnClickListener(clickListener);
        holder.checkBox.setTag(R.id.item_data, items);
        // Detaching first keeps the setEnabled and setChecked calls below from being reported as
        // user checks.
        holder.checkBox.setOnCheckedChangeListener(null);
        // a recycled row may still be disabled from an expired shop
        holder.checkBox.setEnabled(true);
        // In mode 1 the checkbox follows mShopChecked: CHECK checks it, UN_CHECK unchecks it,
        // LOSE_EFFICACY unchecks and disables it, and any other value leaves the checked state as
        // it was.
        if (editMode == 1) {
            if ("CHECK".equals(items.mShopChecked)) {
                holder.checkBox.setChecked(true);
            } else if ("UN_CHECK".equals(items.mShopChecked)) {
                holder.checkBox.setChecked(false);
            } else if ("LOSE_EFFICACY".equals(items.mShopChecked)) {
                // 失效状态，不能设置为选中状态
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            }
        } else {
            holder.checkBox.setChecked(items.mEditCheckedStatus);
        }
        holder.checkBox.setOnCheckedChangeListener(this);
        // The shop header is bound but hidden while editing.
        v.setVisibility(editing ? View.GONE : View.VISIBLE);
        return v;
    }

    /**
     * Forwards each check change to the listener, together with the row object stored on the
     * checkbox. That object is a CartItem, GroupItem or ShopItems, depending on the row. The bind
     * methods keep this listener detached while they set states, so binding itself raises no
     * events here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkboxes store their row under item_data, which is set in each bind method.
        CartO2oDataResult.BaseItem item = (CartO2oDataResult.BaseItem) buttonView.getTag(R.id.item_data);

        if (listener != null) {
            listener.onItemChecked(item, isChecked);
        }
    }

    /**
     * Just delegates to BaseAdapter; the setters here call it to redraw the list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Implemented by the owner of the adapter to react when a row's checkbox is toggled.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(CartO2oDataResult.BaseItem item, boolean isChecked);
    }

    private static class PromoHeadHolder {
        public TextView promoTitle;
    }

    private static class TailHolder {
        public TextView totalPayText;
        public RoundTextView commitButton;
    }

    private static class PromoHolder {
        public View layout;
        public ImageView icon;
        public TextView titleDesc;
        public TextView gotoAction;
        public View spaceView;

        /**
         * Returns the spacer to hidden before each rebind.
         */
        public void reset() {
            spaceView.setVisibility(View.GONE);
        }
    }

    private static class GiftInfoHolder {
        public View layout;

        public TextView shopInfoText;
        public TextView titleStateText;
    }

    private static class GiftHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView priceText;
        public TextView memberPriceText;
        public TextView numberText;
        public RoundTextView label;
    }


    private static class ShopHolder {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView nameText;
        public View gotoShip;
    }


    private static class GroupProductHolder {
        public View itemView;
        public View groupLayout;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView numberText;

        public boolean selectable = true;
        public boolean selected = false;

        /**
         * Clears what a previous bundle product may have changed: the stock line and the two
         * flags.
         */
        public void reset() {
            stockText.setVisibility(View.GONE);
            selectable = true;
            selected = false;
        }
    }

    private static class GroupTitleHolder {
        public View layout;
        public CheckBox checkBox;
        public TextView tagText;
        public TextView titleText;
    }

    private static class GiftProductHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView priceText;
        public TextView memberPriceText;
        public TextView numberText;
        public RoundTextView label;
    }

    private static class GroupTailHolder {
        public View layout;
        public TextView tagText;
        public TextView priceText;
        public NumberController numberController;
    }

    private static class ChangeBuyTitleHolder {
        public View layout;
        public ImageView icon;
        public TextView titleDesc;
        public TextView gotoButton;
    }


    private static class ChangeBuyProductHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView priceText;
        public TextView memberPriceText;
        public TextView numberText;
        public RoundTextView label;
    }

    /**
     * Holds every view of a normal product row, plus the row's validity, which is recomputed on
     * each bind.
     */
    private static class NormalProductHolder {
        public View coverLayout;
        public View itemView;
        public CheckBox checkBox;
        public FrameLayout iconLayout;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public TextView numberText;
        public NumberController numberController;
        //状态条
        public View statusLine;
        public TextView tipText;
        public TextView coverText;
        public TextView alertText;
        public boolean valid = true;
        public boolean selectable = false;

        public void updateValid(CartO2oDataResult.ShopItems.CartItem item) {
            valid = isItemValid(item);
        }

        /**
         * Brings a recycled row back to a neutral state before binding. It hides the status line,
         * stock line, controller and alert, clears both listeners, re-enables and hides the
         * checkbox, and restores its default drawable. bindCartItemView then shows what the new
         * row needs.
         */
        public void reset() {
            statusLine.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            numberController.setVisibility(View.GONE);
            numberController.reset();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setEnabled(true);
            // INVISIBLE keeps the checkbox's space in the layout until bindCheckBox shows it
            // again.
            checkBox.setVisibility(View.INVISIBLE);
            numberController.setNumberChangeListener(null);
            valid = true;
            selectable = false;
            alertText.setVisibility(View.INVISIBLE);
            coverText.setVisibility(View.GONE);
            // The checkbox drawable is reset to the scaled selector on every reset, so a recycled
            // row always starts with the same left drawable.
            checkBox.setCompoundDrawables(CommonUtils.getScaledDrawable(R.drawable.selector_cart_checkbox2), null, null, null);
            checkBox.setEnabled(true);
        }
    }
}
