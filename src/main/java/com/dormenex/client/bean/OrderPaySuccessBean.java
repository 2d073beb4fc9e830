/*
 * Models payment-success page content, parsed by fastjson from a JSON object whose "list" array
 * becomes AdvBean entries. Every entry carries the int advType tag inherited from BaseBean, which
 * also defines the TYPE_ and PAY_TYPE_ constants. Header is built in code rather than parsed, and
 * it sets its own tag to TYPE_HEAD.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 支付成功页内容
 *
 */
public class OrderPaySuccessBean {
    @JSONField(name = "list")
    public List<AdvBean> mList;

    public static class BaseBean {
        public static final int TYPE_BTN = 1;
        public static final int TYPE_IMG = 2;
        public static final int TYPE_HEAD = 3;

        public static final String PAY_TYPE_ONLINE = "online";
        public static final String PAY_TYPE_DAOFU = "daofu";

        @JSONField(name = "advType")
        public int mAdvType;
    }

    public static class AdvBean extends BaseBean {
        @JSONField(name = "buttonText")
        public String mButtonText;
        /**
         * The JSON key is read exactly as spelled here, so the incoming field must use the same
         * spelling to be filled.
         */
        @JSONField(name = "heigth")
        public int mHeigth;
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "url")
        public String mUrl;
        @JSONField(name = "width")
        public int mWidth;
    }

    public static class Header extends BaseBean {
        public String mPayPlatform;
        public double mPayPrice;
        public String mPayType;

        public Header(String payType, double payPrice, String payPlatform) {
            this.mPayPrice = payPrice;
            this.mPayType = payType;
            this.mPayPlatform = payPlatform;
            // Header gets its tag here, while parsed adverts take theirs from the advType JSON
            // field.
            this.mAdvType = BaseBean.TYPE_HEAD;
        }
    }
}
