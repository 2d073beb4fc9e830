package com.dormenex.client.bean;

import com.dormenex.client.util.OrderTimeUtils;

import java.util.Date;

/**
 * 配送时间段
 */
public class O2OOrderDistributeTimeBean {
    /**
     * Start of the slot; only hour and minute count. Null for the "立即送达" entry.
     */
    public Date mDate;
    /**
     * The day the slot belongs to.
     */
    public Date mParentDate;
    public String mDisplay;
    public String mDisplayEnd;
    public boolean isChecked;

    /**
     * The slot's start on its own day: day and month of mParentDate, time of day of mDate. Both
     * must be set.
     */
    public Date getRealData() {
        return OrderTimeUtils.applyDayAndMonth(mParentDate, mDate);
    }
}
