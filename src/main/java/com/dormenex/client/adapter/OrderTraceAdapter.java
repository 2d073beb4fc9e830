/*
 * Binds a list of order trace entries to the rows of a timeline list. Each row shows the entry's
 * text and formatted time, and the first row is highlighted. An entry with a non-negative cancel
 * time runs a countdown that rewrites the row text on every tick. Type 1 and type 2 entries show a
 * map with a rider or shop marker, and type 3 entries show a store card. setLocations and
 * setStoreDetail supply the map and card data and redraw. Every created map view and countdown is
 * tracked so that releaseMaps can cancel the timers and destroy the maps.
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
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PhoneLinkHelper;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.TaskScheduler;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter registers itself as the info window click listener on every map it fills, so a click
 * on any row's marker window reaches onInfoWindowClick.
 */
public class OrderTraceAdapter extends BaseAdapter implements AMap.OnInfoWindowClickListener {


    /**
     * Row order follows this list: index 0 is drawn as the highlighted top of the timeline, and
     * the last index gets no bottom line. The setter does not redraw, so callers notify after
     * setting it.
     */
    private List<O2OOrderTrace> orderTraces;

    public void setOrderTraces(List<O2OOrderTrace> orderTraces) {
        this.orderTraces = orderTraces;
    }

    /**
     * Caps getCount. At this default the cap never applies, so the count equals the list size.
     */
    private int maxCount = Integer.MAX_VALUE;
    private LayoutInflater inflater;
    private Activity activity;
    private O2OMainShopDetailResult.StoreDetail storeDetail;

    /**
     * storeDetail feeds the type 3 store card and is passed, with storeKey, to the store map
     * opened from an info window. Both are stored before the redraw so that rebound rows see them.
     */
    public void setStoreDetail(O2OMainShopDetailResult.StoreDetail storeDetail,String storeKey) {
        this.storeDetail = storeDetail;
        this.storeKey = storeKey;
        notifyDataSetChanged();
    }

    private String storeKey;
    // 地图坐标
    private double shopLat, shopLng; // 店铺
    /**
     * Rider coordinates. As with the shop pair, a row shows its map only when both its latitude
     * and longitude are above zero, so the default 0 keeps maps hidden until setLocations supplies
     * real values.
     */
    private double riderLat, riderLng; // 骑手
    /**
     * Holds each TextureMapView that has had onCreate called. Recycled rows use it to call
     * onCreate only once per view, and releaseMaps uses it to destroy them all.
     */
    private List<TextureMapView> mapViews = new ArrayList();

    public OrderTraceAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows. For example, 5 traces with the default cap give 5.
        return Math.min(orderTraces == null ? 0 : orderTraces.size(), maxCount);
    }

    /**
     * Arguments come longitude first for each point, unlike the field order. Passing latitude
     * first would swap the coordinates.
     */
    public void setLocations(double shopLng, double shopLat, double riderLng, double riderLat) {
        this.shopLat = shopLat;
        this.shopLng = shopLng;
        this.riderLat = riderLat;
        this.riderLng = riderLng;
        notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row layout is inflated and its child views are cached in a holder
        // stored as the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_logistics, parent, false);
            holder = new ViewHolder();
            holder.detailText = (TextView) convertView.findViewById(R.id.logistics_item_detail);
            holder.timeText = (TextView) convertView.findViewById(R.id.logistics_item_time);
            holder.lineTop = convertView.findViewById(R.id.logistics_item_line_top);
            holder.lineBottom = convertView.findViewById(R.id.logistics_item_line_bottom);
            holder.icon = (ImageView) convertView.findViewById(R.id.logistics_item_icon);
            holder.mapView = (TextureMapView) convertView.findViewById(R.id.logistics_item_basicMap);
            //店铺详情
            holder.shopInfo = (LinearLayout) convertView.findViewById(R.id.logistics_item_shopInfo);

            holder.servicesLayout = (LinearLayout)convertView.findViewById(R.id.o2o_main_shop_sevices_lay);
            holder.services = (TextView)convertView.findViewById(R.id.o2o_main_shop_sevices);
            holder.shopImage = (ImageView) convertView.findViewById(R.id.o2o_main_list_img);
            holder.shopName = (TextView) convertView.findViewById(R.id.o2o_main_shop_name);
            holder.shopTime = (TextView) convertView.findViewById(R.id.o2o_main_shop_time);
            holder.scoreContainer = (LinearLayout) convertView.findViewById(R.id.mShopServiceInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView runs only for positions below getCount, so it runs only when the list is
        // non-null.
        final O2OOrderTrace trace = orderTraces.get(position);
        // A recycled row may still carry the countdown of the entry it showed before. It is
        // cancelled and unregistered so that its ticks stop rewriting this row's text.
        if (holder.countdown != null) {
            holder.countdown.cancel();
            unregisterCountdown(holder.countdown);
            holder.countdown = null;
        }
        holder.detailText.setText(trace.mContent);
        // Visibility is restored because an expired countdown in an earlier binding sets this text
        // view GONE.
        holder.detailText.setVisibility(View.VISIBLE);
        PhoneLinkHelper.setLinkText(activity,holder.detailText,trace.mContent);
        // DateFormat.format reads mLogTime as milliseconds since the epoch and applies the
        // logistics_time pattern.
        holder.timeText.setText(formatLogisticsTime(activity, trace.mLogTime));
        holder.timeText.setTextColor(activity.getResources().getColor(R.color.gray_99));

        // 第一行high light
        if (position == 0) {
            // Top row: there is no line above its dot, and it uses the red icon and red text.
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.icon.setImageResource(R.drawable.icon_logistics_red);
            holder.detailText.setTextColor(activity.getResources().getColor(R.color.red_fc));

            // A negative mOrderCancelTime means no countdown. Otherwise the value is divided by
            // 1000 and truncated, so 90500 gives 90.
            if (trace.mOrderCancelTime >= 0) {//待付款倒计时
                if (holder.countdown != null) {
                    holder.countdown.cancel();
                    unregisterCountdown(holder.countdown);
                }
                final ViewHolder finalHolder1 = holder;

                CountdownTimer.RefreshListener listener = new CountdownTimer.RefreshListener() {
                    @Override
                    public void onRefresh(CountdownTimer.TimeParts timeParts, Object object) {
                        // When every time part has reached zero, the text is hidden rather than
                        // showing a zero countdown.
                        if (timeParts.days <= 0 && timeParts.hours <= 0 && timeParts.minutes <= 0 && timeParts.seconds <= 0) {
                            finalHolder1.detailText.setVisibility(View.GONE);
                            return;
                        }

                        // Each tick rebuilds the whole text: the entry content, then the formatted
                        // remaining time followed by the auto-cancel notice, with the gray and red
                        // colors set after their pieces.
                        SpanUtils ss = new SpanUtils();
                        ss.append(trace.mContent);
                        ss.setForegroundColor(CommonUtils.getColorById(R.color.gray_99));
                        String remainU = timeParts.formatCountdown();
                        String remain = remainU+"后订单将自动取消";
                        ss.append(remain);

                        ss.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));
                        finalHolder1.detailText.setText(ss.create());
                    }
                };
                holder.countdown = new CountdownTimer((long) (trace.mOrderCancelTime / 1000f), listener);
                holder.countdown.start();
                // Registration lets stopTimers reach this timer even after the row is recycled.
                registerCountdown(holder.countdown);
            }

        } else {
            // Other rows run the same countdown. The gray text color set below affects only plain
            // text, because each tick replaces the text with colored spans.
            if (trace.mOrderCancelTime >= 0) {//待付款倒计时
                if (holder.countdown != null) {
                    holder.countdown.cancel();
                    unregisterCountdown(holder.countdown);
                }
                final ViewHolder finalHolder2 = holder;
                CountdownTimer.RefreshListener listener = new CountdownTimer.RefreshListener() {

                    @Override
                    public void onRefresh(CountdownTimer.TimeParts timeParts, Object object) {


                        if (timeParts.days <= 0 && timeParts.hours <= 0 && timeParts.minutes <= 0 && timeParts.seconds <= 0) {
                            finalHolder2.detailText.setVisibility(View.GONE);
                            return;
                        }

                        SpanUtils ss = new SpanUtils();
                        ss.append(trace.mContent);
                        ss.setForegroundColor(CommonUtils.getColorById(R.color.gray_99));
                        String remainU = timeParts.formatCountdown();
                        String remain = remainU+"后订单将自动取消";
                        ss.append(remain);
                        ss.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));
                        finalHolder2.detailText.setText(ss.create());

                    }

                };
                holder.countdown = new CountdownTimer((long) (trace.mOrderCancelTime / 1000f), listener);
                holder.countdown.start();
                registerCountdown(holder.countdown);
            }
            // A non-top row shows the connecting line above it, the gray icon and darker gray
            // text.
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_logistics_gray);
            holder.detailText.setTextColor(activity.getResources().getColor(R.color.gray_33));
        }




        // 显示骑手位置
        if (1 == trace.mType && riderLat > 0 && riderLng > 0) {
            // Type 1 with a known rider position shows the map centered on the rider and hides the
            // store card.
            LatLng coordinate = new LatLng(riderLat, riderLng);
            holder.shopInfo.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);
            // onCreate runs once per map view, with no saved state. A recycled row whose view was
            // already created skips it.
            if (!mapViews.contains(holder.mapView)) {
                holder.mapView.onCreate(null);
                mapViews.add(holder.mapView);
            }
            showMapMarker(holder.mapView.getMap(), coordinate, 1);
        } else if (2 == trace.mType && shopLat > 0 && shopLng > 0) {//显示门店位置
            // Type 2 with a known shop position does the same with the shop coordinates and marker
            // type 2.
            LatLng coordinate = new LatLng(shopLat, shopLng);
            holder.shopInfo.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);
            if (!mapViews.contains(holder.mapView)) {
                holder.mapView.onCreate(null);
                mapViews.add(holder.mapView);
            }
            showMapMarker(holder.mapView.getMap(), coordinate, 2);
        } else if (3 == trace.mType && storeDetail != null) {
            // Type 3 shows the store card only once setStoreDetail has supplied data. Without it,
            // the entry falls through to the last branch and shows neither map nor card.
            holder.mapView.setVisibility(View.GONE);
            holder.shopInfo.setVisibility(View.VISIBLE);
            holder.shopName.setText(storeDetail.mStoreName);
            holder.shopName.setTextSize(15);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.shopImage, storeDetail.mStoreImg);
            // The delivery time text is set even when empty, but the line is hidden in that case.
            // The services line below follows the same rule.
            holder.shopTime.setVisibility(TextUtils.isEmpty(storeDetail.mDeliverTime) ? View.GONE : View.VISIBLE);
            holder.shopTime.setText(activity.getString(R.string.o2o_main_delivery_starttime,storeDetail.mDeliverTime));
            holder.servicesLayout.setVisibility(TextUtils.isEmpty(storeDetail.mDeliverSevices) ? View.GONE : View.VISIBLE);
            holder.services.setText(storeDetail.mDeliverSevices);
            if (storeDetail.mStoreScores != null) {
                // Score rows are rebuilt from scratch on each bind, so a recycled card does not
                // accumulate old rows. With 3 scores, the dividers show under the first two only.
                holder.scoreContainer.removeAllViews();
                if (storeDetail.mStoreScores.size() > 0) {
                    for (int i = 0; i < storeDetail.mStoreScores.size(); i++) {
                        View v = LayoutInflater.from(activity).inflate(R.layout.item_o2o_shop_store_scores,holder.scoreContainer,false);
                        TextView serviceName = (TextView) v.findViewById(R.id.mServiceName);
                        TextView serviceFraction = (TextView) v.findViewById(R.id.mServiceFraction);
                        View line = v.findViewById(R.id.line);
                        serviceName.setText(storeDetail.mStoreScores.get(i).mName);
                        serviceFraction.setText(String.valueOf( StringUtils.round(storeDetail.mStoreScores.get(i).mScore,1)));
                        line.setVisibility(i == (storeDetail.mStoreScores.size() - 1) ? View.GONE : View.VISIBLE);
                        holder.scoreContainer.addView(v);
                    }
                } else {
                    holder.scoreContainer.setVisibility(View.GONE);
                }
            }
            // storeDetail is read when the click happens, so the click follows the latest detail
            // set on the adapter.
            holder.shopInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startShopDetail((Context) activity, storeDetail.mStoreId);
                }
            });
        } else {
            // Other types, or types 1–3 without their data, show neither map nor card.
            holder.shopInfo.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.GONE);
        }

        // The last row hides its bottom line, closing the timeline.
        if (position == getCount() - 1) {
            holder.lineBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.lineBottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static String formatLogisticsTime(Context context, long time) {
        return DateFormat.format(context.getResources().getString(R.string.logistics_time), time).toString();
    }

    /**
     * The type of the info window built last. Each marker keeps its own type as its object, and
     * an info window click opens the map of that type.
     */
    private int mapType; // 1 骑手 2 店铺
    /**
     * Each marker added by showMapMarker carries its type as an Integer object, so the cast holds
     * for this adapter's markers and selects the rider or shop map.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Navigator.startStoreMap(activity, storeDetail, (Integer) marker.getObject(),storeKey);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        notifyDataSetChanged();
    }

    /**
     * Measured width of the text in the info window built last, used for the marker's horizontal
     * info window offset.
     */
    private int infoWindowWidth;

    /**
     * 展示地图标记点
     */
    public void showMapMarker(AMap aMap, LatLng coordinate, int type) {
        // The info window is built first so that infoWindowWidth matches this type before the
        // offset is computed. For a width of 101, the x offset is 101 - 50 + 12 = 63.
        buildInfoWindow(type);
        Marker marker = aMap.addMarker(new MarkerOptions()//添加用户坐标浮标
                .icon(BitmapDescriptorFactory.fromResource(type == 1 ? R.drawable.icon_o2o_delivery_coordinate : R.drawable.icon_o2o_to_windowinfo))
                .position(coordinate)
                .setInfoWindowOffset(infoWindowWidth - infoWindowWidth / 2 + 12, -15)
                .draggable(false));
        marker.setObject(type);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        // Showing the window calls back through infoWindowAdapter, which reuses the view just
        // built because the type matches.
        marker.showInfoWindow();
        // Zoom controls and gestures are turned off, and the camera is fixed at zoom 18 on the
        // point.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.setOnInfoWindowClickListener(this);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 18));//初始化地图位置

    }

    /**
     * 构建infoWindow的内容
     */
    private void buildInfoWindow(int type) {
        // Rebuilt when the type differs from the window built last, so each marker gets the text,
        // background, distance and measured width of its own type.
        if(infoWindowView == null || mapType != type){
            mapType = type;
            // The rider-to-shop distance comes from AMap in meters. Up to 1000 it is shown as
            // meters with one decimal, for example 850 gives "850.0m". Above that it is shown in
            // kilometers, for example 1234.5 gives "1.2km".
            float distance = AMapUtils.calculateLineDistance(
                    new LatLng(riderLat, riderLng), new LatLng(shopLat, shopLng));
            String meter;

            //通过格式化，转变单位并且显示距离
            if (distance <= 1000) {
                DecimalFormat df = new DecimalFormat("0.0");
                meter = df.format(distance) + "m";
            } else {
                DecimalFormat df = new DecimalFormat("0.0");
                meter = df.format(distance / 1000) + "km";
            }

            infoWindowView = new LinearLayout(activity);
            infoWindowView.setOrientation(LinearLayout.HORIZONTAL);
            infoWindowText = new TextView(activity);
            // Only type 1 windows include the distance. Every other type shows the fixed address
            // text.
            infoWindowText.setText(type == 1 ? activity.getString(R.string.o2o_order_map_orbit_riderdistance, meter) : activity.getString(R.string.o2o_order_map_orbit_address));
            infoWindowText.setTextSize(12);
            infoWindowText.setTextColor(Color.WHITE);
            infoWindowText.setPadding(0, 0, 0, 0);
            infoWindowText.setGravity(Gravity.CENTER);
            infoWindowView.setBackgroundResource(type == 1 ? R.drawable.icon_o2o_delivery_windowinfo : R.drawable.icon_o2o_to_windowinfo_bg);
            infoWindowView.setGravity(Gravity.CENTER);
            infoWindowView.setHorizontalGravity(Gravity.CENTER);
            infoWindowView.addView(infoWindowText);
            // The view is not attached yet, so it is measured with UNSPECIFIED specs to get the
            // text's natural width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoWindowText.measure(widthSpec, heightSpec);
            // 获取测量后的width
            infoWindowWidth = infoWindowText.getMeasuredWidth();
        }

    }

    /**
     * A single info window view is shared by all the maps in the list. It is replaced whenever a
     * marker of a different type needs one.
     */
    private LinearLayout infoWindowView;
    private TextView infoWindowText;
    /**
     * Both callbacks return the view built for the marker's own type.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    private View getInfoWindowView(Marker marker) {
        buildInfoWindow((Integer) marker.getObject());
        return infoWindowView;
    }

    public void releaseMaps() {
        // Countdowns are cancelled first. Then every map view that getView created gets onDestroy.
        stopTimers();
        for (TextureMapView mapView:
                mapViews) {
            mapView.onDestroy();
        }
    }

    private static class ViewHolder {
        public TextView detailText;
        public TextView timeText;
        public View lineTop;
        public View lineBottom;
        public ImageView icon;
        public TextureMapView mapView;
        public LinearLayout shopInfo;
        public TextView shopName;
        public TextView shopTime;
        public ImageView shopImage;
        public LinearLayout scoreContainer;
        public LinearLayout servicesLayout;
        public TextView services;
        /**
         * The timer currently driving this row's text, or null when the entry has no countdown.
         */
        public com.dormenex.client.util.CountdownTimer countdown;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private TaskScheduler.CancelableTask timerHandle;
    private long currentTime;
    /**
     * Cancels the scheduled task if one exists, resets baseTime, then cancels and forgets every
     * registered countdown.
     */
    public void stopTimers() {
        if(timerHandle!=null){
            timerHandle.cancel();
        }

        baseTime = 0;

        cancelAllTimers();
    }

    long baseTime = 0;
    /**
     * Weak references keep the registry from holding timers alive. Cleared entries are pruned on
     * each register and unregister.
     */
    private final List<WeakReference<CountdownTimer>> countdownRefs = new ArrayList();
    /**
     * A single pass prunes cleared references and checks identity. The timer is added only if it
     * is absent, so registering it twice leaves one entry.
     */
    public synchronized void registerCountdown(CountdownTimer countdown) {
        boolean exist = false;
        for (Iterator<WeakReference<CountdownTimer>> it = countdownRefs.iterator(); it.hasNext(); ) {
            WeakReference<CountdownTimer> ref = it.next();
            CountdownTimer c = ref.get();
            if (c == null) {
                it.remove();
            } else {
                if (countdown == c) {
                    exist = true;
                }
            }
        }

        if (!exist) {
            countdownRefs.add(new WeakReference(countdown));
        }
    }

    /**
     * Removes the timer by identity, along with any cleared entries. A timer that was never
     * registered changes nothing else.
     */
    public synchronized void unregisterCountdown(CountdownTimer countdown) {
        for (Iterator<WeakReference<CountdownTimer>> it = countdownRefs.iterator(); it.hasNext(); ) {
            WeakReference<CountdownTimer> ref = it.next();
            CountdownTimer c = ref.get();
            if (c == null) {
                it.remove();
            } else {
                if (countdown == c) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Cancels each timer still alive and empties the list completely, including entries whose
     * timers were already collected.
     */
    public synchronized void cancelAllTimers() {
        for (Iterator<WeakReference<CountdownTimer>> it = countdownRefs.iterator(); it.hasNext(); ) {
            WeakReference<CountdownTimer> ref = it.next();
            CountdownTimer c = ref.get();
            if (c != null) {
                c.cancel();
            }
            it.remove();
        }
    }
}
