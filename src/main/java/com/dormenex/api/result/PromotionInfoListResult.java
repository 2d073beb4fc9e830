/*
 * Holds a single promotion text, parsed by fastjson from the promotionContent key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class PromotionInfoListResult {
    @JSONField(name = "promotionContent")
    public String mPromotionContent;
}
