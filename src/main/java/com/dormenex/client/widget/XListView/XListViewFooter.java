/*
 * Load-more footer that inflates its layout once and, by state, shows either a hint text or a
 * spinning image. The hint text for each state comes from a table that callers may override. The
 * content's bottom margin is set from outside to follow a pull, and hide and show collapse or
 * restore the content's height so the footer takes no space when hidden.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * Load-more footer of the list views: state 0 normal, 1 release to load, 2 loading, 3 no more
 * data. Its bottom margin follows an upward pull.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    private View contentView;
    private TextView hintText;
    private View loadingImage;
    private RotateAnimation loadingAnimation;
    /**
     * Maps a state to a string resource; the loading state has no entry because it shows the
     * spinner instead of text.
     */
    private final SparseIntArray stateTexts = new SparseIntArray();

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout params are set after adding it to give it full
        // width.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        hintText = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        loadingImage = moreView.findViewById(R.id.loading_image);
        // One turn about the image centre every 500 ms, linear and repeated until setState clears
        // it.
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        stateTexts.put(STATE_NORMAL, R.string.xlistview_footer_hint_normal);
        stateTexts.put(STATE_READY, R.string.xlistview_footer_hint_ready);
        stateTexts.put(STATE_NO_MORE, R.string.xlistview_footer_hint_nomore_data);
    }

    /**
     * Replaces the text shown in the given state.
     */
    public void setStateText(int state, int resId) {
        stateTexts.put(state, resId);
    }

    public void setHintTextColor(int color) {
        hintText.setTextColor(color);
    }

    public void setState(int state) {
        if (state == STATE_LOADING) {
            hintText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(loadingAnimation);
        } else {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            // Unknown states, or any state without a text, fall back to the normal hint.
            hintText.setText(stateTexts.get(state, R.string.xlistview_footer_hint_normal));
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * Reads back the margin last set by setBottomMargin, or the layout's own margin until then.
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Hides the footer and takes its height away.
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 as well as GONE; show restores the wrap-content height, so the two calls must
        // be paired.
        lp.height = 0;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.VISIBLE);
    }
}
