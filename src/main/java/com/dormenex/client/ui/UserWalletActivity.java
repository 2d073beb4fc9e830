/*
 * Wallet summary screen: on open it shows a loading dialog, requests the account info and fills
 * five rows with balance, cashback, coupon count, allowance and gold. Every callback path
 * dismisses the loading dialog. Each row is clickable and logs a tracking click under the wallet
 * page name before opening its own detail activity. The gold row opens the paged gold history
 * screen.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AccountInfoTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserWalletResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class UserWalletActivity extends BaseActivity implements
        View.OnClickListener
{
    private View titleBack;
    private TextView titleText;
    private View balanceInfoView;
    private TextView balanceText;
    private View cashbackInfoView;
    private TextView cashbackText;
    private View couponInfoView;
    private TextView couponText;
    private View allowanceInfoView;
    private TextView allowanceText;
    private View goldInfoView;
    private TextView goldText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        findViews();
        setupViews();
        loadWallet();
        // The page view is tracked once, on creation.
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_wallet));
    }

    private void findViews()
    {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        balanceInfoView = findViewById(R.id.user_wallet_balance_info);
        balanceText = (TextView) findViewById(R.id.user_wallet_balance);
        cashbackInfoView = findViewById(R.id.user_wallet_cashback_info);
        cashbackText = (TextView) findViewById(R.id.user_wallet_cashback);
        couponInfoView = findViewById(R.id.user_wallet_coupon_info);
        couponText = (TextView) findViewById(R.id.user_wallet_coupon);
        allowanceInfoView = findViewById(R.id.user_wallet_allowance_info);
        allowanceText = (TextView) findViewById(R.id.user_wallet_allowance);
        goldInfoView = findViewById(R.id.user_wallet_gold_info);
        goldText = (TextView) findViewById(R.id.user_wallet_gold);
    }

    private void setupViews()
    {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_wallet_title);
        balanceInfoView.setOnClickListener(this);
        cashbackInfoView.setOnClickListener(this);
        couponInfoView.setOnClickListener(this);
        goldInfoView.setOnClickListener(this);
        allowanceInfoView.setOnClickListener(this);
    }

    private void loadWallet()
    {
        // Shown before the request; both callback methods dismiss it.
        showLoadingDialog();
        AccountInfoTask task = new AccountInfoTask();
        ApiRequest<UserWalletResult> managementRequest = new ApiRequest<UserWalletResult>(
                task);
        managementRequest.setActivity(activity);
        managementRequest.request(new ResultCallback<UserWalletResult>()
        {

            @Override
            public void onUIResult(RootResult<UserWalletResult> result)
            {
                // A reply whose mSuccess is not 1 shows the server's message, and a null reply
                // shows the generic error text.
                if (result == null || result.mSuccess != 1)
                {
                    if (result != null)
                        ToastHelper.showText(result.mErrorMsg);
                    else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                } else
                {
                    if (result.mData != null)
                        showWallet(result.mData);
                    else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                }
                // Runs after the success, failure and missing-data branches alike.
                dismissLoadingDialog();
            }

            @Override
            public void onUIError(int errCode, String msg)
            {
                // Transport errors only close the dialog, without any toast.
                dismissLoadingDialog();
            }
        }, UserWalletResult.class);
    }

    private void showWallet(UserWalletResult result)
    {
        // When account info is missing, the rows keep whatever text the layout gave them.
        if (result == null || result.mAccountInfo == null)
            return;
        // Balance and cashback are formatted by CommonUtils.formatPrice and then placed into the
        // money_count string.
        balanceText.setText(getString(R.string.money_count,
                CommonUtils.formatPrice(result.mAccountInfo.mBalanceMoney)));
        cashbackText.setText(getString(R.string.money_count,
                CommonUtils.formatPrice(result.mAccountInfo.mCashbackMoney)));
        // The int cast drops any fractional part, so 12.9 gold shows as "12".
        goldText.setText(String.valueOf((int) result.mAccountInfo.mGoldMoney));
        // The coupon count and allowance amount are inserted as plain string values, without price
        // formatting.
        couponText.setText(getString(R.string.coupon_unit,
                "" + result.mAccountInfo.mCouponCount));
        allowanceText.setText(getString(R.string.allowance_count,
                "" + result.mAccountInfo.mAllowanceAmount));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                finishCurrentActivity(this);
                break;
            case R.id.user_wallet_balance_info:
            // 余额
            {
                // Each row logs the wallet page string together with its own row string, then
                // opens its screen.
                TrackHelper.trackClick(getString(R.string.jiujiu_click_wallet),
                        getString(R.string.jiujiu_click_mine_wallet_balance));
                openBalance();
                break;
            }
            case R.id.user_wallet_cashback_info:
            // 现金返券
            {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_wallet),
                        getString(R.string.jiujiu_click_mine_wallet_fanxian));
                openCashback();
                break;
            }
            case R.id.user_wallet_coupon_info:
            // 优惠券
            {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_wallet),
                        getString(R.string.jiujiu_click_mine_wallet_coupon));
                openCoupon();
                break;
            }
            case R.id.user_wallet_allowance_info:
            // 津贴
            {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_wallet),
                        getString(R.string.jiujiu_click_mine_wallet_allowance));
                openAllowances();
                break;
            }
            case R.id.user_wallet_gold_info:
            // 九币
            {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_wallet),
                        getString(R.string.jiujiu_click_mine_wallet_gold));
                openGold();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each open method builds an explicit intent for one detail screen with no extras and starts
     * it from this activity.
     */
    private void openBalance()
    {
        Intent intent = new Intent(appContext, UserBalanceActivity.class);
        startActivity(intent);
    }

    private void openCashback()
    {
        Intent intent = new Intent(appContext, UserCashbackActivity.class);
        startActivity(intent);
    }

    private void openCoupon()
    {
        Intent intent = new Intent(appContext, UserCouponActivity.class);
        startActivity(intent);
    }

    private void openAllowances()
    {
        Intent intent = new Intent(appContext, UserAllowancesActivity.class);
        startActivity(intent);
    }

    private void openGold()
    {
        Intent intent = new Intent(appContext, UserGoldActivity.class);
        startActivity(intent);
    }

    @Override
    protected String getPageName()
    {
        return "My_wallet";
    }

}
