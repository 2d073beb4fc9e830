/*
 * Maps the shareButtonHidden JSON key, which is kept as a string rather than a boolean.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WapCallShareButtonHidden {
    @JSONField(name = "shareButtonHidden")
    public String shareButtonHidden;
}
