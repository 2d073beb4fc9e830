/*
 * A TextView that shows a cash or points balance and can count up to it. The text entry points
 * parse the string, ignore blank input, treat unparsable input as 0 and pass the number to
 * animateCash or animateGold. Those run a loop on BackgroundExecutor that posts a growing value to
 * the UI thread every 50 ms using random steps, then posts the exact total. Every setText goes
 * through post, so the background loop never touches the view directly.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CommonUtils;

/**
 * 带动画动态切换的现金账户和积分账户
 */
public class CashView extends TextView {

    /**
     * This is set on detach and cleared on attach. Only the gold animation checks it.
     */
    private volatile boolean detached = false;

    public CashView(Context context) {
        super(context);
    }

    public CashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateCashFromText(String amountText, boolean isAnimate) {
        // Blank or whitespace-only text leaves the current display unchanged.
        if (TextUtils.isEmpty(amountText) || TextUtils.isEmpty(amountText.trim())) {
            return;
        }
        double amount = 0d;
        try {
            amount = Double.parseDouble(amountText.trim());
        } catch (Exception e) {
        }
        animateCash(amount, isAnimate);
    }

    /**
     * 动态展示现金账户，如果需要金额跳动的动画，第二个参数传入true
     */
    public void animateCash(final double amount, final boolean isAnimate) {
        BackgroundExecutor.execute(new Runnable() {
            double totalAmount = amount;
            double currentAmount = 0d;

            @Override
            public void run() {
                // A zero or negative amount, or no animation, skips straight to the final value.
                if (isAnimate && amount > 0) {
                    while (currentAmount <= totalAmount) {
                        setCashOnUI(CommonUtils.formatPrice("" + currentAmount));
                        // Each step adds a random value in [0, amount/8); with amount 80 a step
                        // adds between 0 and 10.
                        currentAmount = currentAmount + Math.random() * amount / 8;
                        SystemClock.sleep(50);
                    }
                }
                // Posted after the loop so the display always ends on the exact total, even when
                // the last random step went past it.
                setCashOnUI(CommonUtils.formatPrice("" + totalAmount));
            }
        });
    }

    /**
     * 在UI线程中设置现金账户
     */
    public void setCashOnUI(final String amount) {
        post(new Runnable() {
            @Override
            public void run() {
                // The value reaches formatPrice twice: once in animateCash and again here.
                setText(CommonUtils.formatPrice(amount));
            }
        });
    }

    public void animateGoldFromText(String goldText, boolean isAnimate) {
        if (TextUtils.isEmpty(goldText) || TextUtils.isEmpty(goldText.trim())) {
            return;
        }
        int gold = 0;
        try {
            gold = Integer.parseInt(goldText.trim());
        } catch (Exception e) {
        }
        animateGold(gold, isAnimate);
    }

    /**
     * 动态展示积分账户，如果需要金额跳动的动画，第二个参数传入true
     */
    public void animateGold(final int gold, final boolean isAnimate) {
        // Zero or negative points show "0" at once, with no background work.
        if (gold <= 0) {
            setGoldOnUI("0");
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            int totalGold = gold;
            int currentGold = 0;

            @Override
            public void run() {
                if (isAnimate) {
                    while (currentGold <= totalGold) {

                        // Ends the count-up once the view leaves the window, but the exact total
                        // is still posted after the loop.
                        if (detached) {
                            break;
                        }

                        //在UI线程中显示最新的积分数
                        setGoldOnUI("" + currentGold);

                        //随机产生一个增量，至少为1
                        double random = Math.random() * gold / 8;
                        // Steps below 1 are raised by 1 so the integer count always moves. With
                        // gold = 4, random is below 0.5, becomes 1.0 to 1.5, and the int cast adds
                        // exactly 1 each pass.
                        if (!(random >= 1)) {
                            random += 1;
                        }
                        currentGold = (int) (currentGold + random);
                        SystemClock.sleep(50);
                    }
                }
                setGoldOnUI("" + totalGold);
            }
        });
    }

    /**
     * 在UI线程中设置积分账户
     */
    public void setGoldOnUI(final String gold) {
        post(new Runnable() {
            @Override
            public void run() {
                setText(gold);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
