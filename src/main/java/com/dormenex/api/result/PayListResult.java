/*
 * Holds the amount to pay and the pay-way setup as fastjson maps them. The two static checks let a
 * caller test a result that may be null before reading the nested list or config, without walking
 * the null chain itself.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PayListResult {
    @JSONField(name = "payPrice")
    public double mPayPrice;
    @JSONField(name = "configPayWayList")
    public ConfigPayWayListBean mConfigPayWayList;

    /**
     * True only when every link down to the pay-way list is non-null and the list has at least one
     * entry.
     */
    public static boolean payPaymentPayWayListIsValid(PayListResult result) {
        return result != null && result.mConfigPayWayList != null
                && result.mConfigPayWayList.mPayPaymentPayWayList != null
                && !result.mConfigPayWayList.mPayPaymentPayWayList.isEmpty();
    }

    /**
     * Checks the config alone; a result can pass this with an empty pay-way list, or pass the
     * other check without a config.
     */
    public static boolean payPaymentConfigIsValid(PayListResult result) {
        return result != null && result.mConfigPayWayList != null
                && result.mConfigPayWayList.mPayPaymentConfig != null;
    }

    /**
     * Wraps the pay-way list and its config; either may be absent, which the checks above handle.
     */
    public static class ConfigPayWayListBean {
        @JSONField(name = "payPaymentPayWayList")
        public ArrayList<PayPaymentPayWayListBean> mPayPaymentPayWayList;
        @JSONField(name = "payPaymentConfig")
        public PayPaymentConfigBean mPayPaymentConfig;

        /**
         * A pay way; name, enum name and icon as in the O2O pay list.
         */
        public static class PayPaymentPayWayListBean extends O2oPayListResult.PayPaymentPayWayListBean {
            @JSONField(name = "lgsPaywayId")
            public int mLgsPaywayId;
            @JSONField(name = "describe")
            public String mDescribe;
            /**
             * Label of a recommended pay way.
             */
            @JSONField(name = "redLabel")
            public String mRedLabel;
        }

        public static class PayPaymentConfigBean {
            @JSONField(name = "defaultPaywayId")
            public int mDefaultPaywayId;
            @JSONField(name = "describe1")
            public String mDescribe1;
            @JSONField(name = "describe3")
            public String mDescribe3;
            @JSONField(name = "reminder")
            public String mReminder;
        }
    }
}
