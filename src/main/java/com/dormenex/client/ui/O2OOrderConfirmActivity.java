/*
 * Shows an order confirmation screen that loads a priced order preview for one department and lets
 * the user pick an address, coupon, invoice, delivery mode and time, and pay way before
 * submitting. The server preview is held in orderEntity, and the user's choices build up in
 * orderParam. Address, coupon and invoice picks arrive from other screens through three EventBus
 * observers that update orderParam and redraw the header and footer of the commodity list. The
 * deliveryMode field decides which server price and postage apply. submitOrder checks the input,
 * fills orderParam, may run real-name verification, and then posts the order and opens payment or
 * the order result.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddOrderRequest;
import com.dormenex.api.request.OrderConfirmRequest;
import com.dormenex.api.result.O2OAddressEntity;
import com.dormenex.api.result.O2OInvoiceEntity;
import com.dormenex.api.result.O2OOrderCommitEntity;
import com.dormenex.api.result.O2OOrderCouponEntity;
import com.dormenex.api.result.O2OOrderEntity;
import com.dormenex.api.result.O2OOrderParam;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.O2OOrderConfirmAdapter;
import com.dormenex.client.comm.PayTypeUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.widget.AVDRadioGroup;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.OrderDistributeTimeDialog;
import com.elderio.ui.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Every clickable view in the header, footer and title bar uses this activity as its listener, so
 * onClick is the single dispatch point.
 */
public class O2OOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are compared with the deliveryMode field. refreshDelivery maps server mode 1
     * and 3 to SHOP and server mode 2 to SELF.
     */
    public static final int DELIVERY_MODE_SHOP = 1;
    public static final int DELIVERY_MODE_SELF = 2;

    private ImageView titleBackView;
    private TextView titleTv;
    private TextView titleRightTv;
    private FullListView commodityList;
    private ConstraintLayout addressLayout;
    private Group addressGroup;
    private TextView addressNameTv;
    private TextView addressPhoneTv;
    private TextView addressDetailTv;
    private TextView addressTagTv;
    private TextView shopNameTv;
    private TextView couponTv, deliveryModeTv, deliveryDayTv, deliveryTimeTv;
    private EditText remarkEt;
    private RadioGroup invoiceCpGroup;
    private TextView commodityPriceTv;
    private TextView discountedPriceTv;
    private TextView freightTv;
    private TextView priceTv;
    private TextView orderTv;
    private TextView unUseInvoiceTv;
    private LinearLayout invoiceContentLayout;
    private Group invoiceContentGroup;
    private Group invoiceSubGroup;
    private TextView invoiceTitleTv, taxpayerIdTv;
    /**
     * Created in initOrderParam before the first load, filled by the refresh and apply methods and
     * by submitOrder, and read whole by requestAddOrder.
     */
    private O2OOrderParam orderParam;
    private String departmentId;
    private boolean isQuick;
    private O2OOrderConfirmAdapter adapter;
    /**
     * The adapter holds this same list instance, so showOrder only appends to it and calls
     * notifyDataSetChanged.
     */
    private List<O2OOrderEntity.BasePro> items;
    /**
     * Null until loadOrderConfirm succeeds. setRealPay, setPostage, getRealPayPrice and
     * applyAddress read it without a null check, so they assume an order is loaded.
     */
    private O2OOrderEntity orderEntity;
    /**
     * Null means no time was picked. The picker then shows immediate delivery, and submitOrder
     * rejects self-pick orders.
     */
    private Date appointTime;
    /**
     * 该变量记录之前OrderDistributeTimeDialog中选择的送货方式
     */
    private int deliveryMode;

    private AVDRadioGroup payWayGroup;

    private View addressEmptyView;
    /**
     * -1 stands for no invoice. It is passed to the invoice selector and is reset by applyInvoice
     * when it gets type 0.
     */
    private int selectedInvoiceId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_order_confirm);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_ok_order_page));
        // The three observers are field initializers, so they already exist here. Each one is
        // unregistered in onDestroy with the same instance.
        EventBus.register(mAddressObserver);
        EventBus.register(mCouponObserver);
        EventBus.register(mInvoiceObserver);
        // This must run before initOrderParam, because orderParam copies departmentId when
        // it is created.
        readExtras();
        // View lookup and header and footer insertion must come before setupViews, which
        // binds listeners and sets the adapter on these views.
        findViews();
        setupViews();
        // This must run before loadOrderConfirm, because the result callback reaches
        // refreshAddress, which writes orderParam.addressId.
        initOrderParam();
        loadOrderConfirm();
    }

    private TypedObserver<O2OInvoiceEntity.O2OInvoiceItem> mInvoiceObserver = new TypedObserver<O2OInvoiceEntity.O2OInvoiceItem>() {
        @Override
        public void notify(O2OInvoiceEntity.O2OInvoiceItem item) {
            // A null event is ignored. Any other item goes to applyInvoice, which sets the invoice
            // kind, title type and visible fields.
            if (item != null) {
                applyInvoice(item);
            }
        }

        @Override
        public Class<O2OInvoiceEntity.O2OInvoiceItem> getType() {
            return O2OInvoiceEntity.O2OInvoiceItem.class;
        }
    };

    private TypedObserver<O2OAddressEntity.AddressItem> mAddressObserver = new TypedObserver<O2OAddressEntity.AddressItem>() {
        @Override
        public void notify(O2OAddressEntity.AddressItem item) {
            if (item != null) {
                // An address item with mType 4 clears the selection. applyAddress(null) shows the
                // empty-address view and clears orderParam.addressId.
                if(item.mType==4){
                    applyAddress(null);
                }else{
                    applyAddress(item);
                }
            }
        }

        @Override
        public Class<O2OAddressEntity.AddressItem> getType() {
            return O2OAddressEntity.AddressItem.class;
        }
    };

    private TypedObserver<O2OOrderCouponEntity> mCouponObserver = new TypedObserver<O2OOrderCouponEntity>() {
        @Override
        public void notify(O2OOrderCouponEntity item) {
            // Null events are dropped. applyCoupon decides whether the coupon applies and updates
            // the price.
            if (item != null) {
                applyCoupon(item);
            }
        }

        @Override
        public Class<O2OOrderCouponEntity> getType() {
            return O2OOrderCouponEntity.class;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(mAddressObserver);
        EventBus.unregister(mCouponObserver);
        EventBus.unregister(mInvoiceObserver);
    }

    @Override
    protected String getPageName() {
        return null;
    }


    private void initOrderParam() {
        orderParam = new O2OOrderParam();
        orderParam.optDepartmentId = departmentId;
    }


    private void readExtras() {
        if (getIntent() != null) {
            // If the extras are missing, departmentId stays null and isQuick defaults to false.
            // Both values are sent with the preview and add-order requests.
            departmentId = getIntent().getStringExtra("dep_id");
            isQuick = getIntent().getBooleanExtra("is_quick", false);
        }
    }


    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleTv = findViewById(R.id.title_text);
        titleRightTv = findViewById(R.id.title_right);
        commodityList = findViewById(R.id.o2o_order_confirm_commodity);
        priceTv = findViewById(R.id.o2o_order_confirm_price_tv);
        orderTv = findViewById(R.id.o2o_order_confirm_order_tv);
        // Inflating with the list as parent but without attaching lets the rows get list layout
        // params. They are attached later through addHeaderView and addFooterView.
        View head = LayoutInflater.from(appContext).inflate(R.layout.layout_o2o_order_confirm_header, commodityList, false);
        View foot = LayoutInflater.from(appContext).inflate(R.layout.layout_o2o_order_confirm_footer, commodityList, false);
        addressLayout = head.findViewById(R.id.o2o_order_confirm_address_layout);
        addressNameTv = head.findViewById(R.id.o2o_order_confirm_address_name);
        addressPhoneTv = head.findViewById(R.id.o2o_order_confirm_address_phone);
        addressDetailTv = head.findViewById(R.id.o2o_order_confirm_address_detail);
        addressTagTv = head.findViewById(R.id.mAddressTag);
        addressEmptyView = head.findViewById(R.id.o2o_order_confirm_address_empty);
        addressGroup = head.findViewById(R.id.o2o_order_confirm_address_group);
        shopNameTv = head.findViewById(R.id.o2o_order_confirm_shop_name);
        deliveryModeTv = head.findViewById(R.id.o2o_tv_delivery_mode_order_confirm);
        deliveryDayTv = head.findViewById(R.id.o2o_tv_delivery_day_order_confirm);
        deliveryTimeTv = head.findViewById(R.id.o2o_tv_delivery_time_order_confirm);

        unUseInvoiceTv = foot.findViewById(R.id.o2o_tv_un_use_invoice_order_confirm);
        invoiceContentLayout = foot.findViewById(R.id.o2o_ll_invoice_content_order_confirm);
        invoiceTitleTv = foot.findViewById(R.id.o2o_tv_invoice_content_order_confirm);
        taxpayerIdTv = foot.findViewById(R.id.o2o_tv_invoice_id_order_confirm);
        invoiceContentGroup = foot.findViewById(R.id.o2o_order_confirm_invoice_content_group);
        invoiceSubGroup = foot.findViewById(R.id.o2o_order_confirm_invoice_sub_group);
        invoiceCpGroup = foot.findViewById(R.id.o2o_order_confirm_invoice_cp_group);
        remarkEt = foot.findViewById(R.id.o2o_order_confirm_remark);
        payWayGroup = foot.findViewById(R.id.mPayWayRadiogroup);
        // No listener is kept on the pay-way group. The choice is read only at submit time through
        // getCheckedTag.
        payWayGroup.setOnCheckedChangeListener(null);
        couponTv = foot.findViewById(R.id.o2o_order_confirm_coupon);
        commodityPriceTv = foot.findViewById(R.id.o2o_order_confirm_commodity_price);
        freightTv = foot.findViewById(R.id.o2o_order_confirm_freight);
        discountedPriceTv = foot.findViewById(R.id.o2o_order_confirm_discounted_price);
        // The header and footer are added before setAdapter runs in setupViews, which
        // ListView requires on older platform versions.
        commodityList.addHeaderView(head);
        commodityList.addFooterView(foot);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleTv.setText(R.string.o2o_order_confirm_title);
        titleRightTv.setVisibility(View.GONE);
        titleBackView.setVisibility(View.VISIBLE);
        addressLayout.setOnClickListener(this);
        orderTv.setOnClickListener(this);
        couponTv.setOnClickListener(this);
        addressEmptyView.setOnClickListener(this);
        unUseInvoiceTv.setOnClickListener(this);
        invoiceContentLayout.setOnClickListener(this);
        deliveryModeTv.setOnClickListener(this);
        deliveryDayTv.setOnClickListener(this);
        deliveryTimeTv.setOnClickListener(this);
        items = new ArrayList<>();
        adapter = new O2OOrderConfirmAdapter(this, items);
        commodityList.setAdapter(adapter);
        // The initial invoice state is "no invoice": the prompt row is visible and the title and
        // taxpayer row is hidden, the same as applyInvoice with type 0.
        invoiceSubGroup.setVisibility(View.VISIBLE);
        invoiceContentGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // The empty placeholder and the filled address row both open the address list.
            // openAddressList returns without opening it for self-pick-only orders.
            case R.id.o2o_order_confirm_address_empty:
            case R.id.o2o_order_confirm_address_layout:
                openAddressList();
                break;
            case R.id.o2o_order_confirm_coupon:
                openCouponList();
                break;
            case R.id.o2o_ll_invoice_content_order_confirm:
            case R.id.o2o_tv_un_use_invoice_order_confirm:
                openInvoiceList();
                break;
            // All three delivery labels open the same picker. deliveryModeTv and deliveryTimeTv
            // are passed in, and the picker writes deliveryDayTv directly.
            case R.id.o2o_tv_delivery_mode_order_confirm:
            case R.id.o2o_tv_delivery_day_order_confirm:
            case R.id.o2o_tv_delivery_time_order_confirm:
                showDeliveryPicker(deliveryModeTv, deliveryTimeTv);
                break;
            case R.id.o2o_order_confirm_order_tv:
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 设置真实的支付价格
     *
     * @param price 优惠之的优惠价格
     */
    public void setRealPay(BigDecimal price) {
        // A null discount is shown as zero. The payable total below is then computed without a
        // coupon.
        discountedPriceTv.setText(PriceFormatter.formatSignedRmb(price != null ? price.doubleValue() : 0, false));
        BigDecimal rPrice = null;
        // The literal 2 equals DELIVERY_MODE_SELF. Self-pick pays mSelfPickPayPrice minus the
        // discount, with a floor of 0.01. Example: 5.00 minus an 8.00 coupon gives -3.00, so 0.01
        // is shown.
        if (deliveryMode == 2) {
            if (orderEntity.mSelfPickPayPrice != null) {
                rPrice = orderEntity.mSelfPickPayPrice;
                if (price != null) {
                    rPrice = orderEntity.mSelfPickPayPrice.subtract(price);
                }
                if (rPrice.doubleValue() < 0) {
                    rPrice = new BigDecimal(0.01);
                }
            }
        } else {
            // For delivery, the discount applies only to the goods part, and postage is added back
            // afterwards. Example: pay 30, postage 5, coupon 10 gives 25 - 10 = 15, so 20 is
            // shown. With a 40 coupon, 25 - 40 is negative, so only the postage of 5 is charged.
            if (orderEntity.mPayPrice != null) {
                if (orderEntity.mPostage != null) {
                    rPrice = orderEntity.mPayPrice.subtract(orderEntity.mPostage);
                    if (price != null) {
                        rPrice = rPrice.subtract(price);
                    }

                    if (rPrice.doubleValue() < 0) {
                        if (orderEntity.mPostage.doubleValue() > 0) {
                            rPrice = orderEntity.mPostage;
                        } else {
                            rPrice = new BigDecimal(0.01);
                        }
                    } else {
                        rPrice = rPrice.add(orderEntity.mPostage);
                    }
                } else {
                    // Without a postage value, the whole pay price is discounted, with the same
                    // 0.01 floor.
                    rPrice = orderEntity.mPayPrice;
                    if (price != null) {
                        rPrice = rPrice.subtract(price);
                    }
                    if (rPrice.doubleValue() < 0) {
                        rPrice = new BigDecimal(0.01);
                    }
                }
            }
        }


        // rPrice stays null when the price for the current mode is missing, and the total label
        // then keeps its previous text.
        if (rPrice != null) {
            priceTv.setText(PriceFormatter.formatRmbSymbolSmallDecimal(rPrice));
        }
    }

    private void loadOrderConfirm() {
        // Each result path and the error path dismiss this dialog. The error path shows no
        // message.
        showLoadingDialog();
        OrderConfirmRequest request = new OrderConfirmRequest(departmentId, isQuick);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        // Registered under this activity's hash code, the same as the add-order request.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        apiRequest.request(new ResultCallback<O2OOrderEntity>() {
                               @Override
                               public void onUIResult(RootResult<O2OOrderEntity> result) {
                                   dismissLoadingDialog();
                                   // The preview is used only when mSuccess is 1 and data is
                                   // present. Otherwise the server message is shown, or a generic
                                   // error if there is no result at all.
                                   if (result != null && result.mSuccess == 1 && result.mData != null) {
                                       showOrder(result.mData);
                                   } else if (result != null) {
                                       ToastHelper.showText(result.mErrorMsg);
                                   } else {
                                       ToastHelper.showRes(R.string.error_unknow);
                                   }
                               }

                               @Override
                               public void onUIError(int errorType, String errorText) {
                                   dismissLoadingDialog();
                               }
                           }
                , O2OOrderEntity.class);

    }

    private void showOrder(O2OOrderEntity data) {
        orderEntity = data;
        if (orderEntity != null && orderEntity.mCart != null) {
            // Items are appended, not replaced, which assumes the preview is loaded once per
            // screen.
            items.addAll(O2OOrderEntity.handleOrderConfirmData(orderEntity));
        }
        adapter.notifyDataSetChanged();
        // refreshDelivery must run before refreshPrice. getRealPayPrice needs deliveryMode, which
        // starts at 0, and would otherwise show a toast and return null, so no prices would be
        // drawn.
        refreshAddress();
        refreshShop();
        refreshCoupon();
        refreshDelivery();
        refreshPrice();
    }


    private void submitOrder() {
        if (orderParam != null && orderEntity != null) {
            // Self-pick requires a chosen time. Delivery requires an address id, which
            // refreshAddress sets or clears.
            if (deliveryMode == DELIVERY_MODE_SELF) {
                if (appointTime == null) {
                    ToastHelper.showTextNoCheck(getString(R.string.o2o_order_confirm_select_appointment_time));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(orderParam.addressId)) {
                    ToastHelper.showTextNoCheck(getString(R.string.o2o_order_confirm_address_toast));
                    return;
                }
            }

            // invoiceKind is nonzero only after applyInvoice got a titled invoice. The content is
            // 2 when the detail radio is checked and 1 otherwise, and the title and tax id are
            // read back from the labels that applyInvoice filled.
            if (orderParam.invoiceKind != 0) {
                orderParam.invoiceContent = invoiceCpGroup.getCheckedRadioButtonId() == R.id.o2o_order_confirm_invoice_cp_detail ? 2 : 1;
                orderParam.invoiceTitle = invoiceTitleTv.getText().toString();
                orderParam.taxpayerId = taxpayerIdTv.getText().toString();

                // Title type 2 needs both a title and a taxpayer id. Other title types skip these
                // checks.
                if (orderParam.invoiceTitleType == 2) {
                    if (TextUtils.isEmpty(orderParam.invoiceTitle)) {
                        ToastHelper.showTextNoCheck(getString(R.string.o2o_order_confirm_invoice_content_toast));
                        return;
                    }
                    if (TextUtils.isEmpty(orderParam.taxpayerId)) {
                        ToastHelper.showTextNoCheck(getString(R.string.o2o_order_confirm_invoice_id_toast));
                        return;
                    }
                }

            }

            // A pay way must be chosen. Its tag also decides isCod below, which later selects the
            // screen shown after the order is committed.
            if (payWayGroup.getCheckedTag() == null) {
                ToastHelper.showTextNoCheck(getString(R.string.o2o_order_confirm_please_select_pay_way));
                return;
            }

            //确认好送货日期 拼上结果
            orderParam.appointTime = appointTime == null ? null : CommonUtils.formatDeliveryRangeCN(appointTime);
            orderParam.mSelfPick = deliveryMode == DELIVERY_MODE_SELF;
            orderParam.remark = remarkEt.getText().toString();
            orderParam.isCod = PayTypeUtils.isCashOnDelivery(payWayGroup.getCheckedTag());

            // When verification is needed, type 2 opens the verification dialog at once. Types 0
            // and 1 first show a confirm dialog with their own texts, where only the second button
            // starts verification. The order is posted only from the verification success
            // callback.
            if (orderEntity.isNeedVerify()) {
                int contentRes = 0, cancelRes = 0, sureRes = 0;
                if (orderEntity.getVerifyType() == 2) {
                    startRealNameVerify();
                } else {
                    if (orderEntity.getVerifyType() == 0) {
                        contentRes = R.string.o2o_order_real_name_verify_not_verify;
                        cancelRes = R.string.real_name_verify_not_verify_cancel;
                        sureRes = R.string.real_name_verify_not_verify_sure;
                    } else if (orderEntity.getVerifyType() == 1) {
                        contentRes = R.string.o2o_order_real_name_verify;
                        cancelRes = R.string.real_name_verify_cancel;
                        sureRes = R.string.real_name_verify_sure;
                    }
                    ConfirmDialog.showTwoButtons(this, getString(contentRes), cancelRes, sureRes,
                            new View.OnClickListener[]{null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRealNameVerify();
                                }
                            }});
                }
            } else {
                requestAddOrder();
            }
        }
    }

    /**
     * 开启实名验证流程
     */
    public void startRealNameVerify() {
        // Verification is tied to the loaded order's verify type, so nothing happens before the
        // preview arrives.
        if (orderEntity == null) {
            return;
        }
        // A successful verification continues straight into posting the order with the orderParam
        // that submitOrder already filled.
        RealNameVerifyDialog.show(this, orderEntity.getVerifyType(), new RealNameVerifyDialog.OnVerifySuccessListener() {
            @Override
            public void onSuccess() {
                requestAddOrder();
            }
        });
    }

    private void requestAddOrder() {
        showLoadingDialog();
        // All fields come from orderParam, which submitOrder fills just before this call.
        AddOrderRequest request = new AddOrderRequest(orderParam.optDepartmentId, orderParam.appointTime, orderParam.addressId, orderParam.couponCode
                , isQuick, orderParam.invoiceKind, orderParam.invoiceTitleType, orderParam.invoiceContent, orderParam.invoiceTitle, orderParam.taxpayerId,
                orderParam.remark, orderParam.mSelfPick, orderParam.isCod);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        apiRequest.request(new ResultCallback<O2OOrderCommitEntity>() {
                               @Override
                               public void onUIResult(RootResult<O2OOrderCommitEntity> result) {
                                   dismissLoadingDialog();
                                   // On business success, result.mData.orderSn is passed on.
                                   // onOrderCommitted does nothing if the order number is empty.
                                   if (RootResult.isBusinessOk(result)) {
                                       onOrderCommitted(result.mData.orderSn);
                                   } else if (result != null) {
                                       ToastHelper.showText(result.mErrorMsg);
                                   } else {
                                       ToastHelper.showRes(R.string.error_unknow);
                                   }
                               }

                               @Override
                               public void onUIError(int errorType, String errorText) {
                                   dismissLoadingDialog();
                               }
                           }
                , O2OOrderCommitEntity.class);
    }


    private void refreshAddress() {
        // With no address, addressId is cleared so that submitOrder rejects delivery orders until
        // an address is chosen.
        if (orderEntity == null || orderEntity.mDefaultAddress == null) {
            addressGroup.setVisibility(View.GONE);
            addressEmptyView.setVisibility(View.VISIBLE);
            orderParam.addressId = null;
            return;
        }

        addressGroup.setVisibility(View.VISIBLE);
        addressEmptyView.setVisibility(View.GONE);

        O2OAddressEntity.AddressItem addressItem = orderEntity.mDefaultAddress;
        SpanUtils genderUtils = new SpanUtils();
        // The name is followed by a 10dp gap and, if a gender is set, by a second 10dp gap and the
        // gender label, so the two are 20dp apart. With an empty name, the gender is not shown
        // either.
        if (!TextUtils.isEmpty(addressItem.name)) {
            genderUtils.append(addressItem.name);
            genderUtils.appendSpace(CommonUtils.dpToPx(10));
            if (!TextUtils.isEmpty(addressItem.mGender)) {
                genderUtils.appendSpace(CommonUtils.dpToPx(10));
                genderUtils.append(addressItem.getSexName());
            }
        }

        addressNameTv.setText(genderUtils.create());
        addressPhoneTv.setText(addressItem.phone);

        // The header and the address are joined with no separator between them.
        addressDetailTv.setText(String.format("%s%s", addressItem.addressHeader, addressItem.address));

        // The tag text is only replaced when a tag is present. The visibility call below hides the
        // label when there is none, so old text is never shown.
        if (!TextUtils.isEmpty(addressItem.mTag)) {
            addressTagTv.setText(addressItem.mTag);
        }
        ViewUtils.setVisible(addressTagTv, !TextUtils.isEmpty(addressItem.mTag));

        // The id is written when an address exists. A null address clears the id in orderParam
        // above.
        orderParam.addressId = addressItem.id;
    }

    private void refreshShop() {

        // The shop name row is shown only after a preview with a cart has loaded.
        if (orderEntity == null || orderEntity.mCart == null) {
            return;
        }

        shopNameTv.setVisibility(View.VISIBLE);
        shopNameTv.setText(orderEntity.mCart.departmentName);
    }

    private void refreshCoupon() {
        // With no coupons, the row is made unclickable and loses its arrow icon. openCouponList
        // also refuses to open in this case.
        if (orderEntity == null || orderEntity.mCoupons == null || orderEntity.mCoupons.size() <= 0) {
            couponTv.setClickable(false);
            couponTv.setText(getString(R.string.o2o_order_confirm_no_coupon));
            ViewUtils.setDrawableRight(couponTv, 0);
        } else {
            couponTv.setText(getString(R.string.o2o_order_confirm_select));
            ViewUtils.setDrawableRight(couponTv, R.drawable.icon_jump);
        }
    }

    private void refreshPrice() {

        if (orderEntity == null || orderEntity.mCart == null) {
            return;
        }

        // This call only checks that a price exists for the current mode. The total itself is
        // computed by setRealPay.
        BigDecimal realPayPrice = getRealPayPrice();
        if (realPayPrice == null) {
            return;
        }

        O2OOrderEntity.Cart cart = orderEntity.mCart;
        commodityPriceTv.setText(PriceFormatter.formatRmbSymbolSmallDecimal(cart.totalPrice));
        // The freight label starts from the server postage. After a mode change, setPostage sets
        // it again.
        freightTv.setText(PriceFormatter.formatRmbSymbolSmallDecimal(orderEntity.mPostage));
        // The initial total is drawn with no coupon discount.
        setRealPay(null);
    }

    /**
     * 设置运费
     */
    public void setPostage() {
        BigDecimal postage = null;
        // Delivery uses the server postage and self-pick has none. Any other mode shows a debug
        // toast and formats a null postage.
        if (deliveryMode == DELIVERY_MODE_SHOP) {
            postage = orderEntity.mPostage;
        } else if (deliveryMode == DELIVERY_MODE_SELF) {
            postage = new BigDecimal(0);
        } else {
            ToastHelper.showDebugText("postage calculation error");
        }
        freightTv.setText(PriceFormatter.formatRmbSymbolSmallDecimal(postage));
    }

    public BigDecimal getRealPayPrice() {
        BigDecimal p = null;
        // Returns the base pay price for the current mode. Mode 0, which is the state before
        // refreshDelivery sets a mode, shows a toast and returns null, and callers take null as
        // "skip the price update".
        if (deliveryMode == DELIVERY_MODE_SHOP) {
            p = orderEntity.mPayPrice;
        } else if (deliveryMode == DELIVERY_MODE_SELF) {
            p = orderEntity.mSelfPickPayPrice;
        } else {
            ToastHelper.showText("please select delivery method");
        }
        return p;
    }

    private void applyInvoice(O2OInvoiceEntity.O2OInvoiceItem item) {
        // Any nonzero invoice type means an invoice is wanted, and invoiceKind is set to 2. Type 2
        // also shows the taxpayer id. If no content radio is checked yet, the detail option
        // becomes the default.
        if (item.mType != 0) {
            orderParam.invoiceKind = 2;
            invoiceTitleTv.setText(item.mTitle);
            if (item.mType == 2) {
                taxpayerIdTv.setText(item.mIdentifyNo);
                taxpayerIdTv.setVisibility(View.VISIBLE);
            } else {
                taxpayerIdTv.setVisibility(View.GONE);
            }
            if (invoiceCpGroup.getCheckedRadioButtonId() == -1) {
                invoiceCpGroup.check(R.id.o2o_order_confirm_invoice_cp_detail);
            }

            selectedInvoiceId = item.id;
            orderParam.invoiceTitleType = item.mType;
            invoiceContentGroup.setVisibility(View.VISIBLE);
            invoiceSubGroup.setVisibility(View.GONE);
        } else {
            // Type 0 turns the invoice off. The labels are cleared, the selected id goes back to
            // -1, and the prompt row is shown again.
            invoiceTitleTv.setText("");
            taxpayerIdTv.setText("");
            orderParam.invoiceKind = 0;
            selectedInvoiceId = -1;
            invoiceContentGroup.setVisibility(View.GONE);
            invoiceSubGroup.setVisibility(View.VISIBLE);
        }
    }

    private void applyAddress(O2OAddressEntity.AddressItem item) {
        // Replaces the address stored in the loaded preview, so refreshAddress and openAddressList
        // see the new choice. Null puts the screen back in the empty-address state.
        orderEntity.mDefaultAddress = item;
        refreshAddress();
    }

    private void applyCoupon(O2OOrderCouponEntity item) {
        // A coupon is applied only when it is marked selected and the current mode has a price.
        // Its face value becomes the discount. Otherwise the coupon code is cleared and the total
        // is redrawn without a discount.
        if (item.isSelected && getRealPayPrice() != null) {
            orderParam.couponCode = item.couponCode;
            couponTv.setText(item.couponName);
            if (orderEntity != null && orderEntity.mCart != null) {
                setRealPay(item.faceValue);
            }
        } else {
            orderParam.couponCode = null;
            couponTv.setText(getString(R.string.o2o_order_confirm_select));
            if (orderEntity != null && orderEntity.mCart != null) {
                setRealPay(null);
            }
        }
    }

    private void refreshDelivery() {
        if (orderEntity == null) {
            return;
        }

        // Server mode 1 and 3 both start as delivery. Mode 2 starts as self-pick and asks for an
        // appointment time. Any other value leaves deliveryMode unchanged.
        if (orderEntity.mDeliveryMode == 1) {
            deliveryModeTv.setText(getResources().getString(R.string.o2o_order_confirm_distribution));
            deliveryMode = DELIVERY_MODE_SHOP;
        } else if (orderEntity.mDeliveryMode == 2) {
            deliveryModeTv.setText(getResources().getString(R.string.o2o_order_confirm_come2store));
            deliveryMode = DELIVERY_MODE_SELF;
            deliveryTimeTv.setText(getString(R.string.o2o_order_confirm_appointment_time));
        } else if (orderEntity.mDeliveryMode == 3) {
            deliveryModeTv.setText(getResources().getString(R.string.o2o_order_confirm_distribution));
            deliveryMode = DELIVERY_MODE_SHOP;
        }

        // For delivery with known business hours, the time label reads immediate delivery when
        // hasAvailableSlot returns true and appointment time when it returns false.
        if (!TextUtils.isEmpty(orderEntity.mBusinessHours)) {
            if (deliveryMode == DELIVERY_MODE_SHOP) {
                deliveryTimeTv.setText(getString(
                        OrderDistributeTimeDialog.hasAvailableSlot(orderEntity.mBusinessHours)
                                ? R.string.o2o_order_confirm_immediate_delivery
                                : R.string.o2o_order_confirm_appointment_time
                ));
            }
        }

    }

    private void onOrderCommitted(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            // Online payment opens the payment center for the new order, and cash on delivery
            // opens the order result screen. Both close this screen.
            if (!orderParam.isCod) {
                CommentNavigator.openPaymentCenter(this, orderId, "ORDER");
                finish();
            } else if (orderParam.isCod) {
                Navigator.openOrderResult(this, orderId);
                finish();
            }
        }
    }

    private void showDeliveryPicker(TextView delivery, TextView delivery_time) {
        if (orderEntity == null) {
            return;
        }

        // The current time and mode are passed in so the dialog can start from the previous
        // choice.
        OrderDistributeTimeDialog dialog = new OrderDistributeTimeDialog(this, appointTime,
                orderEntity.mBusinessHours, orderEntity, deliveryMode);
        dialog.setListener(bean -> {
            if (bean != null) {
                // The mode is stored before the prices are recomputed, so setRealPay and
                // setPostage use the new mode. The coupon code is cleared because a discount
                // chosen under the old mode's price no longer applies.
                deliveryMode = bean.getDeliveryMode();
                //重置价格
                orderParam.couponCode = null;
                refreshCoupon();
                setRealPay(null);
                //重置运费
                setPostage();
                // The default text is delivery, and it is replaced only for self-pick.
                String mode = getString(R.string.o2o_order_confirm_distribution);
                if (deliveryMode == DELIVERY_MODE_SHOP) {
                    mode = getString(R.string.o2o_order_confirm_distribution);
                } else if (deliveryMode == DELIVERY_MODE_SELF) {
                    mode = getString(R.string.o2o_order_confirm_come2store);
                }
                delivery.setText(mode);

                appointTime = bean.getTime();

                if (appointTime != null) {

                    String day = "";
                    if (!TextUtils.isEmpty(bean.getDay())) {
                        day = bean.getDay();
                    }

                    // The formatted range is split at its first space into a date part and a time
                    // part. Example: "A B" gives day "day(A)" and time "B". A result with no space
                    // leaves both labels unchanged.
                    String time = CommonUtils.formatDeliveryRange(appointTime);
                    String[] times = time.split(" ", 2);

                    if (times != null && times.length == 2) {
                        deliveryDayTv.setText(String.format("%s(%s)", day, times[0]));
                        delivery_time.setText(String.format("%s", times[1]));
                    }
                } else {
                    // A pick with no time means immediate delivery, and the day label is cleared.
                    delivery_time.setText(getResources().getString(R.string.o2o_order_confirm_immediate_delivery));
                    deliveryDayTv.setText("");
                }

            }
        });
        dialog.show();
    }

    private void openCouponList() {
        // The current coupon code is passed along with the coupon list. Nothing opens when the
        // preview has no coupons.
        if (orderEntity != null && orderEntity.mCoupons != null && orderEntity.mCoupons.size() > 0) {
            Navigator.openCouponSelect(this, orderEntity.mCoupons, orderParam.couponCode);
        }
    }

    private void openAddressList() {
        if (orderEntity == null) {
            return;
        }
        // Server mode 2 is self-pick only, so no address selection is offered. Otherwise the
        // current address id is passed, or an empty string when none is set, along with the
        // department.
        if (orderEntity.mDeliveryMode == 2) {
            return;
        } else {
            Navigator.openAddressSelect(this, orderEntity.mDefaultAddress == null ? "" : orderEntity.mDefaultAddress.id, departmentId);
        }

    }

    private void openInvoiceList() {
        // Passes -1 when no invoice has been picked.
        Navigator.openInvoiceSelect(this, selectedInvoiceId);
    }
}
