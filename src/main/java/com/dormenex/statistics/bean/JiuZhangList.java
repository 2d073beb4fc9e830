package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Maps the JSON keys qResult, brand and cat onto three string fields.
 */
public class JiuZhangList {
	@JSONField(name = "qResult")
	public String mQResult;

	@JSONField(name = "brand")
	public String mBrand;

	@JSONField(name = "cat")
	public String mCat;
}
