/*
 * Holds a list of JiuZhangSource entries mapped from JSON "items".
 */
package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class JiuZhangAttrs {

	@JSONField(name = "items")
	public ArrayList<JiuZhangSource> mItems;
}
