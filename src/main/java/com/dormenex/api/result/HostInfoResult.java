package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Host settings per server area, as HostConfig keeps them.
 */
public class HostInfoResult {

	@JSONField(name = "homeHost")
	public HostInfo mHomeHostInfo;

	@JSONField(name = "omsHost")
	public HostInfo mOmsHostInfo;

	@JSONField(name = "productHost")
	public HostInfo mProductHostInfo;

	@JSONField(name = "userHost")
	public HostInfo mUserHostInfo;

	public static class HostInfo {
		/**
		 * "0" picks mDomain, anything else mIp.
		 */
		@JSONField(name = "priority")
		public String mPriority;

		@JSONField(name = "domain")
		public String mDomain;

		@JSONField(name = "ip")
		public String mIp;
	}
}
