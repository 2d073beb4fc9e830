/*
 * Title bar that inflates a header layout into itself and offers chainable setters that return
 * this. Title, icons and right text become visible only when given a positive resource id or
 * non-empty text and are hidden otherwise. Click listeners and the enabled flag go to whichever
 * side view is visible at call time, icon before text, so the combined setters set images and text
 * before listeners. The constructor casts its context to Activity, so the view must be built with
 * an Activity context.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 通用标题
 */
public class CommonTitle extends RelativeLayout {
    public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonTitle(Context context) {
        super(context);
        initView(context);
    }

    private TextView titleText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftText;
    private TextView rightText;
    private TextView rightAlertCount;

    /**
     * 头部布局
     */
    private View headerView;
    private Activity activity;

    private void initView(Context context) {
        // Throws ClassCastException when inflated with a non-Activity context, such as the
        // application context.
        activity = (Activity) context;
        headerView = View.inflate(context, R.layout.common_app_header, this);
        titleText = (TextView) headerView.findViewById(R.id.titlebar_tv);
        leftIcon = (ImageView) headerView.findViewById(R.id.titlebar_iv_left);
        rightIcon = (ImageView) headerView.findViewById(R.id.titlebar_iv_right);
        leftText = (TextView) headerView.findViewById(R.id.titlebar_tv_left);
        rightText = (TextView) headerView.findViewById(R.id.titlebar_tv_right);
        rightAlertCount = (TextView) headerView.findViewById(R.id.titlebar_tv_right_alertcount);
    }


    /**
     * 设置标题
     */
    public CommonTitle setTitle(int titleId) {
        // An id of 0 or less hides the title and leaves its old text.
        titleText.setVisibility(titleId > 0 ? VISIBLE : GONE);
        if (titleId > 0) {
            titleText.setText(getResources().getString(titleId));
        }
        return this;
    }

    /**
     * 设置左边图标
     */
    public CommonTitle setLeftIcon(int imageId) {
        leftIcon.setVisibility(imageId > 0 ? VISIBLE : GONE);
        // The image is set even when hidden; id 0 clears it.
        leftIcon.setImageResource(imageId);
        return this;
    }

    /**
     * 设置左边图标响应动作 Listener
     */
    public CommonTitle setLeftClickListener(View.OnClickListener listener) {
        // Bound to the icon if it is visible, else to the left text; with neither visible the
        // listener is dropped, so this must come after setLeftIcon.
        if (leftIcon.getVisibility() == VISIBLE) {
            leftIcon.setOnClickListener(listener);
        } else if (leftText.getVisibility() == VISIBLE) {
            leftText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置右边图标
     */
    public CommonTitle setRightIcon(int imageId) {
        rightIcon.setVisibility(imageId > 0 ? VISIBLE : GONE);
        rightIcon.setImageResource(imageId);
        return this;
    }


    /**
     * 设置右边文字
     */
    public CommonTitle setRightText(String text) {
        // Null or empty text hides the right text.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        rightText.setText(text);
        return this;
    }

    /**
     * 设置右边图标响应动作 Listener
     */
    public CommonTitle setRightClickListener(View.OnClickListener listener) {
        // The icon takes priority: when a right icon is visible it gets the listener even if right
        // text is also shown.
        if (rightIcon.getVisibility() == VISIBLE) {
            rightIcon.setOnClickListener(listener);
        } else if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置标题行为，标题、左标志、左动作
     */
    public CommonTitle setLeftAction(int titleId, int leftImageId,
                                     View.OnClickListener leftListener) {
        setTitle(titleId).setLeftIcon(leftImageId).setLeftClickListener(leftListener);
        return this;
    }


    /**
     * 设置标题行为，标题、左标志、左动作、右文字、右动作
     */
    public CommonTitle setLeftAndRightActions(int titleId, int leftImageId,
                                              View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        // Right text is set before the right listener so a non-empty text is visible when the
        // listener is bound; a right icon left visible by an earlier call would still take the
        // listener.
        setTitle(titleId).setLeftIcon(leftImageId).setLeftClickListener(leftListener).setRightText(rightText).setRightClickListener(rightListener);
        return this;
    }

    /**
     * 设置右边是否有效
     */
    public CommonTitle setRightEnabled(boolean enabled) {
        // Applies to the same view setRightClickListener would choose; with neither visible
        // nothing changes.
        if (rightIcon.getVisibility() == VISIBLE) {
            rightIcon.setEnabled(enabled);
        } else if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置标题、左右动作行为
     *
     * @param titleId      标题
     * @param leftImageId    左图标
     * @param leftListener   左动作
     * @param rightImageId   右图标
     * @param rightListener  右动作
     */
    public CommonTitle setRightIconAction(int titleId, int leftImageId,
            View.OnClickListener leftListener, int rightImageId, View.OnClickListener rightListener) {
        // The right icon is shown before its listener is bound, matching the visibility check in
        // setRightClickListener.
        setTitle(titleId).setLeftIcon(leftImageId).setLeftClickListener(leftListener)
                         .setRightIcon(rightImageId).setRightClickListener(rightListener);
        return this;
    }
}
