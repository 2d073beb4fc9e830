/*
 * Displays the text from the "message" intent extra in a dialog layout and reports dismissal
 * gestures on the event bus. Tapping the OK button, tapping the root view or pressing back each
 * post a BadgeCount with count 1 through EventBus; none of these paths calls finish() here.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.BadgeCount;
import com.elderio.ui.R;

public class GlobalAlertActivity extends BaseActivity implements View.OnClickListener {
    private View okButton;
    private String message;
    private TextView messageText;
    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_dialog_list);
        findViews();
        readExtras();
        setupViews();
    }

    /**
     * 找到所有页面的控件资源
     */
    private void findViews() {
        okButton = findViewById(R.id.ok);
        messageText = (TextView) findViewById(R.id.message);
        rootView = findViewById(R.id.root);
    }

    /**
     * 获取所需参数
     */
    private void readExtras() {
        message = getIntent().getStringExtra("message");
    }

    /**
     * 为页面控件设置监听事件
     */
    private void setupViews() {
        okButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // A null or empty extra leaves the text the layout already holds.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
            case R.id.root:
                postBadgeCount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        postBadgeCount();
    }

    private void postBadgeCount() {
        BadgeCount count = new BadgeCount();
        count.count = 1;
        EventBus.post(count);
    }

    @Override
    protected String getPageName() {
        return GlobalAlertActivity.class.getSimpleName();
    }
}
