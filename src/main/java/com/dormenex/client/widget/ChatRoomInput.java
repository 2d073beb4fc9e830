/*
 * Adds press-and-hold voice recording on the voice panel to a chat input, capped at one minute by
 * a countdown. Pressing starts the countdown and shows tip 1. Moving above the panel's top shows
 * tip 2, and moving back shows tip 1. Releasing stops the countdown and either cancels the send,
 * if the finger is above the panel, or resets the voice view. The countdown listener shows tip 3
 * with the seconds left during the last ten seconds. At zero it ends recording and sends the voice
 * through sendVoiceWithMoreOneMinutes.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dormenex.log.Logger;
import com.dormenex.client.util.CountdownHelper;
import com.tencent.qcloud.ui.ChatInput;

public class ChatRoomInput extends ChatInput {
    /**
     * Cleared when the countdown runs out, so a release after the time limit does not reset the
     * voice view a second time.
     */
    private boolean recordingVoice;

    private CountdownHelper countdownHelper;
    private CountdownHelper.OnCountdownListener recorderListener = new CountdownHelper.OnCountdownListener() {
        @Override
        public void onTick(CountdownHelper.TimeParts time) {
            if (time.totalSeconds > 0) {
                // Tip 3 appears only while 1 to 9 seconds remain.
                if (time.totalSeconds < 10) {
                    updateVoiceSendingTip(3, time.seconds);
                }
            } else {
                recordingVoice = false;
                updateVoiceSendingTip(4, null);
                sendVoiceWithMoreOneMinutes();
            }
        }
    };

    public ChatRoomInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVoiceTouch(context, attrs);
    }

    private void initVoiceTouch(Context context, AttributeSet attrs) {
        voicePanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.info("RecorderUtil", " MotionEvent.ACTION_DOWN   ");
                        recordingVoice = true;
                        isHoldVoiceBtn = true;
                        updateVoiceView();
                        startVoiceRecording();
                        updateVoiceSendingTip(1, null);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.info("RecorderUtil", "   MotionEvent.ACTION_MOVE  ");
                        // voicePanelLocation[1] is compared with the raw screen y of the finger; a
                        // smaller y means the finger is above the panel's top.
                        if (event.getRawY() < voicePanelLocation[1]) {
                            updateVoiceSendingTip(2, null);
                        } else {
                            updateVoiceSendingTip(1, null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Logger.info("RecorderUtil", "    MotionEvent.ACTION_UP  ");
                        updateVoiceSendingTip(4, null);
                        stopVoiceRecording();
                        isHoldVoiceBtn = false;
                        // The same above-the-panel test decides at release whether the recording
                        // is cancelled.
                        if (event.getRawY() < voicePanelLocation[1]) {
                            Logger.info("RecorderUtil", "    cancelVoiceSend ");
                            cancelVoiceSend();
                        } else {
                            if (recordingVoice) {
                                recordingVoice = false;
                                updateVoiceView();
                            }
                        }
                        break;
                }
                // Consuming every event keeps the panel receiving the rest of the gesture.
                return true;
            }
        });
    }


    public void startVoiceRecording() {
        // Any earlier countdown is stopped before a new one is made, so only one timer drives the
        // listener.
        if (countdownHelper != null) {
            countdownHelper.stop();
        }
        countdownHelper = new CountdownHelper(60 * 1000, recorderListener);
        countdownHelper.start();
    }

    public void stopVoiceRecording() {
        if (countdownHelper != null) {
            countdownHelper.stop();
        }
    }
}
