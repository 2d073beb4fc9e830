/*
 * Collects the user's order submission choices: address, coupon, remark, delivery time, cash on
 * delivery, department, invoice details and self-pick. It uses plain public fields with no JSON
 * annotations.
 */
package com.dormenex.api.result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class O2OOrderParam {

    public String addressId; //地址ID

    /**
     * 优惠券码
     */
    public String couponCode;
    public String  remark;         //备注
    public String  appointTime;    //配送时间
    public boolean  isCod;          //是否货到付款
    public String optDepartmentId;              //部门编号
    public String  invoiceTitle;             //发票抬头
    public int invoiceKind;              //发票类型
    public int invoiceContent;
    public int invoiceTitleType;  //发票抬头类型
    public String taxpayerId;    //纳税人识别号
    public boolean mSelfPick;
    /**
     * Source retention drops this annotation at compile time, leaving its implicitly static int
     * constants 0, 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Invoice_TYPE {
        int TYPE_NULL = 0;    // 不开发票
        int TYPE_ELECTRONICS = 1;    // 电子发票
        int TYPE_PAPER_QUALITY = 2; // 纸质发票（增值税发票）
    }
}
