/*
 * Confirms a gold-coin exchange from a bottom dialog that shows the coin cost and animates the
 * host activity's content behind it. The commit button starts a chain of requests: submitExchange
 * checks stock, and on success showPasswordDialog asks for the pay password. Its confirm button
 * calls commitExchange, which submits the order. On success, mObjectType picks a result dialog; on
 * failure, handleCommitError either reuses the password dialog or replaces it with a pay-password
 * tip. The passwordDialog and password fields are shared across these steps, so each step relies
 * on the one before it having run.
 */
package com.dormenex.client.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SubmitOrderTask;
import com.dormenex.api.request.ValidStockTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.GoldCoinExchangeDetailData;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.NoopEvent;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.AccountSafeActivity;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.ui.SettingPayPwdFlowOneActivity;
import com.dormenex.client.ui.UserCouponActivity;
import com.dormenex.client.util.BaseAnimator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class GoldCoinExchangeConfirmDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Pushes the activity content back while the dialog shows: it scales to 0.9, tilts rotationX
     * to 20, then from 10 back to 0 after a 200 ms delay, and moves up by 2% of the screen height,
     * e.g. -38.4px on a 1920px screen.
     */
    private final class ShowAnimator extends BaseAnimator {
        @Override
        public void applyAnimation(View target) {
            ObjectAnimator rotationBack = ObjectAnimator.ofFloat(target, "rotationX", 10f, 0.f).setDuration(250);
            rotationBack.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1.f, .9f).setDuration(350),
                    ObjectAnimator.ofFloat(target, "scaleY", 1.f, .9f).setDuration(350),
                    ObjectAnimator.ofFloat(target, "rotationX", 0f, 20).setDuration(300),
                    rotationBack,
                    ObjectAnimator.ofFloat(target, "translationY", 0, -0.02f
                            * displayMetrics.heightPixels).setDuration(350));
        }
    }

    /**
     * Reverses the show effect: it scales from 0.9 back to 1, moves from the raised offset back to
     * 0, and plays the same tilt sequence.
     */
    private final class HideAnimator extends BaseAnimator {
        @Override
        public void applyAnimation(View target) {
            ObjectAnimator rotationBack = ObjectAnimator.ofFloat(target, "rotationX", 10f, 0.f).setDuration(250);
            rotationBack.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", .9f, 1.f).setDuration(350),
                    ObjectAnimator.ofFloat(target, "scaleY", .9f, 1.f).setDuration(350),
                    ObjectAnimator.ofFloat(target, "rotationX", 0f, 20).setDuration(300),
                    rotationBack,
                    ObjectAnimator.ofFloat(target, "translationY", -0.02f
                            * displayMetrics.heightPixels, 0).setDuration(350));

        }
    }

    /**
     * Read from the dialog's context when the object is built; the animators use its heightPixels
     * each time they are applied.
     */
    private DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();

    /**
     * Passed to setDuration2 of both animators in show and dismiss.
     */
    private int animationDuration = 300;
    private ShowAnimator showAnimator;
    private HideAnimator hideAnimator;
    private BaseActivity activity;
    /**
     * 订单列表
     **/
    private ListView listView;
    /**
     * 提交订单按钮
     **/
    private TextView orderCommitButton;
    /**
     * content view
     **/
    private final View contentView;

    private TextView goldCoinView;

    /**
     * 服务地址，收货人，联系电话
     **/
    private TextView addressDetailView, consigneeView, phoneView;
    private View addressLayout;
    private GoldCoinExchangeDetailData exchangeDetail;
    /**
     * Created only after the stock check succeeds. commitExchange and handleCommitError then
     * dismiss it, clear it or rewire it.
     */
    private InputDialog passwordDialog;
    /**
     * Holds the last text read from the confirm button's item_data tag and is resent unchanged on
     * each retry.
     */
    private String password;
    private ConfirmDialog tipDialog;
    /**
     * Captured once at construction; it decides which screen opens when the user must set a pay
     * password.
     */
    private String mobileNumber;

    /**
     * contentView is the activity's android.R.id.content, so the animations move the screen behind
     * the dialog, not the dialog itself.
     */
    public GoldCoinExchangeConfirmDialog(final BaseActivity activity, GoldCoinExchangeDetailData exchangeDetail) {
        super(activity, R.style.alex_dialog_base_light_style);
        contentView = activity.findViewById(android.R.id.content);
        this.exchangeDetail = exchangeDetail;
        this.mobileNumber = UserSession.getMobileNumber();
        initDialog(activity);
        initViews();
    }

    /**
     * activity is assigned here before bindData, which uses it to format the coin text.
     */
    private void initDialog(BaseActivity activity) {
        this.activity = activity;
        setContentView(R.layout.dialog_exchange_detail_order_commit);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        bindData();
    }

    // 初使化各个View
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        orderCommitButton = (TextView) findViewById(R.id.order_commit_btn);
        orderCommitButton.setOnClickListener(this);
        addressDetailView = (TextView) findViewById(R.id.order_header_address_detail);
        consigneeView = (TextView) findViewById(R.id.order_header_consignee);
        phoneView = (TextView) findViewById(R.id.order_phone);
        addressLayout = findViewById(R.id.order_header_address_layout);
        goldCoinView = (TextView) findViewById(R.id.gold_coin);
        showAnimator = new ShowAnimator();
        hideAnimator = new HideAnimator();
    }

    private void bindData() {
        // The cost shown is mExchangeNum * mRequireNubs, e.g. 3 items at 200 coins shows 600.
        goldCoinView.setText(activity.getString(R.string.order_commit_spend_coin, exchangeDetail.mExchangeNum * exchangeDetail.mRequireNubs));
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is handled here; any other clicked view falls through with no
        // action.
        switch (v.getId()) {
            case R.id.order_commit_btn:
                submitExchange(exchangeDetail.mGid, exchangeDetail.mExchangeNum, exchangeDetail.mRequireNubs);
                break;
        }

    }

    @Override
    public void show() {
        // The push-back animation starts before super.show so both run together.
        if (contentView != null && showAnimator != null) {
            showAnimator.setDuration2(animationDuration).play(contentView);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The restore animation runs after the dialog closes, returning the content to full size.
        super.dismiss();
        if (contentView != null && hideAnimator != null) {
            hideAnimator.setDuration2(animationDuration).play(contentView);
        }
    }

    /**
     * 展示买家密码输入框
     *
     * @param message 显示信息
     */
    private void showPasswordDialog(String message) {
        // 初始化、绑定、显示密码输入框dialog
        passwordDialog = new InputDialog(activity);
        passwordDialog.showTitle();
        // A null or empty message, as passed after a successful stock check, falls back to
        // accounts_safety_info.
        if (!TextUtils.isEmpty(message)) {
            passwordDialog.setMessage(message);
        } else {
            passwordDialog.setMessage(R.string.accounts_safety_info);
        }
        passwordDialog.setHint(activity.getString(R.string.accounts_safety_password));
        // Slot 0 has no listener; slot 1 reads the typed password from the view's item_data tag.
        // An empty password only resets the message, and the dialog stays open.
        passwordDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = (String) v.getTag(R.id.item_data);
                if (!TextUtils.isEmpty(password)) {
                    commitExchange(exchangeDetail, password);
                } else {
                    passwordDialog.setMessage(R.string.accounts_safety_password);
                }
            }
        }});
        passwordDialog.show();
    }

    /**
     * 显示支付密码提示
     */
    private void showPayPasswordTip(String errorMessage) {
        // The second button sends the user to set a pay password: with a known mobile number it
        // opens SettingPayPwdFlowOneActivity and passes the number under key_mobile_number,
        // otherwise it opens AccountSafeActivity.
        tipDialog = new ConfirmDialog(activity);
        tipDialog.setMessage(errorMessage);
        tipDialog.setButtonTexts(new int[]{R.string.cancel, R.string.dialog_left});
        tipDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isNotEmpty(mobileNumber)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_mobile_number", mobileNumber);
                    BaseActivity.intentJump(activity, SettingPayPwdFlowOneActivity.class, bundle);
                } else {
                    BaseActivity.intentJump(activity, AccountSafeActivity.class);
                }
            }
        }});

        tipDialog.show();

    }

    /**
     * Only gid and exchangeNum go into the stock check; a passing check opens the password dialog
     * with its default message.
     */
    void submitExchange(int gid, final int exchangeNum, final int requireNubs) {
        activity.showLoadingDialog();
        ValidStockTask task = new ValidStockTask(gid, exchangeNum);
        ApiRequest<Void> request = new ApiRequest<Void>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<Void>() {
            @Override
            public void onUIResult(RootResult<Void> root) {
                activity.dismissLoadingDialog();
                if (RootResult.isCommunicationOk(root)) {
                    showPasswordDialog(null);
                } else if (root != null) {
                    // Each recognized error code gets its own handling. For this code a dialog
                    // that cannot be cancelled closes the exchange dialog and posts a refresh
                    // event when confirmed.
                    if ("1800005".equals(root.mErrorCode)) { //弹框提示商品已经兑换光
                        ConfirmDialog.showOneButtonNonCancelableVarargs(activity,
                                activity.getString(R.string.exchange_toast_error_code_out_of_stock),
                                R.string.sure, new View.OnClickListener[]{
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //确认按钮点击事件
                                                dismiss();
                                                postRefreshEvent();
                                            }
                                        }
                                });
                    } else if (exchangeNum != 1 && "1800006".equals(root.mErrorCode)) { //弹框提示库存不足
                        ConfirmDialog.showOneButtonNonCancelableVarargs(activity,
                                activity.getString(R.string.exchange_toast_error_code_low_stocks),
                                R.string.sure, new View.OnClickListener[]{
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //确认按钮点击事件
                                                dismiss();
                                            }
                                        }
                                });
                    } else if ("1800007".equals(root.mErrorCode)) {
                        ToastHelper.showResIdShort(R.string.exchange_toast_error_code_product_buy_max);
                    } else if ("1800008".equals(root.mErrorCode)) {
                        ToastHelper.showResIdShort(R.string.exchange_toast_error_code_limit_quantity_exceeded);
                    } else {
                        ToastHelper.showText(root.mErrorMsg);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                // On a network error the loading dialog is hidden and no message is shown.
                activity.dismissLoadingDialog();
            }
        }, Void.class);

    }


    /**
     * 发送刷新事件
     */
    private void postRefreshEvent() {
        // Posts an empty event on the EventBus. It is used after the out-of-stock confirmation and
        // by every continue-exchange button.
        NoopEvent event = new NoopEvent();
        EventBus.post(event);
    }

    /**
     * 提交兑换
     */
    private void commitExchange(GoldCoinExchangeDetailData exchangeDetail, String password) {
        // A null detail ends the flow without a request, leaving the password dialog as it is.
        if (exchangeDetail == null) {
            return;
        }
        //提交兑换
        SubmitOrderTask task = new SubmitOrderTask(exchangeDetail.mGid, exchangeDetail.mExchangeNum, exchangeDetail.mRequireNubs, password);
        ApiRequest<Void> apiRequest = new ApiRequest<>(task);
        apiRequest.request(new ResultCallback<Void>() {

            @Override
            public void onUIResult(RootResult<Void> root) {
                // On success the tracking event is sent before the password dialog is dismissed.
                if (RootResult.isCommunicationOk(root)) {
                    TrackHelper.trackResourceEvent(R.string.jiujiu_click_member_channel_exchange_detail_page,R.string.jiujiu_click_member_channel_page_order_commit);
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }

                    //**兑换奖券**//
                    if ("official_ticket".equals(GoldCoinExchangeConfirmDialog.this.exchangeDetail.mObjectType)) {
                        dismiss();
                        ConfirmDialog.showTwoButtonsWithDefaults(activity,
                                R.drawable.sync_bt_checked,
                                R.string.exchange_success_message,
                                R.string.coupon_exchange_success_message,
                                R.string.inspect_coupon_character,
                                R.string.continue_exchange_character,
                                new View.OnClickListener[]{new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openCoupon();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postRefreshEvent();
                                    }
                                }}
                        );
                    } else if ("other_ticket".equals(GoldCoinExchangeConfirmDialog.this.exchangeDetail.mObjectType)) { //**兑换其他券**//
                        dismiss();
                        ConfirmDialog.showTwoButtonsWithDefaults(activity,
                                R.drawable.sync_bt_checked,
                                R.string.exchange_success_message,
                                R.string.other_exchange_success_message,
                                R.string.inspect_exchange_code_character,
                                R.string.continue_exchange_character,
                                new View.OnClickListener[]{new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Navigator.openExchangeCodeList(activity);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postRefreshEvent();
                                    }
                                }});
                    } else if ("official_exchangeCode".equals(GoldCoinExchangeConfirmDialog.this.exchangeDetail.mObjectType)) {//**兑换官方兑换码**//
                        dismiss();
                        ConfirmDialog.showTwoButtonsWithDefaults(activity,
                                R.drawable.sync_bt_checked,
                                R.string.exchange_success_message,
                                R.string.office_exchange_success_message,
                                R.string.office_exchange_code_character,
                                R.string.continue_exchange_character,
                                new View.OnClickListener[]{new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Navigator.openOfficeExchangeCodes(activity, 10);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postRefreshEvent();
                                    }
                                }});
                    }
                } else if (root != null) {
                    handleCommitError(root);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, Void.class);

    }


    /**
     * 订单提交错误处理机制
     */

    public void handleCommitError(RootResult<Void> errorResult) {
        // Reuses the password dialog from showPasswordDialog: it clears the typed text and shows
        // the server message before the code decides what comes next.
        passwordDialog.clearInput();
        passwordDialog.setMessage(errorResult.mErrorMsg);
        // For this code the password dialog stays open with new button texts. The left button
        // opens the pay-password setup, like the tip dialog does, and the right button retries
        // commitExchange with the newly typed password.
        if ("1800009".equals(errorResult.mErrorCode)) {
            //设置对话框底部按钮的文字。
            passwordDialog.setButtonTexts(new int[]{R.string.dialog_left, R.string.dialog_right});
            // 设置按钮点击事件
            passwordDialog.setButtonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(mobileNumber)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_mobile_number", mobileNumber);
                        BaseActivity.intentJump(activity, SettingPayPwdFlowOneActivity.class, bundle);
                    } else {
                        BaseActivity.intentJump(activity, AccountSafeActivity.class);
                    }
                }
            },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            password = (String) v.getTag(R.id.item_data);
                            if (!TextUtils.isEmpty(password)) {
                                commitExchange(exchangeDetail, password);
                            } else {
                                passwordDialog.setMessage(R.string.accounts_safety_password);
                            }
                        }
                    }});


        } else if ("1800010".equals(errorResult.mErrorCode)) {
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            showPayPasswordTip(errorResult.mErrorMsg);
        } else {
            // Any other code closes the password dialog and shows the server message as a toast,
            // which ends the flow.
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            ToastHelper.showText(errorResult.mErrorMsg);
        }

    }

    private void openCoupon() {
        Intent i = new Intent(activity, UserCouponActivity.class);
        activity.startActivity(i);
    }

    /**
     * Builds the dialog and shows it, which also starts the push-back animation on the activity
     * content.
     */
    public static void open(BaseActivity activity, GoldCoinExchangeDetailData exchangeDetail) {
        GoldCoinExchangeConfirmDialog dialog = new GoldCoinExchangeConfirmDialog(activity, exchangeDetail);
        dialog.show();
    }
}
