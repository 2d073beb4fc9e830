/*
 * Feeds a ListView that shows a header section followed by a grid of exchange products, three per
 * row. The setters (setBanners, setUnclaimedData, bindExchangeProducts) store their data, call
 * rebuildItems to recompute the header entries in items, and then call notifyDataSetChanged.
 * getCount derives headItemCount and the product row count, and getItemViewType and getView use
 * them to split a list position into a header entry or a product row. The header can hold a banner
 * row that also hosts a nested list of unclaimed exchanges, a static head row, and a row of two or
 * three tabs. Clicks on cells, buttons and tabs come back to this adapter with the clicked product
 * or tab attached as a view tag, and are forwarded to the listeners the caller set.
 */
package com.dormenex.client.adapter;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommodityExchangeUnclaimedListResult;
import com.dormenex.api.result.ExchangeAdvertProductResult;
import com.dormenex.api.result.ExchangeAdvertResult;
import com.dormenex.api.result.ProductExchangeDataInfo;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both click interfaces so that every cell, add-cart button and tab shares this one
 * listener; onClick reads itemClickListener at click time, so swapping the outer listener takes
 * effect on already bound product and tab views.
 */
public class ExchangeProductAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

    /**
     * Both strings are resolved once, when the class is first loaded, so StringUtils must be able
     * to read resources by then; they wrap the comment count shown in each product cell.
     */
    public static final String commentCountPrefix= StringUtils.getString(R.string.exchange_product_commont_count_prefix) ;
    public static final String commentCountSuffix=StringUtils.getString(R.string.exchange_product_commont_count_suffix);

    private final LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Header entries only, in display order; position i below headItemCount maps straight to
     * items.get(i), so the order rebuildItems adds them in is the order they appear.
     */
    private ArrayList<ProductExchangeDataInfo> items = new ArrayList<ProductExchangeDataInfo>();
    /**
     * Written only by setMode; among the lines shown, only the value 10 has any effect, and only
     * at the moment it is set.
     */
    private int mode;
    /**
     * Character limits for truncating product names and slogans, computed once per adapter and
     * shared by all three cells of every row.
     */
    private int titleMaxWidth = CommonUtils.countCharsFitting(99, 12);
    private int descMaxWidth = CommonUtils.countCharsFitting(99, 10);
    private List<ExchangeAdvertResult.ExchangeImgUrlInfo> bannerList;
    // 待领取兑换列表
    private List<CommodityExchangeUnclaimedListResult.UnclaimedData> unclaimedList = new ArrayList<CommodityExchangeUnclaimedListResult.UnclaimedData>();
    /**
     * Accumulates products across bindExchangeProducts calls unless reset is passed; each run of
     * three consecutive entries forms one grid row.
     */
    private List<ExchangeAdvertProductResult.Product> productList = new ArrayList<ExchangeAdvertProductResult.Product>();
    /**
     * Tabs from the most recent response that carried any; a response without tabs leaves the
     * previous value in place, and it stays null until the first one arrives.
     */
    private List<ExchangeAdvertProductResult.Tab> tabList;
    /**
     * Both counts are written only in getCount, so getItemViewType and getView depend on getCount
     * having run for the current data, as a ListView does before it asks for views.
     */
    private int headItemCount;
    private int productRowCount;
    /**
     * The product and tab views read these at click time, but the banner row copies them into its
     * nested adapters only when its holder is first built, so they should be set before the list
     * first shows a banner row.
     */
    private OnClickListener itemClickListener;
    private OnLongClickListener itemLongClickListener;


    public ExchangeProductAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * With mode 10 this appends one entry of mType 5 to the unclaimed list; a later
     * setUnclaimedData clears the list and drops it, and calling this twice with 10 appends two
     * entries.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 10) {
            CommodityExchangeUnclaimedListResult.UnclaimedData unclaimData=new CommodityExchangeUnclaimedListResult.UnclaimedData();
            unclaimData.mType= 5;
            unclaimedList.add(unclaimData);
        }
    }

    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onLongClick(view);
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position < headItemCount) {
            type = items.get(position).mType;
        } else {
            type = 0;
        }

        return type;
    }

    @Override
    public int getCount() {
        if (productList != null && !productList.isEmpty()) {
            // Rows are the product count divided by three, rounded up: 7 products give 7 / 3 + 1 =
            // 3 rows, 6 products give exactly 2.
            productRowCount = productList.size() % 3 == 0 ? productList.size() / 3 : productList.size() / 3 + 1;

        } else {
            productRowCount = 0;
        }
        headItemCount = items == null ? 0 : items.size();
        // With no header entries the list reports no rows at all; because rebuildItems adds a head
        // entry whenever products exist, this happens only when there are neither banners nor
        // products.
        if (headItemCount == 0) {
            return 0;
        }
        // Example: 3 header entries and 7 products give 3 + 3 = 6 rows.
        return headItemCount + productRowCount;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; click handlers get their data from view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        switch (type) {
            case 0:
                // Product rows get a row index counted from the end of the header, so row 0 holds
                // products 0 to 2.
                view = bindProductRow(position - headItemCount, convertView, parent);
                break;
            case 1:
                view = bindBannerRow(position, convertView, parent);
                break;
            case 2:
                view = bindHeadPlaceholder(position, convertView, parent);
                break;
            case 3:
                view = bindTabRow(position, convertView, parent);
                break;
            // A type outside 0 to 3 returns the recycled view unchanged, which may be null.
            default:
                break;
        }
        return view;
    }

    /**
     * Binds two or three tabs when tabList has that many and hides all three for any other size;
     * tabList is never null here because rebuildItems adds a tab entry only when it is set.
     */
    private View bindTabRow(int position, View convertView, ViewGroup parent) {
        final TabHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity,
                    R.layout.item_exchange_product_tab_list_view, null);
            holder = new TabHolder();
            holder.tab0 = (RoundTextView) convertView.findViewById(R.id.mTab0);
            holder.tab1 = (RoundTextView) convertView.findViewById(R.id.mTab1);
            holder.tab2 = (RoundTextView) convertView.findViewById(R.id.mTab2);
            convertView.setTag(holder);
        } else {
            holder = (TabHolder) convertView.getTag();
            // A recycled row may still have the previously selected tab disabled, so all tabs are
            // re-enabled before the current selection is applied.
            holder.resetTabs();
        }
        if (tabList.size() == 2) {
            holder.tab0.setVisibility(View.VISIBLE);
            holder.tab1.setVisibility(View.VISIBLE);
            holder.tab2.setVisibility(View.GONE);
            // The text is set in a posted runnable because tab0 has no measured width until
            // layout; one character limit derived from that width is applied to every tab, and
            // tabList is read when the runnable runs, not when it is posted.
            holder.tab0.post(new Runnable() {

                @Override
                public void run() {
                    int mMaxWidth = CommonUtils.countCharsFitting2(holder.tab0.getWidth(), 13);
                    holder.tab0.setText(CommonUtils.truncateToLength(mMaxWidth, tabList.get(0).mName));
                    holder.tab1.setText(CommonUtils.truncateToLength(mMaxWidth, tabList.get(1).mName));
                }
            });
            // The Tab object is stored under R.id.item_data_one so the forwarded click can tell
            // which tab was pressed.
            holder.tab0.setTag(R.id.item_data_one, tabList.get(0));
            holder.tab1.setTag(R.id.item_data_one, tabList.get(1));
            holder.tab0.setOnClickListener(this);
            holder.tab1.setOnClickListener(this);
            holder.tab2.setOnClickListener(this);
            // The selected tab is drawn fully opaque and disabled so it cannot be pressed again;
            // the others are at 0.7 opacity and stay clickable.
            holder.tab0.setAlpha(tabList.get(0).mSelected ? 1.0f : 0.7f);
            holder.tab1.setAlpha(tabList.get(1).mSelected ? 1.0f : 0.7f);
            holder.tab0.setEnabled(!tabList.get(0).mSelected);
            holder.tab1.setEnabled(!tabList.get(1).mSelected);

        } else if (tabList.size() == 3) {
            holder.tab0.setVisibility(View.VISIBLE);
            holder.tab1.setVisibility(View.VISIBLE);
            holder.tab2.setVisibility(View.VISIBLE);
            holder.tab0.post(new Runnable() {

                @Override
                public void run() {
                    int mMaxWidth = CommonUtils.countCharsFitting2(holder.tab0.getWidth(), 13);
                    holder.tab0.setText(CommonUtils.truncateToLength(mMaxWidth, tabList.get(0).mName));
                    holder.tab1.setText(CommonUtils.truncateToLength(mMaxWidth, tabList.get(1).mName));
                    holder.tab2.setText(CommonUtils.truncateToLength(mMaxWidth, tabList.get(2).mName));

                }
            });

            holder.tab0.setTag(R.id.item_data_one, tabList.get(0));
            holder.tab1.setTag(R.id.item_data_one, tabList.get(1));
            holder.tab2.setTag(R.id.item_data_one, tabList.get(2));

            holder.tab0.setOnClickListener(this);
            holder.tab1.setOnClickListener(this);
            holder.tab2.setOnClickListener(this);
            holder.tab0.setAlpha(tabList.get(0).mSelected ? 1.0f : 0.7f);
            holder.tab1.setAlpha(tabList.get(1).mSelected ? 1.0f : 0.7f);
            holder.tab2.setAlpha(tabList.get(2).mSelected ? 1.0f : 0.7f);
            holder.tab0.setEnabled(!tabList.get(0).mSelected);
            holder.tab1.setEnabled(!tabList.get(1).mSelected);
            holder.tab2.setEnabled(!tabList.get(2).mSelected);
        } else {
            // Any other tab count leaves the row in place but empty.
            holder.tab0.setVisibility(View.GONE);
            holder.tab1.setVisibility(View.GONE);
            holder.tab2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static head row with nothing bound to it; a recycled view is returned as it is.
     */
    private View bindHeadPlaceholder(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity,
                    R.layout.item_exchange_product_head_view, null);
        }
        return convertView;


    }

    /**
     * The pager adapter, auto-scroll controller and nested unclaimed list adapter are created once
     * per holder; every bind then pushes the current bannerList and unclaimedList into them.
     */
    private View bindBannerRow(int position, View convertView, ViewGroup parent) {
        HeadHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_exchange_head_view, parent, false);
            holder = new HeadHolder();
            holder.bannerPager = (ViewPager) convertView.findViewById(R.id.img_exchange_advertisement);
            holder.bannerPoint = (LinearLayout) convertView.findViewById(R.id.exchange_banner_point);
            holder.bannerAdapter = new BannerPagerAdapter(activity);
            // The click listener is captured here, so one set after this holder exists does not
            // reach the banner pager or the nested list.
            holder.bannerAdapter.setClickListener(itemClickListener);
            holder.bannerAutoScroll = new BannerController(activity, holder.bannerPager, holder.bannerPoint, 4000L, null);

            holder.adListView = (ListView) convertView.findViewById(R.id.home_ad_list);
            holder.adListAdapter = new CommodityExchangeAdapter(activity);
            holder.adListAdapter.setItemClickListener(itemClickListener);
            holder.adListAdapter.setItemLongClickListener(itemLongClickListener);
            holder.adListView.setAdapter(holder.adListAdapter);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        holder.bannerAdapter.setBanners(bannerList);
        // The adapter is set on the pager again on every bind, after setBanners, so the pager
        // rebuilds its pages from the current banner list.
        holder.bannerPager.setAdapter(holder.bannerAdapter);
        holder.bannerAutoScroll.setData(bannerList);

        // The nested adapter is handed the same list object that setUnclaimedData clears and
        // refills, then told to refresh.
        holder.adListAdapter.setData(unclaimedList);


        holder.adListAdapter.notifyDataSetChanged();
        return convertView;
    }

    /**
     * index is the first product of this row. Example: with 7 products, row 2 gives index 6 for
     * the left cell, while 7 and 8 are out of range, so middle and right stay null and the row
     * shows one product. The left product always exists because getCount rounds rows up by at most
     * one partial row.
     */
    private View bindProductRow(int position, View convertView, ViewGroup parent) {
        ProductRowHolder holder;
        int index = 3 * position;
        ExchangeAdvertProductResult.Product leftProduct = null;
        ExchangeAdvertProductResult.Product middleProduct = null;
        ExchangeAdvertProductResult.Product rightProduct = null;

        leftProduct = productList.get(index);
        if (index + 1 < productList.size()) {
            middleProduct = productList.get(index + 1);
        } else {
            middleProduct = null;
        }
        if (index + 2 < productList.size()) {
            rightProduct = productList.get(index + 2);
        } else {
            rightProduct = null;
        }

        if (convertView == null) {
            holder = new ProductRowHolder();
            convertView = View.inflate(activity,
                    R.layout.item_threelist_product_exchange, null);

            holder.leftItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_left);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_proImg_left);
            holder.leftName = (TextView) convertView.findViewById(R.id.name_left);
            holder.leftDesc = (TextView) convertView.findViewById(R.id.desc_left);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.price_left);
            holder.leftAddCart = (RoundTextView) convertView.findViewById(R.id.add_cart_left);
            holder.leftUnderStock = convertView.findViewById(R.id.state_under_stock_left);
            holder.leftLabelSale = (TextView) convertView.findViewById(R.id.label_sale_left);
            holder.leftComment = (TextView) convertView.findViewById(R.id.comment_left);

            holder.middleItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_middle);
            holder.middleImage = (ImageView) convertView.findViewById(R.id.iv_proImg_middle);
            holder.middleName = (TextView) convertView.findViewById(R.id.name_middle);
            holder.middleDesc = (TextView) convertView.findViewById(R.id.desc_middle);
            holder.middlePrice = (TextView) convertView.findViewById(R.id.price_middle);
            holder.middleAddCart = (RoundTextView) convertView.findViewById(R.id.add_cart_middle);
            holder.middleUnderStock = convertView.findViewById(R.id.state_under_stock_middle);
            holder.middleLabelSale = (TextView) convertView.findViewById(R.id.label_sale_middle);
            holder.middleComment = (TextView) convertView.findViewById(R.id.comment_middle);

            holder.rightItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_right);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_proImg_right);
            holder.rightName = (TextView) convertView.findViewById(R.id.name_right);
            holder.rightDesc = (TextView) convertView.findViewById(R.id.desc_right);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.price_right);
            holder.rightAddCart = (RoundTextView) convertView.findViewById(R.id.add_cart_right);
            holder.rightUnderStock = convertView.findViewById(R.id.state_under_stock_right);
            holder.rightLabelSale = (TextView) convertView.findViewById(R.id.label_sale_right);
            holder.rightComment = (TextView) convertView.findViewById(R.id.comment_right);
            convertView.setTag(holder);
        } else {
            holder = (ProductRowHolder) convertView.getTag();
            // Recycled rows first make the middle and right cells INVISIBLE so a short last row
            // shows no products left over from another row; INVISIBLE keeps their space, and each
            // cell that has a product sets itself visible again below.
            holder.hideOptionalItems();
        }

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftImage, leftProduct.mImgPath);
        holder.leftName.setText(CommonUtils.truncateToLength(titleMaxWidth, leftProduct.mName));
        // Inventory below 1 greys the name, slogan, price and comment count and shows the
        // under-stock marker; otherwise the usual dark, grey and red colors are used.
        holder.leftName.setTextColor(CommonUtils.getColorById((leftProduct.mInventory < 1) ? R.color.gray_99 : R
                .color.gray_33));
        holder.leftDesc.setText(CommonUtils.truncateToLength(descMaxWidth, leftProduct.mSlogan));
        holder.leftDesc.setTextColor(CommonUtils.getColorById((leftProduct.mInventory < 1) ? R.color.gray_99 : R
                .color.gray_66));
        holder.leftPrice.setText(PriceFormatter.formatRmb(leftProduct.mCurPrice));
        holder.leftPrice.setTextColor(CommonUtils.getColorById((leftProduct.mInventory < 1) ? R.color.gray_99 : R
                .color.red_fc));
        // The whole cell and its add-cart button both carry the product as tag and report to this
        // adapter, so the outer listener tells them apart by the clicked view.
        holder.leftItemLayout.setTag(leftProduct);
        holder.leftItemLayout.setOnClickListener(this);
        holder.leftAddCart.setTag(leftProduct);
        holder.leftAddCart.setOnClickListener(this);
        holder.leftUnderStock.setVisibility(leftProduct.mInventory < 1 ? View.VISIBLE : View.GONE);
        // The button is enabled for any nonzero inventory, while its text and stroke turn red only
        // when inventory is above 0.
        holder.leftAddCart.setEnabled(leftProduct.mInventory != 0);
        holder.leftAddCart.setTextColor(CommonUtils.getColorById(leftProduct.mInventory > 0 ? R.color.red_fc : R
                .color.gray_99));
        holder.leftAddCart.getDelegate().setStrokeColor(CommonUtils.getColorById(leftProduct.mInventory > 0 ? R.color.red_fc : R
                .color.gray_99));
        holder.leftLabelSale.setText(leftProduct.mHeadLabel);
        holder.leftLabelSale.setVisibility(TextUtils.isEmpty(leftProduct.mHeadLabel) ? View.GONE : View.VISIBLE);
        // Builds prefix, count and suffix as one span; the color is set right after the count is
        // appended and before the suffix. An empty count clears the text so a recycled cell does
        // not keep an old count.
        if(!TextUtils.isEmpty(leftProduct.mCommentCount)){
            SpanUtils builder=new SpanUtils();
            builder.append(commentCountPrefix);
            builder.append(leftProduct.mCommentCount);
            builder.setForegroundColor(CommonUtils.getColorById((leftProduct.mInventory < 1) ? R.color.gray_99 : R
                    .color.red_fc));
            builder.append(commentCountSuffix);
            holder.leftComment.setText(builder.create());
        }else{
            holder.leftComment.setText("");
        }

        // The middle and right cells repeat the left cell's binding and are skipped when the row
        // runs out of products.
        if (middleProduct != null) {
            holder.middleItemLayout.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.middleImage, middleProduct.mImgPath);
            holder.middleName.setText(CommonUtils.truncateToLength(titleMaxWidth, middleProduct.mName));
            holder.middleName.setTextColor(CommonUtils.getColorById((middleProduct.mInventory < 1) ? R.color.gray_99 :
                    R.color.gray_33));
            holder.middleDesc.setText(CommonUtils.truncateToLength(descMaxWidth, middleProduct.mSlogan));
            holder.middleDesc.setTextColor(CommonUtils.getColorById((middleProduct.mInventory < 1) ? R.color.gray_99 :
                    R.color.gray_66));
            holder.middlePrice.setText(PriceFormatter.formatRmb(middleProduct.mCurPrice));
            holder.middlePrice.setTextColor(CommonUtils.getColorById((middleProduct.mInventory < 1) ? R.color
                    .gray_99 : R.color.red_fc));
            holder.middleItemLayout.setTag(middleProduct);
            holder.middleItemLayout.setOnClickListener(this);
            holder.middleAddCart.setTag(middleProduct);
            holder.middleAddCart.setOnClickListener(this);
            holder.middleUnderStock.setVisibility(middleProduct.mInventory < 1 ? View.VISIBLE : View.GONE);
            holder.middleAddCart.setEnabled(middleProduct.mInventory != 0);
            holder.middleAddCart.setTextColor(CommonUtils.getColorById(middleProduct.mInventory > 0 ? R.color.red_fc
                    : R.color.gray_99));
            holder.middleAddCart.getDelegate().setStrokeColor(CommonUtils.getColorById(middleProduct.mInventory > 0 ? R.color
                    .red_fc
                    : R.color.gray_99));
            holder.middleLabelSale.setText(middleProduct.mHeadLabel);
            holder.middleLabelSale.setVisibility(TextUtils.isEmpty(middleProduct.mHeadLabel) ? View.GONE : View
                    .VISIBLE);
            if(!TextUtils.isEmpty(middleProduct.mCommentCount)){
                SpanUtils builder=new SpanUtils();
                builder.append(commentCountPrefix);
                builder.append(middleProduct.mCommentCount);
                builder.setForegroundColor(CommonUtils.getColorById((middleProduct.mInventory < 1) ? R.color.gray_99 : R
                        .color.red_fc));
                builder.append(commentCountSuffix);
                holder.middleComment.setText(builder.create());
            }else{
                holder.middleComment.setText("");
            }

        }

        if (rightProduct != null) {
            holder.rightItemLayout.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightImage, rightProduct.mImgPath);
            holder.rightName.setText(CommonUtils.truncateToLength(titleMaxWidth, rightProduct.mName));
            holder.rightName.setTextColor(CommonUtils.getColorById((rightProduct.mInventory < 1) ? R.color.gray_99 :
                    R.color.gray_33));
            holder.rightDesc.setText(CommonUtils.truncateToLength(descMaxWidth, rightProduct.mSlogan));
            holder.rightDesc.setTextColor(CommonUtils.getColorById((rightProduct.mInventory < 1) ? R.color.gray_99 :
                    R.color.gray_66));
            holder.rightPrice.setText(PriceFormatter.formatRmb(rightProduct.mCurPrice));
            holder.rightPrice.setTextColor(CommonUtils.getColorById((rightProduct.mInventory < 1) ? R.color.gray_99 :
                    R.color.red_fc));
            holder.rightItemLayout.setTag(rightProduct);
            holder.rightItemLayout.setOnClickListener(this);
            holder.rightAddCart.setTag(rightProduct);
            holder.rightAddCart.setOnClickListener(this);
            holder.rightUnderStock.setVisibility(rightProduct.mInventory < 1 ? View.VISIBLE : View.GONE);
            holder.rightAddCart.setEnabled(rightProduct.mInventory != 0);
            holder.rightAddCart.setTextColor(CommonUtils.getColorById(rightProduct.mInventory > 0 ? R.color.red_fc :
                    R.color.gray_99));
            holder.rightAddCart.getDelegate().setStrokeColor(CommonUtils.getColorById(rightProduct.mInventory > 0 ? R.color.red_fc
                    : R.color.gray_99));
            holder.rightLabelSale.setText(rightProduct.mHeadLabel);
            holder.rightLabelSale.setVisibility(TextUtils.isEmpty(rightProduct.mHeadLabel) ? View.GONE : View
                    .VISIBLE);
            if(!TextUtils.isEmpty(rightProduct.mCommentCount)){
                SpanUtils builder=new SpanUtils();
                builder.append(commentCountPrefix);
                builder.append(rightProduct.mCommentCount);
                builder.setForegroundColor(CommonUtils.getColorById((rightProduct.mInventory < 1) ? R.color.gray_99 : R
                        .color.red_fc));
                builder.append(commentCountSuffix);
                holder.rightComment.setText(builder.create());
            }else{
                holder.rightComment.setText("");
            }
        }

        return convertView;
    }

    // Header rows: banner (1), product head (2), tab list (3); product rows follow them.
    private void rebuildItems() {
        // A banner entry is added whenever bannerList is non-null, even if empty; head and tab
        // entries need at least one product, and the tab entry also needs tabList. Example:
        // banners set, 4 products, no tabs gives [banner, head] and a headItemCount of 2.
        items.clear();
        if (bannerList != null) {
            ProductExchangeDataInfo.BannerItem item = new ProductExchangeDataInfo.BannerItem();
            item.mType = 1;
            item.mBannerData = bannerList;
            items.add(item);
        }
        if (productList != null && !productList.isEmpty()) {
            ProductExchangeDataInfo item = new ProductExchangeDataInfo.ExchangeProductHeadItem();
            item.mType = 2;
            items.add(item);
            if (tabList != null) {
                ProductExchangeDataInfo.ExchangeProductTabListItem itemList = new ProductExchangeDataInfo.ExchangeProductTabListItem();
                itemList.mType = 3;
                itemList.mTabList = tabList;
                items.add(itemList);
            }
        }

    }

    /**
     * Any non-null list, empty included, gives the list a banner row after the rebuild.
     */
    public void setBanners(List<ExchangeAdvertResult.ExchangeImgUrlInfo> banners) {
        this.bannerList = banners;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Caches the three tab views of one tab row; stored as that row view's tag.
     */
    private static class TabHolder {
        public RoundTextView tab0;
        public RoundTextView tab1;
        public RoundTextView tab2;

        public void resetTabs() {
            tab0.setEnabled(true);
            tab1.setEnabled(true);
            tab2.setEnabled(true);
        }
    }

    /**
     * Caches one banner row's views together with the pager adapter, controller and nested adapter
     * built for it, so recycling reuses them instead of creating new ones.
     */
    private static class HeadHolder {
        public ViewPager bannerPager;
        public LinearLayout bannerPoint;
        public BannerPagerAdapter bannerAdapter;
        public BannerController bannerAutoScroll;
        public ListView adListView;
        public CommodityExchangeAdapter adListAdapter;
    }

    /**
     * Views of the three cells in one product row, looked up once when the row is inflated and
     * kept as its tag.
     */
    class ProductRowHolder {
        public RelativeLayout leftItemLayout;
        public ImageView leftImage;
        public TextView leftName;
        public TextView leftDesc;
        public TextView leftPrice;
        public RoundTextView leftAddCart;
        public View leftUnderStock;
        public TextView leftLabelSale;
        public TextView leftComment;
        public RelativeLayout middleItemLayout;
        public ImageView middleImage;
        public TextView middleName;
        public TextView middleDesc;
        public TextView middlePrice;
        public RoundTextView middleAddCart;
        public View middleUnderStock;
        public TextView middleLabelSale;
        public TextView middleComment;
        public RelativeLayout rightItemLayout;
        public ImageView rightImage;
        public TextView rightName;
        public TextView rightDesc;
        public TextView rightPrice;
        public RoundTextView rightAddCart;
        public View rightUnderStock;
        public TextView rightLabelSale;
        public TextView rightComment;

        public void hideOptionalItems() {
            middleItemLayout.setVisibility(View.INVISIBLE);
            rightItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flattens the response into the nested list. Each packaged entry is replaced by its children:
     * for children A, B, C, A is marked first and gets the package title, C is marked last, and B
     * is neither; a single child is both. Each child gets mType 3 if deletable, else 2. A package
     * with a null or empty child list adds nothing, and a plain entry is kept with mType 4 or 0.
     */
    public void setUnclaimedData(List<CommodityExchangeUnclaimedListResult.UnclaimedData> list) {
        unclaimedList.clear();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CommodityExchangeUnclaimedListResult.UnclaimedData data = list.get(i);
                if (data.havePackage) {
                    if (data.unreceivedExchangeCodeBOList != null && !data.unreceivedExchangeCodeBOList.isEmpty()) {
                        for (int j = 0; j < data.unreceivedExchangeCodeBOList.size(); j++) {
                            CommodityExchangeUnclaimedListResult.UnclaimedData tmp = data.unreceivedExchangeCodeBOList.get(j);
                            // Children inherit the package flag and add-cart tip from their parent
                            // entry.
                            tmp.havePackage = data.havePackage;
                            tmp.addCartTip = data.addCartTip;
                            if (j == 0) {
                                tmp.isFirstPackage = true;
                                tmp.packageTitle = data.packageTitle;
                            }
                            if (j == data.unreceivedExchangeCodeBOList.size() - 1) {
                                tmp.isLastPackage = true;
                            }
                            tmp.mType = tmp.canDelete() ? 3 : 2;
                            unclaimedList.add(tmp);
                        }
                    }
                } else {
                    data.mType = data.canDelete() ? 4 : 0;
                    unclaimedList.add(data);
                }
            }
        } else {
            // Null or empty input stores one entry with mType 1, so the nested list is never left
            // empty.
            CommodityExchangeUnclaimedListResult.UnclaimedData data = new CommodityExchangeUnclaimedListResult.UnclaimedData();
            data.mType = 1;
            unclaimedList.add(data);
        }
        // rebuildItems does not read unclaimedList; the new entries reach the nested list when
        // notifyDataSetChanged makes the banner row rebind.
        rebuildItems();

        notifyDataSetChanged();
    }

    /**
     * Returns the id of the tab left selected: the one whose mId equals tabId, else the first tab.
     * Example: ids 7 and 9 with tabId 9 select the second and return 9, and tabId 5 selects the
     * first and returns 7. Data without tabs returns 0 and keeps the previous tabList.
     */
    public int bindExchangeProducts(ExchangeAdvertProductResult data, int tabId, boolean reset) {
        int tb = 0;
        if (data != null && data.mTabList != null && !data.mTabList.isEmpty()) {
            if (data.mTabList.size() < 1) {
                tabList = null;
                tb = 0;
            } else {
                this.tabList = data.mTabList;
                boolean hasTb = false;
                for (ExchangeAdvertProductResult.Tab t : this.tabList) {
                    if (t.mId == tabId) {
                        t.mSelected = true;
                        tb = t.mId;
                        hasTb = true;
                    } else {
                        t.mSelected = false;
                    }
                }
                if (!hasTb) {
                    tabList.get(0).mSelected = true;
                    tb = tabList.get(0).mId;
                }
            }
        }
        // true replaces the products, false appends them after the ones already shown, for example
        // a further page.
        if (reset) {
            this.productList.clear();
        }
        if (data != null && data.mExchangeProduct != null && !data.mExchangeProduct.isEmpty()) {
            this.productList.addAll(data.mExchangeProduct);
        }
        // The rebuild adds or drops the head and tab entries when the product list becomes
        // non-empty or empty.
        this.rebuildItems();
        this.notifyDataSetChanged();
        return tb;
    }
}
