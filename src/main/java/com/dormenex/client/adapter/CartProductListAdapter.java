/*
 * Feeds a cart ListView whose first rows come from items (shop headers and several kinds of
 * SkusBean product rows) and whose remaining rows show the recommends list, two products per row.
 * getItemViewType maps each item's mType string to view types 0 to 5, and maps recommendation rows
 * to 6 or 7 depending on recommendType. getView hands the recycled view to the matching builder,
 * which either inflates a layout and caches a holder in the view tag, or reuses that holder after
 * calling its reset so state from the previous row does not carry over. The caller's listeners are
 * attached during binding, and each clickable view carries its data in keyed tags so those
 * listeners can read it back. editMode is shared by every builder: in mode 1 checkboxes show the
 * server mCheck state and unavailable rows are dimmed, while in other modes they show the local
 * mEditCheckedStatus, and every toggle comes back through onCheckedChanged.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult.BaseItem;
import com.dormenex.api.result.CartDataResult.Product;
import com.dormenex.api.result.CartDataResult.ProductItemListBean;
import com.dormenex.api.result.CartDataResult.ShopItemsBean;
import com.dormenex.api.result.CartDataResult.ShopItemsBean.LabelsBean;
import com.dormenex.api.result.CartDataResult.SkusBean;
import com.dormenex.api.result.RecommendInfoResult.RecommendResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.CreditActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.TextViews;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.elderio.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the checkbox listener for every product and shop row, so a toggle is
 * routed back by reading the row's BaseItem from the checkbox tag R.id.item_data rather than by
 * position.
 */
public class CartProductListAdapter extends BaseAdapter implements OnCheckedChangeListener {
    /**
     * Receives the BaseItem behind a toggled checkbox and its new state. Each builder detaches the
     * listener before setChecked restores a row's state, so binding itself does not fire this
     * callback.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(BaseItem data, boolean isChecked);
    }

    /**
     * Resolved once when the class loads, then prepended to the price of pre-sell items in
     * getNormalView.
     */
    public static final String firstPayCharacter = StringUtils.getString(R.string.cart_first_pay_character);
    private LayoutInflater inflater;
    private Context context;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener itemClickListener;
    private NumberController.ControllerListener numberChangeListener;
    private View.OnClickListener shopClickListener;
    /**
     * Cart rows shown at positions 0 to size-1, mixing ShopItemsBean and SkusBean entries; getView
     * casts each one according to the view type derived from its mType.
     */
    private List<BaseItem> items;
    /**
     * Recommended products placed after the cart rows and paired left and right, so n entries take
     * (n + 1) / 2 rows.
     */
    private List<RecommendResult> recommends;
    /**
     * Starts at 0, so until setEditMode is called bindCheckBox and getShopView use
     * mEditCheckedStatus and nothing is dimmed; only value 1 switches to the mCheck /
     * mShopCheckAll state and enables dimming.
     */
    private int editMode;
    private OnItemCheckedListener checkListener;
    /**
     * Resolved once at class load through AppContext. The black color marks club prices, the red
     * color marks regular prices, and the yellow color is used for unmet promotion text and tip
     * labels.
     */
    public static final int blackColor = AppContext.getInstance().getResources().getColor(R.color.black_25), redColor = AppContext.getInstance().getResources().getColor(R.color.red_fc), yellowColor = AppContext
            .getInstance().getResources().getColor(R.color.yellow_FEAC37);
    /**
     * Defaults to 0, which is neither constant; getItemViewType picks type 7 only for
     * TYPE_COU_DAN, so any other value renders type 6 rows.
     */
    private int recommendType;

    /**
     * The context is kept for inflating views, reading strings, converting dp values and building
     * the nested gift and taozhuang adapters.
     */
    public CartProductListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置数字变化监听
     */
    public void setNumberChangeListener(NumberController.ControllerListener numberChangeListener) {
        // Like the other listener setters, this only stores the reference; it reaches views the
        // next time they are bound, so a change made after rows are shown needs a
        // notifyDataSetChanged to take effect.
        this.numberChangeListener = numberChangeListener;
    }

    /**
     * 设置单个商品的点击监听
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        // This single listener is attached to row bodies, number controllers, promotion text,
        // "more" links, tip and foot labels, the shop header and coupon views, and the nested gift
        // and taozhuang adapters. The receiver tells them apart by the view and its
        // R.id.item_data, item_data_one and item_data_two tags.
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置推荐商品的点击监听
     */
    public void setShopClickListener(View.OnClickListener shopClickListener) {
        // Attached to both halves of each recommendation row and to their add-to-cart buttons,
        // with the RecommendResult in tag R.id.item_data.
        this.shopClickListener = shopClickListener;
    }

    /**
     * 设置单个item的长按事件监听
     */
    public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 设置item的数据，通过此方法，可设置不同的item样式
     */
    public void setItems(List<BaseItem> items) {
        // Only the reference is stored; later changes to the same list appear after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 设置推荐商品列表
     */
    public void setRecommends(List<RecommendResult> recommends) {
        // The recommendation rows appear only while items is non-empty, because getCount adds them
        // only when count is above zero.
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(int mode) {
        // Does nothing when the mode is unchanged, which avoids a redundant redraw. Switching to
        // mode 2 clears mEditCheckedStatus on every item so the edit selection starts empty;
        // switching to any other mode keeps the flags as they were.
        if (editMode != mode) {
            editMode = mode;
            // 切换到模式2时，重置编辑选中状态
            if (mode == 2) {
                if (items != null) {
                    for (BaseItem item : items) {
                        item.mEditCheckedStatus = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置全选
     */
    public void setAllChecked(boolean checked) {
        // Changes only the data and then redraws. The OnItemCheckedListener is not called here,
        // because binding restores checkbox state while no listener is attached.
        if (items != null) {
            for (BaseItem item : items) {
                // In mode 1 every item's mCheck is overwritten with "CHECK" or "UN_CHECK" and
                // mShopCheckAll is set for shop rows; in other modes only mEditCheckedStatus
                // changes.
                if (editMode == 1) {
                    item.mCheck = checked ? "CHECK" : "UN_CHECK";
                    item.mShopCheckAll = checked;
                } else {
                    item.mEditCheckedStatus = checked;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.checkListener = listener;
    }

    @Override
    public int getCount() {
        int count = (items != null ? items.size() : 0);
        if (count > 0) {
            // Ceiling division, two recommendations per row: 5 items and 3 recommends give 5 + (3
            // + 2 - 1) / 2 = 5 + 2 = 7 rows. When items is empty or null, the count stays 0 even
            // if recommends are set.
            if (recommends != null) {
                // 推荐商品每行显示两个
                count = count + ((recommends.size() + 2 - 1) / 2);
                return count;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Row data is not exposed here; listeners get it from view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 7). ListView passes a convertView
        // only to a row of the same type, which is what lets each builder cast getTag to its own
        // holder class.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes items is non-null. getCount returns 0 when items is null, so the ListView does
        // not ask for types in that case.
        if (position < items.size()) {

            // Example: an item whose mType is "seckill_goods_type" gets type 5 and is rendered by
            // getSeckillView.
            if ("normal".equals(items.get(position).mType)) {
                return 0;
            } else if ("taozhuang".equals(items.get(position).mType)) {
                return 1;  // 套装
            } else if ("exchange_goods_type".equals(items.get(position).mType)) {
                return 2; // 兑换商品
            } else if ("markup_purchase".equals(items.get(position).mType)) {
                return 3;  // 加价购商品
            } else if ("shopInfo".equals(items.get(position).mType)) {
                return 4;  // 店铺
            } else if ("seckill_goods_type".equals(items.get(position).mType)) {
                return 5;
            }

            // Any mType not matched above, like "shopInfo", gets type 4, and getView then casts
            // the item to ShopItemsBean.
            return 4;
        } else if (recommendType == RECOMMOND_TYPE.TYPE_COU_DAN) {
            return 7;
        } else {
            return 6;
        }
    }

    /**
     * Source-only typedef for setRecommendType, so it adds no runtime check: any int compiles, and
     * only TYPE_COU_DAN changes the rendered layout.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RECOMMOND_TYPE {
        int TYPE_COU_DAN = 10;
        int TYPE_DEFAULT_BFD = 20;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch calls getItemViewType again and passes the recycled view to the builder for
        // that type, which returns either the reused view or a newly inflated one.
        if (getItemViewType(position) == 0) {
            convertView = getNormalView(convertView, parent, (SkusBean) items.get(position));
        } else if (getItemViewType(position) == 1) {
            convertView = getPackageView(convertView, parent, (SkusBean) items.get(position));
        } else if (getItemViewType(position) == 2) {
            convertView = getExchangeView(convertView, parent, (SkusBean) items.get(position));
        } else if (getItemViewType(position) == 3) {
            convertView = getJiajiagouView(convertView, parent, (SkusBean) items.get(position));
        } else if (getItemViewType(position) == 4) {
            convertView = getShopView(convertView, parent, (ShopItemsBean) items.get(position));
        } else if (getItemViewType(position) == 5) {
            convertView = getSeckillView(convertView, parent, (SkusBean) items.get(position));
        } else if (getItemViewType(position) == 6) {
            // Recommendation row r = position - items.size() shows recommends[2r] on the left and
            // recommends[2r + 1] on the right, or null when that index is past the end. Example: 5
            // items and 3 recommends, position 6, gives r = 1, left = recommends[2], right = null.
            // isFirst marks the first recommendation row and isLast marks the final row of the
            // list.
            convertView = getRecommendView(convertView, parent,
                    recommends.get(2 * (position - items.size())),
                    2 * (position - items.size()) + 1 < recommends.size() ? recommends
                            .get(2 * (position - items.size()) + 1) : null,
                    position == items.size(), position == getCount() - 1);
        } else if (getItemViewType(position) == 7) {
            convertView = getCouDanRecommendView(convertView, parent,
                    recommends.get(2 * (position - items.size())),
                    2 * (position - items.size()) + 1 < recommends.size() ? recommends
                            .get(2 * (position - items.size()) + 1) : null,
                    position == items.size(), position == getCount() - 1);
        }

        return convertView;
    }

    /**
     * Read by getItemViewType and getRecommendView. This setter does not redraw, so it should be
     * called before setRecommends, or be followed by a notifyDataSetChanged.
     */
    public void setRecommendType(@RECOMMOND_TYPE int type) {
        recommendType = type;
    }

    /**
     * 加价购商品
     */
    private View getJiajiagouView(View convertView, ViewGroup parent, SkusBean item) {
        // Only the first entry of mProductItemList is shown, so the list must hold at least one
        // product.
        final ProductItemListBean sku = item.mProductItemList.get(0);

        JiajiagouViewHolder holder;
        // A new view gets a holder cached in its tag; a reused view's holder is reset first, which
        // hides the stock text and VIP icon, detaches the checkbox listener and re-enables the
        // checkbox.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_jiajiagou_product, parent, false);
            holder = new JiajiagouViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.vipIcon = convertView.findViewById(R.id.item_cart_vip);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_cart_club);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.statusLine = convertView.findViewById(R.id.item_cart_status_line);
            convertView.setTag(holder);
        } else {
            holder = (JiajiagouViewHolder) convertView.getTag();
            holder.reset();
        }

        // Tag R.id.item_data holds the single product and item_data_one holds the enclosing
        // SkusBean, so click handlers can reach both.
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(R.id.item_data, sku);
        holder.itemView.setTag(R.id.item_data_one, item);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        // 设置是否选中
        bindCheckBox(holder.checkBox, item);
        // The adapter is attached as the checkbox listener only after bindCheckBox has restored
        // the state, so restoring the state does not raise a callback.
        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);

        // 是否下架，售完
        bindAlert(holder.stockText, sku);
        // 设置图片
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, sku.mImgUrl);
        // 商品价格
        holder.priceText.setText(PriceFormatter.formatRmbDecimal(item.mPrice));

        // The same rule appears in every product builder: a club item shows the club icon and a
        // black price, and any other item hides the icon and shows a red price.
        if (item.mClub) {
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(blackColor);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(redColor);
        }
        // 商品名称
        holder.nameText.setText(CartGiftProductAdapter.buildTitle(context, sku.mProductName, R.string.cart_item_jiajiagou_part));

        // The quantity comes from the product entry (sku.mNum), while the normal row's number
        // controller uses the row-level item.mNum.
        holder.numberText.setText("x" + String.valueOf(sku.mNum));

        // mLineState is applied directly as a View visibility constant.
        holder.statusLine.setVisibility(item.mLineState);

        // Dimming applies only in mode 1. An unavailable row gets alpha 0.3 on its content and
        // background alpha (int)(0.3f * 255) = 76; any other row gets 1.0 and 255.
        boolean unavailable = isItemUnavailable(sku) && editMode == 1;
        float alpha = getAlphaFactor(unavailable);
        CommonUtils.setAlphaAll(alpha, holder.icon, holder.nameText, holder.priceText, holder.numberText, holder.clubIcon);
        CommonUtils.setBackgroundAlpha(holder.itemView, getAlphaValue(unavailable));
        return convertView;
    }

    /**
     * 普通商品
     */
    private View getNormalView(View convertView, ViewGroup parent, SkusBean item) {
        // Reads the first product of the item, so mProductItemList must not be empty.
        Product sku = item.mProductItemList.get(0);
        NormalViewHolder holder;
        // The tag layout for the TagListView is set once, when the view is inflated; reuse keeps
        // it, and reset only clears the tags.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_normol_product, parent, false);
            holder = new NormalViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.numberController = (NumberController) convertView.findViewById(R.id.item_cart_number_controller);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_cart_club);
            holder.statusInfoLayout = (LinearLayout) convertView.findViewById(R.id.item_cart_status_info);
            holder.tagList = (TagListView) convertView.findViewById(R.id.taglistview_hotword);
            holder.tagList.setTagViewLayout(R.layout.item_cart_tag);
            holder.statusLine = convertView.findViewById(R.id.item_cart_status_line);
            holder.productLabel = (TextView) convertView.findViewById(R.id.product_lable);
            holder.descText = (TextView) convertView.findViewById(R.id.product_dese);
            holder.moreText = (TextView) convertView.findViewById(R.id.more);
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.product_tips);
            holder.giftList = (ListView) convertView.findViewById(R.id.item_gitft_products);
            convertView.setTag(holder);
        } else {
            holder = (NormalViewHolder) convertView.getTag();
            // reset also clears the holder's derived state (tags, labels, promotion, sellable and
            // unavailable flags) and removes label views added earlier, so bindSku and the loops
            // below do not append to data from the previous row.
            holder.reset();
        }
        // 设置数据
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.itemView.setTag(R.id.item_data, sku);
        holder.itemView.setTag(R.id.item_data_one, item);

        // reset hid the controller and removed its number listener, so it is made visible again
        // and reconfigured on every bind.
        holder.numberController.setVisibility(View.VISIBLE);
        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mNum);
        // 绑定sku
        holder.bindSku(item);
        // 设置编辑状态
        if (holder.sellable) {
            // The controller is enabled only when isSellable holds, meaning no product is offline,
            // out of stock, sold out, not for sale or past its convert deadline.
            holder.numberController.setEnabled(true);
            // 每人限购
            if (item.getLimitNumber() > 0) {
                // With a per-person limit the upper bound is pinned to the current quantity and
                // plus is disabled, so the count can only go down. Example: mNum 2 gives the range
                // 1 to 2. Without a limit the range is 1 to 99.
                holder.numberController.setRange(1, item.mNum);
                holder.numberController.setCanPlus(false);
            } else {
                holder.numberController.setRange(1, 99);
            }

        } else {
            holder.numberController.setEnabled(false);
        }

        // Uses isUnavailable rather than sellable, so a product that is only out of stock or sold
        // out still has its number disabled but is not dimmed.
        boolean unavailable = holder.unavailable && editMode == 1;
        float alpha = getAlphaFactor(unavailable);
        CommonUtils.setAlphaAll(alpha, holder.icon, holder.nameText, holder.priceText, holder.tagList, holder.clubIcon);
        CommonUtils.setBackgroundAlpha(holder.itemView, getAlphaValue(unavailable));

        // 设置数字变化事件
        holder.numberController.setNumberChangeListener(numberChangeListener);
        // The number change listener was removed in reset and is attached again here, after
        // setNumber and the range, so configuring the controller does not report to it.
        holder.numberController.setOnClickListener(itemClickListener);
        // 设置活动信息
        if (!TextUtils.isEmpty(holder.promo.name)) {
            // The title row is shown only when a HEAD label supplied a promotion name. Its color
            // comes from promo.color, falling back to red_fc when that value cannot be parsed.
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.productLabel.setVisibility(View.VISIBLE);
            holder.productLabel.setText(holder.promo.name);

            int color = CommonUtils.parseColorOrResource2(AppContext.getInstance(), holder.promo.color, R.color.red_fc);
            holder.productLabel.setTextColor(color);
            holder.productLabel.setBackgroundDrawable(TagHelper.createTransparentStrokeBackground(color));
        }
        // The promotion title becomes a clickable line tagged with the promotion (item_data_one)
        // and the SkusBean (item_data_two).
        if (!TextUtils.isEmpty(holder.promo.title)) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(holder.promo.title);
            holder.descText.setOnClickListener(itemClickListener);
            holder.descText.setTag(R.id.item_data_one, holder.promo);
            holder.descText.setTag(R.id.item_data_two, item);
            // 不满足条件
            if (!holder.promo.satisfy) {
                // An unmet promotion turns yellow with a yellow arrow; a met one keeps the black
                // text and black arrow that reset applied.
                holder.descText.setTextColor(yellowColor);
                holder.descText.setCompoundDrawables(null, null, CommonUtils.getScaledDrawable(R.drawable.icon_yellow_arrow), null);
            }
        }

        // The "more" link appears only for CHANGE_BUY and GIFT promotions and carries the same two
        // tags as the title line.
        if ("CHANGE_BUY".equals(holder.promo.type) || "GIFT".equals(holder.promo.type)) {
            holder.moreText.setOnClickListener(itemClickListener);
            holder.moreText.setTag(R.id.item_data_one, holder.promo);
            holder.moreText.setTag(R.id.item_data_two, item);
            holder.moreText.setVisibility(View.VISIBLE);

            // Text choice for CHANGE_BUY: met and already joined gives the replace text, met but
            // not joined gives the go-buy text, and unmet gives the inspect text.
            if ("CHANGE_BUY".equals(holder.promo.type)) {
                if (holder.promo.satisfy) {
                    holder.moreText.setText(context.getString(holder.promo.join ? R.string.cart_goto_replace_product : R.string.cart_product_more_goto_buy));
                } else {
                    holder.moreText.setText(context.getString(R.string.cart_normal_product_inspect_product));
                }
            } else if ("GIFT".equals(holder.promo.type)) {
                holder.moreText.setText(StringUtils.getString(R.string.cart_look_gift_product));
            }

        }

        // BODY labels with a valid name, collected by bindSku, are shown as tags; an empty list
        // leaves the tag row empty.
        holder.tagList.setTags(holder.tags);

        // 设置Tips
        if (!holder.bodyLabels.isEmpty()) {
            // Each BODY label with a valid title becomes a tip view tagged with the label and the
            // SkusBean. These views are created on every bind, which is why reset removes the old
            // ones.
            for (LabelsBean label : holder.bodyLabels) {
                TextView textView = TextViews.createPromoLabel(context, label, yellowColor, 12, 0, itemClickListener);
                textView.setTag(R.id.item_data, label);
                textView.setTag(R.id.item_data_one, item);
                holder.tipsLayout.addView(textView);
            }
            holder.tipsLayout.setVisibility(View.VISIBLE);
        }
        // 附加标签
        if (!holder.footLabels.isEmpty()) {
            // FOOT labels become gray outlined pills with 4dp padding on all sides, added to the
            // status area that reset emptied.
            int color = context.getResources().getColor(R.color.gray_99);
            int dp10 = CreditActivity.dip2px(context, 10f);
            int dp4 = CreditActivity.dip2px(context, 4f);
            for (LabelsBean label : holder.footLabels) {
                TextView textView = TextViews.createStyledTextView(context, label.mName, color, 12, dp10, Gravity.CENTER, R.drawable.bg_round_stroke_gray);
                // On rows that cannot be sold, foot labels are disabled but still get the click
                // listener.
                if (!holder.sellable) {
                    textView.setEnabled(false);
                }
                textView.setOnClickListener(itemClickListener);
                textView.setPadding(dp4, dp4, dp4, dp4);
                textView.setSingleLine();
                textView.setTag(R.id.item_data, label);
                textView.setTag(R.id.item_data_one, item);
                holder.statusInfoLayout.addView(textView);
            }
            holder.statusInfoLayout.setVisibility(View.VISIBLE);
        }

        // Every builder except getShopView sets this status line straight from mLineState, because
        // reset or layout defaults would otherwise decide it.
        holder.statusLine.setVisibility(item.mLineState);
        // 是否下架，售完
        bindAlert(holder.stockText, sku);
        // 设置图片
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, sku.mImgUrl);
        // 商品名称
        if (sku.mSelection) {
            // Selected products get their name with an inline icon span instead of plain text.
            CharSequence nameSpan = TagHelper.giftInfoSpan(sku.mProductName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.nameText.setText(nameSpan);
        } else {
            holder.nameText.setText(sku.mProductName);
        }
        // 设置价格
        SpanUtils span = new SpanUtils();
        // Pre-sell items show firstPayCharacter before the formatted price in one span.
        if (item.isPreSell) {
            span.append(firstPayCharacter);
        }
        span.append(PriceFormatter.formatRmbDecimal(item.mPrice));
        holder.priceText.setText(span.create());
        // 设置数量
        holder.numberText.setText(String.valueOf(sku.mNum));
        // 设置选择按钮样式
        holder.checkBox.setCompoundDrawables(CommonUtils.getScaledDrawable(R.drawable.selector_cart_checkbox),
                null, null, null);
        // The checkbox drawable and enabled state are restored before bindCheckBox, because
        // bindCheckBox disables the box for LOSE_EFFICACY rows but never re-enables it.
        holder.checkBox.setEnabled(true);
        // 设置俱乐部标志
        if (item.mClub) {
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(blackColor);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(redColor);
        }

        // The listener is attached after this call, so restoring the checked state raises no
        // callback.
        bindCheckBox(holder.checkBox, item);

        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);

        // Gift products get a fresh CartGiftProductAdapter on every bind, sharing this adapter's
        // click listeners. When there are no gifts, reset has already hidden the list.
        if (item.mGiftList != null && !item.mGiftList.isEmpty()) {
            holder.giftList.setVisibility(View.VISIBLE);
            // The gift adapter also receives the enclosing SkusBean, so gift rows can refer to
            // their parent item.
            CartGiftProductAdapter adapter = new CartGiftProductAdapter(context);
            adapter.setClickListener(itemClickListener);
            adapter.setLongClickListener(itemLongClickListener);
            adapter.setData(item.mGiftList, item);
            holder.giftList.setAdapter(adapter);
        }

        return convertView;
    }

    /**
     * Restores one product row's checkbox. Callers must enable the box and detach its listener
     * first: this method can disable or hide the box but never enables it, and it calls
     * setChecked.
     */
    private void bindCheckBox(CheckBox checkBox, SkusBean item) {
        // In mode 1 the server state decides. A row with a non-empty mFatherId is a child entry
        // and keeps an invisible checkbox.
        if (editMode == 1) {
            if (!TextUtils.isEmpty(item.mFatherId)) {
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                // The four known mCheck values map to visible checked, visible unchecked, visible
                // disabled unchecked, and invisible. Any other value leaves the visibility as
                // reset or the inflated layout set it.
                if ("CHECK".equals(item.mCheck)) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                } else if ("UN_CHECK".equals(item.mCheck)) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(false);
                } else if ("LOSE_EFFICACY".equals(item.mCheck)) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(false);
                    checkBox.setEnabled(false);
                } else if ("HIDDEN".equals(item.mCheck)) {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // In every other mode the box is always visible and shows the local edit selection.
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.mEditCheckedStatus);
        }

    }

    /**
     * 套装
     */
    private View getPackageView(View convertView, ViewGroup parent, SkusBean item) {
        // A taozhuang row: header with promotion, quantity controller, total price and button
        // name, followed by a nested list of its products.
        PackageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_package_buy, parent, false);
            holder = new PackageViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.productLabel = (TextView) convertView.findViewById(R.id.product_lable);
            holder.descText = (TextView) convertView.findViewById(R.id.product_dese);
            holder.moreText = (TextView) convertView.findViewById(R.id.more);
            holder.packageList = (ListView) convertView.findViewById(R.id.packageListView);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.club);
            holder.numberController = (NumberController) convertView.findViewById(R.id.item_cart_number_controller);
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
            holder.reset();
        }

        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mNum);
        // The range is always 1 to 99 here, whatever the limit. Editing the quantity is blocked
        // unless every product passes Product.isEnableCheck.
        holder.numberController.setRange(1, 99);
        if (!isAllEnableCheck(item)) {// 不能编辑套装
            holder.numberController.setEnabled(false);
        } else {
            holder.numberController.setEnabled(true);
        }
        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(itemClickListener);

        // 禁止checkbox的变化引发的事件
        holder.checkBox.setOnCheckedChangeListener(null);
        // 设置选中状态
        bindCheckBox(holder.checkBox, item);
        // The listener is attached again only after bindCheckBox has applied the saved state; the
        // explicit detach above covers the reset-free first bind as well.
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(R.id.item_data, item);
        // 设置价格
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmallDecimal(item.mPrice));
        // 设置是否俱乐部价
        if (item.mClub) {
            // Unlike the single-product rows, the price uses formatRmbSymbolSmallDecimal.
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(blackColor);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(redColor);
        }

        // The name line shows mBtnName rather than a product name.
        holder.nameText.setText(item.mBtnName);

        // 绑定信息
        holder.bindSku(item);
        // 设置活动title信息
        if (!TextUtils.isEmpty(holder.promo.name)) {
            // bindSku for this holder only reads HEAD labels, so the promotion label and title are
            // the only label-driven parts.
            holder.productLabel.setVisibility(View.VISIBLE);
            holder.productLabel.setText(holder.promo.name);

            int color = CommonUtils.parseColorOrResource2(AppContext.getInstance(), holder.promo.color, R.color.red_fc);
            holder.productLabel.setTextColor(color);
            holder.productLabel.setBackgroundDrawable(TagHelper.createTransparentStrokeBackground(color));
        }
        // Here the promotion title is plain text with no click listener or tags, unlike in the
        // normal row.
        if (!TextUtils.isEmpty(holder.promo.title)) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(holder.promo.title);
        }

        // The "more" link depends on the item's button type, not on the promotion type: only
        // YOU_PICK shows it, always with the replace text.
        if ("YOU_PICK".equals(item.mBtnType)) {
            holder.moreText.setOnClickListener(itemClickListener);
            holder.moreText.setTag(R.id.item_data_one, holder.promo);
            holder.moreText.setTag(R.id.item_data_two, item);
            holder.moreText.setVisibility(View.VISIBLE);

            holder.moreText.setText(context.getString(R.string.cart_goto_replace_product));
        }

        // 绑定子项的数据，也就是套装里的商品数据
        CartTaozhuangProductAdapter adapter = new CartTaozhuangProductAdapter(context);
        // A new CartTaozhuangProductAdapter is built on every bind and receives editMode, so the
        // child rows follow the current mode.
        adapter.setClickListener(itemClickListener);
        adapter.setLongClickListener(itemLongClickListener);
        adapter.setData(item.mProductItemList, item, editMode);
        holder.packageList.setAdapter(adapter);

        return convertView;
    }

    /**
     * Hides the alert line when the product has no alert text; mAlert is read only when there is
     * alert text to show.
     */
    private void bindAlert(TextView v, Product sku) {
        if (TextUtils.isEmpty(sku.getAlertInfo())) {
            v.setVisibility(View.GONE);
        } else {
            // 是否下架，售完
            v.setText(sku.getAlertInfo());
            // 设置下架、售完信息的背景颜色
            int backColor = CommonUtils.parseColorOrResource2(AppContext.getInstance(), sku.mAlert.mBgColor, R.color.translucent_30);
            // The background comes from the alert's color string, falling back to translucent_30,
            // and is drawn at 80% opacity over the image.
            v.setBackgroundColor(backColor);
            v.setAlpha(0.8f);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Background alpha on a 0 to 255 scale: 0.3f * 255 truncates to 76 for unavailable rows, and
     * 1f * 255 gives 255 otherwise.
     */
    public static int getAlphaValue(boolean unavailable) {
        return (int) (getAlphaFactor(unavailable) * 255);
    }

    /**
     * Content alpha shared by every row builder: 0.3 dims an unavailable row, 1 leaves it
     * unchanged.
     */
    public static float getAlphaFactor(boolean unAvailable) {
        return unAvailable ? 0.3f : 1f;
    }

    /**
     * An item is unavailable if its whole SKU has lost efficacy or any of its products is offline,
     * not for sale or past its convert deadline. A null item or an empty product list counts as
     * available; a non-null item must have a non-null product list.
     */
    public static boolean isUnavailable(SkusBean skusBean) {
        if (skusBean != null && !skusBean.mProductItemList.isEmpty()) {
            if (skusBean.isLoseEfficacyState())
                return true;
            // One matching product is enough to make the whole row unavailable, so the loop
            // returns on the first match.
            for (ProductItemListBean itemListBean : skusBean.mProductItemList) {
                if (itemListBean.isOffline() || itemListBean.isNotSell() || itemListBean.isConvertOverdue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-product check used by the jiajiagou row: the same three product conditions, without
     * the SKU-level lose-efficacy state. A null product counts as available.
     */
    public static boolean isItemUnavailable(ProductItemListBean productItemListBean) {
        return productItemListBean != null && (productItemListBean.isOffline() || productItemListBean.isNotSell() || productItemListBean.isConvertOverdue());
    }

    /**
     * Stricter than isUnavailable: being out of stock or sold out also blocks selling. A null item
     * or an empty product list counts as sellable.
     */
    public static boolean isSellable(SkusBean skusBean) {
        if (skusBean != null && !skusBean.mProductItemList.isEmpty()) {
            for (ProductItemListBean itemListBean : skusBean.mProductItemList) {
                // Any one product failing any of the five checks makes the whole row unsellable.
                if (itemListBean.isOffline() || itemListBean.isStockOut() || itemListBean.isSellOut() || itemListBean.isNotSell() || itemListBean.isConvertOverdue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drives whether a taozhuang's quantity can be edited. A missing or empty product list passes,
     * and otherwise every product must pass Product.isEnableCheck.
     */
    public boolean isAllEnableCheck(SkusBean skusBean) {
        if (skusBean == null || skusBean.mProductItemList == null || skusBean.mProductItemList.isEmpty())
            return true;

        for (ProductItemListBean itemListBean : skusBean.mProductItemList) {
            if (!Product.isEnableCheck(itemListBean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Promotion data taken from a row's HEAD label, reused through the holder and cleared by reset
     * before each bind.
     */
    public static class PromotionInfo {
        public String name;
        public String title;
        public String subtitle;
        public boolean satisfy;
        public boolean join;
        public String type;
        public int promoId;
        public String color;

        /**
         * color is left untouched here. It is read only after a non-empty name is found, and name
         * is set only by a HEAD label, which always overwrites color in the same pass.
         */
        public void reset() {
            name = null;
            title = null;
            subtitle = null;
            satisfy = false;
            join = false;
            // An empty type makes the CHANGE_BUY and GIFT checks fail on rows that have no HEAD
            // label.
            type = "";
            promoId = -1;
        }
    }

    /**
     * Caches the views of a normal product row together with derived per-row state (sellable and
     * unavailable flags, tags, tip and foot labels, promotion) that bindSku rebuilds from each
     * SkusBean.
     */
    private static class NormalViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public CheckBox checkBox;
        public TextView numberText;
        public NumberController numberController;
        public ImageView clubIcon;
        public TextView productLabel;
        public TextView descText;
        public TextView moreText;
        public View titleLayout;
        public LinearLayout tipsLayout;
        public LinearLayout statusInfoLayout;
        public View statusLine;
        public ListView giftList;
        public TagListView tagList;
        /**
         * Both flags default to the state of a row with no problems, and reset returns them to
         * these values before each bind.
         */
        public boolean sellable = true;
        public boolean unavailable = false;
        /**
         * These lists are only ever appended to by bindSku, so they must be cleared by reset
         * before the holder is bound to another row.
         */
        public ArrayList<TagItem> tags = new ArrayList<>();
        public ArrayList<LabelsBean> bodyLabels = new ArrayList<>();
        public PromotionInfo promo = new PromotionInfo();
        public List<LabelsBean> footLabels = new ArrayList<>();

        /**
         * Returns the reused row to the state of a freshly bound one: optional sections hidden,
         * listeners detached, checkbox enabled but invisible, and derived data cleared.
         */
        public void reset() {
            statusInfoLayout.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            statusLine.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            numberController.setVisibility(View.GONE);
            numberController.reset();
            // Detaching the checkbox listener here means that setChecked during the next bind
            // cannot send a stale item to the OnItemCheckedListener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setEnabled(true);
            checkBox.setVisibility(View.INVISIBLE);
            numberController.setNumberChangeListener(null);
            tagList.setTags(null);
            productLabel.setVisibility(View.GONE);
            descText.setVisibility(View.INVISIBLE);
            descText.setTextColor(blackColor);
            descText.setCompoundDrawables(null, null, CommonUtils.getScaledDrawable(R.drawable.icon_black_small_arrow), null);
            descText.setOnClickListener(null);
            moreText.setVisibility(View.GONE);
            moreText.setOnClickListener(null);
            titleLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
            // Label views are created on every bind, so they have to be removed here or they would
            // stack up each time the view is reused.
            tipsLayout.removeAllViews();
            statusInfoLayout.removeAllViews();
            giftList.setVisibility(View.GONE);
            tags.clear();
            bodyLabels.clear();
            promo.reset();
            footLabels.clear();
            sellable = true;
            unavailable = false;
        }

        /**
         * Fills the derived state from an item in one pass over mLabels, routing each label by
         * mLocation: HEAD fills the promotion, BODY yields tags and tips, and FOOT yields extra
         * labels.
         */
        public void bindSku(SkusBean skusBean) {
            sellable = isSellable(skusBean);
            unavailable = isUnavailable(skusBean);
            if (skusBean != null && skusBean.mLabels != null) {
                // Tag ids count only the BODY labels that became tags. Example: a down-price label
                // "A" followed by a plain label "B" gives tag 0 as a transparent tag with the
                // down-price icon and tag 1 as a default tag.
                int index = 0;
                for (LabelsBean label : skusBean.mLabels) {
                    // If several HEAD labels exist, later ones overwrite satisfy, join, id, type
                    // and color, while name and title change only when the later label's value is
                    // valid.
                    if ("HEAD".equals(label.mLocation)) {
                        if (label.isValidName()) {
                            promo.name = label.mName;
                        }
                        if (label.isValidTitle()) {
                            promo.title = label.mTitle;
                        }
                        promo.satisfy = label.mSatisfy;
                        promo.join = label.mJoin;
                        promo.promoId = label.mPromoId;
                        promo.type = label.mType;
                        promo.color = label.mColor;
                    } else if ("BODY".equals(label.mLocation)) {
                        // The color string is parsed with a default fallback, so a malformed color
                        // still yields a tag.
                        if (label.isDownPriceType() && label.isValidName()) {
                            tags.add(TagItem.createTransparentTag(index++, R.drawable.icon_cart_down_price, label.mName, CommonUtils
                                    .parseColorOrDefault(AppContext.getInstance(), label.mColor)));
                        } else if (label.isValidName()) {
                            tags.add(TagItem.createDefaultTag(index++, 0, label.mName, CommonUtils.parseColorOrDefault(
                                    AppContext.getInstance(), label.mColor)));
                        }
                        if (label.isValidTitle()) {
                            bodyLabels.add(label);
                        }
                    } else if ("FOOT".equals(label.mLocation)) {
                        // 添加附加标签
                        if (label.isValidName() && !TextUtils.isEmpty(label.mType)) {
                            // A FOOT label needs both a valid name and a non-empty type.
                            footLabels.add(label);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for taozhuang rows. Its bindSku reads only HEAD labels, leaving BODY and FOOT labels
     * unused.
     */
    public static class PackageViewHolder {
        public TextView productLabel;
        public TextView descText;
        public TextView moreText;
        public ListView packageList;
        public TextView nameText;
        public TextView priceText;
        public NumberController numberController;
        public ImageView clubIcon;
        public CheckBox checkBox;
        public PromotionInfo promo = new PromotionInfo();

        public void reset() {
            productLabel.setVisibility(View.GONE);
            descText.setVisibility(View.INVISIBLE);
            moreText.setVisibility(View.INVISIBLE);
            numberController.setNumberChangeListener(null);
            numberController.reset();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setEnabled(true);
            checkBox.setVisibility(View.INVISIBLE);
            promo.reset();
        }

        /**
         * The HEAD handling matches NormalViewHolder.bindSku, so promotion fields follow the same
         * overwrite rules for repeated HEAD labels.
         */
        public void bindSku(SkusBean skusBean) {
            if (skusBean != null && skusBean.mLabels != null) {
                for (LabelsBean label : skusBean.mLabels) {
                    if ("HEAD".equals(label.mLocation)) {
                        if (label.isValidName()) {
                            promo.name = label.mName;
                        }
                        if (label.isValidTitle()) {
                            promo.title = label.mTitle;
                        }
                        promo.satisfy = label.mSatisfy;
                        promo.join = label.mJoin;
                        promo.promoId = label.mPromoId;
                        promo.type = label.mType;
                        promo.color = label.mColor;
                    } else if ("BODY".equals(label.mLocation)) {

                    } else if ("FOOT".equals(label.mLocation)) {
                    }
                }
            }
        }
    }

    /**
     * Holder for jiajiagou rows; reset restores only the stock text, VIP icon, checkbox and status
     * line, and getJiajiagouView sets every other view on each bind.
     */
    public static class JiajiagouViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public CheckBox checkBox;
        public TextView numberText;
        public ImageView clubIcon;
        public View vipIcon;
        public View statusLine;

        /**
         * The VIP icon is hidden here, and getJiajiagouView does not change its visibility.
         */
        public void reset() {
            stockText.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            checkBox.setVisibility(View.INVISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setEnabled(true);
            statusLine.setVisibility(View.GONE);
        }
    }

    /**
     * Has no reset; getShopView sets every view's state explicitly on each bind instead.
     */
    private static class ShopViewHolder {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView nameText;
        public View jumpView;
        public View shopLayout;
        public View couponView;
    }

    /**
     * Holder for seckill rows, with tags and tip labels rebuilt from BODY labels on each bind.
     */
    private static class SeckillViewHolder {
        public View itemView;
        public View statusLine;
        public CheckBox checkBox;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TagListView tagList;
        public TextView priceText;
        public ImageView clubIcon;
        public LinearLayout tipsLayout;
        public TextView numberText;
        public ArrayList<TagItem> tags = new ArrayList<>();
        public ArrayList<LabelsBean> bodyLabels = new ArrayList<>();

        public void reset() {
            statusLine.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(null);
            tagList.setTags(null);
            // The number and price are made visible again on reuse, matching what getSeckillView
            // expects.
            numberText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            tipsLayout.removeAllViews();
            bodyLabels.clear();
            tags.clear();
        }

        /**
         * Reads only BODY labels: named ones become tags with the same down-price and default
         * styling as normal rows, and titled ones become tips. HEAD and FOOT labels are ignored.
         */
        public void bindLabels(SkusBean skusBean) {
            if (skusBean == null || skusBean.mLabels == null) {
                return;
            }
            int index = 0;
            for (LabelsBean label : skusBean.mLabels) {
                if ("HEAD".equals(label.mLocation)) {
                } else if ("BODY".equals(label.mLocation)) {
                    if (label.isDownPriceType() && label.isValidName()) {
                        // 颜色值可自定义
                        tags.add(TagItem.createTransparentTag(index++, R.drawable.icon_cart_down_price, label.mName, CommonUtils
                                .parseColorOrDefault(AppContext.getInstance(), label.mColor)));
                    } else if (label.isValidName()) {
                        tags.add(TagItem.createDefaultTag(index++, 0, label.mName, CommonUtils.parseColorOrDefault(
                                AppContext.getInstance(), label.mColor)));
                    }

                    if (label.isValidTitle()) {
                        bodyLabels.add(label);
                    }
                } else if ("FOOT".equals(label.mLocation)) {
                }
            }

        }
    }

    /**
     * Holder for exchange rows: BODY labels as in the seckill holder, plus the sellable and
     * unavailable flags that control the hidden number controller and the dimming.
     */
    private static class ExchangeViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public CheckBox checkBox;
        public TextView numberText;
        public NumberController numberController;
        public ImageView clubIcon;
        public TextView originalPriceText;
        public View statusLine;
        public TagListView tagList;
        public LinearLayout tipsLayout;
        public ArrayList<TagItem> tags = new ArrayList<>();
        public ArrayList<LabelsBean> bodyLabels = new ArrayList<>();
        public View statusInfoView;
        /**
         * Private, but still readable from getExchangeView because nested-class members are
         * accessible within the enclosing class.
         */
        private boolean sellable;
        private boolean unavailable;

        /**
         * Sets both flags before reading labels, so each flag reflects the current item even when
         * it has no labels.
         */
        public void bindSku(SkusBean skusBean) {
            sellable = isSellable(skusBean);
            unavailable = isUnavailable(skusBean);
            if (skusBean != null && skusBean.mLabels != null) {
                int index = 0;
                for (LabelsBean label : skusBean.mLabels) {
                    if ("HEAD".equals(label.mLocation)) {
                    } else if ("BODY".equals(label.mLocation)) {
                        if (label.isDownPriceType() && label.isValidName()) {
                            tags.add(TagItem.createTransparentTag(index++, R.drawable.icon_cart_down_price, label.mName, CommonUtils
                                    .parseColorOrDefault(AppContext.getInstance(), label.mColor)));
                        } else if (label.isValidName()) {
                            tags.add(TagItem.createDefaultTag(index++, 0, label.mName, CommonUtils.parseColorOrDefault(
                                    AppContext.getInstance(), label.mColor)));
                        }
                        if (label.isValidTitle()) {
                            bodyLabels.add(label);
                        }
                    } else if ("FOOT".equals(label.mLocation)) {
                    }
                }
            }
        }

        /**
         * Not part of reset: the original price line, which getExchangeView hides explicitly right
         * after binding.
         */
        public void reset() {
            statusInfoView.setVisibility(View.GONE);
            statusLine.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            numberController.setVisibility(View.GONE);
            numberController.reset();
            checkBox.setOnCheckedChangeListener(null);
            numberController.setNumberChangeListener(null);
            tagList.setTags(null);
            tipsLayout.setVisibility(View.GONE);
            tipsLayout.removeAllViews();
            tags.clear();
            bodyLabels.clear();
        }
    }

    /**
     * Holder for type 7 recommendation rows. It is an inner (non-static) class, so each instance
     * keeps a reference to the adapter.
     */
    class CouDanViewHolder {
        public RelativeLayout leftItem;
        public ImageView leftImage;
        public TextView leftName;
        public TextView leftDesc;
        public TextView leftPrice;
        public ImageView leftAddCart;
        public View leftStockState;
        public TextView leftLabel;
        public TextView leftComment;
        public RelativeLayout rightItem;
        public ImageView rightImage;
        public TextView rightName;
        public TextView rightDesc;
        public TextView rightPrice;
        public ImageView rightAddCart;
        public View rightStockState;
        public TextView rightLabel;
        public TextView rightComment;
        public View coudanLayout;
        public View footerView;

        /**
         * Hides the right half, the header layout and the footer; the bind then shows only what
         * the current row needs.
         */
        public void reset() {
            rightItem.setVisibility(View.INVISIBLE);
            coudanLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Has no reset; getRecommendView explicitly sets every visibility that varies between rows.
     */
    private static class RecommendViewHolder {
        public View headView;
        public View footerView;
        public View leftView;
        public ImageView leftIcon;
        public TextView leftName;
        public TextView leftPrice;
        public View rightView;
        public ImageView rightIcon;
        public TextView rightName;
        public TextView rightPrice;
        public LinearLayout leftClubLayout;
        public LinearLayout rightClubLayout;
        public TextView leftClubPrice;
        public TextView rightClubPrice;
        public View coudanLayout;
        public TextView leftAddCart;
        public TextView rightAddCart;
        public View leftPriceLayout;
        public View rightPriceLayout;
    }

    /**
     * 推荐商品，每行左右两个
     */
    private View getRecommendView(View convertView, ViewGroup parent, RecommendResult left, RecommendResult right, boolean isFirst, boolean isLast) {
        // Type 6 recommendation row with one product on each side. left always exists, while right
        // is null when the recommends list has an odd length and this is its last pair.
        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_recommend, parent, false);
            holder = new RecommendViewHolder();
            holder.headView = convertView.findViewById(R.id.recommend_head);
            holder.coudanLayout = convertView.findViewById(R.id.coudan_recommend_layout);
            holder.footerView = convertView.findViewById(R.id.recommend_footer);
            holder.leftView = convertView.findViewById(R.id.recommend_l);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
            holder.leftName = (TextView) convertView.findViewById(R.id.recommend_name_l);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.recommend_price_l);

            holder.rightView = convertView.findViewById(R.id.recommend_r);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
            holder.rightName = (TextView) convertView.findViewById(R.id.recommend_name_r);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.recommend_price_r);

            holder.leftClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_clubpricell_l);
            holder.rightClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_clubpricell_r);
            holder.leftClubPrice = (TextView) convertView.findViewById(R.id.recommend_clubpricetv_l);
            holder.rightClubPrice = (TextView) convertView.findViewById(R.id.recommend_clubpricetv_r);
            holder.leftAddCart = (TextView) convertView.findViewById(R.id.add_cart_left);
            holder.rightAddCart = (TextView) convertView.findViewById(R.id.add_cart_right);
            holder.leftPriceLayout = convertView.findViewById(R.id.price_layout_l);
            holder.rightPriceLayout = convertView.findViewById(R.id.price_layout_r);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // The right tag can be null. In that case the right view is made INVISIBLE below, which
        // also keeps it from receiving clicks.
        holder.rightView.setTag(R.id.item_data, right);
        holder.leftView.setTag(R.id.item_data, left);

        holder.leftView.setOnClickListener(shopClickListener);
        holder.rightView.setOnClickListener(shopClickListener);
        holder.leftAddCart.setTag(R.id.item_data, left);
        holder.rightAddCart.setTag(R.id.item_data, right);
        holder.leftAddCart.setOnClickListener(shopClickListener);
        holder.rightAddCart.setOnClickListener(shopClickListener);

        // Only the first recommendation row shows the header or the alternative coudan layout,
        // chosen by recommendType; every later row hides both, since this holder is never reset.
        if (isFirst) {
            holder.headView.setVisibility(recommendType == RECOMMOND_TYPE.TYPE_COU_DAN ? View.GONE : View.VISIBLE);
            holder.coudanLayout.setVisibility(recommendType == RECOMMOND_TYPE.TYPE_COU_DAN ? View.VISIBLE : View.GONE);
        } else {
            holder.headView.setVisibility(View.GONE);
            holder.coudanLayout.setVisibility(View.GONE);
        }
        // Only the last row of the whole list shows the footer.
        if (isLast) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

        // left is never null here, because getView passes recommends.get(2 * r) for an index that
        // getCount guarantees to exist.
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, left.mImageUrl);
        // 标记
        if (left.mIsSelection) {
            CharSequence titleSpan = TagHelper.giftInfoSpan(left.mName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.leftName.setText(titleSpan);
        } else {
            holder.leftName.setText(left.mName);
        }
        // Recommendation prices use formatRmbSymbolSmall, while club prices below use
        // formatRmbDecimal.
        holder.leftPrice.setText(PriceFormatter.formatRmbSymbolSmall(left.mPrice));

        // Layout depends on whether a club price exists: without one, the price and add-to-cart
        // button are centered vertically; with one, the button lines up with the bottom of the
        // club price block.
        setPriceAlignCenter(holder.leftPrice, left.mClubPrice);
        setPriceAlignBelow(holder.leftAddCart, left.mClubPrice, R.id.recommend_clubpricell_l);
        // Items flagged isAlign get the shared left padding from RecommendListAdapter; the right
        // padding is always applied.
        CommonUtils.setPaddingLeftRight(holder.leftPriceLayout, left.isAlign ? RecommendListAdapter.alignPaddingLeft : 0, RecommendListAdapter.alignPaddingRight);

        // The club price block shows only when mClubPrice is non-null.
        if (left.mClubPrice != null) {
            holder.leftClubLayout.setVisibility(View.VISIBLE);
            holder.leftClubPrice.setText(PriceFormatter.formatRmbDecimal(left.mClubPrice));
        } else {
            holder.leftClubLayout.setVisibility(View.GONE);
        }

        // The right view is set explicitly to INVISIBLE or VISIBLE on every bind, because this
        // holder has no reset.
        if (right == null) {
            holder.rightView.setVisibility(View.INVISIBLE);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, right.mImageUrl);
            if (right.mIsSelection) {
                CharSequence titleSpan = TagHelper.giftInfoSpan(right.mName, R.drawable.icon_jxzhenxuan_pro_list);
                holder.rightName.setText(titleSpan);
            } else {
                holder.rightName.setText(right.mName);
            }

            holder.rightPrice.setText(PriceFormatter.formatRmbSymbolSmall(right.mPrice));
            setPriceAlignCenter(holder.rightPrice, right.mClubPrice);
            setPriceAlignBelow(holder.rightAddCart, right.mClubPrice, R.id.recommend_clubpricell_r);
            CommonUtils.setPaddingLeftRight(holder.rightPriceLayout, right.isAlign ? RecommendListAdapter.alignPaddingLeft : 0, RecommendListAdapter.alignPaddingRight);

            holder.rightView.setVisibility(View.VISIBLE);
            if (right.mClubPrice != null) {
                holder.rightClubLayout.setVisibility(View.VISIBLE);
                holder.rightClubPrice.setText(PriceFormatter.formatRmbDecimal(right.mClubPrice));
            } else {
                holder.rightClubLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Type 7 recommendation row, a richer two-product card with stock state, label and comment
     * count on each side; it is inflated with no parent view.
     */
    private View getCouDanRecommendView(View convertView, ViewGroup parent, RecommendResult left, RecommendResult right, boolean isFirst, boolean isLast) {
        CouDanViewHolder holder;
        if (convertView == null) {
            holder = new CouDanViewHolder();
            convertView = View.inflate(context, R.layout.item_icart_coudan_recommend, null);
            holder.coudanLayout = convertView.findViewById(R.id.coudan_recommend_layout);
            holder.footerView = convertView.findViewById(R.id.recommend_footer);
            holder.leftItem = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);
            holder.leftName = (TextView) convertView.findViewById(R.id.name_left);
            holder.leftDesc = (TextView) convertView.findViewById(R.id.desc_left);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.price_left);
            holder.leftAddCart = (ImageView) convertView.findViewById(R.id.add_cart_left);
            holder.leftStockState = convertView.findViewById(R.id.state_under_stock_left);
            holder.leftLabel = (TextView) convertView.findViewById(R.id.label_sale_left);
            holder.leftComment = (TextView) convertView.findViewById(R.id.comment_left);
            holder.rightItem = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);
            holder.rightName = (TextView) convertView.findViewById(R.id.name_right);
            holder.rightDesc = (TextView) convertView.findViewById(R.id.desc_right);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.price_right);
            holder.rightAddCart = (ImageView) convertView.findViewById(R.id.add_cart_right);
            holder.rightStockState = convertView.findViewById(R.id.state_under_stock_right);
            holder.rightLabel = (TextView) convertView.findViewById(R.id.label_sale_right);
            holder.rightComment = (TextView) convertView.findViewById(R.id.comment_right);
            convertView.setTag(holder);
        } else {
            holder = (CouDanViewHolder) convertView.getTag();
            holder.reset();
        }

        // These sections are only ever shown here; hiding them on later rows relies on reset,
        // which runs whenever the view is reused.
        if (isFirst) {
            holder.coudanLayout.setVisibility(View.VISIBLE);
        }
        if (isLast) {
            holder.footerView.setVisibility(View.VISIBLE);
        }

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, left.mImageUrl);
        // 商品名称
        holder.leftName.setText(left.mName);
        // Stock drives the styling: mInventory below 1 turns the name, description and price gray
        // and shows the stock-state view. Example: inventory 0 gives gray text and a disabled
        // add-to-cart button.
        holder.leftName.setTextColor(CommonUtils.getColorById(left.mInventory < 1 ? R.color.gray_99 : R.color.gray_33));
        // 商品描述
        holder.leftDesc.setText(left.mSlogan);
        holder.leftDesc.setTextColor(CommonUtils.getColorById(left.mInventory < 1 ? R.color.gray_99 : R.color.gray_66));
        // 商品价格
        holder.leftPrice.setText(PriceFormatter.formatRmb(left.mPrice));
        holder.leftPrice.setTextColor(CommonUtils.getColorById(left.mInventory < 1 ? R.color.gray_99 : R.color.red_fc));
        holder.leftItem.setTag(R.id.item_data, left);
        holder.leftItem.setOnClickListener(shopClickListener);
        holder.leftAddCart.setOnClickListener(shopClickListener);
        holder.leftAddCart.setTag(R.id.item_data, left);
        holder.leftStockState.setVisibility(left.mInventory < 1 ? View.VISIBLE : View.GONE);
        // The add-to-cart button is disabled only when mInventory is exactly 0; any other value
        // leaves it enabled.
        holder.leftAddCart.setEnabled(left.mInventory == 0 ? false : true);
        // 标签
        holder.leftLabel.setText(left.mHeadLabel);
        // The head label is hidden when its text is empty, so a blank label never leaves an empty
        // badge.
        holder.leftLabel.setVisibility(TextUtils.isEmpty(left.mHeadLabel) ? View.GONE : View.VISIBLE);
        // 评论数
        if (!TextUtils.isEmpty(left.mCommentCount)) {
            // The comment line is built from the shared prefix, the count and the shared suffix.
            // The color is set right after the count is appended, and it goes gray when stock is
            // below 1.
            SpanUtils su = new SpanUtils();
            su.append(ExchangeProductAdapter.commentCountPrefix);
            su.append(left.mCommentCount);

            su.setForegroundColor(CommonUtils.getColorById(left.mInventory < 1 ? R.color.gray_99 : R.color.red_fc));
            su.append(ExchangeProductAdapter.commentCountSuffix);
            holder.leftComment.setText(su.create());
        } else {
            // The text is cleared rather than hidden, so a reused view never shows the previous
            // row's count.
            holder.leftComment.setText("");
        }
        // With no right product, nothing is bound and the half stays as reset or the inflated
        // layout left it.
        if (right != null) {
            holder.rightItem.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, right.mImageUrl);
            // 商品名称
            holder.rightName.setText(right.mName);
            holder.rightName.setTextColor(CommonUtils.getColorById(right.mInventory < 1 ? R.color.gray_99 : R.color.gray_33));
            // 商品描述
            holder.rightDesc.setText(right.mSlogan);
            holder.rightDesc.setTextColor(CommonUtils.getColorById(right.mInventory < 1 ? R.color.gray_99 : R.color.gray_66));
            // 商品价格
            holder.rightPrice.setText(PriceFormatter.formatRmb(right.mPrice));
            holder.rightPrice.setTextColor(CommonUtils.getColorById(right.mInventory < 1 ? R.color.gray_99 : R.color.red_fc));
            holder.rightItem.setTag(R.id.item_data, right);
            holder.rightItem.setOnClickListener(shopClickListener);
            holder.rightAddCart.setTag(R.id.item_data, right);
            holder.rightAddCart.setOnClickListener(shopClickListener);
            holder.rightStockState.setVisibility(right.mInventory < 1 ? View.VISIBLE : View.GONE);
            holder.rightAddCart.setEnabled(right.mInventory == 0 ? false : true);
            // 标签
            holder.rightLabel.setText(right.mHeadLabel);
            holder.rightLabel.setVisibility(TextUtils.isEmpty(right.mHeadLabel) ? View.GONE : View.VISIBLE);
            // 评论数
            if (!TextUtils.isEmpty(right.mCommentCount)) {
                SpanUtils su = new SpanUtils();
                su.append(ExchangeProductAdapter.commentCountPrefix);
                su.append(right.mCommentCount);

                su.setForegroundColor(CommonUtils.getColorById(right.mInventory < 1 ? R.color.gray_99 : R.color.red_fc));
                su.append(ExchangeProductAdapter.commentCountSuffix);
                holder.rightComment.setText(su.create());
            } else {
                holder.rightComment.setText("");
            }
        }

        return convertView;
    }

    /**
     * Requires RelativeLayout params on the price view. addRule(verb, 0) removes CENTER_VERTICAL
     * first, so a view recycled from a row with a club price does not keep the old rule.
     */
    public static void setPriceAlignCenter(View priceView, BigDecimal cpPrice) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        // The price is centered vertically only when there is no club price; otherwise it keeps
        // its layout position.
        if (cpPrice == null) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        priceView.setLayoutParams(params);
    }

    /**
     * Both rules are cleared before one is applied, because recycled views keep earlier layout
     * rules; addCartBtn must have RelativeLayout params.
     */
    public static void setPriceAlignBelow(View addCartBtn, BigDecimal cpPrice, int clubPricewrapperId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addCartBtn.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        if (cpPrice == null) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // With a club price, the button's bottom lines up with the club price wrapper whose id
            // was passed in (left or right variant).
            params.addRule(RelativeLayout.ALIGN_BOTTOM, clubPricewrapperId);
        }
        addCartBtn.setLayoutParams(params);
    }

    /**
     * 秒杀商品
     */
    private View getSeckillView(View convertView, ViewGroup parent, SkusBean item) {
        // A seckill row shows its first product, so mProductItemList must not be empty.
        final ProductItemListBean sku = item.mProductItemList.get(0);

        SeckillViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_cart, parent, false);
            holder = new SeckillViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_cart_club);
            holder.tagList = (TagListView) convertView.findViewById(R.id.taglistview_hotword);
            holder.tagList.setTagViewLayout(R.layout.item_cart_tag);
            holder.statusLine = convertView.findViewById(R.id.item_cart_status_line);
            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.product_tips);
            convertView.setTag(holder);
        } else {
            holder = (SeckillViewHolder) convertView.getTag();
            // reset clears the tags and tip views of the previous row before bindLabels appends
            // new ones.
            holder.reset();
        }

        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.itemView.setTag(R.id.item_data, sku);
        holder.itemView.setTag(R.id.item_data_one, item);

        // Labels are read into holder lists first and then pushed into the tag view.
        holder.bindLabels(item);
        holder.tagList.setTags(holder.tags);

        if (!holder.bodyLabels.isEmpty()) {
            for (LabelsBean label : holder.bodyLabels) {
                // Unlike normal rows, these tip views carry no data tags, so a click handler
                // cannot read a label from them.
                TextView textView = TextViews.createPromoLabel(context, label, yellowColor, 12, 0, itemClickListener);
                holder.tipsLayout.addView(textView);
            }
            holder.tipsLayout.setVisibility(View.VISIBLE);
        }

        holder.statusLine.setVisibility(item.mLineState);
        // 是否下架，售完
        bindAlert(holder.stockText, sku);

        // 设置图片
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, sku.mImgUrl);
        // 商品名称
        if (sku.mSelection) {
            CharSequence nameSpan = TagHelper.giftInfoSpan(sku.mProductName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.nameText.setText(nameSpan);
        } else {
            holder.nameText.setText(sku.mProductName);
        }
        holder.priceText.setText(PriceFormatter.formatRmbDecimal(item.mPrice));

        if (item.mClub) {
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(blackColor);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(redColor);
        }

        // The quantity is shown only through the seckill_product_number format; this row has no
        // number controller.
        holder.numberText.setText(context.getString(R.string.seckill_product_number, String.valueOf(item.mNum)));

        holder.checkBox.setCompoundDrawables(CommonUtils.getScaledDrawable(R.drawable.selector_cart_checkbox), null, null, null);
        holder.checkBox.setEnabled(true);
        // 设置是否选中
        bindCheckBox(holder.checkBox, item);
        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);

        // Checks the whole SkusBean with isUnavailable, and dims only in mode 1.
        boolean unavailable = isUnavailable(item) && editMode == 1;

        float alpha = getAlphaFactor(unavailable);
        CommonUtils.setAlphaAll(alpha, holder.icon, holder.nameText, holder.priceText, holder.numberText, holder.tagList, holder.clubIcon);
        CommonUtils.setBackgroundAlpha(holder.itemView, getAlphaValue(unavailable));
        return convertView;
    }

    /**
     * 兑换商品
     */
    private View getExchangeView(View convertView, ViewGroup parent, SkusBean item) {
        // An exchange row shows its first product, so mProductItemList must not be empty.
        final ProductItemListBean sku = item.mProductItemList.get(0);

        ExchangeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_exchange_product, parent, false);
            holder = new ExchangeViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_cart_number);
            holder.numberController = (NumberController) convertView.findViewById(R.id.item_cart_number_controller);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_cart_club);
            holder.statusInfoView = convertView.findViewById(R.id.item_cart_status_info);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.item_cart_original_price);
            holder.tagList = (TagListView) convertView.findViewById(R.id.taglistview_hotword);
            holder.tagList.setTagViewLayout(R.layout.item_cart_tag);
            holder.statusLine = convertView.findViewById(R.id.item_cart_status_line);
            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.product_tips);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeViewHolder) convertView.getTag();
            holder.reset();
        }
        // Runs right after reset, so the tags, tip labels and flags describe only this item.
        holder.bindSku(item);
        // Hidden here because the holder's reset does not touch it; it is shown again below only
        // when an original price exists.
        holder.originalPriceText.setVisibility(View.GONE);
        // 设置数据
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.itemView.setTag(R.id.item_data, sku);
        holder.itemView.setTag(R.id.item_data_one, item);

        // The row shows a read-only quantity text instead of the controller.
        holder.numberText.setVisibility(View.VISIBLE);
        // 兑换商品不提供编辑数量：只提供购买数量
        holder.numberController.setVisibility(View.GONE);

        // The controller stays hidden but is still given the item, number, range and listeners, in
        // the same way as the normal row.
        holder.numberController.setTag(R.id.item_data, item);
        holder.numberController.setNumber(item.mNum);
        // 设置编辑状态
        if (holder.sellable) {
            // The range follows the same limit rule as normal rows: the current quantity is the
            // ceiling when a per-person limit exists, otherwise the ceiling is 99.
            holder.numberController.setEnabled(true);

            // 每人限购
            if (item.getLimitNumber() > 0) {
                holder.numberController.setRange(1, item.mNum);
                holder.numberController.setCanPlus(false);
            } else {
                holder.numberController.setRange(1, 99);
            }

        } else {
            holder.numberController.setEnabled(false);
        }
        holder.numberController.setNumberChangeListener(numberChangeListener);
        holder.numberController.setOnClickListener(itemClickListener);

        // Dimming needs mode 1 and the unavailable flag computed by bindSku.
        boolean unavailable = holder.unavailable && editMode == 1;

        float alpha = getAlphaFactor(unavailable);

        CommonUtils.setAlphaAll(alpha, holder.icon, holder.nameText, holder.priceText, holder.numberText, holder.tagList, holder.clubIcon);
        CommonUtils.setBackgroundAlpha(holder.itemView, getAlphaValue(unavailable));
        // Tags and tip views are filled after dimming; the newly added tip views are not part of
        // the setAlphaAll call.
        holder.tagList.setTags(holder.tags);
        if (!holder.bodyLabels.isEmpty()) {
            for (LabelsBean label : holder.bodyLabels) {
                TextView textView = TextViews.createPromoLabel(context, label, yellowColor, 12, 0, itemClickListener);
                holder.tipsLayout.addView(textView);
            }
            holder.tipsLayout.setVisibility(View.VISIBLE);
        }

        // 原价
        if (sku.mOriginalPrice > 0) {
            // The original price is shown only when it is above 0, struck through, next to the
            // exchange price.
            holder.originalPriceText.setText(PriceFormatter.formatRmb(sku.mOriginalPrice));
            holder.originalPriceText.setVisibility(View.VISIBLE);
            // setFlags replaces all the paint flags with just strike-through and anti-aliasing.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        holder.statusLine.setVisibility(item.mLineState);
        // 是否下架，售完
        bindAlert(holder.stockText, sku);

        // 设置图片
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, sku.mImgUrl);
        // 商品名称
        if (sku.mSelection) {
            CharSequence nameSpan = TagHelper.giftInfoSpan(sku.mProductName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.nameText.setText(nameSpan);
        } else {
            holder.nameText.setText(sku.mProductName);
        }
        holder.priceText.setText(PriceFormatter.formatRmbDecimal(item.mPrice));

        if (item.mClub) {
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(blackColor);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(redColor);
        }

        // The quantity line is formatted through the exchange_product_number string.
        holder.numberText.setText(context.getString(R.string.exchange_product_number, String.valueOf(item.mNum)));

        holder.checkBox.setCompoundDrawables(CommonUtils.getScaledDrawable(R.drawable.selector_cart_checkbox), null, null, null);
        holder.checkBox.setEnabled(true);

        // 设置是否选中
        bindCheckBox(holder.checkBox, item);
        holder.checkBox.setTag(R.id.item_data, item);
        holder.checkBox.setOnCheckedChangeListener(this);

        return convertView;
    }

    /**
     * Shop header row bound from a ShopItemsBean, including rows whose unrecognised mType fell
     * back to view type 4.
     */
    private View getShopView(View convertView, ViewGroup parent, final ShopItemsBean item) {
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_shop, parent, false);
            holder = new ShopViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cart_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_cart_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.jumpView = convertView.findViewById(R.id.item_cart_jump);
            holder.shopLayout = convertView.findViewById(R.id.item_cart_shop_ll);
            holder.couponView = convertView.findViewById(R.id.item_cart_coupon);
            convertView.setTag(holder);

        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        // The jump arrow shows only when the shop has a URL.
        if (TextUtils.isEmpty(item.mShopUrl)) {
            holder.jumpView.setVisibility(View.GONE);
        } else {
            holder.jumpView.setVisibility(View.VISIBLE);
        }
        // The item's boolean flag chooses between two shop icon drawables.
        if (item.mDormenexSelf) {
            holder.icon.setImageResource(R.drawable.icon_cart_shop_dormenex);
        } else {
            holder.icon.setImageResource(R.drawable.icon_cart_shop_settled);
        }
        holder.nameText.setText(item.mShopName);

        holder.checkBox.setTag(R.id.item_data, item);
        // This holder has no reset, so the listener is detached here before setChecked; otherwise
        // restoring the state would report the toggle to the OnItemCheckedListener.
        holder.checkBox.setOnCheckedChangeListener(null);

        // Mode 1 shows mShopCheckAll, which setAllChecked also writes; any other mode shows the
        // local edit flag.
        if (editMode == 1) {
            holder.checkBox.setChecked(item.mShopCheckAll);
        } else {
            holder.checkBox.setChecked(item.mEditCheckedStatus);
        }
        holder.checkBox.setOnCheckedChangeListener(this);

        // The shop header carries the ShopItemsBean under R.id.item_data for itemClickListener.
        holder.shopLayout.setTag(R.id.item_data, item);

        holder.shopLayout.setOnClickListener(itemClickListener);

        /*
         * 是否领取优惠券
         */
        if (item.pickCoupon) {
            // The coupon entry appears only when pickCoupon is set.
            holder.couponView.setVisibility(View.VISIBLE);
            // The item is stored as the plain view tag rather than under R.id.item_data, so a
            // click handler must use getTag() for this view.
            holder.couponView.setTag(item);
            holder.couponView.setOnClickListener(itemClickListener);
        } else {
            holder.couponView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only delegates to BaseAdapter; every setter that changes data or mode calls it to redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Product and shop checkboxes both store their BaseItem under R.id.item_data, so one
        // handler serves every row type.
        BaseItem item = (BaseItem) buttonView.getTag(R.id.item_data);
        // The item's own check fields are not updated here. If the listener does not write the new
        // state back to the item, the next bind restores the old state.
        if (checkListener != null) {
            checkListener.onItemChecked(item, isChecked);
        }
    }

}
