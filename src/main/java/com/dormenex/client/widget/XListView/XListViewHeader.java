/*
 * Pull-to-refresh header whose inflated content starts at height 0 and is grown by
 * setVisibleHeight as the list is pulled. setState swaps the hint text and starts or stops the
 * spinning image, and remembers the current state so that repeated calls with the same state do
 * nothing.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * Pull-to-refresh header of the list views: state 0 pull down, 1 release to refresh, 2 refreshing.
 * Its visible height follows the finger.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private TextView hintText;
    private View loadingImage;
    private RotateAnimation loadingAnimation;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) changes nothing.
     */
    private int state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The header starts fully hidden (height 0).
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        loadingImage = findViewById(R.id.loading_image);
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void setState(int state) {
        // Skipping a repeated state keeps a running spinner from being restarted.
        if (state == this.state) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                loadingImage.clearAnimation();
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                loadingImage.clearAnimation();
                hintText.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                // Only this state starts the animation; the other two clear it.
                loadingImage.startAnimation(loadingAnimation);
                break;
            // Other values change no view but are still stored as the state.
            default:
        }
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0; for example, -15 collapses the header fully.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // The layout height itself, so 0 when collapsed; it is never negative, since
        // setVisibleHeight clamps.
        return container.getLayoutParams().height;
    }
}
