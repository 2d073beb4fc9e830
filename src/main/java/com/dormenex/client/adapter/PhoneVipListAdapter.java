/*
 * Drives a list whose rows are either products or a single tab bar row. The tab bar is marked as
 * the pinned type, so the pinned-section list keeps it at the top while scrolling. Rows come from
 * setData, and a product flagged mIsTab becomes the tab row, which hosts a horizontal RecyclerView
 * backed by PhoneVipTabAdapter2. The tab list and selected tab are shared state that the tab row
 * reads each time it is bound. setSelectedInfo can change the selection without a redraw. Click
 * listeners must be set before the tab row is first built.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.PhoneVipProductResult;
import com.dormenex.api.result.PhoneVipResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.LinearDividerDecoration;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.elderio.ui.R;

import java.util.List;

/**
 * 商品列表适配器，Tab栏作为可置顶的一项
 */
public class PhoneVipListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds every row, including the tab row; getCount counts both kinds.
     */
    private List<PhoneVipProductResult.PhoneVipProduct> products;
    /**
     * The last non-null tab list passed to setData; a null argument keeps the previous one.
     */
    private List<PhoneVipResult.ActiveInfo> activeInfos;
    private PhoneVipResult.ActiveInfo selectedActiveInfo;
    private View.OnClickListener tabClickListener;
    private View.OnClickListener openAllTabsListener;
    /**
     * Screen width in pixels, cached once and split evenly between tabs when there are three or
     * fewer.
     */
    private int screenWidth;

    public PhoneVipListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setData(List<PhoneVipProductResult.PhoneVipProduct> products, List<PhoneVipResult.ActiveInfo> activeInfos, PhoneVipResult.ActiveInfo selectedInfo) {
        this.products = products;
        // Passing null leaves the current tabs in place, so a product-only refresh keeps the tab
        // bar.
        if (activeInfos != null) {
            this.activeInfos = activeInfos;
        }
        this.selectedActiveInfo = selectedInfo;
        notifyDataSetChanged();
    }

    /**
     * With isDataChanged false only the field changes; the tab row picks up the new selection the
     * next time it is bound.
     */
    public void setSelectedInfo(PhoneVipResult.ActiveInfo info, boolean isDataChanged) {
        this.selectedActiveInfo = info;
        if (isDataChanged) {
            notifyDataSetChanged();
        }
    }

    public void setTabClickListener(View.OnClickListener clickListener) {
        this.tabClickListener = clickListener;
    }

    public void setOpenAllTabsListener(View.OnClickListener listener) {
        openAllTabsListener = listener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row kinds, 1 for the tab bar and 0 for products, so a recycled view is
        // only reused for its own layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // products is read without a null check here; the list only asks for types while getCount
        // is above zero.
        if (products.get(position).mIsTab) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
            return getTabsView(position, convertView, parent);
        }
        return getProductView(position, convertView, parent);
    }

    /**
     * Builds the tab row once. On every bind it then sizes the tabs, swaps the divider, reloads
     * the tab items and scrolls the selected tab into view.
     */
    private View getTabsView(int position, View convertView, ViewGroup parent) {
        TabsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_vip_tabs_info, parent, false);
            holder = new TabsViewHolder();
            holder.tabList = (RecyclerView) convertView.findViewById(R.id.tab_list);
            holder.allTabsOpenButton = convertView.findViewById(R.id.all_tabs_open);
            holder.tabAdapter = new PhoneVipTabAdapter2(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.tabList.setLayoutManager(layoutManager);
            holder.tabList.setHorizontalFadingEdgeEnabled(false);
            holder.tabList.setVerticalFadingEdgeEnabled(false);
            // Both listeners are copied into the row only when it is created, so listeners set
            // after the first inflation never reach it.
            holder.tabAdapter.setItemClickListener(tabClickListener);
            holder.allTabsOpenButton.setOnClickListener(openAllTabsListener);
            holder.tabList.setAdapter(holder.tabAdapter);
            convertView.setTag(holder);
        } else {
            holder = (TabsViewHolder) convertView.getTag();
        }
        // With more than three tabs, a width of 0 keeps each tab's own layout width so the bar can
        // scroll, a visible divider is used, and the open-all button is shown.
        if (activeInfos != null && activeInfos.size() > 3) {
            holder.tabAdapter.setTabWidth(0);
            // The old divider is removed before the new one is added, so repeated binds do not
            // stack decorations.
            holder.tabList.removeItemDecoration(holder.divider);
            holder.divider = new LinearDividerDecoration(context, 0, R.drawable.phone_vip_tab_divider);
            holder.tabList.addItemDecoration(holder.divider);
            holder.allTabsOpenButton.setVisibility(View.VISIBLE);
        } else if (activeInfos != null && activeInfos.size() > 0) {
            // One to three tabs share the screen width; for example, 1080 px over 3 tabs gives 360
            // px each. The tab adapter applies this width only to tab views it creates after this
            // call.
            holder.tabAdapter.setTabWidth(screenWidth / activeInfos.size());
            holder.tabList.removeItemDecoration(holder.divider);
            holder.divider = new LinearDividerDecoration(context, 0, R.drawable.phone_vip_tab_divider_null);
            holder.tabList.addItemDecoration(holder.divider);
            holder.allTabsOpenButton.setVisibility(View.GONE);
        }
        holder.tabAdapter.setItems(activeInfos);
        // The selection is pushed to the tab adapter whenever tabs exist, so selectedActiveInfo
        // must be non-null then. If its mPosition lies before the first or after the last visible
        // tab, the bar scrolls to it.
        if (activeInfos != null && activeInfos.size() > 0) {
            holder.tabAdapter.setSelected(selectedActiveInfo);
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.tabList.getLayoutManager();
            if (layoutManager.findFirstVisibleItemPosition() > selectedActiveInfo.mPosition || layoutManager.findLastVisibleItemPosition() < selectedActiveInfo.mPosition) {
                layoutManager.scrollToPosition(selectedActiveInfo.mPosition);
            }
        }
        return convertView;
    }

    /**
     * Binds one product row: image, name, video icon, description, price, discount, label and club
     * price, each reset on every bind because rows are recycled.
     */
    private View getProductView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.item_phone_vip_product, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.paly);
            holder.name = (TextView) convertView.findViewById(R.id.product_name);
            holder.description = (TextView) convertView.findViewById(R.id.product_description);
            holder.price = (TextView) convertView.findViewById(R.id.product_price);
            holder.discount = (TextView) convertView.findViewById(R.id.product_discount);
            holder.discountInfo = convertView.findViewById(R.id.product_discount_info);
            holder.hot = (TextView) convertView.findViewById(R.id.hot);
            holder.clubIcon = (ImageView) convertView.findViewById(R.id.item_club_icon);
            holder.clubPrice = (TextView) convertView.findViewById(R.id.item_club_price);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        PhoneVipProductResult.PhoneVipProduct product = products.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImageUrl);
        // Selection products get a drawable placed with the name through TagHelper; the others
        // show plain text.
        if (product.mIsSelection) {
            holder.name.setText(TagHelper.giftInfoSpan(product.mName, R.drawable.icon_jxzhenxuan_pro_list));
        } else {
            holder.name.setText(product.mName);
        }
        // The play icon appears only when video is enabled globally and the product also asks for
        // it.
        if (ConfigResult.isShowVideo()) {
            if (product.mShowVideoIcon) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.description.setText(product.mDescription);
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(product.mPrice));
        holder.discount.setText(formatDiscount(product.mDiscount));
        // An empty or null label hides the hot badge.
        if (TextUtils.isEmpty(product.mLable)) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setText(product.mLable);
            holder.hot.setVisibility(View.VISIBLE);
        }
        // A discount of zero or less makes the discount block INVISIBLE rather than GONE, so it
        // still holds its space and rows keep the same layout.
        if (product.mDiscount <= 0) {
            holder.discountInfo.setVisibility(View.INVISIBLE);
        } else {
            holder.discountInfo.setVisibility(View.VISIBLE);
        }
        // The club price appears only when the product has one; mClubPrice is a boxed number read
        // through doubleValue.
        if (product.mClubPrice != null) {
            holder.clubPrice.setText(PriceFormatter.formatRmb(product.mClubPrice.doubleValue()));
            holder.clubIcon.setVisibility(View.VISIBLE);
            holder.clubPrice.setVisibility(View.VISIBLE);
        } else {
            holder.clubIcon.setVisibility(View.GONE);
            holder.clubPrice.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the tab bar type is pinned.
        return viewType == 1;
    }

    private static class TabsViewHolder {
        public RecyclerView tabList;
        public PhoneVipTabAdapter2 tabAdapter;
        /**
         * The current divider decoration, kept so it can be removed before a new one is added.
         */
        public RecyclerView.ItemDecoration divider;
        public View allTabsOpenButton;
    }

    private static class ProductViewHolder {
        public ImageView icon;
        public ImageView playIcon;
        public TextView name;
        public TextView description;
        public TextView price;
        public TextView discount;
        public TextView hot;
        public View discountInfo;
        public ImageView clubIcon;
        public TextView clubPrice;
    }

    /**
     * Formats the discount compactly and inserts it into the phone_vip_discount_two string
     * resource.
     */
    private String formatDiscount(double discount) {
        return context.getResources().getString(R.string.phone_vip_discount_two, PriceFormatter.formatAmountCompact(discount));
    }
}
