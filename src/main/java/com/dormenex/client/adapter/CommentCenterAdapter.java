/*
 * Feeds a pinned-section ListView with one header row followed by product rows for the comment
 * center. Position 0 is always the pinned tab row, which buildTabView builds from the tab list,
 * the selected tab and a per-state empty message. Every other position is a product row whose
 * action button depends on mShowButton. Because getCount is the product list size, the entry at
 * products index 0 only reserves the header's slot and is never drawn as a product. Button taps on
 * product rows go to itemClickListener with the product attached as a tag, and tab taps go to
 * tabClickListener through the tab adapter.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommentCenterHeaderResult.CommentCenterTabList;
import com.dormenex.api.result.CommentCenterPrductResult.CommentCenterPrductList;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.LinearDividerDecoration;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

import java.util.List;

public class CommentCenterAdapter extends BaseAdapter implements View.OnClickListener,
        PinnedSectionListView.PinnedViewTypeChecker {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Read once in the constructor and split evenly across the tabs.
     */
    private int screenWidth;
    private List<CommentCenterPrductList> products;
    private List<CommentCenterTabList> tabs;
    /**
     * Drives the tab highlight and the empty message. It must be non-null whenever the header is
     * drawn with fewer than two products.
     */
    private CommentCenterTabList selectedTab;
    private View.OnClickListener itemClickListener;
    /**
     * Handed to the tab adapter only when the header view is first built, so it must be set before
     * the list first draws.
     */
    private View.OnClickListener tabClickListener;

    public CommentCenterAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setProducts(List<CommentCenterPrductList> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * A null tab list keeps the previous tabs, but the selection is still updated and the list
     * redrawn.
     */
    public void setTabs(List<CommentCenterTabList> tabs, CommentCenterTabList selectedTab) {
        if (tabs != null) {
            this.tabs = tabs;
        }
        this.selectedTab = selectedTab;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTabClickListener(View.OnClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Does not redraw; the new selection shows on the next notify or rebind.
     */
    public void setSelectedTab(CommentCenterTabList selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public int getCount() {
        // The count includes the header slot at index 0.
        return (products != null ? products.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw list entry, including the one at index 0 that is never drawn.
        return this.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private static class TabHolder {
        public RecyclerView tabList;
        public CommentCenterTabAdapter tabAdapter;
        public FrameLayout emptyView;
        public TextView emptyMessage;
        /**
         * Kept so that the next bind can remove it before adding a fresh one.
         */
        public RecyclerView.ItemDecoration divider;
    }

    private static class ProductHolder {
        public ImageView icon;
        public TextView productName;
        public TextView goldCoinText;
        public TextView conditionText;
        public TextView timeText;
        public LinearLayout commentLayout;
        public RoundTextView commentButton;
        public LinearLayout lookLayout;
        public RoundTextView lookButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only position 0 is pinned, so this branch builds the tab header.
        if (type == IS_PINNED_VIEW) {
            return buildTabView(position, convertView, parent);
        }
        return buildProductView(position, convertView, parent);
    }

    private View buildTabView(int position, View convertView, ViewGroup parent) {
        TabHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching to it, so the row's layout params
            // apply.
            convertView = inflater.inflate(R.layout.activity_comment_center_tab, parent, false);
            holder = new TabHolder();
            holder.tabList = (RecyclerView) convertView.findViewById(R.id.comment_center_tab_list);
            holder.emptyView = (FrameLayout) convertView.findViewById(R.id.comment_center_empty);
            holder.emptyMessage = (TextView) convertView.findViewById(R.id.comment_empty_message);
            holder.tabAdapter = new CommentCenterTabAdapter(context);
            LinearLayoutManager tabLayoutManager = new LinearLayoutManager(context);
            tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.tabList.setLayoutManager(tabLayoutManager);
            holder.tabList.setHorizontalFadingEdgeEnabled(false);
            holder.tabList.setVerticalFadingEdgeEnabled(false);
            holder.tabAdapter.setClickListener(tabClickListener);
            holder.tabList.setAdapter(holder.tabAdapter);
            convertView.setTag(holder);
        } else {
            holder = (TabHolder) convertView.getTag();
        }
        // Tabs share the screen width evenly: 1080 px over 3 tabs gives 360 px each, and with no
        // tabs the single slot gets the full 1080 px.
        int count = 1;
        if (tabs != null && tabs.size() > 0) {
            count = tabs.size();
        }
        holder.tabAdapter.setItemWidth(screenWidth / count);
        // Removing the previous divider first keeps repeated binds from stacking decorations.
        holder.tabList.removeItemDecoration(holder.divider);
        holder.divider = new LinearDividerDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.phone_vip_tab_divider_null);
        holder.tabList.addItemDecoration(holder.divider);
        // With no tabs, the tab adapter keeps whatever it was last given.
        if (tabs != null && tabs.size() > 0) {
            holder.tabAdapter.setTabs(tabs);
            holder.tabAdapter.setSelectedTab(selectedTab);
        }

        // Fewer than two entries means nothing beyond the header slot, so the empty view appears.
        // States 1, 2 and 3 each pick a message; any other state keeps the text already in the
        // view.
        if ((products != null) && (products.size() < 2)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            if (selectedTab.mState == 1) {
                holder.emptyMessage.setText(context.getString(R.string.commentcenter_noinfo));
            } else if (selectedTab.mState == 2) {
                holder.emptyMessage.setText(context.getString(R.string.commentcenter_noaddinfo));
            } else if (selectedTab.mState == 3) {
                holder.emptyMessage.setText(context.getString(R.string.commentcenter_nosuccessinfo));
            }
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View buildProductView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = inflater.inflate(R.layout.item_comment_center_list, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.comment_center_icon);
            holder.productName = (TextView) convertView.findViewById(R.id.comment_center_product_name);
            holder.goldCoinText = (TextView) convertView.findViewById(R.id.comment_center_get_gold);
            holder.conditionText = (TextView) convertView.findViewById(R.id.comment_center_comment_condition);
            holder.timeText = (TextView) convertView.findViewById(R.id.comment_center_time);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_center_gocomment_lay);
            holder.commentButton = (RoundTextView) convertView.findViewById(R.id.comment_center_gocomment);
            holder.lookLayout = (LinearLayout) convertView.findViewById(R.id.comment_center_golook_lay);
            holder.lookButton = (RoundTextView) convertView.findViewById(R.id.comment_center_golook);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        final CommentCenterPrductList product = products.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
        holder.productName.setText(product.mProductName);
        holder.timeText.setText(product.mBuyTime);
        // mShowButton picks the action. Values 1 and 2 show the comment button with different
        // labels, 3 shows the look button, and anything else hides both. In each shown case
        // gold-coin info takes precedence over audit info, so at most one hint appears.
        if (product.mShowButton == 1) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentButton.setText(R.string.commentcenter_product);
            // The hints and the other button are hidden first because this view may be recycled
            // from a row that showed them.
            holder.goldCoinText.setVisibility(View.GONE);
            holder.lookLayout.setVisibility(View.GONE);
            holder.conditionText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(product.mAlertGoldCoinInfo)) {
                holder.goldCoinText.setVisibility(View.VISIBLE);
                holder.goldCoinText.setText(product.mAlertGoldCoinInfo);
            } else if (!TextUtils.isEmpty(product.mAlertAuditInfo)) {
                holder.conditionText.setVisibility(View.VISIBLE);
                holder.conditionText.setText(product.mAlertAuditInfo);
            } else {
                holder.goldCoinText.setVisibility(View.GONE);
                holder.conditionText.setVisibility(View.GONE);
            }
        } else if (product.mShowButton == 2) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentButton.setText(R.string.commentcenter_add);
            holder.goldCoinText.setVisibility(View.GONE);
            holder.lookLayout.setVisibility(View.GONE);
            holder.conditionText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(product.mAlertGoldCoinInfo)) {
                holder.goldCoinText.setVisibility(View.VISIBLE);
                holder.goldCoinText.setText(product.mAlertGoldCoinInfo);
            } else if (!TextUtils.isEmpty(product.mAlertAuditInfo)) {
                holder.conditionText.setVisibility(View.VISIBLE);
                holder.conditionText.setText(product.mAlertAuditInfo);
            } else {
                holder.goldCoinText.setVisibility(View.GONE);
                holder.conditionText.setVisibility(View.GONE);
            }
        } else if (product.mShowButton == 3) {
            holder.lookLayout.setVisibility(View.VISIBLE);
            holder.lookButton.setText(R.string.commentcenter_look);
            holder.goldCoinText.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            holder.conditionText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(product.mAlertGoldCoinInfo)) {
                holder.goldCoinText.setVisibility(View.VISIBLE);
                holder.goldCoinText.setText(product.mAlertGoldCoinInfo);
            } else if (!TextUtils.isEmpty(product.mAlertAuditInfo)) {
                holder.conditionText.setVisibility(View.VISIBLE);
                holder.conditionText.setText(product.mAlertAuditInfo);
            } else {
                holder.goldCoinText.setVisibility(View.GONE);
                holder.conditionText.setVisibility(View.GONE);
            }
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.lookLayout.setVisibility(View.GONE);
            holder.goldCoinText.setVisibility(View.GONE);
            holder.conditionText.setVisibility(View.GONE);
        }
        // Both action areas carry the product, so itemClickListener can tell the button apart by
        // view id and get the product from the R.id.item_data tag.
        holder.commentLayout.setOnClickListener(this);
        holder.lookLayout.setOnClickListener(this);
        holder.commentLayout.setTag(R.id.item_data, product);
        holder.lookLayout.setTag(R.id.item_data, product);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Taps on the product buttons are dropped until setItemClickListener is called.
        if (itemClickListener != null) {
            itemClickListener.onClick(view);
        }
    }

    /**
     * getItemViewType returns only 0 (product) or 1 (header), so both types fit within this count.
     */
    private static final int TYPE_COUNT = 2;
    private static final int IS_PINNED_VIEW = 1;

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == IS_PINNED_VIEW;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return IS_PINNED_VIEW;
        }
        // TYPE_COUNT - 2 is 0, the product row type.
        return TYPE_COUNT - 2;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

}
