/*
 * Recording overlay built in code: a microphone image above a line of tip text, stacked vertically
 * and centered. showRecording sets the first tip and starts an endless fade on the microphone.
 * updateVoiceTip changes the tip for states 1 to 3, and for any other state it stops the fade
 * through release.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 录音时的提示：闪动的话筒和一行提示
 */
public class VoiceSendingView extends LinearLayout {

    private final ImageView microphone;
    private final TextView tip;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        microphone = new ImageView(context);
        microphone.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(microphone);
        tip = new TextView(context);
        addView(tip);
    }

    public void showRecording() {
        tip.setText(R.string.chat_voice_up_cancel);
        // Fades from full to 30 percent opacity over 500 ms and back, repeating until release
        // clears it.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        microphone.startAnimation(animation);
    }

    public void release() {
        microphone.clearAnimation();
    }

    /**
     * @param state 1 录音中，2 松开将取消，3 剩余秒数 data，4 结束
     */
    public void updateVoiceTip(int state, Object data) {
        switch (state) {
            case 1:
                tip.setText(R.string.chat_voice_up_cancel);
                break;
            case 2:
                tip.setText(R.string.chat_voice_release_cancel);
                break;
            case 3:
                // data fills the string resource's format argument as passed, for example an
                // Integer 10.
                tip.setText(getContext().getString(R.string.chat_voice_remaining_seconds, data));
                break;
            // State 4 and any unknown state stop the animation but leave the tip text as it was.
            default:
                release();
                break;
        }
    }
}
