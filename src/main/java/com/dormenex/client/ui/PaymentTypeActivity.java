/*
 * Lets the user pick online payment or pay after delivery and returns the choice to the caller.
 * The incoming PaymentInfo under the "data" extra decides whether the offline option is shown and
 * which option starts checked. Pressing finish builds a new PaymentInfo from the checked button
 * and returns it with RESULT_OK under the same key, while the back icon finishes without setting a
 * result.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.client.bean.PaymentInfo;
import com.elderio.ui.R;

/**
 * 选择支付方式
 */
public class PaymentTypeActivity extends BaseActivity implements View.OnClickListener {

    private View titleBackView;
    private TextView titleView;
    private RadioGroup payInfoGroup;
    private RadioButton onlineRadio;
    private RadioButton offlineRadio;
    private RadioGroup distributionGroup;
    private View finishView;
    private PaymentInfo paymentInfo;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type);
        findViews();
        // findViews must run before setupViews, which uses the radio buttons; readExtras also
        // comes first because setupViews needs paymentInfo.
        readExtras();
        setupViews();
    }

    @Override
    protected String getPageName() {
        return "Payment";
    }

    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        payInfoGroup = (RadioGroup) findViewById(R.id.payment_info_pay_info);
        onlineRadio = (RadioButton) findViewById(R.id.payment_info_pay_online);
        offlineRadio = (RadioButton) findViewById(R.id.payment_info_pay_offline);
        distributionGroup = (RadioGroup) findViewById(R.id.payment_info_distribution_info);
        finishView = findViewById(R.id.payment_info_finish);
    }

    private void readExtras() {
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("data");
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.payment_info_title);
        finishView.setOnClickListener(this);
        // Offline is offered only when the caller allows paying after delivery; then mType 1
        // checks online and any other value checks offline. A null paymentInfo, or no such
        // permission, hides offline and checks online.
        if (paymentInfo != null && paymentInfo.mCanPayAfterDelivery) {
            offlineRadio.setVisibility(View.VISIBLE);
            if (paymentInfo.mType == 1) {
                onlineRadio.setChecked(true);
            } else {
                offlineRadio.setChecked(true);
            }
        } else {
            offlineRadio.setVisibility(View.GONE);
            onlineRadio.setChecked(true);
        }
        // The distribution group always starts on the detail option, and its choice is not
        // returned.
        distributionGroup.check(R.id.payment_info_distribution_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.payment_info_finish:
                returnPaymentInfo();
                break;
        }
    }

    private void returnPaymentInfo() {
        PaymentInfo payInfo = new PaymentInfo();
        // Any checked id other than online, including no selection, yields type 2 with the offline
        // name.
        if (payInfoGroup.getCheckedRadioButtonId() == R.id.payment_info_pay_online) {
            payInfo.mType = 1;
            payInfo.mName = getString(R.string.payment_info_pay_online);
        } else {
            payInfo.mType = 2;
            payInfo.mName = getString(R.string.payment_info_pay_offline);
        }
        // The caller reads the new PaymentInfo from the "data" extra; pressing back leaves the
        // default cancelled result.
        Intent intent = new Intent();
        intent.putExtra("data", payInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
