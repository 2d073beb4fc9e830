package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.db.dbinterface.Column;
import com.dormenex.db.dbinterface.Table;

import java.io.Serializable;

/**
 * Where a product came from (search, advert, list) when the user acted on it; kept in the
 * jiuzhang_source table, one row per item, and passed between screens as an extra.
 */
@Table(name = "jiuzhang_source")
public class JiuZhangSource extends JiuZhangBase implements Serializable {

	@JSONField(name = "itemId")
	@Column(name = "item_id")
	public String mItemId;

	@JSONField(name = "proId")
	@Column(name = "pro_id")
	public String mProId;

	@JSONField(name = "quantity")
	@Column(name = "quantity")
	public String mQuantity;

	@JSONField(name = "price")
	@Column(name = "price")
	public String mPrice;

	@JSONField(name = "name")
	@Column(name = "name")
	public String mName;

	@JSONField(name = "cat")
	@Column(name = "cat")
	public String mCat;

	@JSONField(name = "brand")
	@Column(name = "brand")
	public String mBrand;

	@JSONField(name = "category")
	@Column(name = "category")
	public String mCategory;

	@JSONField(name = "query")
	@Column(name = "query")
	public String mQuery;

	@JSONField(name = "qResult")
	@Column(name = "q_result")
	public String mQResult;
}
