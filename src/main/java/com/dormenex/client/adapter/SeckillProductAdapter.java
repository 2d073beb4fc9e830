/*
 * Feeds a pinned-section list of seckill products. A header row shows a live countdown, and every
 * other row binds as either a going or an upcoming product, depending on a single flag passed to
 * setData. setData records the product list and the time info. When the time info object changes,
 * it also records an absolute deadline on the elapsed-real-time clock, so the header binder can
 * derive each countdown from that deadline and rebinding does not reset the clock. Countdown
 * timers started by header binds are tracked through weak references, so stopAllTimers or release
 * can cancel any timer still reachable. Action buttons carry their product as a tag and share one
 * outside click listener, and a countdown reaching zero is reported through
 * OnCountdownFinishListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.SeckillInfoResult;
import com.dormenex.api.result.SeckillProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CountdownTimer;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeckillProductAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {

    /**
     * Told when a header countdown's refresh reports hours, minutes and seconds all at or below
     * zero.
     */
    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }

    private Context context;
    private LayoutInflater inflater;
    private List<SeckillProduct> products;
    /**
     * The view type used for every non-header row: 0 when setData was told the sale has started, 1
     * otherwise.
     */
    private int normalItemType;
    private View.OnClickListener actionClickListener;
    private OnCountdownFinishListener countdownFinishListener;
    /**
     * Holds weak references, so this list alone does not keep a timer reachable. The strong
     * reference lives in the TimeHolder.countdown field of the header that started the timer.
     */
    private final List<WeakReference<CountdownTimer>> countdownTimers = new ArrayList<WeakReference<CountdownTimer>>();
    /**
     * Invalidated on each countdown refresh that is not yet at zero.
     */
    private ListView listView;
    private SeckillInfoResult.SeckillInfo seckillInfo;
    /**
     * An absolute point on the SystemClock.elapsedRealtime clock, in milliseconds, not a duration.
     */
    private long countdownDeadline;
    /**
     * Chooses the sold-out button: true shows the recommend label and red outline, false shows the
     * buy-over label on a solid background.
     */
    private boolean canRecommend = true;

    public SeckillProductAdapter(Context context, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    public void setData(List<SeckillProduct> list, boolean start, SeckillInfoResult.SeckillInfo timeInfo) {
        // The deadline is recomputed only when a different time info object arrives, compared by
        // reference, so passing the same object again keeps the countdown going from where it was.
        // For example, 1 h 2 min 3 s is 3723 s, so the deadline becomes now plus 3,723,000 ms. A
        // null timeInfo keeps the old deadline.
        if (timeInfo != null && timeInfo != this.seckillInfo) {
            this.countdownDeadline = SystemClock.elapsedRealtime()
                    + toSeconds(timeInfo.mHour, timeInfo.mMinute, timeInfo.mSecond) * 1000L;
        }
        this.seckillInfo = timeInfo;
        this.products = list;
        // The start flag sets one type for all product rows at once; it is not decided per item.
        if (start) {
            this.normalItemType = 0;
        } else {
            this.normalItemType = 1;
        }
        this.notifyDataSetChanged();
    }

    public void setActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setCountdownFinishListener(OnCountdownFinishListener listener) {
        this.countdownFinishListener = listener;
    }

    public void setCanRecommend(boolean canRecommend) {
        this.canRecommend = canRecommend;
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
        // Covers types 0, 1 and 2. Only one of 0 and 1 appears at a time, chosen by
        // normalItemType.
        return 3;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the header type is reported as pinned to the pinned-section list.
        return viewType == 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header status comes from each entry's mIsHeader, and all other rows share the single
        // normal type.
        if (products.get(position).mIsHeader) {
            return 2;
        } else {
            return normalItemType;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return bindProductView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            return bindWillProductView(position, convertView, parent);
        }

        // Header rows bind from the adapter-wide seckillInfo and not from the entry at this
        // position, so every header entry shows the same time.
        return bindTimeView(seckillInfo, convertView, parent);
    }

    /**
     * Binds a going product row. Every visible property is written on each call, so recycled views
     * carry nothing over.
     */
    private View bindProductView(int position, View convertView, ViewGroup parent) {

        ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_product, parent, false);
            holder = new ProductHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.product_paly);
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.product_description);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.product_original_price);
            holder.actionButton = (TextView) convertView.findViewById(R.id.product_action);
            holder.progressInfoText = (TextView) convertView.findViewById(R.id.progress_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.stockView = convertView.findViewById(R.id.item_stock);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        SeckillProduct obj = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, obj.mImageUrl);
        // Selected products get their name wrapped in a span that adds a badge drawable before it
        // is set.
        if (obj.mIsSelection) {
            CharSequence span = TagHelper.giftInfoSpan(obj.mName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.nameText.setText(span);
        } else {
            holder.nameText.setText(obj.mName);
        }

        // The play icon shows only when the global video switch and the product's own flag are
        // both on. Every other case hides it explicitly, for recycled rows.
        if (ConfigResult.isShowVideo()) {
            if (obj.mShowVideoIcon) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.descriptionText.setText(obj.mDescription);
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(obj.mPrice));
        holder.originalPriceText.setText(PriceFormatter.formatRmbSymbolSmall(obj.mOriginalPrice));
        holder.progressBar.setProgress(clampPercent(obj.mPercent));
        holder.progressInfoText.setText(formatPercent(obj.mPercent));
        if (obj.mHasSoldOut == 1) {//是否售完，1是

            holder.stockView.setVisibility(View.VISIBLE);
            // A sold-out row always shows the stock marker. Only the button depends on
            // canRecommend.
            if (canRecommend) {
                holder.actionButton.setText(R.string.seckill_action_recommend);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.red_fc));
                holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_stroke_red));
            } else {
                holder.actionButton.setText(R.string.seckill_action_buy_over);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_solid_e2));
            }
        } else {
            holder.stockView.setVisibility(View.GONE);
            holder.actionButton.setText(R.string.seckill_action_buy);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_solid_red));
        }
        // The shared listener finds the product through this tag.
        holder.actionButton.setTag(R.id.item_data, obj);
        holder.actionButton.setOnClickListener(actionClickListener);

        return convertView;
    }

    /**
     * Binds an upcoming product row. The button style follows mHasSetNotice, and there is no
     * progress bar or stock marker.
     */
    private View bindWillProductView(int position, View convertView, ViewGroup parent) {

        WillProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_will_product, parent, false);
            holder = new WillProductHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.product_paly);
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.product_description);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.product_original_price);
            holder.actionButton = (TextView) convertView.findViewById(R.id.product_action);
            holder.timeText = (TextView) convertView.findViewById(R.id.product_time);
            holder.noticeInfoText = (TextView) convertView.findViewById(R.id.product_notice_info);
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (WillProductHolder) convertView.getTag();
        }

        SeckillProduct obj = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, obj.mImageUrl);
        if (obj.mIsSelection) {
            CharSequence span = TagHelper.giftInfoSpan(obj.mName, R.drawable.icon_jxzhenxuan_pro_list);
            holder.nameText.setText(span);
        } else {
            holder.nameText.setText(obj.mName);
        }
        if (ConfigResult.isShowVideo()) {
            if (obj.mShowVideoIcon) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.descriptionText.setText(obj.mDescription);
        holder.priceText.setText(PriceFormatter.formatRmbSymbolSmall(obj.mPrice));
        holder.originalPriceText.setText(PriceFormatter.formatRmbSymbolSmall(obj.mOriginalPrice));
        holder.timeText.setText(obj.mSeckillTimeInfo);
        holder.noticeInfoText.setText(formatNoticeCount(obj.mNoticeCount));
        if (obj.mHasSetNotice == 1) {//是否设置提醒，1是
            holder.actionButton.setText(R.string.seckill_action_cancel);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.blue_3a));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_stroke_blue_3a));
        } else {
            // The unset state uses a span from TagHelper built from the label string.
            CharSequence span = TagHelper.noticeSetSpan(context.getString(R.string.seckill_action_set));
            holder.actionButton.setText(span);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_solid_blue_3a));
        }
        holder.actionButton.setTag(R.id.item_data, obj);
        holder.actionButton.setOnClickListener(actionClickListener);

        return convertView;
    }

    /**
     * Binds the header from the given time info. An mHasBegin of 1 shows the in-progress status
     * with an icon and the end label; any other value shows the upcoming status and the start
     * label.
     */
    private View bindTimeView(SeckillInfoResult.SeckillInfo obj, View convertView, ViewGroup parent) {
        TimeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_time, parent, false);
            holder = new TimeHolder();
            holder.statusText = (TextView) convertView.findViewById(R.id.seckill_status);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.seckill_time_end);
            holder.hoursText = (TextView) convertView.findViewById(R.id.hours);
            holder.minutesText = (TextView) convertView.findViewById(R.id.minutes);
            holder.secondsText = (TextView) convertView.findViewById(R.id.seconds);
            convertView.setTag(holder);
        } else {
            holder = (TimeHolder) convertView.getTag();
        }

        if (obj.mHasBegin == 1) {//是否开始，1是
            holder.statusText.setText(R.string.seckill_time_ing);
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill_time, 0, 0, 0);
            holder.endTimeText.setText(R.string.seckill_time_end);
        } else {
            holder.statusText.setText(R.string.seckill_time_will);
            // The icon is cleared explicitly because a recycled header may still show it from a
            // begun state.
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.endTimeText.setText(R.string.seckill_time_start);
        }

        // A recycled header still owns the countdown from its last bind. It is cancelled and
        // dropped first so two timers never write to the same TextViews. Every bind restarts the
        // count from the time left until the deadline recorded in setData.
        if (holder.countdown != null) {
            holder.countdown.cancel();
            unregisterTimer(holder.countdown);
        }
        final TimeHolder finalHolder = holder;
        // On each refresh the listener writes all three digit fields. At zero or below it also
        // notifies the finish listener; otherwise it invalidates the whole list view. userData is
        // not used.
        CountdownTimer.RefreshListener listener = new CountdownTimer.RefreshListener() {

            @Override
            public void onRefresh(CountdownTimer.TimeParts timeParts, Object userData) {

                // The finish listener is read at this moment, so it can be set after binding. It
                // fires on every refresh that reports zero or less.
                if (timeParts.hours <= 0 && timeParts.minutes <= 0 && timeParts.seconds <= 0) {
                    finalHolder.hoursText.setText(timeParts.formatHours());
                    finalHolder.minutesText.setText(timeParts.formatMinutes());
                    finalHolder.secondsText.setText(timeParts.formatSeconds());
                    if (countdownFinishListener != null) {
                        countdownFinishListener.onCountdownFinished();
                    }
                } else {
                    finalHolder.hoursText.setText(timeParts.formatHours());
                    finalHolder.minutesText.setText(timeParts.formatMinutes());
                    finalHolder.secondsText.setText(timeParts.formatSeconds());
                    listView.invalidate();
                }

            }

        };
        // Rounds the leftover milliseconds up to whole seconds and never goes below zero. For
        // example, 1500 ms left gives 2 s, 1000 ms gives 1 s, and a deadline already passed by
        // 5000 ms gives (-4001)/1000 = -4, which max turns into 0.
        long remainingSeconds = Math.max(0L, (countdownDeadline - SystemClock.elapsedRealtime() + 999L) / 1000L);
        holder.countdown = new CountdownTimer(remainingSeconds, listener);
        holder.countdown.start();
        // Registered only after start, so stopAllTimers can reach it later.
        registerTimer(holder.countdown);

        return convertView;
    }

    private String formatPercent(int percent) {
        percent = clampPercent(percent);
        return context.getResources().getString(R.string.seckill_percent_info, percent) + "%";
    }

    private String formatNoticeCount(int count) {
        return context.getResources().getString(R.string.seckill_notice_info, count);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Countdown Timer
    public synchronized void registerTimer(CountdownTimer countdown) {
        // A single pass prunes entries whose timer was collected and checks, by identity, whether
        // this timer is already tracked, so registering twice keeps one entry.
        boolean registered = false;
        for (Iterator<WeakReference<CountdownTimer>> it = countdownTimers.iterator(); it
                .hasNext(); ) {
            CountdownTimer timer = it.next().get();
            if (timer == null) {
                it.remove();
            } else if (countdown == timer) {
                registered = true;
            }
        }
        if (!registered) {
            countdownTimers.add(new WeakReference<CountdownTimer>(countdown));
        }
    }

    /**
     * Removes every entry for this timer and any cleared entries in the same pass. An untracked
     * timer leaves the list unchanged apart from that pruning.
     */
    public synchronized void unregisterTimer(CountdownTimer countdown) {
        for (Iterator<WeakReference<CountdownTimer>> it = countdownTimers.iterator(); it
                .hasNext(); ) {
            CountdownTimer timer = it.next().get();
            if (timer == null) {
                it.remove();
            } else if (countdown == timer) {
                it.remove();
            }
        }
    }

    /**
     * Cancels every timer still reachable and empties the list, dropping cleared entries too.
     * These three methods are synchronized on the adapter, so none of them iterates the list while
     * another changes it.
     */
    public synchronized void stopAllTimers() {
        for (Iterator<WeakReference<CountdownTimer>> it = countdownTimers.iterator(); it
                .hasNext(); ) {
            CountdownTimer timer = it.next().get();
            if (timer != null) {
                timer.cancel();
            }
            it.remove();
        }
    }

    /**
     * Public shutdown hook. It only stops timers and leaves products, listeners and the deadline
     * in place.
     */
    public void release() {
        stopAllTimers();
    }

    private long toSeconds(int hour, int minute, int second) {
        // Uses long arithmetic, so large hour values do not overflow int. For example, 1, 2 and 3
        // give 3723.
        return hour * 60L * 60L + minute * 60L + second;
    }

    /**
     * Bounds a value to the range 0 to 100, inclusive. It is used for both the bar progress and
     * the label text.
     */
    private int clampPercent(int percent) {
        if (percent < 0) {
            return 0;
        }

        if (percent > 100) {
            return 100;
        }

        return percent;
    }

    /**
     * View cache for going product rows, kept as the row's tag.
     */
    private static class ProductHolder {
        public ImageView iconView;
        public ImageView playIcon;
        public TextView nameText;
        public TextView descriptionText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView actionButton;
        public TextView progressInfoText;
        public ProgressBar progressBar;
        public View stockView;
    }

    /**
     * View cache for upcoming product rows, kept as the row's tag.
     */
    private static class WillProductHolder {
        public ImageView iconView;
        public ImageView playIcon;
        public TextView nameText;
        public TextView descriptionText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView actionButton;
        public TextView timeText;
        public TextView noticeInfoText;
    }

    private static class TimeHolder {
        private TextView statusText;
        private TextView endTimeText;
        public TextView hoursText;
        public TextView minutesText;
        public TextView secondsText;
        /**
         * The timer now driving this header's digits, held strongly, unlike the weak entries in
         * countdownTimers. bindTimeView cancels it before replacing it.
         */
        public CountdownTimer countdown;
    }

}
