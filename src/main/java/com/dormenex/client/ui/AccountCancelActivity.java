/*
 * Drives the account-cancellation screen: it fetches the cancellation notice from the server,
 * shows it as list rows, requires the agreement row to be ticked, then confirms by SMS code and
 * submits the unregister request. Data flows from loadPreUnregister into showPreUnregisterResult,
 * which rebuilds the shared row list the adapter renders. The sure button reads both that list and
 * the stored preUnregisterResult. It then chains a confirm dialog, a code-entry dialog and
 * unRegister. On success unRegister logs the session out and routes to the home tab.
 */
package com.dormenex.client.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PreUnregister;
import com.dormenex.api.request.Unregister;
import com.dormenex.api.result.AccountCancelBean;
import com.dormenex.api.result.CartLetYouSelectResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.PreUnregisterResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.AccountCancelAdapter;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.AccountCancelDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and checked-change listener for its own title bar, sure button and every
 * adapter row, so one onClick switches on view ids coming from several layouts.
 */
public class AccountCancelActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private View titleBackView;
    private TextView titleView;
    private CheckBox agreementCheckBox;
    private TextView sureButton;
    private ListView listView;

    /**
     * One list instance is handed to the adapter in setupViews and only mutated in place
     * afterwards, so notifyDataSetChanged is enough to redraw it; reassigning the field would
     * leave the adapter showing the old list.
     */
    private List<AccountCancelBean> accountCancelBeans;
    private AccountCancelAdapter adapter;
    /**
     * Stays null until the pre-unregister request succeeds, and always stays null in test mode;
     * the sure button's choice of dialog depends on its mMobile.
     */
    private PreUnregisterResult preUnregisterResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        // The order matters: the views and the adapter must exist before setupViews binds them,
        // and the load runs last because it writes into the list and notifies the adapter.
        findViews();
        initData();
        setupViews();
        loadPreUnregister();
    }

    /****************************** init area ********************************/

    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text_view);
        agreementCheckBox = (CheckBox) findViewById(R.id.mAgreement);
        sureButton = (TextView) findViewById(R.id.sure);
        listView = (ListView) findViewById(R.id.listview);
    }


    private void initData() {
        accountCancelBeans = new ArrayList<>();
        adapter = new AccountCancelAdapter(activity);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);

        titleBackView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.activity_title);
        sureButton.setOnClickListener(this);
        adapter.setItems(accountCancelBeans);
        adapter.setCheckedListener(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.item_cart_number_controller://修改商品选择数量
                Object tag_number = v.getTag(R.id.item_data);
                if (tag_number != null && tag_number instanceof CartLetYouSelectResult.ProductBean) {
                    showQuantityDialog((CartLetYouSelectResult.ProductBean) tag_number);
                }
                break;
            case R.id.sure:
                // The check covers every CheckboxBean row, not just the first; an empty list, or
                // one with no checkbox row, passes straight through to the dialogs.
                if (accountCancelBeans != null && !accountCancelBeans.isEmpty()) {
                    for (AccountCancelBean accountCancelBean : accountCancelBeans) {
                        if (accountCancelBean != null && accountCancelBean instanceof AccountCancelBean.CheckboxBean) {
                            AccountCancelBean.CheckboxBean model = (AccountCancelBean.CheckboxBean) accountCancelBean;
                            if (!model.isChecked) {
                                // An unticked agreement row stops the flow here with a toast and
                                // no request is sent.
                                ToastHelper.showTextNoCheck("");
                                return;
                            }
                        }
                    }
                }

                // A bound mobile number leads to SMS verification. A null result or an empty
                // number leads to a one-button notice whose button closes the screen.
                if (preUnregisterResult != null && !TextUtils.isEmpty(preUnregisterResult.mMobile)) {
                    ConfirmDialog.showTwoButtons(activity, "账号注销成功后，将无法再登录，且无法查看跟账户有关的任何信息，确实要注销吗？", R.string.cancellation, R.string.cancel_pay_think, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The code dialog cannot be dismissed by back or an outside tap, and
                            // its phone field is read-only and prefilled with the server's number,
                            // so only the code is entered.
                            final AccountCancelDialog dialog = new AccountCancelDialog(activity);
                            dialog.setCancelable(false);
                            dialog.getPhoneNumberView().setPhoneNumberInputEnable(false);
                            dialog.getPhoneNumberView().setPhoneCheckCodeType(9);
                            dialog.getPhoneNumberView().setPhoneNumberDisplay(preUnregisterResult.mMobile,"");
                            dialog.setCanceledOnTouchOutside(false);
                            // Every dismissal, whether by submit or cancel, resets the phone
                            // view's countdown.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    dialog.getPhoneNumberView().resetCountDown();
                                }
                            });
                            // The first listener is null and the second sends the entered check
                            // code, not a phone number, to unRegister despite that method's
                            // parameter name.
                            dialog.setButtonListeners(null, w -> unRegister(dialog.getPhoneNumberView().getPhoneCheckCode()));
                            dialog.show();

                        }
                    }, null);
                } else {
                    // Confirming this notice finishes the activity.
                    ConfirmDialog.showOneButton(activity, "你的账号未绑定手机号，为了账号安全请联系客服手动注销", R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
                break;
            case R.id.item_root_layout:
                Object tag_root = v.getTag(R.id.item_data);
                if (tag_root != null && tag_root instanceof CartLetYouSelectResult.ProductBean) {
                    CartLetYouSelectResult.ProductBean productBean = (CartLetYouSelectResult.ProductBean) tag_root;

                    // A product row whose alert code is NOT_ON_SALE does nothing on tap; any other
                    // product row, or one with no alert, opens its detail page.
                    if(!productBean.isAlertEmpty() && "NOT_ON_SALE".equals(productBean.mAlert.mAlertCode)){
                        return;
                    }

                    Navigator.toProductDetail(this, productBean.mProductId, productBean.mProductName, productBean.mProductImgUrl);
                }
                break;


        }
    }


    private void loadPreUnregister() {
        // Test mode skips the network and appends fixed rows in the same shape
        // showPreUnregisterResult builds. preUnregisterResult is never set here, so the sure
        // button always ends in the no-phone notice.
        if (EnvironmentConfig.testMode) {
            List<AccountCancelBean> models = new ArrayList<>();
            AccountCancelBean.Head head = new AccountCancelBean.Head();
            AccountCancelBean.ITEM item = new AccountCancelBean.ITEM();
            item.desc = "我们在此善意的提醒您，您注销账号的行为会给您的售后维权带来诸多不便，且注销醇香账户后，您的个人信息我们只会在醇香官网、新零售或醇香团的前台系统中去除，使其保持不可被检索、访问的状态，或对其进行匿名化处理。您知晓并理解，根据相关法律规定相关交易记录需在醇香后台保存5年甚至更长的时间。" +
                    "如果您确实要注销账户，您的账户需同时满足以下条件：" +
                    "  2. 账号内无未完成状态订" +
                    " 3. 账号未开通醇香网开放平台店铺" +
                    " 4. 账号在醇香团为普通会员且未提交资质审核" +
                    " 5. 账号未开通或已关闭醇香网旗下服务" +
                    " 6. 账号无任何纠纷 5";
            AccountCancelBean.CheckboxBean checkboxBean = new AccountCancelBean.CheckboxBean();
            checkboxBean.desc = "";

            models.add(head);
            models.add(item);
            // This adds five ITEM2 rows numbered 0 to 4, giving eight rows in total with the head,
            // the notice and the checkbox.
            for (int i = 0; i < 5; i++) {
                AccountCancelBean.ITEM2 item2 = new AccountCancelBean.ITEM2();
                item2.desc = i + ". 账号当前为有效状态且不是风险账号";
                models.add(item2);
            }

            models.add(checkboxBean);

            // These rows are appended without clearing first, unlike showPreUnregisterResult,
            // which rebuilds the list.
            accountCancelBeans.addAll(models);
            adapter.notifyDataSetChanged();
        } else {
            showLoadingDialog();
            PreUnregister requestModel = new PreUnregister();
            new ApiRequest<>(requestModel).request(new ResultCallback<PreUnregisterResult>() {
                @Override
                public void onUIResult(RootResult<PreUnregisterResult> response) {
                    dismissLoadingDialog();
                    // Only mSuccess equal to 1 counts as success. Any other value shows the
                    // server's message, and a null response shows a generic error.
                    if (response != null && response.mSuccess == 1) {
                        showPreUnregisterResult(response.mData);
                    } else if (response != null) {
                        ToastHelper.showText(response.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }

                }

                @Override
                public void onUIError(int errorCode, String errorMsg) {
                    dismissLoadingDialog();
                    // Transport errors all show the timeout text, whatever errorCode says.
                    ToastHelper.showResIdShort(R.string.error_timeout);
                }
            }, PreUnregisterResult.class);
        }
    }

    public void unRegister(String phoneNumber) {
        showLoadingDialog();
        Unregister model = new Unregister(phoneNumber);
        new ApiRequest<>(model).request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> response) {
                dismissLoadingDialog();
                if (response != null && response.mSuccess == 1) {
                    // The session is cleared before navigating, so the home tab opens logged out.
                    UserSession.logout(false);
                    ToastHelper.showTextNoCheck("注销成功，即将跳转到醇香网首页");
                    Navigator.toMainTab(activity, TabType.HOME);
                } else if (response != null) {
                    // Server-side refusals are shown in a dialog whose only button leaves for the
                    // user-center tab, using the application context.
                    ConfirmDialog.showOneButton(activity, response.mErrorMsg, R.string.come_back, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.toMainTab(appContext, TabType.USERCENTER);
                        }
                    });
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, EmptyResult.class);
    }

    private void showPreUnregisterResult(PreUnregisterResult result) {
        preUnregisterResult = result;
        // The list is rebuilt from scratch, so a repeated load replaces rows instead of
        // duplicating them.
        accountCancelBeans.clear();
        AccountCancelBean.Head head = new AccountCancelBean.Head();
        AccountCancelBean.ITEM item = new AccountCancelBean.ITEM();
        // Head and notice rows are added even for a null result, in which case the notice text is
        // null.
        item.desc = result != null ? result.mTip : null;

        accountCancelBeans.add(head);
        accountCancelBeans.add(item);
        // The tip rows and the checkbox come only with a non-empty mTipList. For example, three
        // tips give six rows: head, notice, three ITEM2 rows and the checkbox. With no tips there
        // is no checkbox, so nothing blocks the sure button.
        if (result != null && result.mTipList != null && !result.mTipList.isEmpty()) {
            for (String s : result.mTipList) {
                AccountCancelBean.ITEM2 item2 = new AccountCancelBean.ITEM2();
                item2.desc = s;
                accountCancelBeans.add(item2);
            }

            AccountCancelBean.CheckboxBean checkboxBean = new AccountCancelBean.CheckboxBean();
            checkboxBean.desc = "";
            // The checkbox row carries the server's xuzhi value for the adapter to render.
            checkboxBean.xuzhi = result.xuzhi;

            accountCancelBeans.add(checkboxBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag(R.id.item_data);
        if (tag != null && tag instanceof CartLetYouSelectResult.ProductBean) {
            CartLetYouSelectResult.ProductBean productBean = (CartLetYouSelectResult.ProductBean) tag;
            productBean.mCheck = isChecked;
            // Checking a product forces its quantity to at least 1, so a stored 0 becomes 1 while
            // a stored 3 stays 3.
            productBean.mProductNum = productBean.mProductNum >= 1 ? productBean.mProductNum : 1;
        }
    }

    private void showQuantityDialog(CartLetYouSelectResult.ProductBean productBean) {
        final NumberDialog numberDialog = new NumberDialog(activity);
        numberDialog.setNumber(productBean.mProductNum);
        numberDialog.setButtonListeners(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm view must carry an Integer under item_data; the cast and unboxing
                // throw if the tag is missing or of another type.
                int number = (Integer) v.getTag(R.id.item_data);
                // The chosen number is written straight into the bean the row displays, and the
                // adapter refresh shows it.
                productBean.mProductNum = number;
                adapter.notifyDataSetChanged();
            }
        });
        numberDialog.show();
    }

    @Override
    protected String getPageName() {
        // Returns the fixed page identifier this screen reports to BaseActivity.
        return "CartPurchasePrice_Page"; //页面标示
    }

}
