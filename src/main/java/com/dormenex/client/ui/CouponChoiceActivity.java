/*
 * Shows a two-tab coupon picker: a usable-coupon fragment (type 1) and an unusable-coupon fragment
 * (type 2), both built from intent extras and stacked in one container, with only the checked
 * tab's fragment visible. An observer registered in onCreate and removed in onDestroy takes
 * CouponListEvent updates. Each update overwrites the selected ids and both counts, relabels the
 * tabs and passes the coupon list to the unusable fragment. Notice titles come from a request run
 * through BackgroundExecutor and are shown in a dialog from the title-bar button. Confirming
 * returns the current ids string to the caller as the "data" extra with RESULT_OK.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CouponInstructionsTask;
import com.dormenex.api.result.CouponNoticeResult;
import com.dormenex.api.result.OrderCouponInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.fragment.CouponChoiceFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.CouponListEvent;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.dialog.CouponNoticeDialog;
import com.elderio.ui.R;

import java.util.List;

public class CouponChoiceActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 已选择的优惠券标志组
     */
    private String couponIds;
    /**
     * 可用优惠券数量
     */
    private int enableCount;
    /**
     * 不可用优惠券数量
     */
    private int disableCount;
    /**
     * 是否使用九券
     */
    private int useCashBack;
    /**
     * 是否使用补贴券
     */
    private int useAllowance;
    /**
     * 是否是立即购买
     */
    private int buyImmediately;
    /**
     * 提示组
     */
    private List<String> couponTitles;
    private String preSellProduct;
    private View titleBack;
    private TextView titleText, titleRight;
    private RadioGroup couponTabs;
    private RadioButton enableTab, disableTab;
    private View okButton;
    private CouponChoiceFragment enableFragment, disableFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_choice);
        // Registered before the views and fragments exist. The handler writes to the tabs and the
        // unusable fragment, which the next three calls set up.
        EventBus.register(couponObserver);
        findViews();
        readExtras();
        setupViews();
        addFragments();
    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (TextView) findViewById(R.id.title_right);
        couponTabs = (RadioGroup) findViewById(R.id.coupon_tabs);
        enableTab = (RadioButton) findViewById(R.id.coupon_tab_enable);
        disableTab = (RadioButton) findViewById(R.id.coupon_tab_disable);
        okButton = findViewById(R.id.ok);
    }

    /**
     * Missing int extras default to 0. couponIds and preSellProduct stay null when absent or when
     * there is no intent. Both fragments take the same arguments and differ only in the type
     * number.
     */
    private void readExtras() {
        if (getIntent() != null) {
            couponIds = getIntent().getStringExtra("couponIds");
            enableCount = getIntent().getIntExtra("enableCoupons", 0);
            disableCount = getIntent().getIntExtra("disableCoupons", 0);
            useCashBack = getIntent().getIntExtra("isUseCashBack", 0);
            useAllowance = getIntent().getIntExtra("isUseAllowance", 0);
            buyImmediately = getIntent().getIntExtra("isBuyImmediately", 0);
            preSellProduct = getIntent().getStringExtra("preSellProduct");
        }
        // type 1: usable coupons, type 2: unusable coupons
        enableFragment = CouponChoiceFragment.newInstance(couponIds, useCashBack, useAllowance, buyImmediately, 1, preSellProduct);
        disableFragment = CouponChoiceFragment.newInstance(couponIds, useCashBack, useAllowance, buyImmediately, 2, preSellProduct);
        // The notice request starts here, once the extras have been read, and runs inside a
        // Runnable handed to BackgroundExecutor.
        loadNoticeInBackground();
    }

    private void setupViews() {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.coupon_choice_title);
        titleRight.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The listener is attached before setChecked(true), so checking the usable tab fires
        // onCheckedChanged, which draws the indicator under it.
        couponTabs.setOnCheckedChangeListener(this);
        enableTab.setChecked(true);
        enableTab.setText(getString(R.string.coupon_choice_enable, String.valueOf(enableCount)));
        disableTab.setText(getString(R.string.coupon_choice_disable, String.valueOf(disableCount)));
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(getString(R.string.coupon_choice_note));
    }

    /**
     * Both fragments go into R.id.coupon_content, the unusable one first. Then it is hidden and
     * the usable one shown, so the screen opens on the usable list. Each step commits its own
     * transaction.
     */
    private void addFragments() {
        enableFragment = CouponChoiceFragment.newInstance(couponIds, useCashBack, useAllowance, buyImmediately, 1, preSellProduct);
        disableFragment = CouponChoiceFragment.newInstance(couponIds, useCashBack, useAllowance, buyImmediately, 2, preSellProduct);
        getSupportFragmentManager().beginTransaction().add(R.id.coupon_content, disableFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.coupon_content, enableFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(disableFragment).commit();
        getSupportFragmentManager().beginTransaction().show(enableFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                new CouponNoticeDialog(this, couponTitles).show();
                break;
            // couponIds is the value last set by the event observer, or the incoming extra if no
            // event has arrived.
            case R.id.ok:
                Intent data = new Intent();
                data.putExtra("data", couponIds);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.coupon_tab_enable:
                getSupportFragmentManager().beginTransaction().hide(disableFragment).commit();
                getSupportFragmentManager().beginTransaction().show(enableFragment).commit();
                okButton.setVisibility(View.VISIBLE);
                break;
            case R.id.coupon_tab_disable:
                getSupportFragmentManager().beginTransaction().hide(enableFragment).commit();
                getSupportFragmentManager().beginTransaction().show(disableFragment).commit();
                okButton.setVisibility(View.GONE);
                break;
        }
        // Runs after every tab change so the bar moves under the newly checked tab.
        updateTabIndicator(group);
    }

    private void loadNoticeInBackground() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadCouponNotice();
            }
        });
    }

    /**
     * Both labels are rebuilt from the counts the observer has just stored. Only the unusable
     * fragment receives the list.
     */
    private void updateCoupons(List<OrderCouponInfo.CouponItem> couponItems) {
        enableTab.setText(getString(R.string.coupon_choice_enable, String.valueOf(enableCount)));
        disableTab.setText(getString(R.string.coupon_choice_disable, String.valueOf(disableCount)));
        disableFragment.setCoupons(couponItems);
    }

    private void loadCouponNotice() {
        CouponInstructionsTask request = new CouponInstructionsTask();
        CallbackRegistry.addJsonCallback(appContext.hashCode(), request);
        new ApiRequest<CouponNoticeResult>(request).request(
                new ResultCallback<CouponNoticeResult>() {

                    @Override
                    public void onUIResult(RootResult<CouponNoticeResult> uiResult) {
                        // A response arriving after the screen starts finishing is dropped.
                        if (isFinishing())
                            return;
                        // On a failed business check or a network error, couponTitles keeps its
                        // old value, null until a successful response. The notice dialog receives
                        // whatever it holds.
                        if (RootResult.isBusinessOk(uiResult))
                            couponTitles = uiResult.mData.mTitles;
                    }

                    // 网络出错
                    @Override
                    public void onUIError(int code, String errMsg) {
                    }
                }, CouponNoticeResult.class);
    }

    /**
     * getType returns CouponListEvent.class, the event class this observer is declared for.
     */
    private TypedObserver<CouponListEvent> couponObserver = new TypedObserver<CouponListEvent>() {
        @Override
        public void notify(CouponListEvent data) {
            handleEvent(data);
        }

        public void handleEvent(CouponListEvent data) {
            if (data != null) {
                // The event fields map as they stand: title to the selected ids, page to the
                // usable count, total to the unusable count. A null event changes nothing.
                couponIds = data.title;
                enableCount = data.page;
                disableCount = data.total;
                updateCoupons(data.coupons);
            }

        }

        @Override
        public Class<CouponListEvent> getType() {
            return CouponListEvent.class;
        }
    };


    /**
     * 更新优惠券tab下面的指示块的位置
     *
     * @param group tab 容器
     */
    private void updateTabIndicator(RadioGroup group) {
        // The bar width follows the checked tab's text measured at 13sp. For example, with
        // scaledDensity 3 the text size is 39px; a label measuring 120px gives a bar 120px wide
        // and 2dp high.
        RadioButton checkedRadioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        Drawable indicator = getResources().getDrawable(R.drawable.shape_nav_indicator);
        Drawable transparentIndicator = getResources().getDrawable(R.drawable.shape_trans_indicator);
        TextPaint paint = new TextPaint();
        paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        int indicatorWidth = (int) paint.measureText(checkedRadioButton.getText().toString());
        indicator.setBounds(0, 0, indicatorWidth, CommonUtils.dpToPx(this, 2.0F));
        transparentIndicator.setBounds(0, 0, indicatorWidth, CommonUtils.dpToPx(this, 2.0F));

        int count = group.getChildCount();
        // Every child is cast to RadioButton, so the group must hold only radio buttons. Each gets
        // a transparent bar of the same size, keeping all labels at the same height.
        for (int idx = 0; idx < count; ++idx) {
            RadioButton radioButton = (RadioButton) group.getChildAt(idx);
            radioButton.setCompoundDrawables(null, null, null, transparentIndicator);
        }
        // Set after the loop so the checked tab's visible bar replaces the transparent one it just
        // received.
        checkedRadioButton.setCompoundDrawables(null, null, null, indicator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this destroyed activity's views.
        EventBus.unregister(couponObserver);
    }

    @Override
    protected String getPageName() {
        return "Select_coupons";
    }
}
