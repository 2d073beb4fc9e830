/*
 * Feeds a swipe-capable list with two kinds of rows: entries that each show an image, title, code
 * string and source, and product cards laid out two per row. Each entry in items carries an mType.
 * Types 0, 1 and 3 take one row each, while type 2 entries are paired so that two products share a
 * row. getCount rebuilds plainRowCount, the number of one-per-row entries, and getNormalView and
 * createThreeColumnView read it to map a row position back to list indexes, so getCount has to run
 * after every change to items. newView and bindView build the swipe row, whose delete menu reports
 * through DeleteListener; clicks and long presses elsewhere go to the outside listeners, with the
 * bound data object as the view's tag.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommodityExchangeDataInfo;
import com.dormenex.api.result.CommodityExchangeUnclaimedListResult;
import com.dormenex.api.result.ExchangeAdvertProductResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ClickToReceiveTipLayout;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.elderio.ui.R;

import java.util.List;

/**
 * Description:商品 兑换券\兑换码ListView Adapter
 */
public class ExchangeUnclaimedAdapter extends BaseSwipeAdapter implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Used to inflate every row layout, convert dp to pixels and read color resources.
     */
    private Activity context;
    /**
     * Holds the caller's list as given. For one-per-row entries, the list index is also the row
     * position.
     */
    private List<CommodityExchangeDataInfo> items;
    private View.OnClickListener clickListener;
    private DeleteListener deleteListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Rewritten on each getCount call and read during binding to offset paired rows; it is zero
     * until getCount has run.
     */
    private int plainRowCount = 0;
    /**
     * Heading text for the first paired row; when null or empty, the layout's own text is left in
     * place.
     */
    public String title;

    public ExchangeUnclaimedAdapter(Activity context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null list is accepted: getCount then returns 0 and getItemType returns 0.
     */
    public void setItems(List<CommodityExchangeDataInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Walks every entry once. Example: types [3, 0, 2, 2, 2] give plainRowCount 2 and three paired
     * entries, which fill 2 rows, so the result is 4. Types outside 0 to 3 are neither counted nor
     * given a row.
     */
    @Override
    public int getCount() {
        int count = 0;
        plainRowCount = 0;
        if (items != null && !items.isEmpty()) {
            int normalCount = 0;
            for (CommodityExchangeDataInfo bean : items) {
                switch (bean.mType) {
                    case 0:
                        plainRowCount++;
                        normalCount++;
                        break;
                    case 1:
                        plainRowCount++;
                        normalCount++;
                        break;
                    case 2://record count instead of row when its three columns
                        count++;
                        break;
                    case 3:
                        plainRowCount++;
                        normalCount++;
                        break;
                    default:
                        break;
                }
            }
            // Rounds the paired entries up to whole rows, so 3 entries need 2 rows and 4 entries
            // need 2 rows.
            count = normalCount + (count % 2 == 0 ? count / 2 : count / 2 + 1);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No data object is exposed by position; callers read the data from view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemType(int position) {
        // Reads the entry at the row index itself, with no offset for paired rows.
        return items != null ? items.get(position).mType : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four mType values, 0 through 3.
        return 4;
    }

    @Override
    public View newView(int position, ViewGroup viewGroup) {
        // Inflated without a holder; bindView looks up all child views again on every bind.
        return View.inflate(context, R.layout.item_commodity_exchange_unclaimed_delete_view, null);
    }

    @Override
    public void bindView(int position, View convertView) {
        createSwipeItemView(position, convertView);
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // Type 1 gets a static filler, type 2 a product pair and type 3 a code row. Any other
        // type, 0 included, returns convertView unchanged.
        switch (getItemViewType(position)) {
            case 1:
                convertView = createEmptyView(position, convertView, parent);
                break;
            case 2:
                // Turns the row position into a pair index. With plainRowCount 2, row 3 becomes
                // pair 1.
                convertView = createThreeColumnView(position - plainRowCount, convertView, parent);
                break;
            case 3:
                convertView = createGetItemView(position, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Receives clicks from product cards, add-cart buttons and code-row layouts; the view's
        // tag holds either a Product or an UnclaimedData.
        if (clickListener != null) clickListener.onClick(v);
    }


    /**
     * position here is a pair index, not a row index; both halves of the row are bound from
     * consecutive type 2 entries.
     */
    private View createThreeColumnView(int position, View convertView, ViewGroup parent) {
        ThreeColumnHolder holder;
        // With plainRowCount 2 and pair 1, the left product is at index 4 and the right product at
        // index 5.
        int index = position * 2 + plainRowCount;//compute data position in list
        int currentIndex = 0;
        ExchangeAdvertProductResult.Product pro = (ExchangeAdvertProductResult.Product) items.get(index).mData;
        ExchangeAdvertProductResult.Product pro2 = null;
        currentIndex = index + 1;
        // When there is an odd number of paired entries, the last row has no right partner and
        // pro2 stays null.
        if (currentIndex < items.size()) {
            pro2 = (ExchangeAdvertProductResult.Product) items.get(currentIndex).mData;
        }

        if (convertView == null) {
            holder = new ThreeColumnHolder();
            convertView = View.inflate(context, R.layout.item_threelist_exchange_product, null);
            holder.recommendHotTitle = (TextView) convertView.findViewById(R.id.recommend_hot_title);
            holder.leftItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);
            holder.leftName = (TextView) convertView.findViewById(R.id.name_left);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.price_left);
            holder.leftOriginalPrice = (TextView) convertView.findViewById(R.id.jx_price_left);
            // The strike-through is applied only once, when the row is created; recycled rows keep
            // it.
            holder.leftOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.leftAddCart = (TextView) convertView.findViewById(R.id.add_cart_left);
            holder.stockMaskLeft = convertView.findViewById(R.id.state_under_stock_left);

            holder.rightItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);
            holder.rightName = (TextView) convertView.findViewById(R.id.name_right);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.price_right);
            holder.rightOriginalPrice = (TextView) convertView.findViewById(R.id.jx_price_right);
            holder.rightOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.rightAddCart = (TextView) convertView.findViewById(R.id.add_cart_right);
            holder.stockMaskRight = convertView.findViewById(R.id.state_under_stock_right);
            convertView.setTag(holder);
        } else {
            holder = (ThreeColumnHolder) convertView.getTag();
            // Hides the right half and the heading so that a recycled row doesn't keep showing a
            // partner or title from its earlier use.
            holder.resetState();
        }
        // Only the first paired row shows the heading.
        if (position == 0) {
            holder.recommendHotTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) holder.recommendHotTitle.setText(title);
        }

        //set data
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, pro.mImgPath);
        holder.leftName.setText(pro.mName);
        holder.leftPrice.setText(PriceFormatter.formatRmb(pro.mCurPrice));
        holder.leftOriginalPrice.setText(PriceFormatter.formatRmb(pro.mPrice));
        //set clickListener
        holder.leftItemLayout.setTag(pro);
        holder.leftItemLayout.setOnClickListener(this);
        holder.leftAddCart.setTag(pro);
        holder.leftAddCart.setOnClickListener(this);
        // Zero inventory shows the sold-out mask and disables add-cart; any other value reverses
        // both, which also clears the state left on a recycled row.
        holder.stockMaskLeft.setVisibility(pro.mInventory == 0 ? View.VISIBLE : View.GONE);
        holder.leftAddCart.setEnabled(pro.mInventory == 0 ? false : true);
        // Without a partner, a recycled row's right half stays INVISIBLE from resetState, so it
        // still takes up its space.
        if (pro2 != null) {
            holder.rightItemLayout.setVisibility(View.VISIBLE);
            //set data
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, pro2.mImgPath);
            holder.rightName.setText(pro2.mName);
            holder.rightPrice.setText(PriceFormatter.formatRmb(pro2.mCurPrice));
            holder.rightOriginalPrice.setText(PriceFormatter.formatRmb(pro2.mPrice));
            //set clickListener
            holder.rightItemLayout.setTag(pro2);
            holder.rightItemLayout.setOnClickListener(this);
            holder.rightAddCart.setTag(pro2);
            holder.rightAddCart.setOnClickListener(this);
            holder.stockMaskRight.setVisibility(pro2.mInventory == 0 ? View.VISIBLE : View.GONE);
            holder.rightAddCart.setEnabled(pro2.mInventory == 0 ? false : true);
        }
        return convertView;
    }

    /**
     * Has no data to bind; the inflated view is reused as it is.
     */
    private View createEmptyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_commodity_exchange_unclaimed_empty_view, null);
        }
        return convertView;
    }

    /**
     * position is both the row index and the list index, and the entry's mData must be an
     * UnclaimedData.
     */
    private View createGetItemView(int position, View convertView, ViewGroup parent) {
        GetItemHolder holder;
        CommodityExchangeUnclaimedListResult.UnclaimedData dataGet = (CommodityExchangeUnclaimedListResult.UnclaimedData) items.get(position).mData;

        if (convertView == null) {
            holder = new GetItemHolder();
            convertView = View.inflate(context, R.layout.item_commodity_exchange_unclaimed_list_get, null);
            holder.noteLayout = (RelativeLayout) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_note);
            holder.noteText = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_note_tv);
            holder.source = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_source);
            holder.image = (ImageView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_img);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_img_layout);
            holder.title = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_title);
            holder.code = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_code);
            holder.addCart = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart);
            holder.emptyView = convertView.findViewById(R.id.item_commodity_exchange_unclaimed_empty_view);
            holder.packageTitleStub = (LinearLayout) convertView.findViewById(R.id.package_title_view_stub);
            holder.packageTitle = (TextView) convertView.findViewById(R.id.package_title_tv);
            holder.rightTitle = (TextView) convertView.findViewById(R.id.package_right_title);
            holder.bottomLine = (TextView) convertView.findViewById(R.id.commodity_exchange_bottom_line);
            holder.clickTipLayout = (ClickToReceiveTipLayout) convertView.findViewById(R.id.item_commodity_exchange_click);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (GetItemHolder) convertView.getTag();
        }

        // The spacer is reset to 24dp and hidden on every bind because the 10dp case below changes
        // the same params object on a recycled view.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.emptyView.getLayoutParams();
        lp.height = CommonUtils.dpToPx(context, 24.0F);
        holder.emptyView.setLayoutParams(lp);
        holder.emptyView.setVisibility(View.GONE);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, dataGet.mURL);
        holder.title.setText(dataGet.mTitle);
        holder.code.setText(dataGet.mCode);
        // The long-click handler receives this tag, so it can tell which entry was pressed.
        holder.code.setTag(dataGet);
        // Hidden by default; it is shown again at the end only when this entry opens a package.
        holder.packageTitleStub.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(dataGet.mSource)) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(dataGet.mSource);
        } else {
            holder.source.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind, because a disabled entry below removes them
        // from the recycled views.
        holder.code.setOnLongClickListener(this);
        holder.layout.setOnClickListener(this);
        holder.addCart.setOnClickListener(this);
        holder.addCart.setTag(dataGet);
        holder.layout.setTag(dataGet);

        // New-customer entries show the animated tip; every other entry hides it.
        if (dataGet.isNewCustomer) {
            holder.clickTipLayout.setVisibility(View.VISIBLE);
            holder.clickTipLayout.startAnimation();
        } else {
            holder.clickTipLayout.setVisibility(View.GONE);
        }

        // With no operate data, the note is hidden and every part is drawn fully opaque.
        if (dataGet.operate != null) {
            if (!StringUtils.isEmpty(dataGet.operate.colorOfTip)
                    && !StringUtils.isEmpty(dataGet.operate.exchangeCodeTip)) {
                holder.noteLayout.setVisibility(View.VISIBLE);
                // The note is shown only when both the color and the tip text are non-empty; the
                // color falls back to a resource through parseColorOrResource.
                holder.noteLayout.setBackgroundColor(CommonUtils.parseColorOrResource(context,
                        dataGet.operate.colorOfTip, R.color.textview_00));
                holder.noteText.setText(dataGet.operate.exchangeCodeTip);
            } else {
                holder.noteLayout.setVisibility(View.GONE);
            }

            // A transparency of 0 is read as unset and becomes 1. A value such as 0.5 fades the
            // text, button and tip together, while the note and the image use their own values.
            CommonUtils.setAlphaAll(dataGet.operate.transparency == 0 ? 1 : dataGet.operate.transparency
                    , holder.code, holder.title, holder.addCart, holder.source, holder.rightTitle,holder.addCart,holder.clickTipLayout);
            CommonUtils.setAlphaAll(dataGet.operate.transparencyOfTip == 0 ? 1 : dataGet.operate.transparencyOfTip
                    , holder.noteLayout);
            CommonUtils.setAlphaAll(dataGet.operate.transparencyOfPic == 0 ? 1 : dataGet.operate.transparencyOfPic
            , holder.imageLayout);

            // Once disabled, long presses on the code and add-cart taps no longer reach the
            // outside listeners; a tap on the row layout still does.
            if (dataGet.operate.exchangeCodeDisable) {
                holder.code.setOnLongClickListener(null);
                holder.addCart.setOnClickListener(null);
            }

        } else {
            holder.noteLayout.setVisibility(View.GONE);
            CommonUtils.setAlphaAll(1, holder.code, holder.title, holder.addCart, holder.source, holder.rightTitle,
                    holder.clickTipLayout, holder.noteLayout, holder.imageLayout);
        }
        // Spacer rules: a 24dp gap before a paired row and after the last entry, a 10dp gap at the
        // end of a package, and no gap otherwise.
        if (position < items.size() - 1) {
            if (items.get(position + 1).mType == 2) {//if the next row is three columns，show empty
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                if (dataGet.isLastPackage) {//the last item of this package
                    CommodityExchangeDataInfo nextItem = items.get(position + 1);
                    // Applies only when the next entry is type 0 or 3, whose data is cast to
                    // UnclaimedData. The 10dp gap shows when that next entry does not open a
                    // package of its own.
                    if ((nextItem.mType == 0 || nextItem.mType == 3) && !((CommodityExchangeUnclaimedListResult.UnclaimedData) nextItem.mData).isFirstPackage) {
                        lp.height = CommonUtils.dpToPx(context, 10.0F);
                        holder.emptyView.setLayoutParams(lp);
                        holder.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        holder.emptyView.setVisibility(View.GONE);
                    }
                } else {
                    holder.emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
        }

        // Package entries show their source in red.
        if (dataGet.havePackage) {
            holder.source.setTextColor(context.getResources().getColor(R.color.red_fc));
        }

        holder.bottomLine.setVisibility(View.VISIBLE);

        // The right-hand tip needs both package membership and a non-empty tip.
        if (dataGet.havePackage && CommonUtils.isNotEmpty(dataGet.rightTip)) {
            holder.rightTitle.setVisibility(View.VISIBLE);
            holder.rightTitle.setText(dataGet.rightTip);
        } else {
            holder.rightTitle.setVisibility(View.GONE);
        }

        // The package heading row appears only above the entry that opens a package.
        if (dataGet.isFirstPackage) {
            holder.packageTitle.setText(dataGet.packageTitle);
            holder.packageTitleStub.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    //create swipe item
    private View createSwipeItemView(final int position, View convertView) {
        final CommodityExchangeUnclaimedListResult.UnclaimedData dataGet = (CommodityExchangeUnclaimedListResult.UnclaimedData) items.get(position).mData;
        final SwipeItemHolder holder = new SwipeItemHolder();
        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
        holder.noteLayout = (RelativeLayout) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_note);
        holder.noteText = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_note_tv);
        holder.source = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_source);
        holder.image = (ImageView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_img);
        holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_img_layout);
        holder.name = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_title);
        holder.code = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_code);
        holder.addCart = (TextView) convertView.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart);
        holder.emptyView = convertView.findViewById(R.id.item_commodity_exchange_unclaimed_empty_view);
        holder.rightTitle = (TextView) convertView.findViewById(R.id.package_right_title);
        // The swipe container id is the same for every position.
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));
        holder.packageTitleStub = (LinearLayout) convertView.findViewById(R.id.package_title_view_stub);
        holder.packageTitle = (TextView) convertView.findViewById(R.id.package_title_tv);
        holder.bottomLine = (TextView) convertView.findViewById(R.id.commodity_exchange_bottom_line);
        holder.clickTipLayout = (ClickToReceiveTipLayout) convertView.findViewById(R.id.item_commodity_exchange_click);
        convertView.setTag(holder);


        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.emptyView.getLayoutParams();
        lp.height = CommonUtils.dpToPx(context, 24.0F);
        holder.emptyView.setLayoutParams(lp);
        holder.emptyView.setVisibility(View.GONE);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, dataGet.mURL);
        holder.name.setText(dataGet.mTitle);
        holder.code.setText(dataGet.mCode);
        // Tagged with the data so that long presses and add-cart taps can identify the entry.
        holder.code.setTag(dataGet);
        holder.code.setOnLongClickListener(this);
        holder.packageTitleStub.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(dataGet.mSource)) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(dataGet.mSource);
        } else {
            holder.source.setVisibility(View.GONE);
        }

        holder.addCart.setOnClickListener(this);
        holder.addCart.setTag(dataGet);
        // Follows the same operate rules as createGetItemView: a zero transparency becomes 1, and
        // a disabled entry drops its code and add-cart listeners.
        if (dataGet.operate != null) {
            if (!StringUtils.isEmpty(dataGet.operate.colorOfTip) && !StringUtils.isEmpty(dataGet.operate.exchangeCodeTip)) {
                holder.noteLayout.setVisibility(View.VISIBLE);
                holder.noteLayout.setBackgroundColor(CommonUtils.parseColorOrResource(context, dataGet.operate.colorOfTip, R.color.textview_00));
                holder.noteText.setText(dataGet.operate.exchangeCodeTip);
            } else {
                holder.noteLayout.setVisibility(View.GONE);
            }

            CommonUtils.setAlphaAll(dataGet.operate.transparency == 0 ? 1 : dataGet.operate.transparency
                    , holder.code, holder.name, holder.addCart, holder.source, holder.rightTitle,holder.addCart, holder.clickTipLayout);

            CommonUtils.setAlphaAll(dataGet.operate.transparencyOfTip == 0 ? 1 : dataGet.operate.transparencyOfTip
                    , holder.noteLayout);

            CommonUtils.setAlphaAll(dataGet.operate.transparencyOfPic == 0 ? 1 : dataGet.operate.transparencyOfPic
            ,holder.imageLayout);

            if (dataGet.operate.exchangeCodeDisable) {
                holder.code.setOnLongClickListener(null);
                holder.addCart.setOnClickListener(null);
            }
        } else {
            holder.noteLayout.setVisibility(View.GONE);
            CommonUtils.setAlphaAll(1, holder.code, holder.name, holder.addCart, holder.source, holder.rightTitle,
                    holder.clickTipLayout, holder.noteLayout, holder.imageLayout);
        }

        // A new handler is attached on each bind and captures this row's data. It closes the swipe
        // menu first, then reports the entry's code if a listener is set.
        holder.swipeLayout.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                if(deleteListener != null) {
                    deleteListener.onDeleteListener(dataGet.mCode);
                }
            }
        });

        // Adds a 10dp top gap at the start of each run of type 3 rows. Example: with types [0, 3,
        // 3], position 1 gets the gap because the entry before it is type 0, while position 2
        // keeps whatever margin its params already hold.
        if ((position == 0 && items.get(position).mType == 3)//first item and it is swipe one
                || (position > 0 && items.get(position - 1).mType != 3)) {//or previous item is normal one
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            marginParams.setMargins(0, CommonUtils.dpToPx(10.0F), 0, 0);
            holder.contentLayout.setLayoutParams(marginParams);

        }

        // Same spacer rules as the code row, except that when the entry is not the last in its
        // package, the GONE set above stays.
        if (position < items.size() - 1) {
            if (items.get(position + 1).mType == 2) {//if the next row is three columns，show empty
                holder.emptyView.setVisibility(View.VISIBLE);
            } else if (dataGet.isLastPackage) {//the last item of this package
                CommodityExchangeDataInfo nextItem = items.get(position + 1);
                if ((nextItem.mType == 0 || nextItem.mType == 3) && !((CommodityExchangeUnclaimedListResult.UnclaimedData) nextItem.mData).isFirstPackage) {
                    lp.height = CommonUtils.dpToPx(context, 10.0F);
                    holder.emptyView.setLayoutParams(lp);
                    holder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    holder.emptyView.setVisibility(View.GONE);
                }
            }

        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
        }

        // Package entries show their source in red.
        if (dataGet.havePackage) {
            holder.source.setTextColor(context.getResources().getColor(R.color.red_fc));
        }

        holder.bottomLine.setVisibility(View.VISIBLE);

        if (dataGet.havePackage && CommonUtils.isNotEmpty(dataGet.rightTip)) {
            holder.rightTitle.setVisibility(View.VISIBLE);
            holder.rightTitle.setText(dataGet.rightTip);
        } else {
            holder.rightTitle.setVisibility(View.GONE);
        }

        if (dataGet.isFirstPackage) {
            holder.packageTitle.setText(dataGet.packageTitle);
            holder.packageTitleStub.setVisibility(View.VISIBLE);
        }
        // The click tip is always hidden on swipe rows, whatever the entry's new-customer flag.
        holder.clickTipLayout.setVisibility(View.GONE);
        return convertView;
    }


    @Override
    public boolean onLongClick(View v) {

        // Forwards the press, then returns false whatever the listener does, so the long press is
        // reported as not consumed.
        if (longClickListener != null) longClickListener.onLongClick(v);
        return false;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe;
    }

    /**
     * Receives the code string of the entry whose delete menu was tapped.
     */
    public interface DeleteListener {
        public void onDeleteListener(String code);
    }

//linear layout item
    class GetItemHolder{
        /**
         * Views of a one-per-row code entry, looked up once when the row is inflated and kept as
         * its tag.
         */
        public RelativeLayout noteLayout;
        public TextView noteText;
        public TextView source;
        public ImageView image;
        public RelativeLayout imageLayout;
        public TextView title;
        public TextView code;
        public TextView addCart;
        public View emptyView;
        public LinearLayout packageTitleStub;
        public TextView packageTitle;
        public TextView rightTitle;
        public RelativeLayout layout;
        public TextView bottomLine;
        public ClickToReceiveTipLayout clickTipLayout;
    }
//swipe layout item
    class SwipeItemHolder{
        /**
         * Views of a swipe code entry; a new instance is filled on every bind.
         */
        public RelativeLayout noteLayout;
        public TextView noteText;
        public TextView source;
        public ImageView image;
        public RelativeLayout imageLayout;
        public TextView name;
        public TextView code;
        public TextView addCart;
        public RelativeLayout contentLayout;
        public View emptyView;
        public SwipeLayout swipeLayout;
        public LinearLayout packageTitleStub;
        public TextView packageTitle;
        public TextView rightTitle;
        public TextView bottomLine;
        public ClickToReceiveTipLayout clickTipLayout;
    }

    /**
     * Views of a paired product row, left and right halves, kept as the row's tag.
     */
    class ThreeColumnHolder{
        public TextView recommendHotTitle;
        RelativeLayout leftItemLayout;
        ImageView leftImage;
        public TextView leftName;
        public TextView leftPrice;
        public TextView leftOriginalPrice;
        public TextView leftAddCart;
        public View stockMaskLeft;

        RelativeLayout rightItemLayout;
        ImageView rightImage;
        public TextView rightName;
        public TextView rightPrice;
        public TextView rightOriginalPrice;
        public TextView rightAddCart;
        public View stockMaskRight;

        /**
         * Called on every recycled row before binding, so that the right half and the heading are
         * shown only when the new data needs them.
         */
        public void resetState(){
            rightItemLayout.setVisibility(View.INVISIBLE);
            recommendHotTitle.setVisibility(View.GONE);
        }
    }
}
