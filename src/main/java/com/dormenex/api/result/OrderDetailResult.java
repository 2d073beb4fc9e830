/*
 * Carries one order's detail as fastjson maps it from the JSONField names: state and countdown,
 * pre-sell steps and prices, consignee, payment, invoice, shop, money rows and products. Its
 * buttons reuse OrderListResult.OperateButton, and its products are the package's top-level
 * OrderProduct. getFreight derives a value by scanning the money rows in mAct. getTestOrderData
 * marks an order as pre-sell so the pre-sell views can be tried.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.util.PriceFormatter;

import java.util.List;

public class OrderDetailResult {
    /**
     * 5 is a pre-sell order.
     */
    @JSONField(name = "origin")
    public int mOrigin;
    @JSONField(name = "orderId")
    public int mOrderId;
    @JSONField(name = "orderSN")
    public String mOrderSN;
    @JSONField(name = "orderItemId")
    public int mOrderItemId;
    @JSONField(name = "orderTitle")
    public String mOrderTitle;
    @JSONField(name = "orderDesc")
    public String mOrderDesc;
    @JSONField(name = "orderState")
    public int mOrderState;
    @JSONField(name = "state")
    public int mState;
    @JSONField(name = "countdown")
    public long mCountdown;
    @JSONField(name = "warnMsg")
    public String mWarnMsg;
    /**
     * Step of the pre-sell progress bar; null when the order has none.
     */
    @JSONField(name = "progressing")
    public Integer mProgressing;
    @JSONField(name = "preSellStateUrl")
    public String mPreSellStateUrl;
    @JSONField(name = "firstPayName")
    public String mFirstPayName;
    @JSONField(name = "firstPayPrice")
    public double mFirstPayPrice;
    @JSONField(name = "step1Status")
    public String mStep1Status;
    @JSONField(name = "step2Status")
    public String mStep2Status;
    @JSONField(name = "tailPayName")
    public String mTailPayName;
    @JSONField(name = "tailPayNotifyMobile")
    public String mTailPayNotifyMobile;
    /**
     * mTailPrice is a number while mTailPayPrice below is a string; each is filled from its own
     * key and neither is computed from the other.
     */
    @JSONField(name = "tailPrice")
    public double mTailPrice;
    @JSONField(name = "tailPayPrice")
    public String mTailPayPrice;
    @JSONField(name = "swellingPrice")
    public String mSwellingPrice;
    /**
     * Shares the button type of the order list, so both pages read the same operateType, title and
     * color fields.
     */
    @JSONField(name = "operateButtonList")
    public List<OrderListResult.OperateButton> mOperateButtonList;
    @JSONField(name = "orderTrace")
    public List<OrderTrace> mOrderTrace;
    @JSONField(name = "consigneeName")
    public String mConsigneeName;
    @JSONField(name = "consigneeAddress")
    public String mConsigneeAddress;
    @JSONField(name = "consigneeMobile")
    public String mConsigneeMobile;
    @JSONField(name = "isPayed")
    public int mIsPayed;
    @JSONField(name = "paymentTypeId")
    public int mPaymentTypeId;
    @JSONField(name = "paymentTypeName")
    public String mPaymentTypeName;
    @JSONField(name = "netPayFee")
    public double mNetPayFee;
    @JSONField(name = "totalAmountFee")
    public double mTotalAmountFee;
    @JSONField(name = "deliveryModeName")
    public String mDeliveryModeName;
    /**
     * 0 no invoice, 1 electronic, otherwise paper.
     */
    @JSONField(name = "invoiceKind")
    public int mInvoiceKind;
    @JSONField(name = "invoiceName")
    public String mInvoiceName;
    @JSONField(name = "invoiceTypeName")
    public String mInvoiceTypeName;
    @JSONField(name = "taxpayerId")
    public String mTaxpayerId;
    @JSONField(name = "invoiceDetails")
    public List<InvoiceDetailVO> mInvoiceDetails;
    @JSONField(name = "orderPostscript")
    public String mOrderPostscript;
    @JSONField(name = "isShop")
    public boolean mIsShop;
    @JSONField(name = "shopName")
    public String mShopName;
    @JSONField(name = "shopLink")
    public String mShopLink;
    @JSONField(name = "shopPhone")
    public String mShopPhone;
    @JSONField(name = "serviceGroupID")
    public String mServiceGroupID;
    /**
     * Money rows, each a name with a price; getFreight picks its row from here by matching the
     * name text.
     */
    @JSONField(name = "act")
    public List<OrderDetailMoneyItem> mAct;
    @JSONField(name = "isPresents")
    public boolean mIsPresents;
    /**
     * Top-level OrderProduct rows, not the nested class of the same name inside
     * OrderPrepareResult.
     */
    @JSONField(name = "productList")
    public List<OrderProduct> mProductList;

    /**
     * The "运费" row of mAct as a signed price; 0 when the order has no such row.
     */
    public String getFreight() {
        // Starts at 0 so an order with a null mAct, or no matching row, still gives a price to
        // format.
        double freight = 0;
        if (mAct != null) {
            for (OrderDetailMoneyItem item : mAct) {
                // Null rows are skipped, and the loop does not stop at a match, so the last
                // matching row wins: rows 运费 8.0 then 运费 10.0 give 10.0.
                if (item != null && "运费".equals(item.mName)) {
                    freight = item.mPrice;
                }
            }
        }
        return PriceFormatter.formatSignedRmb(freight, true);
    }

    /**
     * Turns the given order into a pre-sell order in its first step, to try the pre-sell views.
     */
    public static OrderDetailResult getTestOrderData(OrderDetailResult result) {
        // A null argument gets a fresh, otherwise empty order so the views still have an object; a
        // non-null one is changed in place and returned, not copied.
        if (result == null) {
            result = new OrderDetailResult();
        }
        // 5 marks the order as pre-sell for mOrigin, and 1 puts the progress bar on its first
        // step.
        result.mOrigin = 5;
        result.mProgressing = 1;
        return result;
    }

    /**
     * One named amount of the order's money breakdown; its mName is matched as text, as getFreight
     * does.
     */
    public static class OrderDetailMoneyItem {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "price")
        public double mPrice;
    }

    /**
     * One issued invoice, with link, code, number and amount all kept as strings.
     */
    public static class InvoiceDetailVO {
        @JSONField(name = "invoiceLink")
        public String mInvoiceLink;
        @JSONField(name = "invoiceCode")
        public String mInvoiceCode;
        @JSONField(name = "invoiceNO")
        public String mInvoiceNO;
        @JSONField(name = "amount")
        public String mAmount;
    }
}
