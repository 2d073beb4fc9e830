/*
 * Shows a centered dialog in a blue-styled layout whose buttons are RoundTextView views, with a
 * one-button mode that widens the button and fills it with color. The constructor inflates the
 * layout, binds each view by id and registers itself for button and list clicks. Callers then set
 * the title, message, button texts and listeners before calling show. On a tap, onClick dismisses
 * first and then fires the handlers registered for that side. The two static helpers build a
 * one-button or two-button dialog in a single call.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

/**
 * 单按钮dialog
 */
public class SingleButtonDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private TextView titleView;
    private RoundTextView leftButton, rightButton;
    private LinearLayout editLayout;
    private EditText editText;
    private CheckBox checkBox;
    private TextView messageView;

    /**
     * Only the right button forwards the edit text, because the left branch of onClick has no
     * input callback.
     */
    private InputCallback rightInputCallback;

    /**
     * Given the check box state from the matching side's branch in onClick.
     */
    private CheckCallback leftCheckCallback, rightCheckCallback;

    private LinearLayout messageLayout;

    private ListView listView;

    private View lineView;

    private View.OnClickListener leftListener, rightListener;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * While true, a tap on either button dismisses before the callbacks run.
     */
    private boolean autoDismiss = true;

    /**
     * Disables cancel on outside touch; the back key still follows setCancelable.
     */
    public SingleButtonDialog(Activity context) {
        super(context, R.style.App_Dialog);
        this.setContentView(R.layout.custom_bule_single_btn_dialog_list);
        activity = context;

        setCanceledOnTouchOutside(false);

        bindViews();

        bindListeners();
    }

    /**
     * The layout must hold RoundTextView views for both button ids, or these casts throw
     * ClassCastException during construction.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(android.support.v4.R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        messageLayout = (LinearLayout) findViewById(R.id.message_lay);
        listView = (ListView) findViewById(R.id.listview);
        leftButton = (RoundTextView) findViewById(R.id.left_button);
        rightButton = (RoundTextView) findViewById(R.id.right_button);
        editLayout = (LinearLayout) this.findViewById(R.id.edit_lay);
        editText = (EditText) this.findViewById(R.id.edit_view);
        checkBox = (CheckBox) this.findViewById(R.id.check_view);
        lineView = findViewById(R.id.line_view);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses when autoDismiss is set and then calls its non-null handlers in
        // order: listener, then input callback (right only), then check callback.
        switch (v.getId()) {
            case R.id.left_button: {
                if (autoDismiss) {
                    dismiss();
                }
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                if (leftCheckCallback != null) {
                    Boolean chenchk_selected = checkBox.isChecked();
                    leftCheckCallback.onChecked(chenchk_selected);
                }
                break;
            }
            case R.id.right_button: {
                if (autoDismiss) {
                    dismiss();
                }
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                if (rightInputCallback != null) {
                    String input = editText.getText().toString();
                    rightInputCallback.onInput(input);
                }
                if (rightCheckCallback != null) {
                    Boolean chenchk_selected = checkBox.isChecked();
                    rightCheckCallback.onChecked(chenchk_selected);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Also makes the message container visible, so the text shows even if the container was
     * hidden.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据传入的按钮个数，决定显示单个条、双个按钮
     */
    public void setButtonTexts(int... textIds) {
        // A null or empty argument does nothing. One id shows only the left button in white on a
        // blue_029 fill and hides the right. Two or more use the first two ids and fill the right
        // button instead, while the left keeps its layout styling.
        if (textIds != null && textIds.length > 0) {
            if (textIds.length == 1) {
                leftButton.setText(textIds[0]);
                leftButton.setVisibility(View.VISIBLE);
                // The width is set in a posted Runnable, so it runs later on the UI thread instead
                // of immediately; the 185 value goes through CommonUtils.dpToPx before setWidth.
                leftButton.post(new Runnable() {
                    @Override
                    public void run() {
                        leftButton.setWidth(CommonUtils.dpToPx(185.0F));
                    }
                });

                // Colors are resolved from resource ids through getColor; the background is set
                // through the RoundTextView delegate.
                leftButton.setTextColor(getContext().getResources().getColor(R.color.white));
                leftButton.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.blue_029));

                rightButton.setVisibility(View.GONE);
            } else {
                leftButton.setText(textIds[0]);
                rightButton.setText(textIds[1]);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                //只有一个按钮的情况下
                if(textIds.length == 1){
                    leftButton.setTextColor(getContext().getResources().getColor(R.color.blue_029));
                    leftButton.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }else{
                    rightButton.setTextColor(getContext().getResources().getColor(R.color.white));
                    rightButton.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.blue_029));
                }
            }
        }
    }

    /**
     * Maps listeners the same way as the button texts: index 0 to the left button and index 1 to
     * the right. A null or empty argument keeps the earlier listeners.
     */
    public void setButtonListeners(View.OnClickListener... listeners) {
        if (listeners != null && listeners.length > 0) {
            if (listeners.length == 1) {
                leftListener = listeners[0];
            } else {
                leftListener = listeners[0];
                rightListener = listeners[1];
            }
        }
    }

    @Override
    public void show() {
        // Gravity is applied on every show, so the window is centered however the caller set it
        // up.
        getWindow().setGravity(Gravity.CENTER);
        super.show();
    }

    /**
     * Passing a single button id selects the widened, filled left button; the listener is attached
     * to that button.
     */
    public static void showSingleButton(Activity context, String title, String message, int buttonRes, View.OnClickListener listener) {
        SingleButtonDialog dialog = new SingleButtonDialog(context);
        dialog.setMessage(message);
        dialog.setTitleText(title);
        dialog.setButtonTexts(buttonRes);
        dialog.setButtonListeners(listener);
        dialog.show();
    }

    /**
     * With two ids the left button keeps its layout styling and the right one is filled blue_029;
     * listeners map left then right.
     */
    public static void showTwoButtons(Activity context, int titleId, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        SingleButtonDialog dialog = new SingleButtonDialog(context);
        dialog.setTitle(titleId);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * This type is separate from ConfirmDialog.InputCallback despite the same shape, so an
     * implementation of one cannot be passed where the other is expected.
     */
    public interface InputCallback {
        void onInput(String input);
    }

    /**
     * Receives the value of CheckBox.isChecked boxed into a Boolean, so onClick never passes null.
     */
    public interface CheckCallback {
        void onChecked(Boolean checkbox_selected);
    }
}
