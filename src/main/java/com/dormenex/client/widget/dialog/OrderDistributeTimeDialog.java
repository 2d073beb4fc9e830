/*
 * Shows a bottom-anchored dialog where the user picks a delivery mode (shop delivery or self
 * pickup), a day and a time slot for an order. The constructor stores the date, the "start-end"
 * range, the order and the requested mode. It then binds views, builds the two list adapters and
 * fills them, in that order. initData parses the range into hour and minute fields, asks
 * OrderTimeUtils for the business days and shows their checked times. Day taps swap the time list,
 * and time taps leave exactly one slot checked across all days. Confirm builds an
 * O2OOrderDistributeBean for the listener, and switching the radio group reruns initData with the
 * new mode.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormenex.api.result.O2OOrderEntity;
import com.dormenex.client.adapter.O2OOrderDistributeDayAdapter;
import com.dormenex.client.adapter.O2OOrderDistributeTimeAdapter;
import com.dormenex.client.bean.O2OOrderDistributeBean;
import com.dormenex.client.bean.O2OOrderDistributeTimeBean;
import com.dormenex.client.bean.OrderBusinessDay;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.OrderTimeUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XRadioGroup;
import com.dormenex.client.widget.toast.ToastUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The dialog is the click listener for its own buttons and for the item views of both adapters, so
 * onClick tells them apart by view id and by the object in the view's tag.
 */
public class OrderDistributeTimeDialog extends BaseDialog implements View.OnClickListener, XRadioGroup.RadioCheckedListener {

    private XRadioGroup                 deliveryModeGroup;
    private RadioButton                 shopModeButton, pickUpSelfButton;
    private View                        shopInfoLayout;
    private TextView                    copyButton, shopNameView, shopAddressView, businessTimeView, contactNumberView;
    private ListView                    dayList, timeList;
    private List<OrderBusinessDay>      dayItems;
    private List<O2OOrderDistributeTimeBean> timeItems;
    private O2OOrderDistributeDayAdapter    dayAdapter;
    private O2OOrderDistributeTimeAdapter   timeAdapter;
    private ImageView                       closeButton;
    private Button                          confirmButton;
    /**
     * The slot that confirm reports; null means nothing is chosen yet, and confirm then shows a
     * toast and keeps the dialog open.
     */
    private O2OOrderDistributeTimeBean      selectedTime;
    private Date                        date;
    private String                      timeRange;
    /**
     * Filled by initData from the two halves of timeRange; only the hour and minute of each parsed
     * time are kept.
     */
    private int                         startHour, startMinute, endHour, endMinute;
    /**
     * Days built by the last initData run; clearCheckedTimes walks these rather than the visible
     * time list.
     */
    private ArrayList<OrderBusinessDay>    businessDays;
    /**
     * Set to 1 for shop delivery and 2 for pickup by onCheckedChanged2; initData turns it into a
     * flag that is true only for 1.
     */
    private int     deliveryMode;
    private Activity    activity;
    private final O2OOrderEntity  order;
    private OnDistributeSelectedListener        listener;

    /**
     * The call order matters: initAdapters wires listeners on the buttons bindViews looked up, and
     * initData fills dayItems and the adapters that initAdapters creates.
     */
    public OrderDistributeTimeDialog(Activity activity, Date date, String timeRange, O2OOrderEntity order, int deliveryMode) {
        super(activity, com.elderio.ui.R.style.App_Dialog);
        this.activity = activity;
        this.date = date;
        this.timeRange = timeRange;
        this.order = order;
        this.deliveryMode = deliveryMode;
        setContentView(R.layout.dialog_o2o_order_distribute_time);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.elderio.ui.R.style.commonAnimDialogStyle);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bindViews();
        initAdapters();
        initData();
    }

    /**
     * Whether the "start-end" range yields at least one delivery time on the first day.
     */
    public static boolean hasAvailableSlot(String timeRange){
        if(!timeRange.contains("-")){
            return false;
        }
        // The range is split at the first '-': the text before it is the start time and the text
        // after it is the end time.
        String startTimes = timeRange.substring(0, timeRange.indexOf("-"));
        String endTimes = timeRange.substring(timeRange.indexOf("-") + 1);
        Date start = OrderTimeUtils.parseTime(startTimes);
        Date end = OrderTimeUtils.parseTime(endTimes);
        int startHour, startMinute, endHour, endMinute;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(end);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);
        // Uses a null date and a false mode flag, so the answer only says whether the first built
        // day has any time entries for this range.
        ArrayList<OrderBusinessDay> times = OrderTimeUtils.buildDeliveryDays(null, startHour, startMinute, endHour, endMinute , false);
        return (times != null && !times.isEmpty() && times.get(0).mTimes != null && !times.get(0).mTimes.isEmpty());

    }

    /**
     * The radio listener is attached before initDeliveryMode checks a button, so that initial
     * check can reach onCheckedChanged2.
     */
    private void bindViews() {
        deliveryModeGroup = (XRadioGroup) findViewById(R.id.o2o_xrg_delivery_mode_dialog);
        shopModeButton = (RadioButton) findViewById(R.id.o2o_rb_delivery_mode_shop_dialog);
        pickUpSelfButton = (RadioButton) findViewById(R.id.o2o_rb_delivery_mode_picked_up_self_dialog);
        shopInfoLayout = findViewById(R.id.o2o_cl_shop_info_dialog);
        copyButton = (TextView) findViewById(R.id.o2o_tv_copy_dialog);
        shopNameView = (TextView) findViewById(R.id.o2o_tv_shop_name_dialog);
        shopAddressView = (TextView) findViewById(R.id.o2o_tv_shop_address_dialog);
        businessTimeView = (TextView) findViewById(R.id.o2o_tv_business_time_dialog);
        contactNumberView = (TextView) findViewById(R.id.o2o_tv_contact_number_dialog);
        dayList = (ListView) findViewById(R.id.o2o_order_distribute_day);
        timeList = (ListView) findViewById(R.id.o2o_order_distribute_time);
        confirmButton = (Button) findViewById(R.id.o2o_order_distribute_confirm_btn);
        closeButton = (ImageView) findViewById(R.id.o2o_order_distribute_close);
        deliveryModeGroup.setOnCheckedChangeListener(this);
        fillShopInfo();
        initDeliveryMode();
    }

    private void initAdapters(){
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        dayItems = new ArrayList<>();
        timeItems = new ArrayList<>();
        // Both adapters get the same list objects that initData and showTimes later refill in
        // place.
        dayAdapter = new O2OOrderDistributeDayAdapter(activity, dayItems);
        timeAdapter = new O2OOrderDistributeTimeAdapter(activity, timeItems);
        // Item clicks from both lists come back to this dialog's onClick.
        dayAdapter.setClickListener(this);
        timeAdapter.setClickListener(this);
        dayList.setAdapter(dayAdapter);
        timeList.setAdapter(timeAdapter);

    }

    private void initData(){
        // Without a '-' the lists are left as they were (empty on the first call) and only a toast
        // is shown.
        if(!timeRange.contains("-")){
            ToastHelper.showText("data error");
            return;
        }
        String startTimes = timeRange.substring(0, timeRange.indexOf("-"));
        String endTimes = timeRange.substring(timeRange.indexOf("-") + 1);
        Date start = OrderTimeUtils.parseTime(startTimes);
        Date end = OrderTimeUtils.parseTime(endTimes);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(end);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);
        // Days are rebuilt from scratch on every call, so a mode switch discards any earlier day
        // or time choice.
        businessDays = OrderTimeUtils.buildDeliveryDays(date, startHour, startMinute, endHour, endMinute ,deliveryMode == 1);
        // Contents are replaced in place so dayItems stays the same list object that was handed to
        // the adapter.
        dayItems.clear();
        dayItems.addAll(businessDays);
        dayAdapter.notifyDataSetChanged();
        // The times picked from the new days are shown, and showTimes takes any already-checked
        // one as the selection.
        ArrayList<O2OOrderDistributeTimeBean> times = OrderTimeUtils.getCheckedTimes(businessDays);
        showTimes(times);
    }

    /**
     * Unchecks every slot of every business day, not just the shown day, so after a time tap only
     * one slot in all days is checked.
     */
    public void clearCheckedTimes(){
        if (businessDays != null && !businessDays.isEmpty()) {
            for (OrderBusinessDay day : businessDays) {
                if(day.mTimes != null && !day.mTimes.isEmpty()){
                    for (O2OOrderDistributeTimeBean time : day.mTimes) {
                        time.isChecked = false;
                    }
                }
            }
        }
    }

    /**
     * The first checked entry becomes the selection; if none is checked, selectedTime stays null
     * until the user taps a slot.
     */
    private void showTimes(ArrayList<O2OOrderDistributeTimeBean> times){
        selectedTime = null;
        for(int i = 0; i < times.size(); i++){
            O2OOrderDistributeTimeBean time = times.get(i);
            if(time.isChecked){
                selectedTime = time;
                break;
            }
        }
        timeItems.clear();
        timeItems.addAll(times);
        timeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        String[] split = null;
        // Stays -1 when neither or both radio buttons are checked; otherwise it is 1 for shop
        // delivery and 2 for pickup.
        int model = -1;
        switch (v.getId()) {
            case R.id.o2o_order_distribute_close:
                dismiss();
                break;
            case R.id.o2o_order_distribute_confirm_btn:
                if(shopModeButton.isChecked() && !pickUpSelfButton.isChecked()){
                    model = 1;
                }else if(!shopModeButton.isChecked() && pickUpSelfButton.isChecked()){
                    model = 2;
                }
                if(null == selectedTime){
                    ToastUtils.show("请选择配送时间");
                    return;
                }
                // A real date is built only when the slot has both its own date and its parent
                // day's date; otherwise null is passed on.
                Date realData = null;
                if(selectedTime.mDate != null && selectedTime.mParentDate != null){
                   realData = selectedTime.getRealData();
                }
                // The day text comes from the checked day's mFormatDate split on spaces. For "A
                // B", split has length 2 and "B" is sent.
                if(dayItems != null){
                    for(int i = 0; i < dayItems.size(); i++) {
                        OrderBusinessDay time = dayItems.get(i);
                        if (time.isChecked) {
                            split = time.mFormatDate.split(" ");
                            break;
                        }
                    }
                }
                // If no day is checked or the text does not split into exactly two parts, the
                // listener is not called, but the dialog still closes.
                if(split != null && split.length == 2){
                    String s = split[1];
                    O2OOrderDistributeBean bean = new O2OOrderDistributeBean(s, realData, model);
                    if(listener != null){
                        listener.onDistributeSelected(bean);
                    }
                }
                dismiss();
                break;
            case R.id.o2o_item_order_distribute_day_tv:
                if(v.getTag() != null && v.getTag() instanceof OrderBusinessDay) {
                    OrderBusinessDay item = (OrderBusinessDay)v.getTag();
                    // Tapping a day with no time entries changes nothing, so the selection never
                    // moves to an empty day.
                    if(item.mTimes != null && !item.mTimes.isEmpty()){
                        for (OrderBusinessDay itemSel : dayItems) {
                            // Days are matched by their mFormatDate text, so two days with equal
                            // text would both be marked checked.
                            itemSel.isChecked = itemSel.mFormatDate.equals(item.mFormatDate);
                        }
                        dayAdapter.notifyDataSetChanged();
                        selectedTime = null;
                        showTimes(item.mTimes);
                    }
                }
                break;
            case R.id.o2o_item_order_distribute_time_layout:
                if(v.getTag() != null && v.getTag() instanceof O2OOrderDistributeTimeBean) {
                    O2OOrderDistributeTimeBean time = (O2OOrderDistributeTimeBean)v.getTag();
                    // Unchecks all slots first so the tapped one is the only checked slot in any
                    // day.
                    clearCheckedTimes();
                    time.isChecked = true;
                    timeAdapter.notifyDataSetChanged();
                    selectedTime = time;
                }
                break;
            case R.id.o2o_tv_copy_dialog:
                // Copies whatever the address view shows, which is an empty string when
                // fillShopInfo had no shop data.
                DeviceUtils.copyToClipboard(shopAddressView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Missing or empty fields are written as empty text; with no order or shop info the views are
     * left untouched.
     */
    private void fillShopInfo() {
        if (null == order || null == order.mShopInfoVO)
            return;
        shopNameView.setText(TextUtils.isEmpty(order.mShopInfoVO.shopName) ? "" : order.mShopInfoVO.shopName);
        shopAddressView.setText(TextUtils.isEmpty(order.mShopInfoVO.address) ? "" : order.mShopInfoVO.address);
        businessTimeView.setText(TextUtils.isEmpty(order.mShopInfoVO.businessTime) ? "" : order.mShopInfoVO.businessTime);
        contactNumberView.setText(TextUtils.isEmpty(order.mShopInfoVO.phone) ? "" : order.mShopInfoVO.phone);
    }

    /**
     * Mode 1 shows only the shop button and mode 2 only the pickup button. Mode 3 shows both and
     * checks one from the constructor's deliveryMode: 0 or 1 picks shop, 2 picks pickup. Any other
     * value checks nothing.
     */
    private void initDeliveryMode() {
        if (null == order)
            return;
        if (order.mDeliveryMode == 1) {
            shopModeButton.setChecked(true);
            CommonUtils.setVisibilityAll(true, shopModeButton);
            CommonUtils.setVisibilityAll(false, pickUpSelfButton);
        } else if (order.mDeliveryMode == 2) {
            pickUpSelfButton.setChecked(true);
            CommonUtils.setVisibilityAll(true, pickUpSelfButton);
            CommonUtils.setVisibilityAll(false, shopModeButton);
        } else if (order.mDeliveryMode == 3) {
            switch (deliveryMode){
                case 0:
                    shopModeButton.setChecked(true);
                    break;
                case 2:
                    pickUpSelfButton.setChecked(true);
                    break;
                case 1:
                    shopModeButton.setChecked(true);
                    break;
            }

            CommonUtils.setVisibilityAll(true, shopModeButton, pickUpSelfButton);
        }
    }

    @Override
    public void onCheckedChanged2(XRadioGroup group, int checkedId) {
        if (checkedId == R.id.o2o_rb_delivery_mode_shop_dialog) {
            CommonUtils.setVisibilityAll(false, shopInfoLayout);
            deliveryMode = 1;
        } else if (checkedId == R.id.o2o_rb_delivery_mode_picked_up_self_dialog) {
            CommonUtils.setVisibilityAll(true, shopInfoLayout);
            deliveryMode = 2;
        }
        // dayItems is null until initAdapters runs. If a check change arrives while bindViews is
        // still running, only the layout and mode change, and initData waits for the constructor
        // to call it.
        if(dayItems != null){
            initData();
        }
    }

    public void setListener(OnDistributeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDistributeSelectedListener{
        void onDistributeSelected(O2OOrderDistributeBean time);
    }
}
