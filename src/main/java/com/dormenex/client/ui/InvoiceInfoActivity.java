/*
 * Lets the user pick whether an order needs an invoice (paper, electronic or none), the title type
 * and the invoice content, and sends the choice back to the caller. onCreate reads an Invoice from
 * the "data" extra, and setupViews presets the radio groups and fields from it. onCheckedChanged
 * shows or hides sections as the groups change. returnInvoice builds a new Invoice from the
 * current view state and validates it. It returns that Invoice with RESULT_OK, and leaves the
 * incoming object untouched.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.client.bean.Invoice;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 发票信息
 */
public class InvoiceInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{
    /**
     * Views looked up in findViews; every later step dereferences them, so that method
     * must run first in onCreate.
     */
    private View mBackview; //返回键
    private TextView mTitleview;
    private RadioGroup mInfoGroup; //发票信息
    private RadioGroup mTypeGroup; // 开票类型
    private RadioButton mPaperRadio; // 纸质发票开关
    private RadioButton mElectronicRadio; // 电子发票开关
    private RadioButton mNotNeededRadio; // 不需要发票
    private RadioGroup mTitleTypeGroup; // 抬头类型
    private RadioButton mTitlePeopleRadio; // 个人
    private RadioButton mTitleCompanyRadio; // 公司
    private LinearLayout mNumberInfoLayout; // 纳税人识别号
    private EditText mTitleDetailEdit; // 抬头
    private EditText mNumberDetailEdit; // 识别号
    private View mInfoView; // 抬头区域

    private Invoice mInvoice; // 传进来的数据
    private View mTypeView; // 开票类型
    private LinearLayout mAddresseeLayout; // 收件人
    private EditText mAddresseePhoneEdit; // 收件人电话
    private String mSavedMobile; // 保存一下原始的电话信息
    private View mFinishView; // 完成按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);

        // Order matters: the views must exist and mInvoice must be read before setupViews
        // uses both.
        findViews();

        readExtras();

        setupViews();
    }

    /**
     * 加载并初始化组件
     */
    private void findViews() {

        mBackview = findViewById(R.id.title_back);
        mTitleview = (TextView) findViewById(R.id.title_text);
        mInfoGroup = (RadioGroup) findViewById(R.id.invoice_info);
        mTypeGroup = (RadioGroup) findViewById(R.id.invoice_info_type);
        mPaperRadio = (RadioButton) findViewById(R.id.invoice_info_paper);
        mElectronicRadio = (RadioButton) findViewById(R.id.invoice_info_electronic);
        mNotNeededRadio = (RadioButton) findViewById(R.id.invoice_info_not);
        mTitleTypeGroup = (RadioGroup) findViewById(R.id.invoice_title_type);
        mTitlePeopleRadio = (RadioButton) findViewById(R.id.invoice_title_type_peple);
        mTitleCompanyRadio = (RadioButton) findViewById(R.id.invoice_title_type_company);
        mInfoView = findViewById(R.id.invoice_info_title_view);
        mTypeView = findViewById(R.id.invoice_info_type_view);
        mTitleDetailEdit = (EditText) findViewById(R.id.invoice_info_title_detail);
        mNumberDetailEdit = (EditText) findViewById(R.id.invoice_info_number_detail);
        mNumberInfoLayout = (LinearLayout) findViewById(R.id.invoice_info_number_info);
        mAddresseeLayout = (LinearLayout) findViewById(R.id.invoice_info_addressee_view);
        mAddresseePhoneEdit = (EditText) findViewById(R.id.invoice_info_addressee_phone);
        mFinishView = findViewById(R.id.invoice_info_finish);
    }

    private void readExtras() {
        // Stays null when the caller passes no "data" extra; setupViews then falls back to
        // "not needed".
        mInvoice = (Invoice) getIntent().getSerializableExtra("data");
    }

    /**
     * 初始化
     */
    private void setupViews() {
        mBackview.setOnClickListener(this);
        mBackview.setVisibility(View.VISIBLE);
        mTitleview.setText(R.string.invoice_info_title);
        // Both groups are registered before the checks below run. The setChecked and check calls
        // that follow therefore already fire onCheckedChanged, which sets the initial section
        // visibility.
        mInfoGroup.setOnCheckedChangeListener(this);
        mTitleTypeGroup.setOnCheckedChangeListener(this);

        // The length watcher is attached only to the title field, so afterTextChanged never sees
        // the tax number or phone text.
        mTitleDetailEdit.addTextChangedListener(this);
        // Caps the receiver phone at 11 characters and passes the message to show when the limit
        // is reached.
        CommonUtils.setLengthLimitedInput(mAddresseePhoneEdit, 11, true, this.getString(R.string.address_mobile_max_limit));
        mFinishView.setOnClickListener(this);
        mAddresseePhoneEdit.setOnClickListener(this);
        // Every touch event (down, move, up) empties the field, so the masked number shown below
        // is replaced rather than edited. Returning false lets the EditText still handle the touch
        // and focus normally.
        mAddresseePhoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAddresseePhoneEdit.setText("");
                return false;
            }
        });
        if (mInvoice != null) {
            // The field shows the masked form while mSavedMobile keeps the raw number.
            // returnInvoice treats text containing "*" as untouched and sends mSavedMobile
            // instead.
            mAddresseePhoneEdit.setText(com.dormenex.client.util.CommonUtils.maskPhoneNumber(mInvoice.mInvMobile));
            mSavedMobile = mInvoice.mInvMobile;
            if (mInvoice.mIsGift) { // 礼品订单只支持显示不开发票
                mPaperRadio.setVisibility(View.GONE);
                mElectronicRadio.setVisibility(View.GONE);
                // The paper and electronic options are hidden here, so "not needed" is the only
                // choice left for gift orders.
                mNotNeededRadio.setChecked(true);
            } else {
                // Electronic is checked first whenever it is the saved kind or is supported. Later
                // checks in the same group can replace it. For example, with mInvKind 2 and
                // support true, electronic is checked here and then paper at the next step wins.
                // If neither condition holds, the option is disabled, kept visible and given a
                // fixed 70dp width.
                if (mInvoice.mInvKind == 1 || mInvoice.mIsSupportElecInv) { // 如果访问的接口返回是否支持电子发票是信号为false，如果默认是电子发票，选中这个，不能取消
                    mElectronicRadio.setChecked(true);
                } else {
                    mElectronicRadio.setEnabled(false);
                    // 设置位宽
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mElectronicRadio.getLayoutParams();
                    lp.width = DeviceUtils.dpToPx(appContext, 70.0F);
                    mElectronicRadio.setLayoutParams(lp);
                }
                // 重新设置一下值

                if (mInvoice.mInvKind == 1) { // 电子
                    // For a personal title (mInvType 1) the company title and tax number fields
                    // are cleared, so no company data is carried into the form.
                    if (1 == mInvoice.mInvType) { // 1是个人，2是企业
                        mTitleDetailEdit.setText("");
                        mNumberDetailEdit.setText("");
                    } else {
                        mTitleDetailEdit.setText(mInvoice.mCompanyTitle);
                        mNumberDetailEdit.setText(mInvoice.mNumber);
                    }
                    mAddresseeLayout.setVisibility(View.VISIBLE);
                } else if (mInvoice.mInvKind == 2) { // 纸质

                    mPaperRadio.setChecked(true);

                    if (1 == mInvoice.mInvType) { // 1是个人，2是企业
                        mTitleDetailEdit.setText("");
                        mNumberDetailEdit.setText("");
                    } else {
                        mTitleDetailEdit.setText(mInvoice.mCompanyTitle);
                        mNumberDetailEdit.setText(mInvoice.mNumber);
                    }

                    // Paper invoices hide the receiver phone; only the electronic branch shows it.
                    mAddresseeLayout.setVisibility(View.GONE);

                } else { // 不开发票

                    mAddresseeLayout.setVisibility(View.GONE);
                    mNotNeededRadio.setChecked(true);
                }

                // An empty content type or one equal to the wine string selects the wine option.
                // Any other stored text selects the custom option. No listener is set on this
                // group, so this check changes no visibility.
                if (TextUtils.isEmpty(mInvoice.mType) || this.getString(R.string.invoice_info_type_wine).equals(mInvoice.mType)) {
                    mTypeGroup.check(R.id.invoice_info_type_wine);
                } else {
                    mTypeGroup.check(R.id.invoice_info_type_custom);
                }

                // A missing company title forces the personal option even when mInvType is 2.
                if (TextUtils.isEmpty(mInvoice.mCompanyTitle) || 1 == mInvoice.mInvType) { // 个人
                    mTitleTypeGroup.check(R.id.invoice_title_type_peple);
                } else {
                    mTitleTypeGroup.check(R.id.invoice_title_type_company);
                }
            }
        } else {
            // Without incoming data the form defaults to "not needed", which also hides the title
            // and type sections through onCheckedChanged.
            mInfoGroup.check(R.id.invoice_info_not);
        }
    }

    @Override
    protected String getPageName() {
        return "Invoice_information";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.invoice_info_finish:
                returnInvoice();
                break;
            case R.id.invoice_info_addressee_phone:
                // The same clearing as the touch listener, for clicks that arrive without a touch,
                // such as from a keyboard.
                mAddresseePhoneEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 校验发票信息并返回
     */
    private void returnInvoice() {
        // A fresh Invoice is filled from the views, so fields not set below keep the Invoice class
        // defaults, not the values passed in.
        Invoice invoice = new Invoice();
        if (mTypeGroup.getCheckedRadioButtonId() == R.id.invoice_info_type_wine) {
            invoice.mType = this.getString(R.string.invoice_info_type_wine);
        } else {
            invoice.mType = this.getString(R.string.invoice_info_type_custom);
        }
        if (mTitleTypeGroup.getCheckedRadioButtonId() == R.id.invoice_title_type_peple) {
            // Personal titles use a fixed string and leave mCompanyTitle and mNumber unset,
            // whatever the hidden fields still hold.
            invoice.mTitle = this.getString(R.string.invoice_info_title_people);
            invoice.mInvType = 1;
        } else {
            invoice.mInvType = 2;
            invoice.mCompanyTitle = mTitleDetailEdit.getEditableText().toString();
            invoice.mCompanyTitle = invoice.mCompanyTitle.trim();
            invoice.mNumber = mNumberDetailEdit.getEditableText().toString();
            invoice.mNumber = invoice.mNumber.trim();
        }

        // The "*" test is how an unedited masked display is told apart from a number the user
        // typed.
        if (mAddresseePhoneEdit.getText() != null && mAddresseePhoneEdit.getText().toString().contains("*")) { // 未重新输入，使用原始电话
            invoice.mInvMobile = mSavedMobile;
        } else {
            invoice.mInvMobile = mAddresseePhoneEdit.getText().toString();
        }

        // Kind codes match those read in setupViews: 0 none, 2 paper, and anything else becomes 1
        // (electronic), including the case where no button is checked.
        if (mInfoGroup.getCheckedRadioButtonId() == R.id.invoice_info_not) {
            invoice.mInvKind = 0;
        } else if (mInfoGroup.getCheckedRadioButtonId() == R.id.invoice_info_paper) {
            invoice.mInvKind = 2;
        } else {
            invoice.mInvKind = 1;
        }

        // Validation runs only when an invoice is wanted. Choosing "not needed" returns
        // immediately, whatever the other fields contain.
        if (invoice.mInvKind != 0) { // 需要开发票
            if (mTitleTypeGroup.getCheckedRadioButtonId() == R.id.invoice_title_type_company) {
                // Each failed check shows a toast and returns without calling setResult, so the
                // screen stays open for correction.
                if (TextUtils.isEmpty(invoice.mCompanyTitle)) {
                    ToastHelper.showResIdShort(R.string.invoice_info_title_empty);
                    return;
                }
                if (TextUtils.isEmpty(invoice.mNumber)) {
                    ToastHelper.showResIdShort(R.string.invoice_info_number_empty);
                    return;
                }
            }
            if (TextUtils.isEmpty(invoice.mType)) {
                ToastHelper.showResIdShort(R.string.invoice_info_content_empty);
                return;
            }

            // Only electronic invoices require the phone. Paper invoices pass whatever the field
            // holds without checking it.
            if (invoice.mInvKind == 1) { // 电子需要收件人电话
                if (TextUtils.isEmpty(invoice.mInvMobile)) {
                    ToastHelper.showResIdShort(R.string.invoice_info_invmobile_empty);
                    return;
                } else if (!CommonUtils.isPhoneNumber(invoice.mInvMobile)) {
                    ToastHelper.showResIdShort(R.string.invoice_info_invmobile_info);
                    return;
                } else {
                    // The trim happens only after the empty and format checks have passed on the
                    // untrimmed value.
                    invoice.mInvMobile = invoice.mInvMobile.trim();
                }
            }
        }

        Intent intent = new Intent();
        // Returned under the same "data" key that readExtras reads.
        intent.putExtra("data", invoice);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.invoice_info_not:
                // Choosing none hides the title and content sections. The receiver layout's
                // visibility is left as it was.
                mInfoView.setVisibility(View.GONE);
                mTypeView.setVisibility(View.GONE);
                break;
            case R.id.invoice_info_paper:
                mInfoView.setVisibility(View.VISIBLE);
                mTypeView.setVisibility(View.VISIBLE);
                mAddresseeLayout.setVisibility(View.GONE);
                break;
            case R.id.invoice_info_electronic:
                mInfoView.setVisibility(View.VISIBLE);
                mTypeView.setVisibility(View.VISIBLE);
                mAddresseeLayout.setVisibility(View.VISIBLE);
                break;
            // Cases for the title-type group share this switch with the invoice-kind cases, which
            // works because every button id is distinct.
            case R.id.invoice_title_type_company:
                mTitleDetailEdit.setVisibility(View.VISIBLE);
                mNumberDetailEdit.setVisibility(View.VISIBLE);
                mNumberInfoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.invoice_title_type_peple:
                mTitleDetailEdit.setVisibility(View.GONE);
                mNumberDetailEdit.setVisibility(View.GONE);
                mNumberInfoLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Titles are limited to 30 characters. Pasting 35 shows the limit toast, keeps the first
        // 30 and puts the cursor at index 30. The setText call fires this method again with 30
        // characters, which fails the > 30 test, so the recursion stops after one pass.
        String editable = s.toString();

        if (s.length() > 30) {
            ToastHelper.showResIdShort(R.string.invoice_info_title_limit);
            mTitleDetailEdit.setText(editable.substring(0, 30));
            mTitleDetailEdit.setSelection(30);
        }
    }
}
