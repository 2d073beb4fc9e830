/*
 * Binds the order list: each row shows an order's number, state, shop, paid amount, product count,
 * a nested product list, a horizontal strip of operation buttons and, when the order has one, a
 * payment countdown. A one-second ticker counts the seconds since the last data refresh. Each
 * row's CountdownTimer starts from the record's mCountdown minus that elapsed time, so scrolling
 * back to a row does not restart its countdown from the full value. Live timers are tracked
 * through weak references so they can all be cancelled when the ticker restarts or stops.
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
import android.widget.TextView;

import com.dormenex.api.result.OrderListResult.OperateButton;
import com.dormenex.api.result.OrderListResult.Record;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.OrderDetailActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CountdownTimer;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.TaskScheduler;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.widget.FullListView;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 订单列表Adapter
 */
public class OrderListAdapter2 extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;

	private List<Record> records;
	private int listType;
	/**
	 * Seconds counted by the ticker since startTimer last ran; getElapsedMillis converts it for
	 * the countdown math.
	 */
	long elapsedSeconds = 0;
	private TaskScheduler.CancelableTask timer;
	/** Set by removeRecord: the next notify keeps the elapsed count, as no fresh data arrived. */
	private boolean keepTimerOnNotify;

	/**
	 * Weak references to each row countdown currently registered, so cancelAllCountdowns can stop
	 * them without holding rows alive.
	 */
	private final List<WeakReference<CountdownTimer>> refreshListeners = new ArrayList<WeakReference<CountdownTimer>>();
	
	public OrderListAdapter2(Context cxt) {
		this.inflater = LayoutInflater.from(cxt);
		this.context = cxt;
	}

	public void setClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
	
	/**
	 * Stores the list and list type without notifying; listType 1 keeps countdowns hidden in
	 * onRefresh.
	 */
	public void setRecords(List<Record> records, int listType) {
		this.records = records;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		View v = convertView;
		
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_list, parent, false);
			holder = new OrderViewHolder();
			holder.countDownView = (TextView) v.findViewById(R.id.orderCountDownView);
			holder.payAmountTitleView = (TextView) v.findViewById(R.id.mPayAmountTitle);
			holder.payDetailView = (TextView) v.findViewById(R.id.order_item_pay_detail);
			holder.productCountView = (TextView) v.findViewById(R.id.order_item_product_count);
			holder.statusView = (TextView) v.findViewById(R.id.order_item_status);
			holder.timeView = (TextView) v.findViewById(R.id.order_item_time);
			holder.shopNameLayout = v.findViewById(R.id.order_shopname_layout);
			holder.orderSnView = (TextView) v.findViewById(R.id.order_item_order_sn);
			holder.orderSnInfoView = v.findViewById(R.id.order_item_ordersn_info);
			holder.productList = (RecyclerView)v.findViewById(R.id.mRecyclerviewHorizontal);
			// Reverse layout in horizontal orientation lays the operation buttons out from the
			// right edge.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			linearLayoutManager.setReverseLayout(true);
			holder.productList.setLayoutManager(linearLayoutManager);
			holder.operateAdapter = new OrderButtonAdapter(context);
			holder.productList.setAdapter(holder.operateAdapter);
			
			holder.productListView = (FullListView) v.findViewById(R.id.order_item_products);
			holder.productAdapter = new OrderListProductAdapter(context);
			// Touch is switched off for the nested product list; its adapter is attached on each
			// bind below.
			holder.productListView.setItemTouchEnable(false);
			v.setTag(holder);
		} else {
			holder = (OrderViewHolder) v.getTag();
			// Hidden first because only the tail-pay and countdown branches below show it again; a
			// row with neither stays hidden.
			holder.hideCountDown();
		}
		
		final Record record = records.get(position);
		// Both child adapters get the new record and are reattached on every bind, which makes the
		// nested views redraw for the recycled row.
		holder.operateAdapter.setData(record.mOperateButtonList, record);
		holder.productList.setAdapter(holder.operateAdapter);
		holder.operateAdapter.setClickListener(clickListener);
		holder.payAmountTitleView.setText(StringUtils.getString(R.string.order_list_pay_amount_title, new String[]{record.mPayAmountTitle}));
		holder.productAdapter.setProducts(record.mProductList, position);
		holder.productListView.setAdapter(holder.productAdapter);
		holder.shopNameLayout.setOnClickListener(this);
		holder.orderSnView.setText(record.mOrderSN);
		holder.shopNameLayout.setTag(R.id.item_data, record);
		
		// The order-number info row appears only when EnvironmentConfig.overrideEnabled and
		// OrderDetailActivity.TEST_SWITCH_DATA are both true.
		if (EnvironmentConfig.overrideEnabled && OrderDetailActivity.TEST_SWITCH_DATA) {
			holder.orderSnInfoView.setVisibility(View.VISIBLE);
        } else {
        	holder.orderSnInfoView.setVisibility(View.GONE);
        }
		
		// A recycled row still owns the timer of the record it showed before; cancelling and
		// unregistering it stops that timer from writing into this row's countdown view.
		if (holder.countdown != null) {
			holder.countdown.cancel();
			removeRefreshListener(holder.countdown);
		}
		
		final OrderViewHolder viewHolder = holder;
		CountdownTimer.RefreshListener l = new CountdownTimer.RefreshListener() {
			@Override
			public void onRefresh(CountdownTimer.TimeParts time, Object tag) {
				// The countdown stays visible while any of days, hours, minutes or seconds is
				// positive and listType is not 1; at zero it is hidden.
				if ((time.days > 0 || time.hours > 0 || time.minutes > 0 || time.seconds > 0) 
						&& listType != 1) {
					viewHolder.countDownView.setVisibility(View.VISIBLE);
					viewHolder.countDownView.setText(time.formatCountdown());
				} else {
					viewHolder.countDownView.setVisibility(View.GONE);
				}
			}
		};
		
		// A tail-pay time text takes priority over the countdown and is shown without an icon.
		if (!TextUtils.isEmpty(record.mTailPayTime)) {
			holder.countDownView.setVisibility(View.VISIBLE);
			ViewUtils.setDrawableLeft(holder.countDownView,0);
			holder.countDownView.setText(record.mTailPayTime);
		} else if (record.mCountdown > 0) {
			ViewUtils.setDrawableLeft(holder.countDownView, R.drawable.icon_count_down_time);
			// Remaining time subtracts the milliseconds elapsed since the refresh, divides by 1000
			// and truncates: mCountdown 65500 with 3 seconds elapsed gives 62.5, passed as 62.
			final float timeLeft = (record.mCountdown - this.getElapsedMillis()) / 1000f;
			holder.countdown = new CountdownTimer((long) timeLeft, l);
			holder.countdown.start();
		}
		// Registered so startTimer, stopTimer and cancelAllCountdowns can cancel it; a timer
		// already registered is not added twice.
		addRefreshListener(holder.countdown);
		holder.payDetailView.setText(PriceFormatter.formatRmb(record.mPayAmount));
		holder.productCountView.setText(context.getString(R.string.order_list_item_product_count, String.valueOf(record.mProductCount)));
		
		holder.statusView.setText(record.mStateName);
		// The shop icon goes on the time view's left side, chosen by mIsShop.
		CommonUtils.setLeftDrawable(holder.timeView, record.mIsShop 
				? R.drawable.shop_name_icon : R.drawable.dormenex_shop_icon);
		
		SpanUtils spanUtils = new SpanUtils();
		// Text is the shop name and a tab, plus a link arrow only for a shop record with a link;
		// an empty name leaves the view with empty text.
		if (!TextUtils.isEmpty(record.mShopName)) {
			spanUtils.append(record.mShopName + "\t");
			if (record.mIsShop && !TextUtils.isEmpty(record.mShopLink)) {
				spanUtils.appendImage(R.drawable.order_list_arrow_link, 2);
			}
		}
		holder.timeView.setText(spanUtils.create());
		return v;
	}
	
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	/**
	 * Cancels the previous ticker and every registered countdown before zeroing the count, so no
	 * timer keeps running against old elapsed time. The new ticker fires every 1000 ms, starting
	 * with no delay.
	 */
	public void startTimer() {
		if (timer != null) timer.cancel();
		cancelAllCountdowns();
		
		elapsedSeconds = 0;
		timer = new TaskScheduler.CancelableTask() {
			@Override
			public void doRun() {
				elapsedSeconds += 1;
			}
		};
		TaskScheduler.scheduleAtFixedRate2(timer, 0, 1000, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Resolution is one whole second: after 7 ticks this returns 7000.
	 */
	public long getElapsedMillis() {
		return elapsedSeconds * 1000;
	}
	
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		elapsedSeconds = 0;
		cancelAllCountdowns();
	}
	
	/**
	 * Compares by identity while walking the list and drops references whose timers have been
	 * collected; a timer is appended only when it was not found.
	 */
	public synchronized void addRefreshListener(CountdownTimer l) {
		boolean exist = false;
		Iterator<WeakReference<CountdownTimer>> i = refreshListeners.iterator();
		while (i.hasNext()) {
			CountdownTimer value = i.next().get();
			if (value == null) {
				i.remove();
			} else if (l == value) {
				exist = true;
			}
		}

		if (!exist) {
			refreshListeners.add(new WeakReference<CountdownTimer>(l));
		}
	}

	/**
	 * Removes every entry for this timer and prunes cleared references in the same pass.
	 */
	public synchronized void removeRefreshListener(CountdownTimer l) {
		Iterator<WeakReference<CountdownTimer>> i = refreshListeners.iterator();
		while (i.hasNext()) {
			CountdownTimer value = i.next().get();
			if (value == null) {
				i.remove();
			} else if (l == value) {
				i.remove();
			}
		}
	}

	/**
	 * Cancels each live timer and empties the list, cleared entries included.
	 */
	public synchronized void cancelAllCountdowns() {
		Iterator<WeakReference<CountdownTimer>> i = refreshListeners.iterator();
		while (i.hasNext()) {
			CountdownTimer value = i.next().get();
			if (value != null) {
				value.cancel();
			}
			i.remove();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// With TEST_SWITCH_DATA set, each record gets a random mIsShop and matching shop name and
		// link strings before the list refreshes.
		if (OrderDetailActivity.TEST_SWITCH_DATA && records != null) {
			for (int i = 0; i < records.size(); i++) {
				Record record = records.get(i);
				record.mIsShop = new Random().nextBoolean();
				record.mShopName = record.mIsShop ? context.getString(R.string.order_list_other_shop) : 
					context.getString(R.string.order_list_oneself_shop);
				record.mShopLink = context.getString(R.string.order_list_other_shop_link);
			}
		}
		
		super.notifyDataSetChanged();
		// A data refresh restarts the elapsed count; a local removal keeps it.
		if (keepTimerOnNotify) {
			keepTimerOnNotify = false;
		} else {
			startTimer();
		}
	}
	
	/**
	 * Only sets the flag when the record was present, and does not notify; the caller must call
	 * notifyDataSetChanged for the removal to show.
	 */
	public void removeRecord(Record record) {
		if (records != null && records.contains(record)) {
			records.remove(record);
			keepTimerOnNotify = true;
		}
	}
	
	/**
	 * Child views and per-row helpers, reused with the row through its tag.
	 */
	private static class OrderViewHolder {
		private FullListView productListView;
		private OrderListProductAdapter productAdapter;
		
		private TextView countDownView;
		public TextView payAmountTitleView;
		private TextView payDetailView;
		private TextView productCountView;
		private TextView statusView;
		private TextView timeView;
		private View shopNameLayout;
		private TextView orderSnView;
		private View orderSnInfoView;
		public List<OperateButton> operateButtons = new ArrayList<OperateButton>();   //操作按钮列表
		public OrderButtonAdapter operateAdapter;
		public RecyclerView productList;
		public CountdownTimer countdown;
		
		public void hideCountDown() {
			countDownView.setVisibility(View.GONE);
		}
	}
}
