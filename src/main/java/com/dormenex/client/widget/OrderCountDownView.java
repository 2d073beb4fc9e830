/*
 * Shows an order's remaining time as text that counts down and then hides itself. startCountDown
 * splits a millisecond duration into days, hours, minutes and seconds, cancels any earlier
 * CountdownTimer, and runs a new one on BackgroundExecutor, handing it this view's handler. The
 * handler turns each CountDownValues it receives into a string chosen by formatDateType and
 * formatted, with suffix appended. Once every part is zero, or any part is negative, it clears and
 * hides the view and cancels the timer. These settings and the optional OnHandlerCallBack are read
 * on every message, so changing them mid-countdown affects the next update.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormenex.client.comm.CountdownTimer.CountDownValues;
import com.dormenex.client.comm.CountdownTimer;
import com.dormenex.client.util.BackgroundExecutor;
import com.elderio.ui.R;

public class OrderCountDownView extends TextView {

    /**
     * Message code that handleMessage acts on; messages with any other what value are ignored.
     */
    private static final int SHOW_TIME = 200;

    private CountdownTimer countDownTimer;
    private Drawable drawable;

    /**
     * 1 always shows hours, minutes and seconds; 2 always adds days; any other value, including
     * the default 0, picks the format by the largest nonzero unit.
     */
    private int formatDateType;
    /**
     * Passed as the last format argument; startCountDown turns null into an empty string.
     */
    public String suffix;
    /**
     * When true, the timer's text getters are used; when false, the raw numbers are turned into
     * strings.
     */
    private boolean formatted = true;

    private OnHandlerCallBack handlerCallBack;

    private Context context;
    private String dayText;
    private String hourText;
    private String minuteText;
    private String secondText;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * view, which lets handleMessage change the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A callback returning true drops this update entirely, leaving the current text and
            // visibility as they were.
            if(handlerCallBack != null) {
                boolean isIntercept = handlerCallBack.intercept();
                if(isIntercept) {
                    return;
                }
            }
            switch(msg.what) {
                case SHOW_TIME:
                    CountDownValues countdownValues = (CountDownValues) msg.obj;
                    // A negative part is handled the same way as reaching zero.
                    if(countdownValues.getDays() >= 0 && countdownValues.getHours() >= 0 && countdownValues.getMinutes() >= 0 && countdownValues.getSeconds() >= 0) {
                        dayText = formatted ? countdownValues.getDayText() : countdownValues.getDays() + "";
                        hourText = formatted ? countdownValues.getHourText() : countdownValues.getHours() + "";
                        minuteText = formatted ? countdownValues.getMinuteText() : countdownValues.getMinutes() + "";
                        secondText = formatted ? countdownValues.getSecondText() : countdownValues.getSeconds() + "";
                        // At least one part is nonzero, so the countdown is still running and the
                        // view is shown.
                        if(countdownValues.getDays() != 0 || countdownValues.getHours() != 0 || countdownValues.getMinutes() != 0 || countdownValues.getSeconds() != 0) {
                            setVisibility(VISIBLE);

                            switch(formatDateType) {
                                case 1:

                                    setText(getResources().getString(R.string.order_date_format, hourText, minuteText, secondText, suffix));
                                    break;
                                case 2:

                                    setText(getResources().getString(R.string.wait_receive_order_date_format, dayText, hourText, minuteText, secondText, suffix));
                                    break;

                                default:
                                    String countDown = "";

                                    // All parts are non-negative and one is nonzero, so exactly
                                    // one branch runs. Example: 0 days, 0 hours, 5 minutes and 3
                                    // seconds picks the minutes format.
                                    if(countdownValues.getDays() > 0) {

                                        countDown = getResources().getString(R.string.wait_receive_order_date_format, dayText, hourText, minuteText, secondText, suffix);
                                    } else if(countdownValues.getHours() > 0) {

                                        countDown = getResources().getString(R.string.order_date_format, hourText, minuteText, secondText, suffix);
                                    } else if(countdownValues.getMinutes() > 0) {

                                        countDown = getResources().getString(R.string.order_date_format_minutes, minuteText, secondText, suffix);
                                    } else if(countdownValues.getSeconds() > 0) {
                                        countDown = getResources().getString(R.string.order_date_format_second, secondText, suffix);

                                    }
                                    setText(countDown);
                                    break;



                            }
                        } else {

                            // All parts are zero: clear, hide and cancel the timer.
                            setText("");
                            setVisibility(GONE);
                            if(null != countDownTimer) {
                                countDownTimer.cancel();
                            }
                        }
                    } else {

                        setText("");
                        setVisibility(GONE);
                        if(null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                    }
                    break;
            }
        }
    };

    public OrderCountDownView(Context context) {
        super(context);
        initContext(context);
    }

    public OrderCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OrderCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    /**
     * Cancels the timer and clears the text but leaves visibility unchanged; clearDrawable only
     * drops the stored reference.
     */
    public void stopCountDown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        setText("");
        clearDrawable();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Lets a caller suppress updates; it is checked on every handler message before anything
     * changes.
     */
    public static interface OnHandlerCallBack {
        public boolean intercept();
    }

    /**
     * expectedRemainTime is in milliseconds. Example: 90061000 gives day 1 (86400000); the 3661000
     * left gives hour 1; the 61000 left gives minute 1; the 1000 left gives second 1. Any
     * remainder under a second is dropped.
     */
    public void startCountDown(long expectedRemainTime, String suffix) {
        this.suffix = TextUtils.isEmpty(suffix) ? "" : suffix;

        long day = expectedRemainTime / (1000 * 60 * 60 * 24);
        long hour = (expectedRemainTime - (1000 * 60 * 60 * 24 * day)) / (1000 * 60 * 60);
        long minute = (expectedRemainTime - (1000 * 60 * 60 * 24 * day) - (1000 * 60 * 60 * hour)) / (1000 * 60);
        long second = (expectedRemainTime - (1000 * 60 * 60 * 24 * day) - (1000 * 60 * 60 * hour) - (1000 * 60 * minute)) / 1000;

        // The earlier timer is cancelled before being replaced because both would share this
        // view's handler.
        if(this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        this.countDownTimer = new CountdownTimer(day, hour, minute, second, handler);

        this.countDownTimer.setDays(day);
        this.countDownTimer.setHours(hour);
        this.countDownTimer.setMinutes(minute);
        this.countDownTimer.setSeconds(second);
        // The timer runs as a BackgroundExecutor task, while the view is changed only inside the
        // handler.
        BackgroundExecutor.execute(this.countDownTimer);

    }

    public void setOnHandlerCallBack(OnHandlerCallBack handlerCallBack) {
        this.handlerCallBack = handlerCallBack;
    }

    public void setFormatted(boolean isFormatted) {
        this.formatted = isFormatted;
    }

    public void setFormatDateType(int formatDateType) {
        this.formatDateType = formatDateType;
    }

    public void setDrawableLeft(int resId) {
        drawable = getContext().getResources().getDrawable(resId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws with the bounds already set on the drawable, which is why the
        // bounds are set first.
        setCompoundDrawables(drawable, null, null, null);
    }

    public void clearDrawable() {
        drawable = null;
    }
}
