/*
 * Chat input bar that switches between text, voice, emoticon and more panels and hands every
 * action to the ChatView given through setChatView. Clicks go to onClick, which either changes the
 * input mode or calls the ChatView. setInputMode alone decides which panels are visible and
 * whether the soft keyboard shows. Text changes swap the send and more buttons and tell the
 * ChatView the user is typing. The protected voice methods report press, release, cancel and tips
 * to the ChatView without a null check, so setChatView must come before any send, media or voice
 * action.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderio.ui.R;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

/**
 * 聊天输入栏：文字、表情、按住说话和更多（图片、拍照、文件）。按钮的动作交给 ChatView。
 */
public class ChatInput extends RelativeLayout implements View.OnClickListener, TextWatcher {

    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, NONE
    }

    protected TextView voicePanel;
    /**
     * 按住说话按钮是否按着
     */
    protected boolean isHoldVoiceBtn;
    /**
     * The voice panel's position on screen, taken when the button is pressed. A finger above its
     * top cancels the recording.
     */
    protected int[] voicePanelLocation = new int[2];

    private final EditText editText;
    private final View textPanel;
    private final View btnVoice;
    private final View btnKeyboard;
    private final View btnAdd;
    private final View btnSend;
    private final View morePanel;
    private final EmotionLayout emoticonPanel;
    private ChatView chatView;
    /**
     * Starts as NONE; the emoticon and more toggles in onClick compare against it.
     */
    private InputMode inputMode = InputMode.NONE;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        voicePanel = findViewById(R.id.voice_panel);
        editText = findViewById(R.id.input);
        textPanel = findViewById(R.id.text_panel);
        btnVoice = findViewById(R.id.btn_voice);
        btnKeyboard = findViewById(R.id.btn_keyboard);
        btnAdd = findViewById(R.id.btn_add);
        btnSend = findViewById(R.id.btn_send);
        morePanel = findViewById(R.id.morePanel);
        emoticonPanel = findViewById(R.id.emoticonPanel);
        emoticonPanel.attachEditText(editText);
        // One listener serves all these ids, and onClick tells them apart by id.
        for (int id : new int[]{R.id.btn_voice, R.id.btn_keyboard, R.id.btn_emotion, R.id.btn_add, R.id.btn_send,
                R.id.btn_image, R.id.btn_photo, R.id.btn_file}) {
            findViewById(id).setOnClickListener(this);
        }
        editText.addTextChangedListener(this);
        // Focusing the text box, for example by tapping it, switches to text mode and brings up
        // the keyboard.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) setInputMode(InputMode.TEXT);
            }
        });
        voicePanel.setText(R.string.chat_press_talk);
        setInputMode(InputMode.NONE);
        // Runs the text check once while chatView is still null, so the send or more button
        // matches any initial text without calling the ChatView.
        afterTextChanged(editText.getText());
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * Shows the panel of the mode and hides the others. Only the text mode keeps the soft keyboard.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        emoticonPanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        voicePanel.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        // Voice mode swaps the text panel for the hold-to-talk panel and the voice button for the
        // keyboard button; every other mode shows the text panel.
        textPanel.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        btnVoice.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        btnKeyboard.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mode == InputMode.TEXT) {
            // If the box was not focused, requestFocus fires the focus listener, which re-enters
            // setInputMode once with the same TEXT mode.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * Replacing the text runs afterTextChanged, which updates the send and more buttons.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Pressing starts the recording, releasing ends and sends it.
     */
    protected void updateVoiceView() {
        // On press, the panel's screen position is captured for the cancel check and recording
        // starts; on release, the ChatView ends and sends the recording.
        if (isHoldVoiceBtn) {
            voicePanel.setText(R.string.chat_release_send);
            voicePanel.getLocationOnScreen(voicePanelLocation);
            chatView.startSendVoice();
        } else {
            voicePanel.setText(R.string.chat_press_talk);
            chatView.endSendVoice();
        }
    }

    /**
     * Passes state and data to the ChatView unchanged.
     */
    protected void updateVoiceSendingTip(int state, Object data) {
        chatView.updateSendingVoiceTip(state, data);
    }

    /**
     * 录满一分钟，不等松手就发送
     */
    protected void sendVoiceWithMoreOneMinutes() {
        // Clearing the flag first makes updateVoiceView take the release branch, so a one-minute
        // recording ends and is sent just like a normal release.
        isHoldVoiceBtn = false;
        updateVoiceView();
    }

    protected void cancelVoiceSend() {
        // Resets the label and calls cancelSendVoice instead of endSendVoice, so the ChatView
        // discards the recording instead of sending it.
        voicePanel.setText(R.string.chat_press_talk);
        chatView.cancelSendVoice();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        } else if (id == R.id.btn_voice) {
            setInputMode(InputMode.VOICE);
        } else if (id == R.id.btn_keyboard) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.btn_emotion) {
            // Emoticon and more work as toggles: a second tap goes back to text mode with the
            // keyboard, and from any other mode the tap opens their panel.
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_add) {
            setInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        } else if (id == R.id.btn_image) {
            chatView.sendImage();
        } else if (id == R.id.btn_photo) {
            chatView.sendPhoto();
        } else if (id == R.id.btn_file) {
            chatView.sendFile();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * With text the send button replaces the more button, and the chat hears that the user types.
     */
    @Override
    public void afterTextChanged(Editable s) {
        btnSend.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        btnAdd.setVisibility(s.length() > 0 ? GONE : VISIBLE);
        // Every edit that leaves text calls sending, so the ChatView hears once per change;
        // clearing the box calls nothing.
        if (s.length() > 0 && chatView != null) chatView.sending();
    }
}
