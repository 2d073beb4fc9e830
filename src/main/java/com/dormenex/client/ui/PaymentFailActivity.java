/*
 * Shows the failed-payment screen for one order, built from the order id, number and price extras.
 * Its three buttons open the order detail, open the home tab, or start paying again with the same
 * values. Each of them, and the title button shown as a close icon, finishes this screen.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

public class PaymentFailActivity extends BaseActivity implements OnClickListener {

    private ImageView titleBackView;
    private TextView titleView;
    private View orderDetailView;
    private View pickView;
    private View payAgainView;
    private String orderSN;//订单号
    private int orderId;//订单id
    private double payPrice;//支付的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit_fail);
        // Extras are read before the views are set up; setupViews relies on findViews having run
        // first.
        readExtras();
        findViews();
        setupViews();
    }

    private void readExtras() {
        orderId = getIntent().getIntExtra("orderId", -1);
        orderSN = getIntent().getStringExtra("orderSN");
        // A missing price becomes 0, and 0 is then passed to the retry.
        payPrice = getIntent().getDoubleExtra("payPrice", 0);
    }

    private void findViews() {
        titleBackView = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        orderDetailView = findViewById(R.id.order_detail);
        pickView = findViewById(R.id.pick);
        payAgainView = findViewById(R.id.pay_again);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        titleBackView.setImageResource(R.drawable.icon_pay_close);
        titleView.setText(R.string.order_commit_fail_title);
        orderDetailView.setOnClickListener(this);
        pickView.setOnClickListener(this);
        payAgainView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.order_detail:
            openOrderDetail();
            break;
        case R.id.pick:
            openHome();
            break;
        case R.id.pay_again:
            payAgain();
            break;
        case R.id.title_back:
            finish();
            break;
        }
    }

    private void openOrderDetail() {
        Navigator.openOrderDetail(activity, orderSN, orderId);
        finish();
    }

    private void openHome() {
        Navigator.openTab(activity, TabType.HOME);
        finish();
    }

    private void payAgain() {
        // Hands back the same order number, id and price this screen received, then closes it.
        Navigator.openPayAgain(activity, orderSN, orderId, payPrice);
        finish();
    }

    @Override
    protected String getPageName() {
        return "Failed_pay";
    }

}
