/*
 * Holds one JiuZhangSource read from the JSON key "items".
 */
package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class JiuZhangAttr {

	@JSONField(name = "items")
	public JiuZhangSource mItems;
}
