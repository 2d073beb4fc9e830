/*
 * Provides a form for creating or editing one delivery address, opened either from order address
 * selection (SOURCE_ORDER) or from address management (SOURCE_MANAGER). Intent extras set the
 * mode, the source, depId, the selection and availability flags, and the item being edited. The
 * address field cannot be typed into; it opens a map picker, whose result comes back through one
 * of two EventBus observers that copy city code and coordinates into addressItem. From order
 * source, each picked location triggers a delivery-range check that disables saving until the
 * server answers. Saving validates the form, copies the fields into addressItem, sends it, and
 * onSaveResult posts events for the list screen before finishing.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddressDeliveryCheckRequest;
import com.dormenex.api.request.AddressUpdateRequest;
import com.dormenex.api.result.O2OAddressEntity;
import com.dormenex.api.result.O2OCheckAddressIsInDeliveryRangeEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SaveAddressEntity;
import com.dormenex.client.bean.O2OAddressUpdateSuc;
import com.dormenex.client.bean.O2oEditAddressBean;
import com.dormenex.client.dbbean.O2OMapLocationHistorySearch;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.AVDRadioGroup;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

/**
 * <p>Title: 新建地址与修改地址界面（共用一个界面）</p>
 */
public class O2OAddressEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected String getPageName() {
        return null;
    }

    //标题
    private TextView titleView;
    //返回键
    private ImageView backButton;

    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private ImageView mapIcon;
    private EditText houseEdit;
    /**
     * Disabled while a delivery-range check is pending, and left disabled when that check fails or
     * returns an error.
     */
    private RoundTextView saveButton;

    /**
     * Warning view shown in order source when the address is outside the delivery range.
     */
    private TextView outOfRangeView;
    //订单选地址
    public static final int SOURCE_ORDER = 1;
    //我的地址管理
    public static final int SOURCE_MANAGER = 2;
    //新增地址
    public static final int TYPE_NEW = 1;
    //修改地址
    public static final int TYPE_EDIT = 2;
    //此界面分别有：订单--新增、订单--修改、我的--新增、我的--修改  四种状态
    private int editType;
    /**
     * Where the editor was opened from. SOURCE_ORDER changes the save button text, adds range
     * checks after a location is picked, and decides which events onSaveResult posts.
     */
    private int source2;
    //新增或修改的地址信息
    private O2OAddressEntity.AddressItem addressItem;
    //如果是修改，需要进行depId的校验
    private String depId;
    //当前地址是否已被选中
    private boolean currentUse;
    //是否是可用地址
    private boolean available;

    private AVDRadioGroup genderGroup;
    private AVDRadioGroup tagGroup;

    /**
     * 取地图内容回来
     */
    private TypedObserver<O2oEditAddressBean> locationObserver = new TypedObserver<O2oEditAddressBean>() {
        @Override
        public void notify(O2oEditAddressBean data) {
            applyLocation(data);
        }

        /**
         * 显示选中的地址并记录经纬度、城市码
         * @param obj 地图返回的地址
         */
        public void applyLocation(O2oEditAddressBean obj) {
            // Events that arrive after the screen starts finishing, and null data, are ignored.
            if(!isFinishing() && obj != null){
                //显示地址，只显示名称
                addressEdit.setText(obj.mAddress);
                // For a new address with no item yet, one is created so the coordinates have a
                // place to go. When editing, the passed item is updated in place.
                if (addressItem == null) {
                    addressItem = new O2OAddressEntity.AddressItem();
                }
                addressItem.mCityCode = obj.mCityCode;
                // Coordinates are stored as strings, because openLocationPicker later parses them
                // back with Double.parseDouble.
                addressItem.latitude =String.valueOf(obj.mLatLonPoint.getLatitude());
                addressItem.longitude = String.valueOf(obj.mLatLonPoint.getLongitude());
                //校验是否可用
                if(source2 == SOURCE_ORDER){
                    // Save stays disabled until checkDeliveryRange answers. Only a successful
                    // answer enables it again.
                    saveButton.setEnabled(false);
                    checkDeliveryRange(depId, addressItem.longitude, addressItem.latitude);
                }
            }
        }

        @Override
        public Class<O2oEditAddressBean> getType() {
            return O2oEditAddressBean.class;
        }
    };


    /**
     * 取历史搜索的内容回来
     */
    private TypedObserver<O2OMapLocationHistorySearch> searchObserver = new TypedObserver<O2OMapLocationHistorySearch>() {
        @Override
        public void notify(O2OMapLocationHistorySearch data) {
            applySearchResult(data);
        }

        /**
         * 显示搜索到的地址并记录地址信息
         * @param result 值
         */
        public void applySearchResult(O2OMapLocationHistorySearch result) {
            // Unlike applyLocation, this also fills addressHeader and address. saveAddress later
            // overwrites both with the text of the address and house fields.
            if(!isFinishing() && result != null){
                //显示地址，只显示名称
                addressEdit.setText(result.mName);
                if (addressItem == null) {
                    addressItem = new O2OAddressEntity.AddressItem();
                }
                if(addressItem != null){
                    addressItem.mCityCode = result.mAdcode;
                    addressItem.longitude = result.mLongitude;
                    addressItem.latitude = result.mLatitude;
                    addressItem.addressHeader = result.mName;
                    addressItem.address = result.mAddress;
                }
                //校验是否可用
                if(source2 == SOURCE_ORDER){
                    saveButton.setEnabled(false);
                    checkDeliveryRange(depId, addressItem.longitude, addressItem.latitude);
                }
            }
        }

        @Override
        public Class<O2OMapLocationHistorySearch> getType() {
            return O2OMapLocationHistorySearch.class;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers are registered before the extras are read and stay registered until
        // onDestroy.
        setContentView(R.layout.activity_o2o_address_edit_layout);
        EventBus.register(locationObserver);
        EventBus.register(searchObserver);
        // Extras are loaded before setupViews, which reads editType, source2, available and
        // addressItem.
        loadIntentExtras();
        bindViews();
        setupViews();
    }

    /**
     * 地址类型(type = 1:新增 type = 2:修改)
     */
    private void loadIntentExtras() {
        if (getIntent() != null) {
            //type默认是1
            editType = getIntent().getIntExtra("type", TYPE_NEW);
            source2 = getIntent().getIntExtra("source", SOURCE_MANAGER);
            depId = getIntent().getStringExtra("depId");
            currentUse = getIntent().getBooleanExtra("isCurrentUse", false);
            available = getIntent().getBooleanExtra("isAvailable", false);
            //传入的地址信息
            addressItem = (O2OAddressEntity.AddressItem)getIntent().getSerializableExtra("item");
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        outOfRangeView = (TextView) findViewById(R.id.o2o_tv_out_of_range_address_edit);
        contactEdit = (EditText) findViewById(R.id.et_o2o_address_contact);
        phoneEdit = (EditText) findViewById(R.id.et_o2o_address_phone);
        addressEdit = (EditText) findViewById(R.id.et_o2o_address_address);
        mapIcon = (ImageView) findViewById(R.id.et_o2o_address_icon);
        houseEdit = (EditText) findViewById(R.id.et_o2o_address_house);
        saveButton = (RoundTextView) findViewById(R.id.btn_save);
        genderGroup = (AVDRadioGroup) findViewById(R.id.mSexRadioGroup);
        genderGroup.setOnCheckedChangeListener(this);
        tagGroup = (AVDRadioGroup) findViewById(R.id.mAddressTagDescLayout);
        tagGroup.setOnCheckedChangeListener(this);
    }

    private void setupViews() {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        if (editType == TYPE_NEW) {
            titleView.setText(getString(R.string.o2o_address_new));
        } else if (editType == TYPE_EDIT) {
            titleView.setText(getString(R.string.o2o_address_edit));
            contactEdit.setText(addressItem.name);
            phoneEdit.setText(addressItem.phone);
            addressEdit.setText(addressItem.addressHeader);
            houseEdit.setText(addressItem.address);
            //性别
            genderGroup.setCheckedTag(addressItem.mGender);
            //标签
            tagGroup.setCheckedTag(addressItem.mTag);
        }
        //订单选择地址，对应的样式呈现
        if(source2 == SOURCE_ORDER){
            // In order source, a new address starts out as usable. An edited address is usable
            // only if the list found it among the available items. Example: editing an
            // out-of-range address shows the plain save text and the visible warning.
            if(available || editType == TYPE_NEW){
                //可用地址显示“保存并使用”
                saveButton.setText(R.string.o2o_address_save_and_select);
            }else{
                //不可用地址显示“保存”
                saveButton.setText(R.string.o2o_address_save2);
            }
            outOfRangeView.setVisibility((available || editType == TYPE_NEW)?View.GONE:View.VISIBLE);
        }
        mapIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        //点击输入框弹地图界面
        addressEdit.setOnClickListener(this);
        // The field is not focusable, so no keyboard opens, and a tap goes through onClick to the
        // map picker.
        addressEdit.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.et_o2o_address_icon:
            case R.id.et_o2o_address_address:
                openLocationPicker();
                break;
            default:
                break;
        }
    }

    public void saveAddress() {
        // The checks run in order: empty required fields, then the phone format. Either one
        // returns before the loading dialog or any request.
        if(isFormIncomplete()){
            ToastHelper.showTextNoCheck(getString(R.string.o2o_address_edit_toast));
            return;
        }

        if(isPhoneInvalid()) return;

        showLoadingDialog();
        // A new address that was never given a map location falls back to the session's current
        // coordinates and city code.
        if(editType == TYPE_NEW && addressItem==null){
            addressItem = new O2OAddressEntity.AddressItem();
            addressItem.longitude = UserSession.getLongitude();
            addressItem.latitude = UserSession.getLatitude();
            addressItem.mCityCode = UserSession.getCityCode();
        }
        // The form fields always override text that the pickers wrote into the item.
        addressItem.name = contactEdit.getText().toString();
        addressItem.phone = phoneEdit.getText().toString();
        addressItem.addressHeader = addressEdit.getText().toString();
        addressItem.address = houseEdit.getText().toString();
        addressItem.source = source2;
        //性别
        addressItem.mGender = genderGroup.getCheckedTagOrDefault("0");
        //标签
        addressItem.mTag =tagGroup.getCheckedTag();

        final AddressUpdateRequest addressRequest = new AddressUpdateRequest(addressItem, depId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), addressRequest);
        ApiRequest<SaveAddressEntity> addressApiRequest = new ApiRequest<>(addressRequest);
        addressApiRequest.setActivity(activity);
        addressApiRequest.request(new ResultCallback<SaveAddressEntity>() {
            @Override
            public void onUIResult(RootResult<SaveAddressEntity> obj) {
                if(isFinishing()) return;
                dismissLoadingDialog();
                // Only success moves on to onSaveResult. A failure shows a toast and keeps the
                // screen open.
                if (obj != null && obj.mSuccess == 1) {
                    onSaveResult(obj.mData);
                } else if (null != obj) {
                    ToastHelper.showText(obj.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if(isFinishing()) return;
                // On a network error only the dialog is closed, so the user can save again.
                dismissLoadingDialog();
            }
        }, SaveAddressEntity.class);
    }

    /**
     * 打开地图选点界面，按新增/修改与来源传入对应的类型和经纬度
     */
    private void openLocationPicker() {
        String type;
        LatLonPoint latLonPoint = null;
        if(editType == TYPE_NEW) {
            // Four type keys cover the combinations of new or edit with order or my-address
            // source.
            type = source2 == SOURCE_ORDER?"key_type_order_new":"key_type_my_new";
            //如果有当前定位信息，请把定位信息带过去
            if (!TextUtils.isEmpty(UserSession.getLatitude()) && !TextUtils.isEmpty(UserSession.getLongitude())) {
                latLonPoint = new LatLonPoint(Double.parseDouble(UserSession.getLatitude()),
                        Double.parseDouble(UserSession.getLongitude()));
            }
        }else {
            type = source2 == SOURCE_ORDER?"key_type_order_edit":"key_type_my_edit";
            // Edit mode parses the stored coordinates directly, so addressItem.latitude and
            // longitude must hold numeric strings here.
            latLonPoint = new LatLonPoint(Double.parseDouble(addressItem.latitude), Double.parseDouble(addressItem.longitude));
        }

        Navigator.openMapLocationSearch(activity, type, latLonPoint);
    }


    /**
     * 联系人、电话、地址信息不能为空
     */
    private boolean isFormIncomplete() {
        // The house field is optional; only contact, phone and address are required.
        return TextUtils.isEmpty(contactEdit.getText())
                || TextUtils.isEmpty(phoneEdit.getText())
                || TextUtils.isEmpty(addressEdit.getText());
    }

    /**
     * 验证手机号码输入有效性: 非手机号格式则toast后返回
     */
    private boolean isPhoneInvalid() {
        //判断手机号码
        if(!CommonUtils.isMaskedPhoneNumber(phoneEdit.getText().toString())) {
            // Returning true makes saveAddress stop after this toast.
            ToastHelper.showResIdShort(R.string.o2o_address_phone_toast);
            return true;
        }
        return false;
    }

    /**
     * The event posted here is what O2OAddressActivity's observer reacts to: with
     * isFinishCurrentActivity set it finishes, and otherwise it reloads its list.
     */
    private void onSaveResult(SaveAddressEntity entity) {
        //保存后，根据来源决定动作
        if(source2 == SOURCE_MANAGER) {
            //通知列表刷新
            EventBus.post(new O2OAddressUpdateSuc());
        } else if(source2 == SOURCE_ORDER){
            // The flag is set on every order-source path before obj is posted below.
            O2OAddressUpdateSuc obj = new O2OAddressUpdateSuc();
            //判断是否可用地址
            if(available){
                //可用，finish且通知刷新
                obj.isFinishCurrentActivity = true;
                // Only a new address lacks an id. It takes the server's addressId, and its phone
                // is passed through hidePhoneMiddle before the item is posted.
                if(TextUtils.isEmpty(addressItem.id)) {
                    addressItem.id = String.valueOf(entity.addressId);
                    addressItem.phone = CommonUtils.hidePhoneMiddle(addressItem.phone);
                }
                // This posts an AddressItem, the same event type that O2OAddressActivity posts
                // when an address is chosen.
                EventBus.post(addressItem);
            }else {
                //不可用地址：
                //---->如果是已选不可用：只刷新外面已选的地址
                //---->如果是未选
                if(currentUse){
                    //已选：只刷新外面已选地址
                    obj.isFinishCurrentActivity = false;
                    addressItem.mType = 4;
                    //告诉外部，当前地址已修改
                    EventBus.post(addressItem);
                }else{
                    //未选：外面不刷新
                    obj.isFinishCurrentActivity = false;
                }
            }
            // The update event is posted after any AddressItem event, so AddressItem listeners
            // receive the item before the list closes or reloads.
            EventBus.post(obj);
        }
        // Every source ends here and closes the editor.
        finish();
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // 判断地址是否可用的方法：
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
     * 检查地址是否在配送范围内
     * @param departmentId depId
     * @param longitude 用户输入地址的经度
     * @param latitude 用户输入地址的纬度
     */
    private void checkDeliveryRange(String departmentId, String longitude, String latitude){
        showLoadingDialog();
        AddressDeliveryCheckRequest request = new AddressDeliveryCheckRequest(departmentId, longitude, latitude);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<O2OCheckAddressIsInDeliveryRangeEntity> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OCheckAddressIsInDeliveryRangeEntity>() {
            @Override
            public void onUIResult(RootResult<O2OCheckAddressIsInDeliveryRangeEntity> obj) {
                if(isFinishing()) return;
                dismissLoadingDialog();
                if (obj != null && obj.mSuccess == 1) {
                    // An isRang of 1 means in range. Any other value marks the address
                    // unavailable, which changes the button text, the warning, and what
                    // onSaveResult posts.
                    int isRang = obj.mData.isRang;
                    available = (isRang == 1);
                    if(available){
                        //可用地址显示“保存并使用”
                        saveButton.setText(R.string.o2o_address_save_and_select);
                        outOfRangeView.setVisibility(View.GONE);
                    }else{
                        //不可用地址显示“保存”
                        saveButton.setText(R.string.o2o_address_save2);
                        outOfRangeView.setVisibility(View.VISIBLE);
                    }
                    // Save is enabled again only on this success path. A failed result shows the
                    // message and leaves the button disabled.
                    saveButton.setEnabled(true);
                } else if (null != obj) {
                    //接口返回失败时提示
                    ToastHelper.showText(obj.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if(isFinishing()) return;
                // After an error, the user must pick a location again to run another check.
                dismissLoadingDialog();
                //接口报错不让保存
                saveButton.setEnabled(false);
            }
        }, O2OCheckAddressIsInDeliveryRangeEntity.class);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers registered in onCreate are removed, so picker results stop reaching this
        // screen.
        EventBus.unregister(locationObserver);
        EventBus.unregister(searchObserver);
    }
}
