/*
 * Holds one delivery day: its date, a formatted display string, the time slots offered that day
 * and a checked flag.
 */
package com.dormenex.client.bean;

import java.util.ArrayList;
import java.util.Date;

public class OrderBusinessDay {
    public Date mDate;
    public String mFormatDate;//格式后的日期
    public ArrayList<O2OOrderDistributeTimeBean> mTimes;
    public boolean isChecked;

    public OrderBusinessDay() {
        // The slot list starts empty, not null, so callers can add slots straight away.
        mTimes = new ArrayList<>();
    }
}
