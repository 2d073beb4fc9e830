package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Holds a query string and its query result as read from JSON.
 */
public class JiuZhangSearch {

	@JSONField(name = "query")
	public String mQuery;

	/**
	 * 查询结果
	 */
	@JSONField(name = "qResult")
	public String mQResult;
}
