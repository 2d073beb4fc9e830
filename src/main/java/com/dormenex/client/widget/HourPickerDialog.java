/*
 * Lets the user pick a start hour and an end hour on two cyclic 24-entry wheels inside a dialog.
 * The Builder creates the dialog and its views once, in its constructor; show attaches the content
 * view, positions both wheels from text hours and returns the dialog without calling its show().
 * Confirm passes both wheel positions to the callback given through setCallback, and confirm,
 * cancel or a touch above the title area closes the dialog and drops the Builder's reference to
 * it.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.log.Logger;
import com.dormenex.client.adapter.EmptyWheelScrollListener;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.client.widget.timewheel.HourWheelView;
import com.dormenex.client.widget.timewheel.NumericWheelAdapter;
import com.elderio.ui.R;

/**
 * 选择起止小时的对话框
 */
public class HourPickerDialog extends BaseDialog {

    public HourPickerDialog(final Activity activity, int theme) {
        super(activity, theme);
    }

    public static class Builder extends EmptyWheelScrollListener implements View.OnClickListener {

        private View contentView;
        private HourPickerDialog dialog;
        private View init;
        private HourWheelView startWheel;
        private HourWheelView endWheel;
        private OnHourSelectedListener callback;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
            initViews();
        }

        private void initViews() {
            dialog = new HourPickerDialog(activity, R.style.ShareDialogStyle);
            // The cancel settings are applied only after the dialog exists, because both setters
            // do nothing while dialog is null.
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            contentView = LinearLayout.inflate(activity, R.layout.select_hour_layout, null);
            init = contentView.findViewById(R.id.clock_title_layout);
            startWheel = (HourWheelView) contentView.findViewById(R.id.wheel_hour_start);
            endWheel = (HourWheelView) contentView.findViewById(R.id.wheel_hour_end);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int dialogViewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                    // The threshold is the display height minus the title layout's height; on a
                    // 1920-pixel display with a 150-pixel title, touches at raw Y up to 1770
                    // dismiss and lower ones only log. Returning false leaves the event
                    // unconsumed.
                    if ((int) event.getRawY() <= (dialogViewHeight - init.getHeight())) {
                        dismiss();
                    } else {
                        Logger.logError("cancel board Error!");
                    }
                    return false;
                }
            });
        }

        public HourPickerDialog show(String start, String end) {
            // The content view is added only while it has no parent, so calling show again on the
            // same Builder does not add it twice.
            if (contentView.getParent() == null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            setupWheels(start, end);
            return dialog;
        }

        /**
         * Nulls the dialog so a second call does nothing; after that setCancelable and
         * setCanceledOnTouchOutside also do nothing.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void setCancelable(boolean isCancelable) {
            if (dialog != null) {
                dialog.setCancelable(isCancelable);
            }
        }

        public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    // The callback is called without a null check, so setCallback must have been
                    // called before confirm is pressed.
                    callback.onHourSelected(getStartHour(), getEndHour());
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
        }

        public int getStartHour() {
            return startWheel.getCurrentItem();
        }

        public int getEndHour() {
            return endWheel.getCurrentItem();
        }

        public Builder setCallback(OnHourSelectedListener callback) {
            this.callback = callback;
            return this;
        }

        public interface OnHourSelectedListener {
            void onHourSelected(int start, int end);
        }

        /**
         * Each wheel shows five rows of 24 entries formatted with "%02d:00" and wraps from the
         * last entry to the first. The current item is the integer parsed from parseHour's result,
         * so text that is not a number there throws NumberFormatException.
         */
        public void setupWheels(String start, String end) {
            startWheel.setVisibleItems(5);
            startWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d:00"));
            startWheel.setCyclic(true);
            startWheel.setCurrentItem(Integer.parseInt(parseHour(start)));
            endWheel.setVisibleItems(5);
            endWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d:00"));
            endWheel.setCyclic(true);
            endWheel.setCurrentItem(Integer.parseInt(parseHour(end)));
        }

        /**
         * Returns the text before the first occurrence of the clock string, or "0" when that
         * string is absent, which puts the wheel on its first entry; if the input begins with the
         * clock string the result is empty and the later parseInt throws.
         */
        private String parseHour(String hour) {
            if (hour.contains(activity.getString(R.string.clock))) {
                return hour.split(activity.getString(R.string.clock))[0];
            } else {
                return "0";
            }
        }
    }
}
