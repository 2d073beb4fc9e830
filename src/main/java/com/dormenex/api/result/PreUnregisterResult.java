/*
 * Maps the pre-unregister reply: the xuzhi text, a mobile number, one tip string and a list of tip
 * strings.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PreUnregisterResult {
	@JSONField(name = "xuzhi")
	public String xuzhi;
	
	@JSONField(name = "mobile")
	public String mMobile;
	
	@JSONField(name = "tip")
	public String mTip;
	
	@JSONField(name = "tipList")
	public List<String> mTipList;
	
}
