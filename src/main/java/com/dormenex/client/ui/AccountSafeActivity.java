/*
 * Shows the user's account security settings and sends each row tap to the matching flow: bound
 * phone, login password, payment password, real-name verification and account cancellation. Each
 * onResume fetches an AccountSafeInfo from the server, keeps it in accountSafeInfo and redraws the
 * rows through showAccountSafeInfo. onClick then branches on that same cached object, mostly on
 * mLoginWay, mNotCompleteMobile, mIsBing and mSetupPaymentPassword. First-time phone binding and
 * the real-name web page are both started with 10001. onActivityResult shows the real-name success
 * dialog only when that request code comes back with result code 1000.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AccountSecurityTask;
import com.dormenex.api.result.AccountSafeInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.DpUtil;
import com.dormenex.client.widget.SelectItemView;
import com.dormenex.client.widget.SelectTwoItemView;
import com.dormenex.client.widget.SocialAccountBindView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the trimmed mobile number is handed to the password and
     * payment-password flows.
     */
    public static final String KEY_MOBILE_NUMBER = "key_mobile_number";
    public static final String MODIFY_PWD = "modify_pwd";
    /**
     * onClick passes the literal 10001 rather than this constant, so the two must be kept equal
     * for onActivityResult to match.
     */
    public static final int VERIFY_SUCCESS_CODE = 10001;
    public static final int VERIFY_SUCCESS_RETURN_CODE = 1000;

    /**
     * Holds the activity itself; onClick casts it back to Activity for intentJump.
     */
    private Context context;
    private CommonTitle titleBar;
    private SelectTwoItemView phoneNumberItem;
    private SelectItemView setPwdItem;
    private SelectTwoItemView payPwdItem;
    /**
     * Last business-OK server response, or null until the first one arrives. It is replaced on
     * every resume, and both the click routing and the row texts read it.
     */
    private AccountSafeInfo accountSafeInfo;
    private SelectTwoItemView realNameItem;
    private SelectTwoItemView cancelAccountItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.account_safe_activity);
        initViews();
    }

    @Override protected String getPageName() {
        return "Account security";
    }

    /**
     * The request is issued on every resume, not only in onCreate, so changes made in a launched
     * flow show up when the user comes back.
     */
    @Override
    protected void onResume() {
        getAccountSafeInfoRequest();
        super.onResume();
    }

    /**
     * Only looks up the rows and attaches listeners; their texts are filled later by
     * showAccountSafeInfo once data arrives.
     */
    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        titleBar.setLeftAction(R.string.account_safe, R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccountSafeActivity.this.finish();
            }
        });
        phoneNumberItem = (SelectTwoItemView) findViewById(R.id.phone_number_layout);
        phoneNumberItem.setOnClickListener(this);
        setPwdItem = (SelectItemView) findViewById(R.id.setPwd_item);
        // The 12dp description size is converted to pixels through DpUtil before being passed on.
        setPwdItem.setDescribeTextSize((float) DpUtil.dpToPx(context, 12.0F))
                .setDescribeColorRes(R.color.textview_gray);
        setPwdItem.setOnClickListener(this);
        payPwdItem = (SelectTwoItemView) findViewById(R.id.pay_pwd_layout);
        payPwdItem.setOnClickListener(this);
        realNameItem = (SelectTwoItemView) findViewById(R.id.real_name_verified);
        realNameItem.setOnClickListener(this);
        cancelAccountItem = (SelectTwoItemView) findViewById(R.id.mAccountCancelBtn);
        cancelAccountItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The cancel row needs no server data; every other row depends on accountSafeInfo.
        switch (view.getId()) {
            case R.id.mAccountCancelBtn:
                Navigator.openAccountCancel(activity);
                break;
            case R.id.pay_pwd_layout:
                StatisticsReporter.trackEventOnly("Account security_button-Payment password");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_account_safe),getString(R.string.jiujiu_click_mine_safe_pay_pwd));
                // Payment password needs a bound phone: when data is loaded but the mobile fails
                // the length check, a toast is shown and nothing opens.
                if (CommonUtils.isNotEmpty(accountSafeInfo) && !CommonUtils.isValidPhoneLength(
                        accountSafeInfo.mMobile)) {
                    ToastHelper.showText(getString(R.string.please_bind_mobile_number));
                    return;
                }
                // Whether a payment password is already set or not, the same first step is opened
                // with the mobile number. This screen is then finished rather than left on the
                // back stack.
                if (CommonUtils.isNotEmpty(accountSafeInfo)
                        && accountSafeInfo.mSetupPaymentPassword) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_MOBILE_NUMBER, accountSafeInfo.mMobile);
                    BaseActivity.intentJump(this, SettingPayPwdFlowOneActivity.class, bundle);
                    finish();
                } else {
                    if (CommonUtils.isNotEmpty(accountSafeInfo)
                            && !accountSafeInfo.mSetupPaymentPassword) {
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_MOBILE_NUMBER, accountSafeInfo.mMobile);
                        BaseActivity.intentJump(this, SettingPayPwdFlowOneActivity.class, bundle);
                        finish();
                    }
                }
                break;
            case R.id.phone_number_layout:
                StatisticsReporter.trackEventOnly("Account security_button-phone number");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_account_safe),getString(R.string.jiujiu_click_mine_safe_change_phone));
                // With login way 2 a tap is ignored, matching the hidden arrow drawn for that
                // case. Otherwise mNotCompleteMobile chooses between changing a bound number and
                // binding a first one.
                if (CommonUtils.isNotEmpty(accountSafeInfo)) {
                    if (accountSafeInfo.mLoginWay == 2) {
                        return;
                    }else{
                        if(!accountSafeInfo.mNotCompleteMobile){
                            Bundle bundle = new Bundle();
                            bundle.putString("bind_phone_number", accountSafeInfo.mMobile);
                            intentJump((Activity) context, ModificationPhoneCheckActivity.class,
                                    bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("firstBind", true);
                            // The firstBind flag and request code 10001 go only with the
                            // first-binding flow; the change flow gets the current number instead.
                            intentJump((Activity) context, BindPhoneCheckActivity.class, bundle, 10001);
                        }
                    }
                }
                break;
            case R.id.real_name_verified:
                // The web page opens only for a non-null URL that passes isHttpUrl. A missing
                // accountSafeInfo falls to the retry toast through the explicit null check.
                if (accountSafeInfo != null && accountSafeInfo.mVerifyUrl != null && CommonUtils
                        .isHttpUrl(accountSafeInfo.mVerifyUrl)) {
                    // Passing 10001 lets a result of 1000 from this page trigger the success
                    // dialog in onActivityResult.
                    Navigator.openWebPage(this, accountSafeInfo.mVerifyUrl, null, null, 10001);
                } else {
                    ToastHelper.showResIdShort(R.string.community_toast_retry);
                }
                break;
            case R.id.setPwd_item:
                StatisticsReporter.trackEventOnly("Account security_button-Set password");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_account_safe),getString(R.string.jiujiu_click_mine_safe_set_pwd));
                // Login way 1 branches on mIsBing: 0 goes straight to step two, and 1 needs a
                // mobile for step one. Way 2 opens step zero with MODIFY_PWD true, and the mobile
                // is optional. Way 3 needs a mobile for step one, and any other way does nothing.
                if (CommonUtils.isNotEmpty(accountSafeInfo) && accountSafeInfo.mLoginWay == 1) {
                    if (CommonUtils.isNotEmpty(accountSafeInfo)
                            && accountSafeInfo.mIsBing == 0) {
                        dispatcherActivity(ModificationUserPwdFlowTwoActivity.class);
                    } else if (CommonUtils.isNotEmpty(accountSafeInfo)
                            && accountSafeInfo.mIsBing == 1) {
                        Bundle bundle = new Bundle();
                        if (CommonUtils.isNotEmpty(accountSafeInfo.mMobile)) {
                            bundle.putString(KEY_MOBILE_NUMBER, accountSafeInfo.mMobile);
                            intentJump(this, ModificationUserPwdFlowOneActivity.class, bundle);
                        } else {
                            // A missing bound mobile stops the password flow with a toast instead
                            // of opening step one without a number.
                            ToastHelper.showText(getString(R.string.accounts_account_no_binding));
                        }
                    }
                } else if(CommonUtils.isNotEmpty(accountSafeInfo) && accountSafeInfo.mLoginWay == 2){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(MODIFY_PWD,true);
                    if (CommonUtils.isNotEmpty(accountSafeInfo.mMobile)) {
                        bundle.putString(KEY_MOBILE_NUMBER,accountSafeInfo.mMobile);
                        intentJump(this, ModificationUserPwdFlowZeroActivity.class, bundle);
                    } else {
                        intentJump(this, ModificationUserPwdFlowZeroActivity.class);
                    }
                }else if (CommonUtils.isNotEmpty(accountSafeInfo) && accountSafeInfo.mLoginWay == 3) {
                    Bundle bundle = new Bundle();
                    if (CommonUtils.isNotEmpty(accountSafeInfo.mMobile)) {
                        bundle.putString(KEY_MOBILE_NUMBER, accountSafeInfo.mMobile);
                        intentJump(this, ModificationUserPwdFlowOneActivity.class, bundle);
                    } else {
                        ToastHelper.showText(getString(R.string.accounts_account_no_binding));
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and registers the task in CallbackRegistry under this activity's
     * hashCode before sending. Both callback paths dismiss the dialog.
     */
    public void getAccountSafeInfoRequest() {
        showLoadingDialog();
        AccountSecurityTask task = new AccountSecurityTask();
        CallbackRegistry.addJsonCallback(this.hashCode(), task);
        ApiRequest<AccountSafeInfo> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<AccountSafeInfo>() {
            @Override
            public void onUIResult(RootResult<AccountSafeInfo> result) {
                // A communication failure shows the server's error text. Communication OK with a
                // business failure changes nothing: the previous info and rows stay as they were,
                // with no message.
                if (RootResult.isCommunicationOk(result)) {
                    if (RootResult.isBusinessOk(result)) {
                        accountSafeInfo = result.mData;
                        if (CommonUtils.isNotEmpty(accountSafeInfo) && CommonUtils
                                .isNotEmpty(accountSafeInfo.mMobile)) {
                            // The mobile is trimmed once here, so the masked display and the
                            // extras passed to later flows carry it without surrounding spaces.
                            accountSafeInfo.mMobile = accountSafeInfo.mMobile.trim();
                        }
                        showAccountSafeInfo();
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
                dismissLoadingDialog();
            }

            @Override public void onUIError(int errorCode, String message) {
                dismissLoadingDialog();
            }
        }, AccountSafeInfo.class);
    }

    /**
     * Does nothing until data is loaded, so the rows keep whatever initViews or the layout gave
     * them.
     */
    private void showAccountSafeInfo() {
        if (CommonUtils.isNotEmpty(accountSafeInfo)) {
            // For login way 2 the number is shown masked with no state text. The arrow is
            // INVISIBLE, which keeps its space, and onClick ignores taps on this row.
            if (accountSafeInfo.mLoginWay == 2) {
                phoneNumberItem.setSubjectResId(R.string.phone_number)
                        .setDescribe(getString(R.string.already_bind) + CommonUtils.hidePhoneMiddle(CommonUtils.nullToEmpty(accountSafeInfo.mMobile).trim()))
                        .setStateColor(R.color.red_fc)
                        .setStateText("")
                        .setArrowVisibility(View.INVISIBLE);
            } else {
                // A complete mobile shows as masked with a change label; otherwise the row asks to
                // bind, using red state text and a separate arrow image.
                if (!accountSafeInfo.mNotCompleteMobile) {
                    phoneNumberItem.setSubjectResId(R.string.phone_number)
                            .setDescribe(getString(R.string.already_bind) + CommonUtils.hidePhoneMiddle(accountSafeInfo.mMobile.trim()))
                            .setStateText(getString(R.string.character_change))
                            .setArrowVisibility(View.VISIBLE);
                } else {
                    phoneNumberItem.setSubjectResId(R.string.phone_number)
                            .setDescribeResId(R.string.without_bind_phone_number)
                            .setStateText(getString(R.string.character_bind))
                            .setStateColor(R.color.red_fc)
                            .setArrowImageResource(R.drawable.account_safe_arr)
                            .setArrowVisibility(View.VISIBLE);
                }
            }

            setPwdItem.setSubjectResId(R.string.register_setpassword)
                    .setDescribeResId(R.string.pass_word_modify)
                    .setArrowVisibility(View.VISIBLE);
            // Both branches keep the same subject and description; only the state label differs,
            // change when a payment password exists and set otherwise.
            if (CommonUtils.isNotEmpty(accountSafeInfo.mSetupPaymentPassword) && accountSafeInfo
                    .mSetupPaymentPassword) {
                payPwdItem.setSubjectResId(R.string.pay_pwd)
                        .setDescribeResId(R.string.fasepay_hint_info)
                        .setStateText(getString(R.string.character_change))
                        .setArrowVisibility(View.VISIBLE);
            } else {
                payPwdItem.setSubjectResId(R.string.pay_pwd)
                        .setDescribeResId(R.string.fasepay_hint_info)
                        .setStateText(getString(R.string.character_set))
                        .setArrowVisibility(View.VISIBLE);
            }
            // The real-name row is shown only while the user is unverified and is removed from the
            // layout once verified.
            if (!accountSafeInfo.mIsRealNameVerified) {
                //设置未实名认证
                realNameItem.setVisibility(View.VISIBLE);
                realNameItem.setSubjectResId(R.string.accounts_real_name_tv)
                        .setDescribeResId(R.string.accounts_real_name_desc)
                        .setStateText(getString(R.string.accounts_real_name_verified))
                        .setArrowVisibility(View.VISIBLE);
            } else {
                realNameItem.setVisibility(View.GONE);
            }
            // The cancellation row is made visible only after data has loaded, even though its tap
            // needs no data.
            cancelAccountItem.setVisibility(View.VISIBLE);
            cancelAccountItem.setSubjectResId(R.string.accounts_cancel_character)
                    .setDescribeResId(R.string.accounts_cancel_desc_character)
                    .setStateText(getString(R.string.accounts_cancel_go_to))
                    .setArrowVisibility(View.VISIBLE);
        }
    }

    /**
     * Four social-account rows, filled only when optimizeSecond runs.
     */
    private SocialAccountBindView weixinAccountView;
    private SocialAccountBindView qqAccountView;
    private SocialAccountBindView alipayAccountView;
    private SocialAccountBindView sinaAccountView;
    /**
     * Binds each social-account row to an icon, a label and a listener that just toasts that
     * label.
     */
    public void optimizeSecond() {

        weixinAccountView = (SocialAccountBindView) findViewById(R.id.weixin_account_layout);
        weixinAccountView.bind(R.drawable.icon_wxin, getString(R.string.weixin_account),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText(getString(R.string.weixin_account));
                    }
                });
        qqAccountView = (SocialAccountBindView) findViewById(R.id.qq_account_layout);
        qqAccountView.bind(R.drawable.icon_qq, getString(R.string.qq_account),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText(getString(R.string.qq_account));
                    }
                });
        alipayAccountView = (SocialAccountBindView) findViewById(R.id.alipay_account_layout);
        alipayAccountView.bind(R.drawable.icon_zhi, getString(R.string.alipay_account),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText(getString(R.string.alipay_account));
                    }
                });
        sinaAccountView = (SocialAccountBindView) findViewById(R.id.sina_account_layout);
        sinaAccountView.bind(R.drawable.icon_sina, getString(R.string.sina_account),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText(getString(R.string.sina_account));
                    }
                });
    }

    /**
     * Builds a confirmation dialog with title, icon and message, passing empty arrays for button
     * texts and listeners.
     */
    private void showRealNameSuccessDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.accounts_real_name_success_title);
        dialog.setTitleIcon(R.drawable.icon_exchage_success);
        dialog.setMessage(R.string.accounts_real_name_success_msg);
        dialog.setButtonTexts(new int[]{});
        dialog.setButtonListeners(new View.OnClickListener[]{});
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other combination is ignored, and the returned Intent is not
        // read.
        if (requestCode == VERIFY_SUCCESS_CODE && resultCode == VERIFY_SUCCESS_RETURN_CODE) {
            showRealNameSuccessDialog();
        }
    }

}
