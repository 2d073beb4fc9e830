package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Adds product ID, category, name and brand to the JiuZhangBase fields; these four carry no Column
 * annotation, so they map only to JSON keys.
 */
public class JiuZhangProductDetail extends JiuZhangBase {

	/**
	 * 商品ID
	 */
	@JSONField(name = "id")
	public String mId;

	/**
	 * 分类
	 */
	@JSONField(name = "cat")
	public String mCat;

	/**
	 * 商品名称
	 */
	@JSONField(name = "name")
	public String mName;

	/**
	 * 品牌
	 */
	@JSONField(name = "brand")
	public String mBrand;

}
