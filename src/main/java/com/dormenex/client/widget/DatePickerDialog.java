/*
 * Shows a year, month and day wheel picker in a dialog and, on confirm, sends the chosen date as
 * the user's birth date in an update-user-info request. The builder inflates the layout and wires
 * listeners in its constructor, show() attaches the content and resets the wheels to 1980-01-01,
 * and scroll-end events clamp the day to the month's length. Confirm turns the wheels into a
 * yyyy-MM-dd string and epoch milliseconds, posts them, and on a successful reply hands both to
 * OnDateSetListener. The dialog closes after any reply, on cancel, or on a touch high enough on
 * the screen.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.UpdateUserInfoRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.EmptyWheelScrollListener;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.client.widget.timewheel.DayWheelView;
import com.dormenex.client.widget.timewheel.MonthWheelView;
import com.dormenex.client.widget.timewheel.NumericWheelAdapter;
import com.dormenex.client.widget.timewheel.YearWheelView;
import com.dormenex.log.Logger;
import com.elderio.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerDialog extends BaseDialog {
    public DatePickerDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public static class DatePickerBuilder extends EmptyWheelScrollListener implements View.OnClickListener {

        private DatePickerDialog dialog;
        private Activity activity;
        private View contentView;
        private YearWheelView yearWheel;
        private MonthWheelView monthWheel;
        private DayWheelView dayWheel;
        private LoadingDialog progressDialog;
        private NumericWheelAdapter yearAdapter;
        private View titleLayout;
        private String selectedDate;
        /**
         * Epoch milliseconds of the confirmed date; stays -1 until a confirm parses successfully.
         */
        long selectedTime = -1l;
        /**
         * Reused by updateDayWheel, which clears it before each use.
         */
        Calendar calendar = Calendar.getInstance();
        private OnDateSetListener dateSetListener;


        /**
         * showLoading decides whether a LoadingDialog covers the update request; progressDialog
         * stays null otherwise.
         */
        public DatePickerBuilder(Activity activity, boolean showLoading) {
            this.activity = activity;
            if (showLoading) {
                progressDialog = new LoadingDialog(activity);
            }
            initViews();
        }

        private void initViews() {
            dialog = new DatePickerDialog(activity, R.style.ShareDialogStyle);
            // These run after dialog is created above, since both setters do nothing while dialog
            // is null.
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            contentView = LinearLayout.inflate(activity, R.layout.select_clock_activity, null);
            titleLayout = contentView.findViewById(R.id.clock_title_layout);
            yearWheel = (YearWheelView) contentView.findViewById(R.id.wheel_year_layout);
            monthWheel = (MonthWheelView) contentView.findViewById(R.id.wheel_month_layout);
            dayWheel = (DayWheelView) contentView.findViewById(R.id.wheel_day_layout);

            yearWheel.addScrollingListener(this);
            monthWheel.addScrollingListener(this);
            dayWheel.addScrollingListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    // The cut-off is the display height minus the title layout's height: with a
                    // 1920 px display and a 600 px layout, a touch at raw y 1320 or smaller
                    // dismisses.
                    int h = DatePickerBuilder.this.activity.getWindowManager().getDefaultDisplay().getHeight();
                    int eventY = (int) event.getRawY();
                    int yy = h - titleLayout.getHeight();
                    // touching above the wheel panel closes the dialog
                    if (eventY <= yy) {
                        dismiss();
                    } else {
                        Logger.log("cancel board Error!");
                    }
                    // Returning false leaves the touch unconsumed, so it keeps propagating whether
                    // or not the dialog was dismissed.
                    return false;
                }
            });
        }

        /**
         * Returns the dialog without calling its show(); the caller displays it.
         */
        public DatePickerDialog show() {
            // Content is added once, and the wheels are reset by initWheels() on each call.
            if (contentView.getParent() == null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            initWheels();
            return this.dialog;
        }

        public void dismiss() {
            // dialog is set to null after dismissing, so a second call does nothing.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void setCancelable(boolean cancelable) {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        }

        public void setCanceledOnTouchOutside(boolean cancelable) {
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(cancelable);
            }
        }

        @Override public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_confirm:
                    // For example month item 2 and day item 4 on year 1980 give "1980-03-05",
                    // which parses to local midnight of that day in the default time zone.
                    selectedDate = getSelectedDate();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        selectedTime = format.parse(selectedDate).getTime();
                    } catch (ParseException e) {
                        // On a parse failure selectedTime keeps its previous value, -1 on first
                        // use, and that value is still submitted below.
                        Logger.logException(e);
                    }

                    // Nickname and sex are sent as empty strings; the birth date goes as the
                    // decimal text of the millisecond value.
                    submitDate("", "", selectedTime + "");
                    break;
                case R.id.tv_cancel:
                    DatePickerBuilder.this.dismiss();
                    break;
            }
        }

        public DatePickerBuilder setDateSetListener(OnDateSetListener listener) {
            dateSetListener = listener;
            return this;
        }

        /**
         * The defaults come from the fixed date 1980-01-01, not today: year item 80 (1980 - 1900),
         * month item 0 and day item 0.
         */
        public void initWheels() {
            Calendar cal = Calendar.getInstance();
            cal.set(1980, 0, 1);
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH) + 1;
            int curDay = cal.get(Calendar.DATE);

            // yearAdapter is a separate instance with the same 1900 to 9999 range as the wheel's
            // adapter; getSelectedDate maps the wheel index through it, so the two ranges must
            // stay equal.
            yearAdapter = new NumericWheelAdapter(1900, 9999, "%02d");
            yearWheel.setAdapter(new NumericWheelAdapter(1900, 9999, "%02d"));
            yearWheel.setVisibleItems(5);
            yearWheel.setCurrentItem(curYear - 1900);

            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setVisibleItems(5);
            monthWheel.setName(activity.getString(R.string.character_month));
            // Month and day wheels wrap around when scrolled past their ends; cyclic is not set on
            // the year wheel here.
            monthWheel.setCyclic(true);
            monthWheel.setCurrentItem(curMonth - 1);

            // The day wheel always lists 1 to 31; impossible days are corrected by updateDayWheel
            // after scrolling rather than by shrinking this range.
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            dayWheel.setVisibleItems(5);
            dayWheel.setName(activity.getString(R.string.character_day));
            dayWheel.setCyclic(true);
            dayWheel.setCurrentItem(curDay - 1);
        }

        /**
         * Builds yyyy-MM-dd from the wheel indexes, adding one to the zero-based month and day
         * indexes and zero-padding values below 10, e.g. month item 8 and day item 11 give
         * "-09-12".
         */
        public String getSelectedDate() {
            String month = "";
            if (monthWheel.getCurrentItem() + 1 < 10) {
                month = "-0" + (monthWheel.getCurrentItem() + 1);
            } else {
                month = "-" + (monthWheel.getCurrentItem() + 1);
            }
            String day = "";
            if ((dayWheel.getCurrentItem() + 1) < 10) {
                day = "-0" + (dayWheel.getCurrentItem() + 1);
            } else {
                day = "-" + (dayWheel.getCurrentItem() + 1);
            }
            String resultDate = yearAdapter.getItem(yearWheel.getCurrentItem()) + month + day;
            return resultDate;
        }

        /**
         * The loading dialog, when present, covers the request; both callbacks hide it and close
         * the picker.
         */
        public void submitDate(String nickName, String sex, String birth) {
            if (CommonUtils.isNotEmpty(progressDialog)) {
                progressDialog.show();
            }
            UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(nickName, sex, birth);
            ApiRequest<EmptyResult> add_address_msg = new ApiRequest<EmptyResult>(updateUserInfoRequest);
            add_address_msg.setActivity(activity);
            add_address_msg.request(new ResultCallback<EmptyResult>() {
                @Override public void onUIResult(RootResult<EmptyResult> result) {
                    if (RootResult.isCommunicationOk(result)) {
                        if (dateSetListener != null) {
                            // The date string is read again from the wheels at reply time, while
                            // the timestamp is the value computed at confirm.
                            dateSetListener.onDateSet(getSelectedDate(), selectedTime);
                        }
                    } else {
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                    if (CommonUtils.isNotEmpty(progressDialog)) {
                        progressDialog.dismiss();
                    }
                    DatePickerBuilder.this.dismiss();
                }

                @Override public void onUIError(int code, String errorMsg) {
                    if (CommonUtils.isNotEmpty(progressDialog)) {
                        progressDialog.dismiss();
                    }
                    DatePickerBuilder.this.dismiss();
                }
            }, EmptyResult.class);
        }

        /**
         * Scroll ends on any of the three wheels re-check the day, since changing year or month
         * can shorten the month while the day wheel sits on 29 to 31.
         */
        @Override public void onWheelScrollEnd(MonthWheelView wheel) {
            updateDayWheel();
        }

        @Override public void onWheelScrollEnd(YearWheelView wheel) {
            updateDayWheel();
        }

        @Override public void onWheelScrollEnd(DayWheelView wheel) {
            updateDayWheel();
        }


        // clamps the selected day to the length of the selected month
        public void updateDayWheel() {
            String selected = getSelectedDate();
            String[] date = selected.split("-");

            // clear() resets all fields so only the year, month and first day set next take part.
            calendar.clear();
            // date[0] is the year and date[1] the one-based month, turned into the zero-based
            // month Calendar expects.
            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, 1);
            int daysInMonth = getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            // A day past the month's end moves to the last valid day: 1981-02-31 becomes item 27,
            // the 28th, while 1980-02-31 becomes the 29th since 1980 is a leap year.
            if (daysInMonth < (dayWheel.getCurrentItem() + 1)) {
                dayWheel.setCurrentItem(daysInMonth - 1);
            }
        }

        /**
         * month is zero-based as in Calendar. clear() leaves the day of month at 1, so today's
         * date cannot roll a short month into the next one; getActualMaximum then gives 28 to 31.
         */
        public static int getDaysInMonth(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        public interface OnDateSetListener {
            /**
             * xmlDate is the yyyy-MM-dd string and timestamp the epoch milliseconds of local
             * midnight, or -1 if parsing failed on the first confirm.
             */
            public void onDateSet(String xmlDate, long timestamp);
        }
    }
}
