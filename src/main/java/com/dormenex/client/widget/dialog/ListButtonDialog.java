/*
 * Centered dialog with a title, an optional message, a list and one or two buttons, set up through
 * setters before show(). A button click dismisses the dialog first and then calls the listener
 * given to setButtonListeners. A list item click does not dismiss and is passed on only when an
 * item listener is present. The constructor looks up every view once, so each setter can be called
 * right after construction. Two static helpers build, set up and show common variants in a single
 * call.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elderio.ui.R;

public class ListButtonDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private TextView messageView;
    private ListView listView;
    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListButtonDialog(Activity activity) {
        super(activity, R.style.App_Dialog);
        setContentView(R.layout.member_dialog_list);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(android.support.v4.R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        listView = (ListView) findViewById(R.id.listview);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public void setTitleIcon(int iconId) {
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws a
        // drawable only within its bounds. The icon sits to the left of the title text.
        Drawable icon = getContext().getResources().getDrawable(iconId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        titleView.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // The dialog is dismissed before the listener runs, and a missing listener just
                // closes it.
                dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                break;
            case R.id.right_button:
                dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Setting a message also makes its view visible.
     */
    public void setMessage(int msgId) {
        messageView.setText(msgId);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessage(String messageStr) {
        messageView.setText(messageStr);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * 消息文字居中显示
     */
    public void setMessageCentered(String messageStr) {
        messageView.setText(messageStr);
        messageView.setVisibility(View.VISIBLE);
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * A null or empty array changes nothing. One text shows only the left button, coloured red_fc,
     * and hides the right one. Two or more texts show both buttons with the first two texts and
     * ignore the rest, so for ("No", "Yes", "Later") the text "Later" is never shown.
     */
    public void setButtonTexts(String... texts) {
        if (texts == null || texts.length <= 0) {
            return;
        }
        if (texts.length == 1) {
            leftButton.setText(texts[0]);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(getContext().getResources().getColor(R.color.red_fc));
            rightButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(texts[0]);
            rightButton.setText(texts[1]);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This follows the same rules as setButtonTexts but takes string resource ids.
     */
    public void setButtonTextIds(int... textIds) {
        if (textIds == null || textIds.length <= 0) {
            return;
        }
        if (textIds.length == 1) {
            leftButton.setText(textIds[0]);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(getContext().getResources().getColor(R.color.red_fc));
            rightButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(textIds[0]);
            rightButton.setText(textIds[1]);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener sets only the left listener, and the right keeps its earlier value, which is
     * null unless set before. Listeners after the second are ignored. A null or empty array leaves
     * both listeners unchanged.
     */
    public void setButtonListeners(View.OnClickListener... listeners) {
        if (listeners == null || listeners.length <= 0) {
            return;
        }
        if (listeners.length == 1) {
            leftListener = listeners[0];
        } else {
            leftListener = listeners[0];
            rightListener = listeners[1];
        }
    }

    @Override
    public void show() {
        // Gravity is set right before each show so it applies to the window every time the dialog
        // appears.
        getWindow().setGravity(Gravity.CENTER);
        super.show();
    }

    /**
     * Listeners map to the left and right buttons in order. Passing none leaves both buttons that
     * only close the dialog.
     */
    public static void showTitleTwoButtons(Activity activity, int titleId, int leftButtonId,
                                           int rightButtonId, View.OnClickListener... listeners) {
        ListButtonDialog dialog = new ListButtonDialog(activity);
        dialog.setTitle(titleId);
        dialog.setButtonTextIds(leftButtonId, rightButtonId);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * Back presses and outside touches cannot close this dialog, so the single visible button is
     * the only way to close it.
     */
    public static void showMessageOneButton(Activity activity, String message, int buttonId,
                                            View.OnClickListener... listeners) {
        ListButtonDialog dialog = new ListButtonDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButtonTextIds(buttonId);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }
}
