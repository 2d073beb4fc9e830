/*
 * A full-screen translucent frame. For each given object rect it adds a text box at that position
 * showing the object's count from ClickTrackApi.clickData. The box is red when a count exists, and
 * a faint blue showing 0 when there is none. The close button is added last.
 */
package com.renrovel.visiualfunc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Full-screen heat map: each object of the screen gets a box with its click count from
 * ClickTrackApi.clickData, red where it was clicked.
 */
public class HeatRectOnObjLayout extends FrameLayout {

    public HeatRectOnObjLayout(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#33000000"));
    }

    public void showObjRects(WindowManager mWM, List<ClickObjInfo> rects) {
        // Boxes from an earlier call are cleared first, so calling again redraws the map instead
        // of stacking boxes.
        removeAllViews();
        int statusBar = SensorCustomListener.getStatusBarHeight(getContext());
        for (ClickObjInfo rect : rects) {
            String count = ClickTrackApi.clickData.get(rect.objKey);
            TextView box = new TextView(getContext());
            box.setText(count == null ? "0" : count);
            box.setTextColor(Color.WHITE);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.parseColor(count == null ? "#444A90E2" : "#88FF0000"));
            LayoutParams lp = new LayoutParams(rect.width, rect.height);
            lp.leftMargin = (int) rect.left;
            // Rects hold screen coordinates, so the status bar height is subtracted. For example,
            // top 300 with a 72 px bar gives a margin of 228.
            lp.topMargin = (int) rect.top - statusBar;
            addView(box, lp);
        }
        CustomCircleView.addCloseButton(mWM);
    }
}
