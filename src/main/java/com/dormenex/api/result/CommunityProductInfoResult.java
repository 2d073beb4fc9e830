/*
 * A product shown in the community: list image path, name, price, a taste text and its pid. The
 * price stays a string, so no number formatting happens here.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityProductInfoResult {

    @JSONField(name = "listImagePath")
    public String mListImagePath;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "price")
    public String mPrice;
    @JSONField(name = "showTasteText")
    public String mShowTasteText;
    @JSONField(name = "pid")
    public int mPid;
}
