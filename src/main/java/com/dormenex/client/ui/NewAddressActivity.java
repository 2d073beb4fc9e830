/*
 * Lets the user create or edit one delivery address, then send it to the server as an
 * add-or-update request or a delete request. Everything converges on the shared addrItem. Extras
 * fill it at start-up, and the region picker and contact picker write into it through
 * onActivityResult. The default switch sets its flag, and the save handler copies the typed fields
 * in before validating. The text watchers keep the save button disabled until every required field
 * is non-empty. A successful save or delete goes through finishWithResult, which refreshes the
 * address list, closes the screen and posts an AddressSelection on the EventBus.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddOrUpdateAddressTask;
import com.dormenex.api.request.DeleteAddressRequest;
import com.dormenex.api.result.AddAddressResult;
import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.AddressSelection;
import com.dormenex.client.util.AddressManager;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "choiceAddress" extra and passed unchanged into AddressSelection.changed when
     * the screen finishes.
     */
    private boolean choiceMode;
    private String title;

    private ImageView titleLeftImage;
    private TextView titleText;
    private ImageView titleRightImage;
    private TextView titleRightText;

    private LinearLayout selectAddressLayout;
    private ClearEditText consigneeEdit;
    private ClearEditText mobileEdit;
    private ClearEditText telEdit;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private ClearEditText addressDetailEdit;
    private SwitchButton defaultSwitch;
    private Button saveButton;
    /**
     * Guards against opening the region picker twice. onClick clears it after launching the
     * picker, and onResume sets it again once this screen is back in front, so repeated taps in
     * between are ignored.
     */
    private boolean selectAddressEnabled = true;

    private Intent dialogIntent;
    private ConfirmDialog deleteDialog;

    /**
     * The address being edited. readExtras replaces it, the pickers, the switch and the save
     * handler mutate it, and it is both the source of the request fields and the payload posted
     * when the screen closes.
     */
    private AddressListResultInfo.AddrListItem addrItem;
    /**
     * Set only by a save that succeeds, so that finishWithResult can copy the server-assigned id
     * into addrItem.
     */
    private AddAddressResult addResult;

    /**
     * Request codes for startActivityForResult. onActivityResult branches on them, so each must
     * stay distinct.
     */
    public static final int ADDRESS_SELECT = 1;
    public static final int PICK_CONTACT = 2;

    private boolean editMode = false;

    private View selectContactsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);

        findViews();
        setupListeners();
        readExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectAddressEnabled = true;
    }

    /**
     * Ignores any result that is not RESULT_OK, so a cancelled picker leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ADDRESS_SELECT:
                // Each key is copied only when present, so a picker that returns just a province
                // keeps the previous city and district names and ids.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("province")) {
                        addrItem.mProvince = bundle.getString("province");
                        provinceText.setText(addrItem.mProvince);
                    }
                    if (bundle.containsKey("city")) {
                        addrItem.mCity = bundle.getString("city");
                        cityText.setText(addrItem.mCity);
                    }
                    if (bundle.containsKey("district")) {
                        addrItem.mDistrict = bundle.getString("district");
                        districtText.setText(addrItem.mDistrict);
                    }
                    /* add the information for the id */
                    if (bundle.containsKey("provinceId")) {
                        addrItem.mProvinceId = bundle.getInt("provinceId");
                    }
                    if (bundle.containsKey("cityId")) {
                        addrItem.mCityId = bundle.getInt("cityId");
                    }
                    if (bundle.containsKey("districtId")) {
                        addrItem.mDistrictId = bundle.getInt("districtId");
                    }
                }
                break;
            case PICK_CONTACT:
                Cursor phoneCursor = null;
                Cursor cursor = null;
                try {
                    // Any failure in this block shows the same error toast, including a null data
                    // intent, a null cursor or a missing column. The finally block still closes
                    // whichever cursors were opened.
                    Uri contactData = data.getData();
                    cursor = getContentResolver().query(contactData, null, null, null,
                            null);
                    if (cursor.moveToFirst()) {
                        String username = cursor.getString(
                                cursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // The _ID read from the picked contact row becomes the CONTACT_ID filter
                        // in the phone-table query below.
                        String userId = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        phoneCursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{String.valueOf(userId)},
                                null);
                        // Only the first phone row is used. A contact with no number yields an
                        // empty string, and the mobile field is then cleared instead of keeping an
                        // old value.
                        String phone = "";
                        if (phoneCursor.moveToNext()) {
                            phone = phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                            ));
                        }
                        Logger.log("", "name :" + username + "  phone" + phone);
                        consigneeEdit.setText(username);
                        if (!TextUtils.isEmpty(phone)) {
                            // Normalises the number by removing spaces and dashes, then a leading
                            // +86. For example, "+86 138-0000-0000" becomes "+86138-0000-0000",
                            // then "+8613800000000", then "13800000000".
                            String tempPhone = phone.replaceAll(" ", "");
                            if(tempPhone.contains("-")){
                                tempPhone = tempPhone.replaceAll("-", "");
                            }
                            if(tempPhone.startsWith("+86")){
                                tempPhone = tempPhone.substring(3);
                            }
                            mobileEdit.setText(tempPhone);
                        } else {
                            mobileEdit.setText("");
                        }

                    } else {
                        ToastHelper.showResId(R.string.add_new_address_select_contacts_Error, true);
                    }
                } catch (Exception ex) {
                    ToastHelper.showResId(R.string.add_new_address_select_contacts_Error, true);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
                break;
        }
    }

    /**
     * Binds the views and attaches their input filters. It must run before setupListeners and
     * readExtras, because both of those use these fields.
     */
    private void findViews() {
        titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText(getString(R.string.add_receive_address));

        titleRightImage = (ImageView) findViewById(R.id.titlebar_right_imageview);
        titleRightImage.setImageResource(R.drawable.icon_dustbin);
        titleRightImage.setVisibility(View.GONE);

        titleRightText = (TextView) findViewById(R.id.titlebar_right_textview);
        titleRightText.setText(getString(R.string.cancel));
        titleRightText.setVisibility(View.GONE);

        selectAddressLayout = (LinearLayout) findViewById(R.id.mSelectAddressLinear);
        consigneeEdit = (ClearEditText) findViewById(R.id.mConsigneeEdit);
        consigneeEdit.setFilters(new InputFilter[]{StringUtils.createInputFilter()});
        mobileEdit = (ClearEditText) findViewById(R.id.mMobileEdit);
        // The mobile field runs the shared character filter first and then an 11-character limit.
        // The limit shows a short toast whenever input would go past 11 characters.
        mobileEdit.setFilters(new InputFilter[]{StringUtils.createInputFilter(), new LengthLimitFilter(11, new LengthLimitFilter.OnOverflowListener() {
            @Override
            public void onOverflow() {
                ToastHelper.showResIdShort(R.string.address_mobile_max_limit);
            }
        })});
        telEdit = (ClearEditText) findViewById(R.id.mTelEdit);
        telEdit.setFilters(new InputFilter[]{StringUtils.createInputFilter()});
        provinceText = (TextView) findViewById(R.id.mProvinceText);
        cityText = (TextView) findViewById(R.id.mCityText);
        districtText = (TextView) findViewById(R.id.mDistrictText);
        addressDetailEdit = (ClearEditText) findViewById(R.id.mAddressDetailEdit);
        addressDetailEdit.setFilters(new InputFilter[]{StringUtils.createInputFilter()});
        // Caps the detail address at 50 characters and passes the message text used when that cap
        // is hit.
        CommonUtils.setLengthLimitedInput(addressDetailEdit, 50, true,
                getString(R.string.address_detail_max_50));

        defaultSwitch = (SwitchButton) findViewById(R.id.mApproveSwitch);
        defaultSwitch.setChecked(false);
        saveButton = (Button) findViewById(R.id.mSaveAndUseBtn);

        selectContactsLayout = findViewById(R.id.select_contacts_layout);
        // Opens the system contact picker. Its result is handled under PICK_CONTACT in
        // onActivityResult.
        selectContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try block covers a failure to start the picker, for example when no app can
                // handle ACTION_PICK; the user then sees the contact-selection error toast.
                try{
                AnalyticsHelper.onEvent("addressbook");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                NewAddressActivity.this.startActivityForResult(intent, PICK_CONTACT);
                }catch (Exception ex){
                    ToastHelper.showResId(R.string.add_new_address_select_contacts_Error, true);
                }
            }
        });

    }

    /**
     * Wires clicks to onClick and keeps addrItem and the save button state in step with user
     * input.
     */
    private void setupListeners() {
        titleRightImage.setOnClickListener(this);
        titleLeftImage.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        selectAddressLayout.setOnClickListener(this);
        // Writes the default flag straight into addrItem as 1 or 0. setChecked calls made in
        // readExtras also pass through here, so the flag is reapplied after the item is loaded.
        defaultSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        StatisticsReporter.trackEventOnly("Address_Page_Button_NewDefault");
                        if (isChecked) {
                            addrItem.mIsMain = 1;
                        } else {
                            addrItem.mIsMain = 0;
                        }
                    }
                });
        // Every required field gets its own stateless FormTextWatcher. telEdit gets none, so the
        // landline number never affects whether saving is allowed.
        consigneeEdit.addTextChangedListener(new FormTextWatcher());
        mobileEdit.addTextChangedListener(new FormTextWatcher());

        provinceText.addTextChangedListener(new FormTextWatcher());

        cityText.addTextChangedListener(new FormTextWatcher());

        districtText.addTextChangedListener(new FormTextWatcher());
        // Caps the district text at 20 characters.
        CommonUtils.setLengthLimitedInput(districtText, 20, true, getString(R.string.maximum_20));

        // When the field gains focus and its text contains an asterisk, the whole value is
        // cleared, so the user must type the full number rather than edit that value.
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mobileEdit.getEditableText() != null && mobileEdit.getEditableText().toString().contains("*")) {
                    mobileEdit.getEditableText().clear();
                }
            }
        });
        // Uses the same six-field check as FormTextWatcher; any of the six fields being empty
        // disables the save button.
        addressDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(consigneeEdit.getText())
                        || TextUtils.isEmpty(mobileEdit.getText())
                        || TextUtils.isEmpty(addressDetailEdit.getText())
                        || TextUtils.isEmpty(provinceText.getText())
                        || TextUtils.isEmpty(cityText.getText())
                        || TextUtils.isEmpty(districtText.getText())) {

                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Reads the launch extras. addrItem is assigned first, so it is non-null even when there are
     * no extras or the editing flag is false.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        addrItem = new AddressListResultInfo.AddrListItem();
        if (null != bundle) {
            // choiceMode and editMode keep their defaults of false when their keys are absent.
            if (bundle.containsKey("choiceAddress")) {
                choiceMode = bundle.getBoolean("choiceAddress");
            }
            if (bundle.containsKey("isEdit")) {
                editMode = bundle.getBoolean("isEdit");
                if (editMode) {
                    // In edit mode, the delete icon is hidden for an item whose mIsCheck is set
                    // and shown otherwise.
                    if (bundle.containsKey("addrListItem")) {
                        addrItem = (AddressListResultInfo.AddrListItem) bundle
                                .getSerializable("addrListItem");
                        if (addrItem.mIsCheck) {
                            titleRightImage.setVisibility(View.GONE);
                        } else {
                            titleRightImage.setVisibility(View.VISIBLE);
                        }
                        if (null != addrItem) {
                            consigneeEdit.setText(addrItem.mConsignee);
                            // Each setSelection call puts the cursor at the end of the pre-filled
                            // text.
                            consigneeEdit.setSelection(consigneeEdit.getText().length());
                            mobileEdit.setText(addrItem.mMobile);
                            mobileEdit.setSelection(mobileEdit.getText().length());

                            telEdit.setText(addrItem.mPhone);
                            telEdit.setSelection(telEdit.getText().length());
                            provinceText.setText(addrItem.mProvince);
                            cityText.setText(addrItem.mCity);
                            districtText.setText(addrItem.mDistrict);
                            addressDetailEdit.setText(addrItem.mAddressMore);

                            if (addrItem.mIsMain == 1) {
                                defaultSwitch.setChecked(true);
                            } else {
                                defaultSwitch.setChecked(false);
                            }
                        }
                        // This initial check covers only the consignee, mobile and detail fields;
                        // the watchers re-check all six fields on the next edit.
                        if (!TextUtils.isEmpty(consigneeEdit.getText())
                                && !TextUtils.isEmpty(mobileEdit.getText())
                                && !TextUtils.isEmpty(addressDetailEdit.getText())) {
                            saveButton.setEnabled(true);
                        } else {
                            saveButton.setEnabled(false);
                        }
                    }
                } else {
                    titleRightImage.setVisibility(View.GONE);
                    /* init address */
                    addrItem = new AddressListResultInfo.AddrListItem();
                    addrItem.mProvince = DeviceInfo.getAppId();
                    addrItem.mCity = DeviceInfo.getAppKey();
                    addrItem.mDistrict = DeviceInfo.getAppSecret();
                }
            }
        } else {
            defaultSwitch.setChecked(false);
        }
        // A non-empty "title" extra replaces the default title set in findViews, in both modes.
        if (null != bundle && bundle.containsKey("title")) {
            title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Routes every click registered in setupListeners. The left icon and the right text both just
     * finish, and the right icon asks for delete confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                StatisticsReporter.trackEventOnly("Address_Page_Button_NewBack");
                finish();
                break;
            case R.id.titlebar_right_imageview:
                showDeleteDialog();
                break;
            case R.id.titlebar_right_textview:
                finish();
                break;
            case R.id.mSelectAddressLinear:
                // The current names are passed to the picker so it can start on them. Its result
                // comes back under ADDRESS_SELECT.
                if (selectAddressEnabled) {
                    dialogIntent = new Intent(this, AddressDialogActivity.class);
                    dialogIntent.putExtra("PROVINCE_CURRENT_ITEM", addrItem.mProvince);
                    dialogIntent.putExtra("CITY_CURRENT_ITEM", addrItem.mCity);
                    dialogIntent.putExtra("DISTRICT_CURRENT_ITEM", addrItem.mDistrict);

                    startActivityForResult(dialogIntent, ADDRESS_SELECT);
                    overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    // Cleared after launching so a second tap before onResume cannot start another
                    // picker.
                    selectAddressEnabled = false;
                }
                break;
            case R.id.mSaveAndUseBtn:
                // The checks run in form order and stop at the first failure with a toast. Trimmed
                // values are written into addrItem as they are checked, so a failed attempt still
                // leaves the earlier fields updated.
                addrItem.mConsignee = consigneeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(addrItem.mConsignee)) {
                    ToastHelper.showText(getString(R.string.consignee_must_be_chinese_or_letter));
                    return;
                }
                addrItem.mMobile = mobileEdit.getText().toString().trim();
                if (TextUtils.isEmpty(addrItem.mMobile)) {
                    ToastHelper.showText(getString(R.string.mobile_can_not_be_empty));
                    return;
                }
                // The landline is copied without any check, so an empty one is accepted.
                addrItem.mPhone = telEdit.getText().toString().trim();
                // The region is checked on addrItem's names rather than the TextViews, since those
                // names are what the picker filled in.
                if (TextUtils.isEmpty(addrItem.mProvince)
                        || TextUtils.isEmpty(addrItem.mCity)
                        || TextUtils.isEmpty(addrItem.mDistrict)) {
                    ToastHelper.showText(getString(R.string.choose_city_please));
                    return;
                }
                addrItem.mAddressMore = addressDetailEdit.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(addrItem.mAddressMore)) {
                    ToastHelper.showText(getString(R.string.address_detail_can_not_be_empty));
                    return;
                }
                saveAddress();
                break;
            default:
                break;
        }
    }

    /**
     * The first button has no listener and only closes the dialog; the second deletes the current
     * addrItem by its id.
     */
    private void showDeleteDialog() {
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setMessage(getString(R.string.confirm_delete_this_address));
        deleteDialog.setButtonTexts(new String[]{
                getString(R.string.cancel), getString(R.string.delete)
        });
        deleteDialog.setButtonListeners(new View.OnClickListener[]{
                null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(addrItem.mAddrId);
            }
        }
        });
        deleteDialog.show();
    }

    /**
     * Shows the loading dialog until either callback fires. A communication success finishes with
     * the second argument set to true. A failed result shows the server's error message, and a
     * transport error only hides the loading dialog.
     */
    private void deleteAddress(int addrId) {
        showLoadingDialog();
        DeleteAddressRequest task = new DeleteAddressRequest(addrId);

        ApiRequest<EmptyResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                dismissLoadingDialog();

                if (RootResult.isCommunicationOk(rootResult)) {
                    finishWithResult(choiceMode, true);
                } else {
                    if (rootResult != null) {
                        ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorDesc) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Sends every addrItem field, including the region ids from the picker and the mIsMain flag.
     * For a new address mAddrId keeps whatever the new item holds; in edit mode it is the loaded
     * item's id.
     */
    private void saveAddress() {
        showLoadingDialog();
        AddOrUpdateAddressTask task = new AddOrUpdateAddressTask(
                addrItem.mAddrId,
                addrItem.mConsignee,
                addrItem.mMobile,
                addrItem.mPhone,
                addrItem.mProvinceId,
                addrItem.mCityId,
                addrItem.mDistrictId,
                addrItem.mAddressMore,
                addrItem.mIsMain
        );

        // Registers the task with CallbackRegistry under this activity's hash code before the
        // request is made.
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<AddAddressResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<AddAddressResult>() {
            @Override
            public void onUIResult(RootResult<AddAddressResult> rootResult) {
                dismissLoadingDialog();

                // The screen closes only when communication and business status are both OK and
                // data is present. A business failure after good communication closes the loading
                // dialog but shows no message.
                if (RootResult.isCommunicationOk(rootResult)) {
                    if (RootResult.isBusinessOk(rootResult)) {
                        ToastHelper.showText(getString(R.string.add_success));
                        addResult = rootResult.mData;
                        if (addResult != null) {
                            finishWithResult(choiceMode, false);
                        }
                    }
                } else {
                    if (rootResult != null) {
                        ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorDesc) {
                dismissLoadingDialog();
            }
        }, AddAddressResult.class);
    }

    /**
     * The order here matters: the returned id is copied into addrItem before it is attached to the
     * selection. The screen is finished first, and the selection is posted last.
     */
    private void finishWithResult(boolean choiceMode, boolean isDefault) {
        AddressManager.refreshAddressList();
        AddressSelection selection = new AddressSelection();
        selection.changed = choiceMode;
        selection.isDefault = isDefault;
        // addResult is null after a delete, so the id already in addrItem is posted unchanged.
        if (addResult != null) {
            addrItem.mAddrId = addResult.mAddrId;
        }
        selection.address = addrItem;
        finish();
        EventBus.post(selection);
    }

    @Override
    protected String getPageName() {
        return "Edit_address";
    }

    /**
     * Has no state, so a separate instance per field behaves the same as one shared instance.
     */
    class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(consigneeEdit.getText())
                    || TextUtils.isEmpty(mobileEdit.getText())
                    || TextUtils.isEmpty(addressDetailEdit.getText())
                    || TextUtils.isEmpty(provinceText.getText())
                    || TextUtils.isEmpty(cityText.getText())
                    || TextUtils.isEmpty(districtText.getText())) {

                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the standard length truncation and adds a callback that fires when an edit would
     * overflow.
     */
    private static class LengthLimitFilter extends InputFilter.LengthFilter {
        private int maxLength;
        private OnOverflowListener overflowListener;

        public LengthLimitFilter(int max, OnOverflowListener overflowListener) {
            super(max);
            this.maxLength = max;
            this.overflowListener = overflowListener;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Length of the destination after removing the range being replaced. For example,
            // typing "12" at the end of a 10-character number gives dstart = dend = 10, so
            // preLength is 10. 10 + 2 = 12 > 11, so the listener fires.
            int preLength = dest.length() - (dend - dstart);
            int sourceLength = source.length();

            // The check uses the whole source length, not end - start. It only signals overflow
            // and does not change the outcome.
            if (preLength + sourceLength > maxLength && overflowListener != null) {
                overflowListener.onOverflow();
            }
            // The parent filter does the actual cut. In the example above it keeps only "1",
            // leaving exactly 11 characters.
            return super.filter(source, start, end, dest, dstart, dend);
        }

        /**
         * Callback used by the mobile field to show its limit toast.
         */
        private interface OnOverflowListener {
            void onOverflow();
        }
    }


}
