/*
 * Binds a list of orders to rows that each show a shop name, status, price, item count, action
 * buttons and two nested lists: pack-buy promotions through PackBuyPromoAdapter, and plain
 * products plus gifts through OrderProductAdapter. setData supplies the orders. setClickListener
 * supplies one listener that receives clicks from the shop header and the track, cancel, delete
 * and pay buttons, and that is also handed to the promotion list. Row views are reused through
 * OrderItemHolder, so getView rebinds every field and nested adapter on each call.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CountdownTimer;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FullListView;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements
        View.OnClickListener {

    private LayoutInflater inflater;
    private List<O2OOrderDetailEntity> orders;
    private Context context;
    long itemIdBase = 0;
    private final List<WeakReference<CountdownTimer>> weakListeners =
            new ArrayList<>();
    private int showCount;

    public OrderListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the list after changing data.
     */
    public void setData(List<O2OOrderDetailEntity> orders, int showNumber) {
        this.orders = orders;
        showCount = showNumber;
    }

    /**
     * 设置点击事件Listener，包括支付点击等。
     */
    private View.OnClickListener clickListener;

    /**
     * Set this before rows are bound: getView passes the current listener to each row's promotion
     * adapter, and onClick forwards to it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the views of one inflated row together with the two nested adapters created for it,
     * so a recycled row skips findViewById and keeps its adapters.
     */
    private static class OrderItemHolder {
        private TextView trackButton;
        public View productDivider;
        public FullListView productList;
        public PackBuyPromoAdapter packAdapter;
        private TextView cancelButton;
        private TextView deleteButton;
        public TextView payButton;
        private TextView summaryText;
        private TextView priceText;
        private TextView statusText;
        private View shopNameLayout;
        private TextView shopName;
        private TextView showAllButton;
        private FullListView products;
        private OrderProductAdapter productAdapter;

        /**
         * Resets buttons that a recycled row may still show from a previous order; getView then
         * turns back on the ones the current order needs.
         */
        public void hideActionButtons() {
            trackButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            showAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes setData gave a non-null list; the list view asks only for positions below
        // getCount.
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final OrderItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_o2o_order_layout, parent,
                    false);
            holder = new OrderItemHolder();
            holder.trackButton =
                    (TextView) view.findViewById(R.id.order_item_action_track);
            holder.productDivider = view.findViewById(R.id.mGroupProductListViewLine);
            holder.productList = (FullListView) view.findViewById(R.id.mGroupProductListView);
            holder.packAdapter = new PackBuyPromoAdapter(context);
            holder.cancelButton =
                    (TextView) view.findViewById(R.id.order_item_action_cancel);
            holder.deleteButton =
                    (TextView) view.findViewById(R.id.order_item_action_delete);
            holder.payButton =
                    (TextView) view.findViewById(R.id.order_item_action_pay);
            holder.summaryText = (TextView) view.findViewById(R.id.order_item_summary);
            holder.priceText = (TextView) view.findViewById(R.id.order_item_price);
            holder.statusText = (TextView) view.findViewById(R.id.order_item_status);
            holder.shopName = (TextView) view.findViewById(R.id.order_shop_name);
            holder.shopNameLayout = view.findViewById(R.id.order_shop_name_layout);
            holder.showAllButton = (TextView)view.findViewById(R.id.order_item_show_all);
            holder.products = (FullListView) view.findViewById(R.id.order_item_products);
            holder.productAdapter = new OrderProductAdapter(context);
            holder.products.setItemTouchEnable(false);
            view.setTag(holder);
        } else {
            holder = (OrderItemHolder) view.getTag();
        }
        holder.hideActionButtons();
        final O2OOrderDetailEntity order = orders.get(position);

        // The divider above the promotion list is shown only when the order has at least one
        // pack-buy promotion.
        CommonUtils.setVisibilityAll(order.mPackBuyPromos != null && !order.mPackBuyPromos.isEmpty(), new View[]{holder.productDivider});

        // The order number and row position are passed down to the promotion rows so that their
        // clicks can identify this order.
        holder.packAdapter.setData(order.mPackBuyPromos, order.orderSn, position);
        holder.packAdapter.setClickListener(clickListener);
        holder.productList.setAdapter(holder.packAdapter);

        // packCount sums the product lists of non-null promotions and skips null or empty ones;
        // info gathers plain products first, then gifts.
        int packCount = 0;
        List<O2OOrderDetailEntity.Product> info = new ArrayList<O2OOrderDetailEntity.Product>();

        if (order.mPackBuyPromos != null && !order.mPackBuyPromos.isEmpty()) {
            for (O2OOrderDetailEntity.PackBuyPromo packBuyPromo : order.mPackBuyPromos) {
                if (packBuyPromo != null) {
                    if (packBuyPromo.mProducts != null && !packBuyPromo.mProducts.isEmpty()) {
                        packCount += packBuyPromo.mProducts.size();
                    }
                }

            }
        }

        if (order.products != null) {
            info.addAll(order.products);
        }
        if (order.mGifts != null) {
            info.addAll(order.mGifts);
        }
        // Example: promotions with 2 and 3 products, plus 1 product and 1 gift, give packCount 5,
        // info size 2 and totalCount 7, which the summary and show-all texts display.
        final int totalCount = packCount + info.size();

        holder.productAdapter.setData(info, position);
        holder.products.setAdapter(holder.productAdapter);

        // All these clicks go to onClick below; the buttons carry the order as their plain tag,
        // while the shop header carries it under R.id.item_data.
        holder.shopNameLayout.setOnClickListener(this);
        holder.trackButton.setTag(order);
        holder.cancelButton.setTag(order);
        holder.deleteButton.setTag(order);

        holder.trackButton.setOnClickListener(this);
        holder.cancelButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);

        /* 添加删除按钮 */
        if (order.canDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        /** set pay button **/
        if (order.mGoPayBtnShow) {
            // The pay button gets its tag and listener only when it is shown.
            holder.payButton.setTag(order);
            holder.payButton.setOnClickListener(this);
            holder.payButton.setVisibility(View.VISIBLE);
        } else {
            holder.payButton.setVisibility(View.GONE);
        }

        /** set cancel button **/
        if (order.canCancel) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.GONE);
        }

        /** set track button **/
        if (order.orderTrackBtnShow) {
            holder.trackButton.setVisibility(View.VISIBLE);
        } else {
            holder.trackButton.setVisibility(View.GONE);
        }

        holder.shopNameLayout.setTag(R.id.item_data, order);
        holder.statusText.setText(order.orderStatus);
        holder.summaryText.setText(context.getString(R.string.o2o_order_list_summary, totalCount));
        // payPrice must be non-null; the formatted amount gets a leading space.
        holder.priceText.setText(" " + PriceFormatter.formatRmbCompact(order.payPrice.doubleValue()));
        CommonUtils.setLeftDrawable(holder.shopName, R.drawable.shop_name_icon);
        holder.shopName.setText(order.departmentName);

        final OrderItemHolder holderRef = holder;
        // Only three rows of info show while collapsed. The button appears when info has more than
        // three entries, e.g. four products, yet its text shows totalCount, which also counts
        // promotion products.
        holder.productAdapter.setVisibleLimit(3);
        if (info != null && info.size() > 3) {
            holder.showAllButton.setVisibility(View.VISIBLE);
            holder.showAllButton.setText(context.getString(R.string.order_show_all, totalCount + ""));
        } else {
            holder.showAllButton.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so it captures this order's
        // totalCount; it toggles the product adapter and swaps the text and the open or close icon
        // to match.
        holder.showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holderRef.productAdapter.isExpanded()) {
                    holderRef.productAdapter.collapse();
                    holderRef.showAllButton.setText(context.getString(R.string.order_show_all, totalCount + ""));
                    holderRef.showAllButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_open), null);
                } else {
                    holderRef.productAdapter.expand();
                    holderRef.showAllButton.setText(R.string.order_show_part);
                    holderRef.showAllButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_close), null);
                }
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
