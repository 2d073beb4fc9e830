/*
 * Holds a list of saved invoice entries. Each entry has an id, an int type whose values
 * Invoice_TYPE names, a title, an identification number and a selection flag that has no JSON key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class O2OInvoiceEntity {

    /**
     * Source-retention annotation that marks the allowed int values in source only. mType is a
     * plain int that fastjson fills without checks, and when the key is absent it defaults to 0,
     * the no-invoice value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Invoice_TYPE {
        int TYPE_NULL = 0;//不开票
        int TYPE_PERSONAL = 1;//个人
        int TYPE_COMPANY = 2;//公司
    }
    public static class O2OInvoiceItem implements Serializable{

        @JSONField(name = "id")
        public int id;

        /**
         * 是否选中状态
         */
        public boolean isSelected;

        @JSONField(name = "invoiceType")
        public int mType;
        @JSONField(name = "title")
         public String mTitle;
        @JSONField(name = "identifyNo")
        public String mIdentifyNo;
    }

    @JSONField(name = "invoices")
    public List<O2OInvoiceItem> mList;

}
