package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Carries a latitude and a longitude, both kept as strings from JSON.
 */
public class JiuZhangLocation {

	/**
	 * 纬度
	 */
	@JSONField(name = "LatiTid")
	public String mLatiTid;

	/**
	 * 经度
	 */
	@JSONField(name = "LongiTid")
	public String mLongiTid;
}
