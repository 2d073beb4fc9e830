/*
 * Text view styled as a red rounded badge with centred white text, plus a helper that shows a
 * count on it or hides it.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Round red badge with an unread count.
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // Corners of 9 dp, so a badge about 18 dp tall gets fully round ends.
        background.setCornerRadius(DpUtil.dpToPx(context, 9));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public static class UnreadMsgHelper {
        /**
         * Shows the count, "99+" above 99; zero or less hides the badge.
         */
        public static void show(MsgView view, int num) {
            if (view == null) {
                return;
            }
            if (num <= 0) {
                // GONE rather than INVISIBLE, so the hidden badge takes no room in its layout.
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            // A count of 5 shows "5"; a count of 100 shows "99+".
            view.setText(num > 99 ? "99+" : String.valueOf(num));
        }
    }
}
