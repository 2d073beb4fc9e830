/*
 * Holds a delivery section parsed from JSON by fastjson: a title and a list of links, each with a
 * name, color and href. Two static checks let callers test either part before showing it, and both
 * accept a null bean.
 */
package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DeliveryBean {

    @JSONField(name = "deliveryTitle")
    public String mDeliveryTitle;
    @JSONField(name = "linkLists")
    public List<LinkBean> mLinkLists;

    public static boolean isValidTitle(DeliveryBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.mDeliveryTitle);
    }

    /**
     * True only for a non-null bean whose link list is present and has at least one entry, even if
     * that entry is null.
     */
    public static boolean isValidLink(DeliveryBean bean) {
        return bean != null && bean.mLinkLists != null && !bean.mLinkLists.isEmpty();
    }

    public static class LinkBean {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "color")
        public String mColor;
        @JSONField(name = "href")
        public String mHref;
    }
}
