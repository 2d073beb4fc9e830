package com.dormenex.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * Pairs an order ID with the JiuZhangSource list under JSON "items".
 */
public class JiuZhangOrderId {

	/**
	 * 订单ID
	 */
	@JSONField(name = "orderId")
	public String mOrderId;

	@JSONField(name = "items")
	public ArrayList<JiuZhangSource> mItems;
}
