/*
 * Builds the delivery-time picker data. It produces three days (today, tomorrow, the day after),
 * each holding 30-minute slots between a begin and an end time of day. Today's slots start from
 * the first half-hour step at or after the current moment, and today can optionally lead with an
 * "immediate" entry. A previous choice is restored by matching day of month and then hour and
 * minute. The small parse and format helpers create a new SimpleDateFormat on each call in the
 * default locale and time zone, and the parse helpers return null after logging a ParseException.
 */
package com.dormenex.client.util;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.client.bean.O2OOrderDistributeTimeBean;
import com.dormenex.client.bean.OrderBusinessDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderTimeUtils {

    public static int getDayOfMonth(Date date) {
        // A null date falls back to today's day of month.
        if (date == null) {
            return getCurrentDayOfMonth();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return dayOfMonth;
    }

    public static int getMonth(Date date) {
        if (date == null) {
            // Calendar.MONTH is zero-based, so January gives 0.
            return newCalendar().get(Calendar.MONTH);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        return month;
    }

    public static int getCurrentDayOfMonth() {
        return getDayOfMonth(getCurrentDate());
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static Date parseDateTime(String dateString) {
        DateFormat typeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = typeFormat.parse(dateString);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return date;
    }

    /**
     * Only hour and minute come from the input; the other date fields keep the formatter's
     * defaults. Compare results with isSameHourMinute, not equals.
     */
    public static Date parseTime(String timeString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            return dateFormat.parse(timeString);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static String formatTime(@NonNull Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    public static String formatMonthDay(@NonNull Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        return dateFormat.format(date);
    }

    /**
     * Uses today's date. Seconds are zeroed, but milliseconds keep the current instant's value.
     */
    public static Calendar buildCalendarAt(int hourOfDay, int minute) {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startOfDay.set(Calendar.MINUTE, minute);
        startOfDay.set(Calendar.SECOND, 0);
        return startOfDay;
    }

    /**
     * Keeps findDate's year and time of day and takes day and month from usingDate; a null
     * usingDate means today.
     */
    public static Date applyDayAndMonth(Date usingDate, Date findDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(findDate);
        calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth(usingDate));
        calendar.set(Calendar.MONTH, getMonth(usingDate));
        return calendar.getTime();
    }

    /**
     * Returns the first checked day's own list, not a copy. An empty list is returned when nothing
     * is checked.
     */
    public static ArrayList<O2OOrderDistributeTimeBean> getCheckedTimes(@NonNull ArrayList<OrderBusinessDay> days) {
        if (days != null && !days.isEmpty()) {
            for (OrderBusinessDay day : days) {
                if (day.isChecked) {
                    return day.mTimes;
                }
            }
        }
        return new ArrayList<>(0);
    }


    public static boolean isSameHourMinute(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY)
                && c1.get(Calendar.MINUTE) == c2.get(Calendar.MINUTE);
    }

    public static ArrayList<OrderBusinessDay> buildDeliveryDays(Date checkedTime, int beginHour, int beginMinute, int endHour, int endMinute, boolean hasImmediate) {
        // A null checkedTime resolves to today here, so today starts out checked.
        int checkedDayOfMonth = getDayOfMonth(checkedTime);
        Calendar startOfDay = buildCalendarAt(beginHour, beginMinute);
        Calendar endOfDay = buildCalendarAt(endHour, endMinute);
        String[] dayFormats = new String[]{" 今天", " 明天", " 后天"};
        ArrayList<OrderBusinessDay> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OrderBusinessDay day = new OrderBusinessDay();
            Calendar currentCalendar = newCalendar();
            // Adding days rolls over month ends, e.g. day 31 plus 1 becomes day 1 of the next
            // month.
            currentCalendar.add(Calendar.DAY_OF_MONTH, i);
            day.mDate = currentCalendar.getTime();
            day.mFormatDate = formatMonthDay(day.mDate) + dayFormats[i];
            //默认选择第一天
            //如果有此前选择，优选选择
            day.isChecked = (checkedDayOfMonth == getDayOfMonth(day.mDate));
            days.add(day);
        }
        for (int i = 0; i < days.size(); i++) {
            Date currentDate = days.get(i).mDate;
            if (i == 0) {
                if (hasImmediate) {
                    O2OOrderDistributeTimeBean tonight = new O2OOrderDistributeTimeBean();
                    tonight.mDate = null;
                    tonight.mParentDate = null;
                    tonight.mDisplay = "立即送达";
                    tonight.mDisplayEnd = null;
                    //此处默认为false，被选定由下方，根据被选定的天，逐一算出
                    if (days.get(i).isChecked) {
                        //没有此前选择，优选选择当天最左边
                        tonight.isChecked = checkedTime == null;
                    }
                    days.get(i).mTimes.add(tonight);
                }
                //今天，当前时间小于开始时间，算到开始时间
                if (currentDate.compareTo(startOfDay.getTime()) > 0) {
                    //如果开始时间小于当前时间，饶过
                    //要求若当前时间小于当天开始的时间，则按照开始时间设置，若当前时间大于当天开始时间，则按照当前时间，则从当前时间算起
                    while (currentDate.compareTo(startOfDay.getTime()) > 0) {
                        startOfDay.add(Calendar.MINUTE, 30);
                    }
                }
                //如果当前时间已经大于结束时间，则该天不输出
                while (currentDate.compareTo(endOfDay.getTime()) < 0) {
                    if (startOfDay.getTime().compareTo(endOfDay.getTime()) >= 0) {
                        break;
                    }
                    O2OOrderDistributeTimeBean time = new O2OOrderDistributeTimeBean();
                    time.mDate = startOfDay.getTime();
                    time.mParentDate = currentDate;
                    time.mDisplay = formatTime(time.mDate);
                    if (days.get(i).isChecked) {
                        time.isChecked = isSameHourMinute(checkedTime, time.mDate);
                    }
                    startOfDay.add(Calendar.MINUTE, 30);
                    // The slot end is start plus 30 minutes, so an end time off the grid (e.g.
                    // 10:45) still yields a 10:30–11:00 slot.
                    time.mDisplayEnd = formatTime(startOfDay.getTime());
                    days.get(i).mTimes.add(time);
                }
                // If today has no entries (no immediate entry and past closing), the check moves
                // to tomorrow. Index i+1 always exists because three days are built.
                if (days.get(i).isChecked && days.get(i).mTimes.isEmpty()) {
                    days.get(i).isChecked = false;
                    days.get(i + 1).isChecked = true;
                }
                // Today's loop advanced the calendar, so it is rebuilt at the begin time for the
                // following days.
                startOfDay = buildCalendarAt(beginHour, beginMinute);
            } else {
                // Other days get the full grid. Example: begin 9:00 and end 10:00 give 9:00–9:30
                // and 9:30–10:00.
                while (startOfDay.getTime().compareTo(endOfDay.getTime()) < 0) {
                    O2OOrderDistributeTimeBean time = new O2OOrderDistributeTimeBean();
                    // The slot's mDate is on today's date because startOfDay is built from today;
                    // the real day is in mParentDate, which applyDayAndMonth can merge in.
                    time.mDate = startOfDay.getTime();
                    time.mParentDate = currentDate;
                    time.mDisplay = formatTime(time.mDate);
                    if (days.get(i).isChecked) {
                        time.isChecked = isSameHourMinute(checkedTime, time.mDate);
                    }
                    startOfDay.add(Calendar.MINUTE, 30);
                    time.mDisplayEnd = formatTime(startOfDay.getTime());
                    days.get(i).mTimes.add(time);
                }
                startOfDay = buildCalendarAt(beginHour, beginMinute);
            }
        }
        return days;
    }
}
