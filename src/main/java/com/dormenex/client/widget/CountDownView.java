/*
 * Shows a days, hours, minutes and seconds countdown driven by a background task. startCountDown
 * splits a millisecond span into fields, cancels any running CountdownTimer and runs a new one
 * through BackgroundExecutor, handing it the view's Handler. The Handler receives ticks on the
 * thread that built the view and rewrites the text fields, hiding the day fields when days are
 * zero and the whole container when time runs out. A HandlerCallBack can suppress updates, and a
 * CountDownListener hears when all four fields reach exactly zero.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.comm.CountdownTimer;
import com.dormenex.client.util.BackgroundExecutor;
import com.elderio.ui.R;

/**
 * 倒计时控件
 * 
 */
public class CountDownView extends LinearLayout {
	private LinearLayout container;
	private TextView dayText, dayIconText, hourText, minuteText, secondText,surplusTypefaceText;
	private TextView secondCharText, hourCharText, minuteCharText;

	/**
	 * The one running timer; it is replaced on each startCountDown and cancelled by stop, on
	 * expiry, or when a new count starts.
	 */
	private CountdownTimer countDownTask;
	private Context context;
	private CountDownListener countDownListener;
	private HandlerCallBack handlerCallBack;
    /**
     * Never changed in this class, so hours, minutes and seconds always use the timer's text
     * getters rather than plain numbers.
     */
    private boolean showFormatted = true;

    public CountDownView(Context context) {
        super(context);
        initView(context);
    }
    
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context)
    {
        this.context = context;
        container = (LinearLayout) View.inflate(context, R.layout.count_down_view, this);
		dayText = (TextView) container.findViewById(R.id.phone_only_price_days);
		dayIconText = (TextView) container.findViewById(R.id.phone_only_price_days_iv);
		hourText = (TextView) container.findViewById(R.id.phone_only_price_hours);
		minuteText = (TextView) container.findViewById(R.id.phone_only_price_minutes);
		secondText = (TextView) container.findViewById(R.id.phone_only_price_seconds);
		surplusTypefaceText = (TextView) container.findViewById(R.id.surplus_typeface);
		
		secondCharText = (TextView) container.findViewById(R.id.id_second_characters);
		hourCharText = (TextView) container.findViewById(R.id.id_hour_characters);
		minuteCharText = (TextView) container.findViewById(R.id.id_minute_characters);
    }
    
    /**
     * 设置回调
     * 
     */
    public void setCountDownListener(CountDownListener countDownListener)
    {
    	this.countDownListener = countDownListener;
    }
    
    /**
     * 停止倒计时
     * 
     */
    public void stop()
    {
		if (countDownTask != null) {
			countDownTask.cancel();
		}
    }

    /**
     * 倒计时启动
     * 
     */
    public void startCountDown(long millis) {
    	long day = 0;
    	long hour = 0;
    	long minute = 0;
    	long second = 0;
    	long remainingTime = millis;
    	
    	// Greedy split by unit. For example, 90,061,000 ms gives 1 day, leaving 3,661,000; then 1
    	// hour, leaving 61,000; then 1 minute, leaving 1,000; then 1 second. Leftover milliseconds
    	// under a second are dropped, so 1,500 gives 1 second.
    	day = remainingTime / DateUtils.DAY_IN_MILLIS;
    	remainingTime = remainingTime - day * DateUtils.DAY_IN_MILLIS;
    	
    	hour = remainingTime / DateUtils.HOUR_IN_MILLIS;
    	remainingTime = remainingTime - hour * DateUtils.HOUR_IN_MILLIS;
    	
    	minute = remainingTime / DateUtils.MINUTE_IN_MILLIS;
    	remainingTime = remainingTime - minute * DateUtils.MINUTE_IN_MILLIS;
    	
    	// Division truncates toward zero, so a negative input keeps its sign in the lower fields;
    	// for example, -5,000 gives 0 days, 0 hours, 0 minutes and -5 seconds.
    	second = remainingTime / DateUtils.SECOND_IN_MILLIS;
    	
		// 倒计时中，多次进入时，先把之前的倒计时停止一下
		if (countDownTask != null) {
			countDownTask.cancel();
		}
		countDownTask = new CountdownTimer(day,hour,minute,second,handler);
		
		countDownTask.setDays(day);
		countDownTask.setHours(hour);
		countDownTask.setMinutes(minute);
		countDownTask.setSeconds(second);
		
		// The task runs on BackgroundExecutor; its values reach the views only through handler.
		BackgroundExecutor.execute(countDownTask);  
    }
    
    /**
     * 倒计时处理类
     * 
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // these view changes happen there. As a field initializer, it already exists before
        // initView runs in the constructor body.
        @Override
        public void handleMessage(Message msg) {
        	if (handlerCallBack != null) {
                // When the callback asks to intercept, the tick is dropped entirely, including the
                // expiry and finish checks below.
                if (handlerCallBack.shouldInterceptMessage()) {
                    return;
                }
            }
        	
    		// Only messages whose what is 200 are handled, and their obj must be CountDownValues
    		// or the cast throws.
    		if (msg.what == 200) 
    		{
    			CountdownTimer.CountDownValues countDownValues = (CountdownTimer.CountDownValues) msg.obj;
    			// Any negative hour, minute or second counts as expired: the fields are zeroed,
    			// the task is cancelled and the view is hidden, but the listener is not called on
    			// this path.
    			if (countDownValues.getHours() < 0 || countDownValues.getMinutes() < 0 || countDownValues.getSeconds() < 0) 
    			{
					dayText.setText("00");
					hourText.setText("00");
					minuteText.setText("00");
					secondText.setText("00");
					if (countDownTask != null) {
						countDownTask.cancel();
					}
					container.setVisibility(View.GONE);
				}
    			else 
    			{
    				// Once day is zero the day fields are set GONE. A tick with days left shows
    				// them again.
    				if (countDownValues.getDays() != 0) {
    					dayText.setText(countDownValues.getDayText());
    					dayText.setVisibility(View.VISIBLE);
    					dayIconText.setVisibility(View.VISIBLE);
    				} else {
    					dayText.setVisibility(View.GONE);
    					dayIconText.setVisibility(View.GONE);
    				}
    				
    				hourText.setText(showFormatted ? countDownValues.getHourText() : countDownValues.getHours() + "");
    				minuteText.setText(showFormatted ? countDownValues.getMinuteText() : countDownValues.getMinutes() + "");
    				secondText.setText(showFormatted ? countDownValues.getSecondText() : countDownValues.getSeconds() + "");
    				
    				// Finished only when all four fields are exactly zero; for example, 0 days and
    				// 0:00:01 keeps the container visible.
    				boolean isFinished = countDownValues.getDays() == 0;
    				isFinished = isFinished && countDownValues.getHours() == 0;
    				isFinished = isFinished && countDownValues.getMinutes() == 0;
    				isFinished = isFinished && countDownValues.getSeconds() == 0;
    				
    				// 倒计时结束了
    				if (isFinished) 
    				{
    					if (countDownTask != null) {
    						countDownTask.cancel();
    					}
    					container.setVisibility(View.GONE);
    					if (countDownListener != null) {
    						countDownListener.onCountDownFinished();
    					}
    				}
    				else
    				{
    					// Re-shows the container, which an earlier expiry may have hidden, so a
    					// later tick with time left makes it visible again.
    					container.setVisibility(View.VISIBLE);
    				}
    			}
    		}
        }
    };

    public void setOnHandlerCallBack(HandlerCallBack handlerCallBack) {
        this.handlerCallBack = handlerCallBack;
    }

    /**
     * 设置时间不足Xx:Xx:Xx上方的国际化字体是否显示
     *
     */
    public void setSurplusTypefaceVisi(boolean visibility)
    {
    	// Uses GONE rather than INVISIBLE, so the hidden label takes no space.
    	surplusTypefaceText.setVisibility(visibility?View.VISIBLE:View.GONE);
    }
    
    /**
     * 设置整个时间文字的颜色
     *
     */
    public void setCountDownViewColor(int color)
   {
        // color is a resource id resolved through getResources().getColor, not a packed ARGB
        // value; all nine text views get the same color.
        dayText.setTextColor(getResources().getColor(color));
        dayIconText.setTextColor(getResources().getColor(color));
        hourText.setTextColor(getResources().getColor(color));
        minuteText.setTextColor(getResources().getColor(color));
        secondText.setTextColor(getResources().getColor(color));
        surplusTypefaceText.setTextColor(getResources().getColor(color));
        secondCharText.setTextColor(getResources().getColor(color));
        hourCharText.setTextColor(getResources().getColor(color));
        minuteCharText.setTextColor(getResources().getColor(color));
    }
    
    /**
     * 接口申明
     * 
     *
     */
    public interface HandlerCallBack {
        boolean shouldInterceptMessage();
    }
    
    public interface CountDownListener
    {
    	public void onCountDownFinished();
    }
    

}
