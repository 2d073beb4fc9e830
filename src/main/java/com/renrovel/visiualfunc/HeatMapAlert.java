/*
 * Builds a vertical alert with a title and one radio button per period. Choosing a period turns it
 * into a start and end date. A background thread then loads the click data of the current activity
 * for that range. Back on the UI thread, the alert is removed and the heat map is shown through
 * CustomCircleView. radioGroup is static, so it refers to the group of the most recently built
 * alert.
 */
package com.renrovel.visiualfunc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.push.PushConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The alert the floating button opens when no object is selected: a choice of the period whose
 * clicks the heat map of the current page shows.
 */
public class HeatMapAlert extends LinearLayout {

    public static RadioGroup radioGroup;

    /**
     * PERIOD_NAMES and PERIOD_DAYS are parallel arrays. Button ids are index + 1, so checking id 2
     * selects PERIOD_DAYS[1] = 7.
     */
    private static final String[] PERIOD_NAMES = {"今天", "最近7天", "最近30天"};
    private static final int[] PERIOD_DAYS = {1, 7, 30};

    public HeatMapAlert(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(30, 30, 30, 30);
        TextView title = new TextView(context);
        title.setText("点击热图");
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(22);
        addView(title);
        radioGroup = new RadioGroup(context);
        for (int i = 0; i < PERIOD_NAMES.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(PERIOD_NAMES[i]);
            button.setTextColor(Color.BLACK);
            radioGroup.addView(button);
        }
        // The first period is checked before the listener is attached, so this initial check does
        // not trigger a load.
        radioGroup.check(1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                applyRadioChoice(checkedId);
            }
        });
        addView(radioGroup);
    }

    /**
     * Loads the clicks of the chosen period for the current page, then replaces the alert by the
     * heat map.
     */
    public static void applyRadioChoice(int checkedId) {
        final Activity activity = PageInfo.getCurrentActivity();
        // Ids outside 1..3, such as -1 when the group's check is cleared, end here without
        // loading, as does the case with no current activity.
        if (checkedId < 1 || checkedId > PERIOD_DAYS.length || activity == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String endDate = format.format(new Date());
        // The range includes today, so the start goes back days - 1. For 7 days that is 6 ×
        // 86400000 ms earlier; for "today" both dates are equal.
        final String startDate = format.format(new Date(System.currentTimeMillis()
                - (PERIOD_DAYS[checkedId - 1] - 1) * 86400000L));
        // Uses the same simple class name that SensorCustomListener uploads as pagetopic.
        final String pageTopic = activity.getClass().getSimpleName();
        new Thread() {
            @Override
            public void run() {
                ClickTrackApi.loadClickData(pageTopic, startDate, endDate);
                // View changes have to run on the UI thread, so the swap is posted through the
                // activity captured before the thread started.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager mWM = (WindowManager) PushConfig.getAppContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        CustomCircleView.removeAlert(mWM);
                        CustomCircleView.showHeatRect(mWM);
                    }
                });
            }
        }.start();
    }
}
