/*
 * Request bean with a string body and a nested headers object that holds one long timestamp.
 */
package com.dormenex.api.parameter;

import com.alibaba.fastjson.annotation.JSONField;

public class MonitorParameter {
	@JSONField(name = "body")
	public String mBody;
	@JSONField(name = "headers")
	public Header mHeader;
	
	public static class Header {
		@JSONField(name = "timestamp")
		public long mTimestamp;
	}
}
