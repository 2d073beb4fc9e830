/*
 * Shows a small wrap-content notice popup that closes when its content is tapped, on back or an
 * outside touch, or three seconds after the caller invokes dismissDelayed.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.elderio.ui.R;

public class SeckillNoticePopup extends SafePopupWindow {

    private View contentView;

    public SeckillNoticePopup(Activity context) {
        super(context);
        contentView = LayoutInflater.from(AppContext.getInstance()).
                inflate(R.layout.pop_seckill_notice_set, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Schedules dismiss 3000 ms later through the content view. If the user has already closed the
     * popup, the timer still fires and calls dismiss again.
     */
    public void dismissDelayed() {
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

}
