package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The anti-fraud notice shown above the order list; empty means none.
 */
public class SafeResult {

	@JSONField(name = "safeInfo")
	public String mSafeInfo;
}
