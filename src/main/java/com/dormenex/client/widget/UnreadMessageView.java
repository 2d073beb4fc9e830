/*
 * Holds a banner that stays hidden until slideOut shows it with a short slide in from its own
 * right edge. A tap hides it before telling the listener, so the listener already sees it gone.
 * With no listener set, a tap just hides it.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Unread-count banner of the chat: hidden until slideOut() slides it in from the right edge;
 * a tap tells the listener and hides it again.
 */
public class UnreadMessageView extends TextView implements View.OnClickListener {

    private OnUnReadMessageClickListener listener;

    public UnreadMessageView(Context context) {
        this(context, null);
    }

    public UnreadMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden from construction, so the banner appears only after slideOut.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void setUnReadMessageOnclickListener(OnUnReadMessageClickListener listener) {
        this.listener = listener;
    }

    public void slideOut() {
        setVisibility(VISIBLE);
        // The animation starts one full view width to the right (RELATIVE_TO_SELF 1f) and ends in
        // place over 300 ms. Only x changes.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Hiding comes before the callback, so a listener that calls slideOut again shows the
        // banner anew.
        setVisibility(GONE);
        if (listener != null) {
            listener.onUnReadMessageOnClickListener(v);
        }
    }

    public interface OnUnReadMessageClickListener {
        void onUnReadMessageOnClickListener(View v);
    }
}
