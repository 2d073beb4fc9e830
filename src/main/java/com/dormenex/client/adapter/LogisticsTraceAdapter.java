/*
 * Renders order logistics traces as a vertical timeline with an icon and connector lines. The
 * first row is red and has no line above it, the last displayed row has no line below it, and
 * every other row is gray. maxCount caps how many traces are shown, and each trace's timestamp is
 * formatted with a pattern from string resources. setTraces does not redraw, so callers refresh
 * the list themselves.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.OrderTrace;
import com.elderio.ui.R;

import java.util.List;

/**
 * Adapter for order logistics traces
 */
public class LogisticsTraceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderTrace> traces;

    /**
     * Defaults to no cap; a smaller value trims the list from the end.
     */
    private int maxCount = Integer.MAX_VALUE;

    public LogisticsTraceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTraces(List<OrderTrace> traces) {
        this.traces = traces;
    }

    /**
     * Does not redraw; the new cap applies from the next layout pass.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns the smaller of the trace count and the cap, e.g. 10 traces with maxCount 3 give 3
     * rows.
     */
    public int getCount() {
        if (traces == null)
            return Math.min(0, maxCount);

        return Math.min(traces.size(), maxCount);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    private static class LogisticsTraceViewHolder {
        public TextView detailText;
        public TextView timeText;
        public View topLine;
        public View bottomLine;
        public ImageView iconView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LogisticsTraceViewHolder viewHolder = null;
        // New rows are inflated against the parent without attaching and their children are
        // cached; recycled rows bring their holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_logistics, viewGroup, false);
            viewHolder = new LogisticsTraceViewHolder();
            viewHolder.detailText = (TextView) view.findViewById(R.id.logistics_item_detail);
            viewHolder.timeText = (TextView) view.findViewById(R.id.logistics_item_time);
            viewHolder.topLine = view.findViewById(R.id.logistics_item_line_top);
            viewHolder.bottomLine = view.findViewById(R.id.logistics_item_line_bottom);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.logistics_item_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LogisticsTraceViewHolder) view.getTag();
        }
        OrderTrace trace = traces.get(position);

        viewHolder.detailText.setText(trace.mTraceInfo);
        viewHolder.timeText.setText(formatTime(context, trace.mCreateTime));
        // Row 0 is drawn as the current step: its top line is INVISIBLE, not GONE, so the icon
        // keeps its place, and it uses the red icon and text color.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.iconView.setImageResource(R.drawable.icon_logistics_red);
            viewHolder.detailText.setTextColor(context.getResources().getColor(R.color.red_fc));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.red_fc));
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(R.drawable.icon_logistics_gray);
            viewHolder.detailText.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.gray_99));
        }
        // Compares with getCount rather than the list size, so when maxCount trims the list the
        // last shown row still closes the timeline.
        if (position == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        return view;
    }
    /**
     * Formats the time with android.text.format.DateFormat, reading it as milliseconds since the
     * epoch and using the pattern in R.string.logistics_time.
     */
    private static String formatTime(Context context, long time) {
        return DateFormat.format(context.getResources().getString(R.string.logistics_time),
                time).toString();
    }
}
