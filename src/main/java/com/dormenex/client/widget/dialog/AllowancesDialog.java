/*
 * Shows the allowances from a product detail as pages in a dialog and lets the user claim one by
 * tapping it. The list is copied once at construction and handed to the pager adapter. Left and
 * right arrows step through the pages, and the shared position field together with the page
 * listener keeps the arrows hidden at either end. Tapping an item claims that allowance through a
 * network request when a user session exists, and starts login otherwise. The dialog shows itself
 * at the end of construction, so callers need not call show.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AllowanceDraw;
import com.dormenex.api.result.AllowancesResult;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ProductAllowanceAdapter;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AllowancesDialog extends BaseDialog implements View.OnClickListener{
    private ImageView closeButton;
    private ImageView rightButton;
    private ImageView leftButton;
    private ViewPager pager;
    private Activity activity;
    /**
     * Filled once in initView and shared by reference with the adapter and the arrow logic; it
     * stays empty when the detail or its list is null.
     */
    private List<ProductDetailResult.AllowanceList> allowances = new ArrayList<>();
    /**
     * Index of the page the arrow buttons treat as current; arrow clicks move it by one and
     * onPageSelected overwrites it, so swipes and clicks stay in step.
     */
    private int position;

    public AllowancesDialog(Activity activity,ProductDetailResult productDetailResult) {
        super(activity, R.style.Allowances_AlertDialog_style);
        initView(activity,productDetailResult);
    }

    private void initView(Activity activity,ProductDetailResult productDetailResult) {
        this.activity = activity;
        setContentView(R.layout.dialog_allowances);
        setOwnerActivity(this.activity);
        getWindow().setGravity(Gravity.CENTER);//设置位置
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        leftButton = (ImageView) findViewById(R.id.dialog_left);
        rightButton = (ImageView) findViewById(R.id.dialog_right);
        pager = (ViewPager) findViewById(R.id.allowances_vp);
        pager.setCurrentItem(0,false);

        if (productDetailResult != null && productDetailResult.mAllowanceList != null) {
            allowances.addAll(productDetailResult.mAllowanceList);
        }

        ProductAllowanceAdapter productAllowanceAdapter = new ProductAllowanceAdapter(this.activity);
        productAllowanceAdapter.setClickListener(itemClickListener);
        productAllowanceAdapter.setAllowances(allowances);
        // With a single allowance there is nowhere to page, so both arrows are hidden from the
        // start.
        if (allowances.size() == 1) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        pager.setOnPageChangeListener(new PageListener());
        pager.setPageMargin(10);
        pager.setAdapter(productAllowanceAdapter);
        closeButton.setOnClickListener(this);
        pager.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Called at the end of construction, so the show override below applies its window
        // attributes straight away.
        show();
    }

    /**
     * 点击item领取代金券，未登录时跳转登录
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the allowance attached to the tapped view; a logged-out user is sent to login
            // and nothing is claimed.
            ProductDetailResult.AllowanceList data = (ProductDetailResult.AllowanceList) v.getTag(R.id.item_data);
            if (UserSession.isLoggedIn()) {
                applyAllowance(data.mActId, data.mAllowanceId);
            } else {
                LoginGate.startLogin(activity);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_left:
                position--;
                pager.setCurrentItem(position);
                // After stepping back to page 0 only the right arrow remains; any other page shows
                // both arrows.
                if (pager.getCurrentItem() ==0) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                }else{
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dialog_right:
                position++;
                pager.setCurrentItem(position);

                // Hides the right arrow on the last page: with 3 allowances, stepping from 1 to 2
                // gives 2 + 1 == 3.
                if (pager.getCurrentItem()+1 == allowances.size()) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.VISIBLE);
                }else{
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {

            if(allowances.size() == 0){
                return;
            }
            // Applies the same arrow rules as the click handler on every page change: the first
            // page hides the left arrow, the last page hides the right one, and middle pages show
            // both.
            if (pos == 0) {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
            }else if (pos+1 == allowances.size() ) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
            }else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }

            position = pos;
        }

    }

    /**
     * 申请代金券
     * @param actId 该代金券的活动id
     * @param allowanceId 代金券id
     */
    private void applyAllowance(int actId, int allowanceId) {
        AllowanceDraw draw = new AllowanceDraw(actId, allowanceId);
        // Registers the draw request under the activity's hash code before it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), draw);
        ApiRequest apiRequest = new ApiRequest(draw);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<AllowancesResult>() {
            @Override
            public void onUIResult(RootResult<AllowancesResult> data) {
                // A transport failure shows its error message; a business failure over a good
                // transport shows nothing.
                if (!RootResult.isCommunicationOk(data)) {
                    ToastHelper.showText(data.mErrorMsg);
                } else if (RootResult.isBusinessOk(data)) {
                    ToastHelper.showText(data.mData.mToast);//领取成功
                    // After a successful claim the dialog closes only when it held one allowance;
                    // with more, it stays open for further claims.
                    if (allowances.size() == 1) {
                        AllowancesDialog.this.dismiss();//关闭弹框
                    }
                }


            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                ToastHelper.showText(errorMessage);
            }
        }, AllowancesResult.class);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // These attributes are set after the window is shown and give it bottom gravity at full
        // width and height, replacing the centre gravity set in initView.
        WindowManager.LayoutParams mScreenParams = getWindow().getAttributes();
        mScreenParams.gravity = Gravity.BOTTOM;//显示在底部
        mScreenParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        mScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mScreenParams);
    }

}
