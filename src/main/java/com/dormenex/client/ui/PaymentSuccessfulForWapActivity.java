/*
 * Shows a static confirmation with the order number, formatted amount and payment type taken
 * straight from the intent, without any network request. Closing through the back icon or the club
 * button posts an unread count of 1 on the event bus, enables the user session and finishes the
 * page.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.UnreadCount;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

/**
 * 支付成功页
 */
public class PaymentSuccessfulForWapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleBackButton;
    private TextView titleView;
    private TextView orderNumberView;
    private TextView payPriceView;
    private TextView payTypeView;
    private View clubView;
    private TextView noticeView;
    private int orderId;
    private String orderSn;
    private double payPrice;
    private String payType;
    private String from;
    private TextView titleNoticeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit_successful_for_wap);
        readExtras();
        findViews();
        setupViews();
        showOrderInfo();
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    /**
     * Missing extras leave the order number and type null, the price 0 and the order id -1.
     */
    private void readExtras() {
        orderId = getIntent().getIntExtra("orderId", -1);
        orderSn = getIntent().getStringExtra("orderSN");
        payType = getIntent().getStringExtra("payType");
        payPrice = getIntent().getDoubleExtra("payPrice", 0);
        from = getIntent().getStringExtra("isFrom");
    }

    @Override
    protected String getPageName() {
        return "PaymentSuccessfulForWapActivity";
    }

    private void findViews() {
        titleBackButton = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        orderNumberView = (TextView) findViewById(R.id.order_number);
        payPriceView = (TextView) findViewById(R.id.order_pay_price);
        payTypeView = (TextView) findViewById(R.id.order_pay_type);
        noticeView = (TextView) findViewById(R.id.order_success_notice);
        titleNoticeView = (TextView) findViewById(R.id.tv_notification_title);
        clubView = findViewById(R.id.goto_club);
    }

    private void setupViews() {
        titleBackButton.setOnClickListener(this);
        titleBackButton.setVisibility(View.VISIBLE);
        titleBackButton.setImageResource(R.drawable.icon_pay_close);
        titleView.setText(R.string.order_commit_successful_title);
        clubView.setOnClickListener(this);
    }

    /**
     * payType is shown exactly as passed, not mapped to a label; a price of 0 is still formatted.
     */
    private void showOrderInfo() {
        orderNumberView.setText(orderSn);
        payPriceView.setText(PriceFormatter.formatRmb(payPrice));
        payTypeView.setText(payType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both ids take the same path; any other click is ignored.
        if (id == R.id.title_back//返回
                || id == R.id.goto_club) {//点击按钮
            postUnreadCountAndFinish();
            closePage();
        }
    }

    private void closePage() {
        finish();
    }

    private void postUnreadCountAndFinish() {
        // Posts an UnreadCount of exactly 1 through EventBus and sets the UserSession singleton
        // enabled before finishing.
        UnreadCount unreadCount = new UnreadCount();
        unreadCount.unreadCount = 1;
        EventBus.post(unreadCount);
        UserSession.getInstance().setEnabled(true);

        finish();
    }
}
