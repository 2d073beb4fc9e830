/*
 * Serializable holder for one payment option: its numeric type, its display name, and whether
 * paying on delivery is allowed.
 */
package com.dormenex.client.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable{

    private static final long serialVersionUID = 8905052070677218665L;
    /**
     * 支付类型
     */
    public int mType;
    /**
     * 支付方式
     */
    public String mName;
    /**
     * 是否可以货到付款
     */
    public boolean mCanPayAfterDelivery;
}
