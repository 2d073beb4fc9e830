/*
 * Maps an arrival-reminder reply that holds a title and an info text.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class ProArriveRemindResult {
	
    @JSONField(name = "title")
	public String mTitle;
    
    @JSONField(name = "info")
	public String mInfo;
}
