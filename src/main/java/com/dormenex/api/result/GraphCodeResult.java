/*
 * Holds the imgCode string that fastjson maps, in the same shape as ImgCode.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class GraphCodeResult {
    @JSONField(name = "imgCode")
    public String mImgCode;
}
