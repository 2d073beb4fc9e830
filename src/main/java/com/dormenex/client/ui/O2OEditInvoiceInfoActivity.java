/*
 * Lets the user add a new invoice heading or change an existing one, choosing between a company
 * type, which needs a taxpayer identification number, and a personal type, which does not. The
 * intent's "action" extra picks the mode and, for editing, supplies the serialized item whose
 * fields prefill the form. Checking a type radio shows or hides the ID row through the
 * checked-change listener. Saving validates the inputs, sends an edit request and, on success,
 * posts a LevelEvent before closing the screen.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.InvoiceEditRequest;
import com.dormenex.api.result.O2OInvoiceEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.toast.ToastUtils;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.Locale;

/**
 * 编辑发票、新增发票界面
 */
public class O2OEditInvoiceInfoActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * These are the values of the "action" extra. readExtras defaults to ACTION_NEW, and any value
     * other than ACTION_EDIT follows the new-invoice path in both readExtras and setupViews.
     */
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_NEW = 2;

    /**
     * 动作，是编辑还是新增
     */
    private int action;
    private ImageView titleBack;
    private TextView titleView;
    private TextView saveView;
    private RadioGroup typeGroup;
    private RadioButton companyRadio;
    private RadioButton personalRadio;
    private EditText titleInput;
    private TextView titleCount;
    private LinearLayout idLayout;
    private EditText idInput;

    private O2OInvoiceEntity.O2OInvoiceItem invoiceItem; // 发票实体
    private String title; // 发票抬头
    private String identifyNo; // 识别号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_edit_invoice_info);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_edit_invoice_page));
        // action and invoiceItem are read first and the views are looked up next, because
        // setupViews uses both.
        readExtras();
        findViews();
        setupViews();
    }

    @Override
    protected String getPageName() {
        return "编辑发票";
    }

    private void readExtras() {
        // With no intent, action stays 0 and invoiceItem stays null. setupViews then takes the
        // new-invoice branch, and validateAndSave reads invoiceItem only in edit mode.
        if (getIntent() != null) {
            action = getIntent().getIntExtra("action", ACTION_NEW);
            if (action == ACTION_EDIT) {
                // In edit mode the caller must pass the item under "invoiceItem", because
                // setupViews reads its fields and validateAndSave reads its id.
                invoiceItem = (O2OInvoiceEntity.O2OInvoiceItem) getIntent().getSerializableExtra("invoiceItem");
            } else {
                invoiceItem = new O2OInvoiceEntity.O2OInvoiceItem();
            }
        }
    }

    private void findViews() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        saveView = (TextView) findViewById(R.id.title_right);
        typeGroup = (RadioGroup) findViewById(R.id.o2o_rg_invoice_type_edit_invoice);
        companyRadio = (RadioButton) findViewById(R.id.o2o_rb_company_edit_invoice); // 企事业单位
        personalRadio = (RadioButton) findViewById(R.id.o2o_rb_personal_edit_invoice); // 个人
        titleInput = (EditText) findViewById(R.id.o2o_edt_invoice_title_edit_invoice);
        titleCount = (TextView) findViewById(R.id.o2o_tv_title_count_edit_invoice);
        idLayout = (LinearLayout) findViewById(R.id.o2o_ll_invoice_id_edit_invoice);
        idInput = (EditText) findViewById(R.id.o2o_edt_invoice_id_edit_invoice);

        // The counter shows "n/100" for the title. afterTextChanged writes it again from the final
        // text, so that value is what stays on screen after each edit.
        titleInput.addTextChangedListener(new TextWatcher() {
            CharSequence tmpWord;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tmpWord = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleCount.setText(String.format(Locale.CHINA, "%d/100", tmpWord.length()));
                // The warning fires only for an insertion after the first character (start > 0,
                // count > 0) when the length seen is already 100 or more. It only informs; this
                // watcher does not shorten the text.
                if (start > 0 && count > 0 && tmpWord.length() >= 100) {
                    ToastUtils.show(String.format(Locale.CHINA, "您最多能输入个字%d个字", 100));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }

                titleCount.setText(String.format(Locale.CHINA, "%d/100", value.length()));
            }
        });
    }

    private void setupViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.invoice_edit_invice));
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(getResources().getString(R.string.o2o_address_save));
        saveView.setOnClickListener(this);

        // The listener is attached before any radio is checked below, so the initial check already
        // shows or hides the ID row. Checking first would leave the row in its layout default.
        typeGroup.setOnCheckedChangeListener(this);

        if (action == ACTION_EDIT) { // 编辑发票

            title = invoiceItem.mTitle;

            // Type 2 loads the stored ID. Type 1 falls back to the default personal heading when
            // the stored title is empty. Any other type checks neither radio and leaves identifyNo
            // null.
            if (invoiceItem.mType == 2) { // 企事业单位
                identifyNo = invoiceItem.mIdentifyNo;
                companyRadio.setChecked(true);
            } else if (invoiceItem.mType == 1) { // 个人
                if (TextUtils.isEmpty(title)) {
                    title = getResources().getString(R.string.invoice_info_title_people);
                }

                personalRadio.setChecked(true);
            }
            titleInput.setText(title);
            idInput.setText(identifyNo);

        } else { // 新增发票
            // New invoices start as company type, so through the listener the ID row is shown.
            companyRadio.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.o2o_rb_company_edit_invoice: // 企事业单位
                showIdRow(); // 显示纳税人识别号
                break;
            case R.id.o2o_rb_personal_edit_invoice: // 个人
                hideIdRow(); // 隐藏纳税人识别号
                break;
        }
    }

    /**
     * 显示纳税人识别号
     */
    private void showIdRow() {
        // The input is disabled along with hiding its row. validateAndSave also replaces the ID
        // with an empty string whenever company is not checked, so no number is sent for the
        // personal type.
        idInput.setEnabled(true);
        idLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏纳税人识别号
     */
    private void hideIdRow() {
        idInput.setEnabled(false);
        idLayout.setVisibility(View.GONE);
    }

    private void validateAndSave() {
        // An empty invoiceId is sent for a new invoice, while edit mode sends the item's id as a
        // string.
        String invoiceId = "";
        if (action == ACTION_EDIT) {
            invoiceId = String.valueOf(invoiceItem.id); // 发票ID
        }

        String invoiceTitle = titleInput.getText().toString().trim(); // 发票抬头
        String invoiceIdentifyNo = idInput.getText().toString().trim(); // 纳税人识别号

        // Checks run in order: an empty title first, then an empty ID for the company type only.
        // Each failure shows a toast and sends nothing. Titles are trimmed, so one made only of
        // spaces counts as empty.
        if (TextUtils.isEmpty(invoiceTitle)) {
            ToastUtils.show("请填写发票抬头");
            return;
        }

        String type; // 发票类型

        if (companyRadio.isChecked()) { // 企事业单位
            // Type codes 2 and 1 match the mType values read in setupViews.
            type = String.valueOf(2);
            if (TextUtils.isEmpty(invoiceIdentifyNo)) {
                ToastUtils.show("请填写纳税人识别号");
                return;
            }
        } else { // 个人
            type = String.valueOf(1);
            invoiceIdentifyNo = "";
        }

        saveInvoice(invoiceId, type, invoiceTitle, invoiceIdentifyNo);
    }

    private void saveInvoice(String invoiceId, String type, String title, String identifyNo) {
        // Both callbacks dismiss this dialog unless the activity is already finishing, in which
        // case they return before any UI work.
        showLoadingDialog();

        InvoiceEditRequest request = new InvoiceEditRequest(invoiceId, type, title, identifyNo);
        // Registers the request under this activity's hash code before it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<Object> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<Object>() {
            @Override
            public void onUIResult(RootResult<Object> result) {
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    // The event is posted before finish so subscribers learn of the change as this
                    // screen closes. A failure keeps the form open and shows the server message or
                    // a generic error.
                    postInvoiceChanged();
                    finish();
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }

                ToastHelper.showText(errorMsg);
                dismissLoadingDialog();
            }
        }, Object.class);
    }

    /**
     * 通知观察者发票已保存
     */
    private void postInvoiceChanged() {
        // Subscribers to LevelEvent receive level 1 after each successful save.
        LevelEvent event = new LevelEvent();
        event.level = 1;
        EventBus.post(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right: // 保存
                validateAndSave();
                break;
        }
    }

    /**
     * Back, whether from the key or the title arrow, closes the screen at once and discards any
     * unsaved input.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
