/*
 * Shows a centred two-button dialog whose layout also holds a phone-number check view, which
 * callers reach through getPhoneNumberView. The constructor inflates the layout, looks up the
 * views and sends both buttons' clicks to this dialog. onClick dismisses first while
 * dismissOnClick is true, then forwards the click to the listener stored for that button by
 * setButtonListeners. Listeners are read only when a click arrives, so they may be set at any time
 * before that.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dormenex.client.widget.CheckPhoneNumber2View;
import com.elderio.ui.R;

public class AccountCancelDialog extends BaseDialog implements View.OnClickListener{

    private TextView leftButton;
    private TextView rightButton;
    private CheckPhoneNumber2View phoneNumberView;
    private Activity activity;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Starts true, so each button click closes the dialog before the caller's listener runs.
     */
    private boolean dismissOnClick = true;

    public AccountCancelDialog(Activity act) {
        super(act, R.style.App_Dialog);
        setContentView(R.layout.account_cancel_dialog);
        this.activity = act;
        // Taps outside the window leave the dialog open; it closes through the buttons.
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
        phoneNumberView = (CheckPhoneNumber2View) findViewById(R.id.checkPhoneNumberView);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public CheckPhoneNumber2View getPhoneNumberView() {
        return phoneNumberView;
    }


    @Override
    public void setCancelable(boolean autoDismiss) {
        super.setCancelable(autoDismiss);
    }

    /**
     * Dismissal comes before the listener call, so a listener that opens another dialog does so
     * while this one is closing. Clicks from any other view id match no case and do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_button:
                if(dismissOnClick) {
                    dismiss();
                }
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                break;
            case R.id.right_button:
                if(dismissOnClick) {
                    dismiss();
                }
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                break;
        }
    }

    /**
     * One listener sets only the left button. Two or more set left, then right, and the rest are
     * ignored. A null or empty array leaves both unchanged. With a single listener the right
     * button keeps its previous listener, which is null by default, and then only dismisses.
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
        // Gravity is set just before showing, so every call to show re-centres the window.
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        super.show();
    }
}
