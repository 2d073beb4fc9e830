package com.dormenex.client.comm;

/**
 * Pay ways of the O2O order: the checked radio button's tag is "1" for pay on delivery (货到付款)
 * and "0" for paying online.
 */
public class PayTypeUtils {

    public static final String PAY_ON_DELIVERY = "1";

    public static boolean isCashOnDelivery(String payWayTag) {
        return PAY_ON_DELIVERY.equals(payWayTag);
    }
}
