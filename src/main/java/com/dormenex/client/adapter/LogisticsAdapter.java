/*
 * Binds order trace entries into timeline rows and, for some entries, embeds a small map showing
 * the rider or a card for the store. The hosting screen supplies the traces, the store detail with
 * the order id, and the rider and destination coordinates; the last two setters refresh the list
 * themselves. getView styles the first row as the newest step, starts a per-row countdown when a
 * trace carries a cancel time, and picks the map, the store card or neither from the trace type.
 * Running countdowns are tracked through weak references so clearCountdowns can cancel them, and
 * tapping the map's info window opens the order-tracking screen.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dormenex.api.result.O2OMainShopDetailResult;
import com.dormenex.api.result.O2OOrderTrace;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CountdownTimer;
import com.dormenex.client.util.PhoneLinkHelper;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.TaskScheduler;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each map set up in showOrbitMarker registers this adapter as its info-window click listener, so
 * onInfoWindowClick below handles taps from any row's map.
 */
public class LogisticsAdapter extends BaseAdapter implements AMap.OnInfoWindowClickListener {
    private int maxVisibleCount = Integer.MAX_VALUE;
    private Activity activity;

    private List<O2OOrderTrace> orderTraces;
    private LayoutInflater inflater;


    private O2OMainShopDetailResult.StoreDetail storeDetail;
    private double riderLatitude;
    private double riderLongitude;
    private double destLatitude;
    private double destLongitude;
    /**
     * Map views that have already had onCreate called; getView checks this list so a recycled
     * row's map is initialised only once.
     */
    private List<TextureMapView> mapViews = new ArrayList<TextureMapView>();
    /**
     * Info window content built lazily by buildInfoWindow and handed out by infoWindowAdapter for
     * every marker.
     */
    private LinearLayout infoWindowView;
    private TextView infoWindowText;
    private int infoWindowWidth;
    private String orderId;

    public LogisticsAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(activity);

    }

    /**
     * Does not refresh the list by itself; the caller has to call notifyDataSetChanged, or
     * setStoreDetail or setLocations (which do), before new traces appear.
     */
    public void setOrderTraces(List<O2OOrderTrace> orderTraces) {
        this.orderTraces = orderTraces;
    }

    public void setStoreDetail(O2OMainShopDetailResult.StoreDetail storeDetail, String orderId) {
        this.storeDetail = storeDetail;
        this.orderId = orderId;
        notifyDataSetChanged();
    }

    /**
     * Takes longitude before latitude for both points, the reverse of the LatLng constructor used
     * elsewhere in this class.
     */
    public void setLocations(double destLongitude, double destLatitude, double riderLongitude, double riderLatitude) {
        this.destLongitude = destLongitude;
        this.destLatitude = destLatitude;
        this.riderLongitude = riderLongitude;
        this.riderLatitude = riderLatitude;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderTraces == null ? 0 : orderTraces.size();
    }

    @Override
    public Object getItem(int position) {
        return orderTraces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogisticsHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_logistics, parent, false);
            holder = new LogisticsHolder();
            holder.detailText = (TextView) convertView.findViewById(R.id.logistics_item_detail);
            holder.timeText = (TextView) convertView.findViewById(R.id.logistics_item_time);
            holder.topLine = convertView.findViewById(R.id.logistics_item_line_top);
            holder.bottomLine = convertView.findViewById(R.id.logistics_item_line_bottom);
            holder.iconView = (ImageView) convertView.findViewById(R.id.logistics_item_icon);
            holder.mapView = (TextureMapView) convertView.findViewById(R.id.logistics_item_basicMap);

            holder.shopInfoLayout = (LinearLayout) convertView.findViewById(R.id.logistics_item_shopInfo);
            holder.servicesLayout = (LinearLayout) convertView.findViewById(R.id.o2o_main_shop_sevices_lay);
            holder.servicesText = (TextView) convertView.findViewById(R.id.o2o_main_shop_sevices);
            holder.shopImage = (ImageView) convertView.findViewById(R.id.o2o_main_list_img);
            holder.shopNameText = (TextView) convertView.findViewById(R.id.o2o_main_shop_name);
            holder.shopTimeText = (TextView) convertView.findViewById(R.id.o2o_main_shop_time);

            holder.scoresLayout = (LinearLayout) convertView.findViewById(R.id.mShopServiceInfo);

            convertView.setTag(holder);
        } else {
            holder = (LogisticsHolder) convertView.getTag();
        }

        final LogisticsHolder finalHolder = holder;
        final O2OOrderTrace trace = orderTraces.get(position);
        holder.detailText.setText(trace.mContent);
        PhoneLinkHelper.setLinkText(activity, holder.detailText, trace.mContent);
        holder.timeText.setText(formatLogTime(activity, trace.mLogTime));
        // A previous countdown on this recycled row may have hidden the detail text, so it is made
        // visible again before rebinding.
        holder.detailText.setVisibility(View.VISIBLE);
        // Cancels and unregisters any countdown left from the trace this row showed before, so an
        // old timer cannot keep rewriting the text of a reused row.
        if (finalHolder.countdown != null) {
            finalHolder.countdown.cancel();
            removeCountdown(finalHolder.countdown);
            finalHolder.countdown = null;
        }

        //设置第一条数据的样式
        holder.detailText.setTextColor(activity.getResources().getColor(R.color.red_fc));
        // The first row is the newest step: no connector above it, a red icon and red detail text.
        if (0 == position) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_logistics_red);
            holder.detailText.setTextColor(activity.getResources().getColor(R.color.red_fc));
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.gray_99));


            // A negative cancel time means no countdown; zero or more starts one.
            if (trace.mOrderCancelTime >= 0) {
                if (finalHolder.countdown != null) {
                    finalHolder.countdown.cancel();
                    removeCountdown(finalHolder.countdown);
                }

                CountdownTimer.RefreshListener countdownRefreshLisener = new CountdownTimer.RefreshListener() {

                    @Override
                    public void onRefresh(CountdownTimer.TimeParts timeParts, Object uiObject) {
                        // Once every time part has reached zero, the detail text is hidden rather
                        // than showing an empty countdown.
                        if ((0 >= timeParts.days) && (0 >= timeParts.hours) && (0 >= timeParts.minutes)
                                && (0 >= timeParts.seconds)) {

                            finalHolder.detailText.setVisibility(View.GONE);
                        } else {
                            // Rebuilds the text on each tick as the trace content followed by the
                            // formatted remaining time and the auto-cancel notice, each with its
                            // own colour.
                            SpanUtils span = new SpanUtils();
                            span.append(trace.mContent);
                            span.setForegroundColor(CommonUtils.getColorById(R.color.gray_99));
                            span.append(timeParts.formatCountdown() + "后订单将自动取消");
                            span.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));
                            finalHolder.detailText.setText(span.create());
                        }
                    }
                };
                // The cancel time is divided by 1000 and truncated before being given to the
                // timer, so 90000 becomes 90 and 1500 becomes 1.
                holder.countdown = new CountdownTimer((long)(trace.mOrderCancelTime/1000f), countdownRefreshLisener);
                holder.countdown.start();
                // Registered so stopAllCountdowns and clearCountdowns can reach it later.
                addCountdown(holder.countdown);
            }

        } else {
            // Later rows run the same countdown logic as the first row; only the styling after it
            // differs.
            if (trace.mOrderCancelTime >= 0) {
                if (finalHolder.countdown != null) {
                    finalHolder.countdown.cancel();
                    removeCountdown(finalHolder.countdown);
                }

                CountdownTimer.RefreshListener countdownRefreshLisener = new CountdownTimer.RefreshListener() {

                    @Override
                    public void onRefresh(CountdownTimer.TimeParts timeParts, Object uiObject) {
                        if ((0 >= timeParts.days) && (0 >= timeParts.hours) && (0 >= timeParts.minutes)
                                && (0 >= timeParts.seconds)) {

                            finalHolder.detailText.setVisibility(View.GONE);
                        } else {
                            SpanUtils span = new SpanUtils();
                            span.append(trace.mContent);
                            span.setForegroundColor(CommonUtils.getColorById(R.color.gray_99));
                            span.append(timeParts.formatCountdown() + "后订单将自动取消");
                            span.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));
                            finalHolder.detailText.setText(span.create());
                        }
                    }
                };
                holder.countdown = new CountdownTimer((long)(trace.mOrderCancelTime/1000f), countdownRefreshLisener);
                holder.countdown.start();
                addCountdown(holder.countdown);
            }


            // Later rows get a connector above, a gray dot icon and gray text.
            holder.topLine.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.round_gary);
            holder.detailText.setTextColor(activity.getResources().getColor(R.color.gray_99));
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.gray_99));
        }

        //判断是否显示地图(如果服务器传骑手坐标，并且时骑手状态，显示地图)
        if (1 == trace.mType && riderLatitude > 0 && riderLongitude > 0) {
            LatLng riderLatLng = new LatLng(riderLatitude, riderLongitude);
            holder.shopInfoLayout.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);
            // onCreate is called only for a map view not yet in mapViews, so rebinding the same
            // view does not create the map again.
            if (!mapViews.contains(holder.mapView)) {
                holder.mapView.onCreate(null);
                mapViews.add(holder.mapView);
            }
            // Mode 1 makes showOrbitMarker use the rider icon and the rider-distance text.
            showOrbitMarker(holder.mapView.getMap(), riderLatLng, 1);

        } else if (3 == trace.mType && null != storeDetail) {
            holder.mapView.setVisibility(View.GONE);
            holder.shopInfoLayout.setVisibility(View.VISIBLE);
            holder.shopInfoLayout.setBackgroundResource(R.drawable.icon_order_cancel_store_bg);

            holder.shopNameText.setText(storeDetail.mStoreName);
            holder.shopNameText.setTextSize(15);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.shopImage, storeDetail.mStoreImg);

            // The opening-time line is hidden when the store has no delivery time.
            holder.shopTimeText.setVisibility((TextUtils.isEmpty(storeDetail.mDeliverTime) ? View.GONE : View.VISIBLE));
            holder.shopTimeText.setText(activity.getString(R.string.o2o_main_delivery_starttime, storeDetail.mDeliverTime));

            holder.servicesLayout.setVisibility((TextUtils.isEmpty(storeDetail.mDeliverSevices) ? View.GONE : View.VISIBLE));
            holder.servicesText.setText(storeDetail.mDeliverSevices);

            // The score rows are rebuilt from scratch on each bind; an empty score list hides the
            // whole scores area.
            if (null != storeDetail.mStoreScores) {
                holder.scoresLayout.removeAllViews();
                if (storeDetail.mStoreScores.size() > 0) {
                    for (int i = 0; i < storeDetail.mStoreScores.size(); i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.item_o2o_shop_store_scores, holder.scoresLayout, false);
                        TextView scoresName = (TextView) view.findViewById(R.id.mServiceName);
                        TextView scoresFraction = (TextView) view.findViewById(R.id.mServiceFraction);
                        View line = view.findViewById(R.id.line);
                        scoresName.setText(storeDetail.mStoreScores.get(i).mName);
                        scoresFraction.setText(String.valueOf(StringUtils.round(storeDetail.mStoreScores.get(i).mScore, 1)));
                        // The divider is hidden under the last score row only; with three scores,
                        // rows 0 and 1 keep theirs.
                        line.setVisibility((i == storeDetail.mStoreScores.size() - 1 ? View.GONE : View.VISIBLE));
                        holder.scoresLayout.addView(view);
                    }
                } else {
                    holder.scoresLayout.setVisibility(View.GONE);
                }
            }

            // The listener reads the storeDetail field when tapped, so it opens whatever store is
            // set at that moment.
            holder.shopInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openStoreDetail(activity, storeDetail.mStoreId);

                }
            });
        } else {
            holder.shopInfoLayout.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.GONE);
        }

        // 最后一条隐藏下方线条
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Formats a millisecond timestamp with the date pattern held in the logistics_time string
     * resource.
     */
    private static String formatLogTime(Context ctx, long time) {
        return DateFormat.format(ctx.getResources().getString(R.string.logistics_time), time).toString();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Passes the mode from the most recent showOrbitMarker call and the order id from
        // setStoreDetail.
        Navigator.openOrderTrack(activity, storeDetail, mapMode, orderId);
    }

    /**
     * Set by each showOrbitMarker call and read by onInfoWindowClick.
     */
    private int mapMode;

    /**
     * Cached row views for getView; countdown holds the timer currently driving this row's detail
     * text, or null.
     */
    private static class LogisticsHolder {
        public TextView detailText;
        public TextView timeText;
        public View topLine;
        public View bottomLine;
        public ImageView iconView;
        public TextureMapView mapView;
        public LinearLayout shopInfoLayout;
        public ImageView shopImage;
        public TextView shopNameText;
        public TextView shopTimeText;

        public LinearLayout servicesLayout;
        public LinearLayout scoresLayout;
        public TextView servicesText;
        public CountdownTimer countdown;
    }

    /**
     * Adds a fixed marker at the given point, shows its info window, turns off zoom controls and
     * gestures, and centres the camera on the point at zoom level 18.
     */
    public void showOrbitMarker(final AMap map, LatLng latLng, int mapMode) {
        this.mapMode = mapMode;

        // Must run before the marker's info window is shown, because infoWindowAdapter returns the
        // view built here.
        buildInfoWindow(mapMode);

        Marker marker = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(mapMode == 1 ? R.drawable.icon_o2o_delivery_coordinate : R.drawable.icon_o2o_to_windowinfo))
                .position(latLng)
                .setInfoWindowOffset(0, -15)
                .draggable(false));
        // The shared adapter hands out infoWindowView for this map's marker.
        map.setInfoWindowAdapter(infoWindowAdapter);

        marker.showInfoWindow();

        map.getUiSettings().setZoomControlsEnabled(false);
        // 禁止用户缩放地图
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.setOnInfoWindowClickListener(this);

        //显示地图中心在位置
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18);
        map.moveCamera(cameraUpdate);

    }

    /**
     * Builds the info window only on the first call; later calls, even with a different mode or
     * new coordinates, reuse the first view and its text.
     */
    private void buildInfoWindow(int mapMode) {

        if (null == infoWindowView) {

            // Straight-line distance in metres between the rider and the destination.
            float distance = AMapUtils.calculateLineDistance(
                    new LatLng(riderLatitude, riderLongitude),
                    new LatLng(destLatitude, destLongitude));

            String result = "";
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // 换算
            if (distance <= 1000) {
                result = decimalFormat.format(distance) + "m";
            } else {
                distance = distance / 1000;
                result = decimalFormat.format(distance) + "km";
            }

            infoWindowView = new LinearLayout(activity);
            infoWindowView.setOrientation(LinearLayout.HORIZONTAL);

            infoWindowText = new TextView(activity);
            infoWindowText.setText(mapMode == 1 ? activity.getString(R.string.o2o_order_map_orbit_riderdistance, result) : activity.getString(R.string.o2o_order_map_orbit_address));
            infoWindowText.setTextSize(12);
            infoWindowText.setTextColor(Color.WHITE);
            infoWindowText.setGravity(Gravity.CENTER);
            infoWindowText.setPadding(0, 0, 0, 0);

            infoWindowView.setBackgroundResource(mapMode == 1 ? R.drawable.icon_o2o_delivery_windowinfo : R.drawable.icon_o2o_to_windowinfo_bg);
            infoWindowView.setGravity(Gravity.CENTER);
            infoWindowView.setHorizontalGravity(Gravity.CENTER);
            infoWindowView.addView(infoWindowText);

            // Measures the text with no size limits to get its natural width, which is stored in
            // infoWindowWidth.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoWindowText.measure(widthMeasureSpec, heightMeasureSpec);
            infoWindowWidth = infoWindowText.getMeasuredWidth();
        }
    }

    // 获取View
    private View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Returns the same prebuilt view from both callbacks; it stays null until buildInfoWindow has
     * run.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView();
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView();
        }
    };

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private TaskScheduler.CancelableTask refreshTimer;
    long lastRefresh = 0;

    /**
     * Cancels the refresh task if one is set, resets lastRefresh, then cancels and forgets every
     * tracked countdown.
     */
    public void clearCountdowns(){

        if(null != refreshTimer) refreshTimer.cancel();
        lastRefresh = 0;

        stopAllCountdowns();
    }


    /**
     * Weak references, so the registry itself does not keep a timer from being garbage-collected;
     * cleared entries are pruned whenever the list is walked.
     */
    private final List<WeakReference<CountdownTimer>> countdowns = new ArrayList<WeakReference<CountdownTimer>>();

    /**
     * Walks the whole list, dropping cleared references, and adds the timer only if it is not
     * already there, so adding it twice keeps a single entry.
     */
    public synchronized void addCountdown(CountdownTimer countdown) {
        boolean found = false;
        Iterator<WeakReference<CountdownTimer>> iter = countdowns.iterator();
        while (iter.hasNext()) {
            CountdownTimer countdownTimer = iter.next().get();
            // 清理失效的
            if (null == countdownTimer) {
                iter.remove();
            } else {
                if (countdown == countdownTimer) {
                    found = true;
                }
            }
        }

        if (!found) {
            countdowns.add(new WeakReference<CountdownTimer>(countdown));
        }
    }

    /**
     * 移除指定的CountdownTimer
     */
    public synchronized void removeCountdown(CountdownTimer countdown) {
        Iterator<WeakReference<CountdownTimer>> iter = countdowns.iterator();
        while (iter.hasNext()) {
            CountdownTimer countdownTimer = iter.next().get();
            // 清理失效的
            if (null == countdownTimer) {
                iter.remove();
            } else {
                if (countdown == countdownTimer) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 停止所有定时器
     */
    public synchronized void stopAllCountdowns() {
        Iterator<WeakReference<CountdownTimer>> iter = countdowns.iterator();
        while (iter.hasNext()) {
            CountdownTimer countdownTimer = iter.next().get();
            if (null != countdownTimer) {
                countdownTimer.cancel();
            }
            iter.remove();
        }
    }

}
