/*
 * Maps the JSON key imgCode to one string, the same field as GraphCodeResult.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class ImgCode {
    @JSONField(name = "imgCode")
    public String mImgCode;
}
