/*
 * Shows the time left in a countdown as days, hours, minutes and seconds. startCountDown splits a
 * millisecond duration into those units, cancels any running timer and runs a new CountdownTimer
 * on the background executor with this view's handler. The handler acts on messages with what 200
 * that carry CountDownValues, unless handlerCallback reports paused. For each such message it
 * updates the text, shows or hides the day fields, and hides the whole widget when the count ends.
 * countDownListener hears only of a count that reaches exactly zero, not of one that turns
 * negative.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.comm.CountdownTimer;
import com.dormenex.client.util.BackgroundExecutor;
import com.elderio.ui.R;

/**
 * Shows a days/hours/minutes/seconds countdown run by a CountdownTimer on a background executor.
 * Ticks arrive through the handler below, and the view hides itself when the count ends.
 */
public class PreSellCountDownView extends LinearLayout
{

    private CountdownTimer countDownTimer;
    private Context context;
    private TextView daysConstant;
    private TextView daysView;
    private TextView daysConstantColon;
    private LinearLayout container;
    /**
     * When false, hours, minutes and seconds show the bare numbers instead of the timer's text
     * forms.
     */
    private boolean formatted = true;

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    private HandlerCallback handlerCallback;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the view,
     * so the text views are updated on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // While paused, ticks are dropped rather than kept, so the display jumps to the
            // current value on resume.
            if (handlerCallback != null && handlerCallback.isPaused())
            {
                return;
            }
            if (msg.what == 200)
            {
                CountdownTimer.CountDownValues value = (CountdownTimer.CountDownValues) msg.obj;
                // Any negative unit ends the count quietly: all fields read 00, the timer is
                // cancelled and the widget is hidden, but the listener is not called.
                if (value.getHours() < 0 || value.getMinutes() < 0 || value.getSeconds() < 0)
                {
                    daysView.setText("00");
                    hourView.setText("00");
                    minuteView.setText("00");
                    secondView.setText("00");
                    if (countDownTimer != null)
                    {
                        countDownTimer.cancel();
                    }
                    container.setVisibility(View.GONE);
                }
                else
                {
                    //天
                    if (value.getDays() != 0)
                    {
                        daysView.setText(value.getDayText());
                        daysView.setVisibility(View.VISIBLE);
                        daysConstant.setVisibility(View.VISIBLE);
                        daysConstantColon.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Once days reach zero the day views are hidden. A later tick with days
                        // shows them again.
                        daysView.setVisibility(View.GONE);
                        daysConstant.setVisibility(View.GONE);
                        daysConstantColon.setVisibility(View.GONE);
                    }
                    //小时
                    hourView.setText(formatted ? value.getHourText(): value.getHours() + "");
                    //分钟
                    minuteView.setText(formatted ? value.getMinuteText(): value.getMinutes() + "");
                    //秒
                    secondView.setText(formatted ? value.getSecondText(): value.getSeconds() + "");
                    // All four units at zero cancel the timer, hide the widget and notify the
                    // listener.
                    if (value.getDays() == 0 && value.getHours() == 0 && value.getMinutes() == 0 && value.getSeconds() == 0)
                    {
                        if (countDownTimer != null)
                        {
                            countDownTimer.cancel();
                        }
                        container.setVisibility(View.GONE);
                        if (countDownListener != null)
                        {
                            countDownListener.onFinish();
                        }
                    }
                    else
                    {
                        // Each nonzero tick shows the widget again, so a restarted countdown
                        // reappears after an earlier one hid it.
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private CountDownListener countDownListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PreSellCountDownView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PreSellCountDownView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PreSellCountDownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        this.context = context;
        // Inflating with this view as root attaches the layout and returns the root, so container
        // is this view itself and hiding it hides the whole widget.
        container = (LinearLayout) View.inflate(context, R.layout.pre_sell_count_down_view, this);
        daysView = (TextView) container.findViewById(R.id.mDaysView);
        daysConstant = (TextView) container.findViewById(R.id.mDaysConstant);
        daysConstantColon = (TextView) container.findViewById(R.id.mDaysConstantColon);
        hourView = (TextView) container.findViewById(R.id.mHourView);
        minuteView = (TextView) container.findViewById(R.id.mMinuteView);
        secondView = (TextView) container.findViewById(R.id.mSecondView);
    }

    public void setCountDownListener(CountDownListener countDownListener)
    {
        this.countDownListener = countDownListener;
    }

    public void cancelCountDown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }

    public void startCountDown(long countDownTime)
    {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Example: 90,061,000 ms gives 1 day, then 3,661,000 ms left gives 1 hour, then 61,000
        // gives 1 minute and 1 second. Any remainder under a second is dropped.
        days = countDownTime / (1000 * 60 * 60 * 24);
        hours = (countDownTime - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        minutes = (countDownTime - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))/(1000 * 60);
        seconds = (countDownTime - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
        // The old timer is cancelled first so two timers do not post into the same handler.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountdownTimer(days, hours, minutes, seconds, handler);
        countDownTimer.setDays(days);
        countDownTimer.setHours(hours);
        countDownTimer.setMinutes(minutes);
        countDownTimer.setSeconds(seconds);
        BackgroundExecutor.execute(countDownTimer);
    }

    public void setOnHandlerCallBack(HandlerCallback handlerCallback)
    {
        this.handlerCallback = handlerCallback;
    }

    public void setCountDownViewColor(int color)
    {
        // The argument is a colour resource id that is resolved here. The day label and colon keep
        // their own colour.
        daysView.setTextColor(getResources().getColor(color));
        hourView.setTextColor(getResources().getColor(color));
        minuteView.setTextColor(getResources().getColor(color));
        secondView.setTextColor(getResources().getColor(color));
    }

    /**
     * Called on the handler's thread when a tick reaches exactly zero in all units.
     */
    public interface CountDownListener
    {
        void onFinish();
    }

    /**
     * Checked on every tick; returning true makes the handler ignore that tick.
     */
    public interface HandlerCallback
    {
        boolean isPaused();
    }
}
