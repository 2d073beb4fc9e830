/*
 * Maps the payment-method reply for an order and turns it into display rows. handlePayListData
 * builds the rows in a fixed order: a header with the amount due, then the WEIXIN and ALIPAY
 * entries from a caller-given list, then one prepaid-balance row for each stored-money entry in
 * the reply's own list. PayWay is the base row, and its mType tells the row kind; each subclass
 * constructor sets that kind. PrepaidBalance extends the way-list bean, so it carries a name and
 * an enum name but reports the prepaid type.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class O2oPayListResult {

    @JSONField(name = "payAmount")
    public double mPayAmount;

    @JSONField(name = "paymentMethods")
    public List<PayPaymentPayWayListBean> mPayPaymentPayWayList;

    @JSONField(name = "couponPaid")
    public double mCouponPaid;

    /**
     * 储值余额
     */
    @JSONField(name = "prepaidBalance")
    public double mPrepaidBalance;

    /**
     * 部门id
     */
    @JSONField(name = "departmentId")
    public int mDepartmentId;

    /**
     * Returns true only when the entity is non-null and its method list is non-null with at least
     * one entry.
     */
    public static boolean payPaymentPayWayListIsValid(O2oPayListResult entity) {
        return entity != null && entity.mPayPaymentPayWayList != null && !entity.mPayPaymentPayWayList.isEmpty();
    }

    /**
     * entity must be non-null, because its pay amount is read before any check. payWayList may be
     * null or empty, which leaves only the header plus any prepaid rows.
     */
    public static ArrayList<PayWay> handlePayListData(O2oPayListResult entity, List<PayPaymentPayWayListBean> payWayList) {
        ArrayList<PayWay> list = new ArrayList<PayWay>();
        PayMoneyHeader payMoneyHeader = new PayMoneyHeader();
        payMoneyHeader.mPayAmount = entity.mPayAmount;
        // The header always goes first, so the returned list is never empty.
        list.add(payMoneyHeader);
        if (payWayList != null && !payWayList.isEmpty()) {
            for (PayPaymentPayWayListBean bean : payWayList) {
                // Only these two enum names pass; UNIONPAY, BESTPAY and every other method in
                // payWayList is left out.
                if (PayPaymentPayWayListBean.WEIXIN.equals(bean.mEnumName)
                        || PayPaymentPayWayListBean.ALIPAY.equals(bean.mEnumName)) {
                    list.add(bean);
                }
            }
        }

        if (payPaymentPayWayListIsValid(entity)) {
            // This walks the reply's own list, not payWayList, so stored money is found even when
            // the caller's list leaves it out.
            for (PayPaymentPayWayListBean bean : entity.mPayPaymentPayWayList) {
                if (bean != null && PayPaymentPayWayListBean.STORED_MONEY.equals(bean.mEnumName)) {
                    // This changes the source bean's type in place inside the reply's list. The
                    // row actually added is a new PrepaidBalance object.
                    bean.mType = PayWay.TYPE_PREPAID_BALANCE;
                    PrepaidBalance prepaidBalance = new PrepaidBalance();
                    prepaidBalance.mPrepaidBalance = entity.mPrepaidBalance;
                    prepaidBalance.mPayAmount = entity.mPayAmount;
                    prepaidBalance.mName = bean.mName;
                    prepaidBalance.mEnumName = bean.mEnumName;
                    // The coupon amount and department id are copied as strings. Example: a coupon
                    // paid of 5.0 becomes "5.0", and department id 12 becomes "12".
                    prepaidBalance.mCouponPaid = String.valueOf(entity.mCouponPaid);
                    prepaidBalance.mDepartmentId = String.valueOf(entity.mDepartmentId);
                    list.add(prepaidBalance);
                }
            }
        }
        return list;
    }

    public static class PayWay {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_WAYLIST_HEADER = 1;
        public static final int TYPE_WAYLIST = 2;
        public static final int TYPE_PREPAID_BALANCE = 3;
        /**
         * Its value 4 equals the number of row kinds 0 to 3 above it.
         */
        public static final int TYPE_COUNT = 4;

        /**
         * The row kind. Each subclass constructor sets it, and a bare PayWay keeps 0, the header
         * value.
         */
        public int mType;

        @JSONField(name = "checked")
        public int mchecked;

        @JSONField(name = "enumName")
        public String mEnumName;
    }

    public static class PayMoneyHeader extends PayWay {
        public double mPayAmount;

        public PayMoneyHeader() {
            mType = TYPE_HEADER;
        }
    }

    /**
     * This constructor runs after the parent's, so mType ends as TYPE_PREPAID_BALANCE rather than
     * TYPE_WAYLIST.
     */
    public static class PrepaidBalance extends PayPaymentPayWayListBean {
        public double mPrepaidBalance;
        public double mPayAmount;
        public String mCouponPaid;
        public String mDepartmentId;

        public PrepaidBalance() {
            mType = PayWay.TYPE_PREPAID_BALANCE;
        }
    }

    public static class PayPaymentPayWayListBean extends PayWay {

        /**
         * Every enum name constant ends with this suffix, so a name from the reply must carry it
         * to match; for example, weixin becomes weixin_android.
         */
        public static final String SUFFIX = "_android";

        public static final String WEIXIN = "weixin" + SUFFIX;
        public static final String ALIPAY = "alipay" + SUFFIX;
        public static final String UNIONPAY = "unionpay" + SUFFIX;
        public static final String BESTPAY = "bestpay" + SUFFIX;
        public static final String ALIPAY_HUABEI = "alipay_huabei" + SUFFIX;
        public static final String JD_BAITIAO = "jd_baitiao" + SUFFIX;
        public static final String JINGDONG = "jd" + SUFFIX;
        public static final String STORED_MONEY = "storedMoney" + SUFFIX;

        @JSONField(name = "name")
        public String mName;

        public PayPaymentPayWayListBean() {
            mType = TYPE_WAYLIST;
        }

        /**
         * Maps the enum name to an icon resource through a chain of equals checks. STORED_MONEY, a
         * null name or any unlisted name gives 0.
         */
        public int getDrawableId() {
            int resId = 0;
            if (WEIXIN.equals(mEnumName)) {
                resId = R.drawable.icon_pay_weixin;
            } else if (ALIPAY.equals(mEnumName)) {
                resId = R.drawable.icon_pay_alipay;
            } else if (UNIONPAY.equals(mEnumName)) {
                resId = R.drawable.icon_pay_unionpay;
            } else if (BESTPAY.equals(mEnumName)) {
                resId = R.drawable.icon_pay_yipay;
            } else if (ALIPAY_HUABEI.equals(mEnumName)) {
                resId = R.drawable.icon_alipay_huabei;
            } else if (JINGDONG.equals(mEnumName)) {
                resId = R.drawable.icon_pay_jing_dong;
            } else if (JD_BAITIAO.equals(mEnumName)) {
                resId = R.drawable.ic_jd_baitiao;
            }
            return resId;
        }
    }
}
