/*
 * Persistable entity whose three string fields each map to a JSON key and to a database column,
 * with camel-case keys stored under snake-case column names.
 */
package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.db.DbEntity;
import com.dormenex.db.dbinterface.Column;

public class JiuZhangBase extends DbEntity {

	@JSONField(name = "so")
	@Column(name = "so")
	public String mSo;

	/**
	 * 搜索关键词
	 */
	@JSONField(name = "searchKey")
	@Column(name = "search_key")
	public String mSearchKey;

	/**
	 * advId
	 */
	@JSONField(name = "advId")
	@Column(name = "adv_id")
	public String mAdvId;

}
