/*
 * Centred dialog with a message, a text input and a left button. The typed text reaches the caller
 * by being stored as a tag on the clicked view before the listener runs. setButtonListeners stores
 * the listeners, setMessage makes the message visible and setLeftButtonText labels and shows the
 * left button. A TextWatcher records the latest text and, after each edit, calls onInputFilled or
 * onInputEmpty depending on whether the field holds text.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 支付密码输入dialog
 *
 */
public class PayPwdInputDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView messageView;
    private EditText inputView;
    private TextView leftButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public PayPwdInputDialog(Activity act) {
        super(act, R.style.App_Dialog);
        setContentView(R.layout.o2o_custom_pay_pwd_input_dialog);
        bindViews();
        bindListeners();
    }

    private void bindViews() {

        messageView = (TextView) findViewById(R.id.message);
        inputView = (EditText) findViewById(R.id.input);
        inputView.addTextChangedListener(textWatcher);
        leftButton = (TextView) findViewById(R.id.left_button);

        onInputEmpty();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
    }

    /**
     * The left button dismisses first and then stores the entered text as a String under
     * R.id.item_data on the clicked view, so the listener reads it with getTag.
     */
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.left_button:
                dismiss();
                v.setTag(R.id.item_data, inputView.getText().toString());
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                break;
            case R.id.right_button:
                // This path tags the view with getInputText, which can be null. onInputEmpty runs
                // only when a right listener is set.
                v.setTag(R.id.item_data, getInputText());
                if (rightListener != null) {
                    rightListener.onClick(v);
                    onInputEmpty();
                }
                break;
        }
    }

    /**
     * Returns null when the EditText has no editable text, otherwise its string.
     */
    final String getInputText() {
        Editable text = inputView.getEditableText();

        return null == text
                ? null : text.toString();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    /**
     * Only the first text is used, whatever the count. A null or empty array leaves the button
     * unchanged.
     */
    public void setLeftButtonText(String... texts) {
        if (texts != null && texts.length > 0) {
            int len = texts.length;
            if (len == 1) {
                leftButton.setText(texts[0]);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setText(texts[0]);
                leftButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener sets only the left listener; two or more set left, then right, and the rest are
     * ignored. A null or empty array changes nothing.
     */
    public void setButtonListeners(View.OnClickListener... listeners) {
        if (listeners != null && listeners.length > 0) {
            int len = listeners.length;
            if (len == 1) {
                leftListener = listeners[0];
            } else {
                leftListener = listeners[0];
                rightListener = listeners[1];
            }
        }
    }

    @Override
    public void show() {
        // Gravity is set before each show, so the window is always centred.
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        super.show();
    }

    final void onInputEmpty() {

    }

    final void onInputFilled() {

    }

    /**
     * 内容输入监听
     */
    InputTextWatcher textWatcher = new InputTextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // lastText keeps the latest sequence the EditText passed in.
            lastText = s;
        }

        public void afterTextChanged(Editable s) {

            // Reads the field again instead of using s, so the filled or empty choice matches what
            // getInputText returns.
            if (!TextUtils.isEmpty(getInputText())) {

                    onInputFilled();
            } else {
                onInputEmpty();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * Base watcher with empty callbacks, so the anonymous instance overrides only what it needs
     * and shares the lastText field.
     */
    class InputTextWatcher implements TextWatcher {

        protected CharSequence lastText;

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
