/*
 * Request bean whose public fields fastjson writes under the snake_case keys in their JSONField
 * annotations; ec_platform_id is an int and the rest are strings.
 */
package com.dormenex.api.parameter;

import com.alibaba.fastjson.annotation.JSONField;

public class JiuKCParameter {

	@JSONField(name = "app_id")
	public String mAppId;

	@JSONField(name = "command")
	public String mCommand;

	@JSONField(name = "ec_platform_id")
	public int mEcPlatformId;

	@JSONField(name = "img_url")
	public String mImgUrl;

	@JSONField(name = "openid")
	public String mOpenId;

	@JSONField(name = "response_type")
	public String mResponse_type;

	@JSONField(name = "time")
	public String mTime;

	@JSONField(name = "rtoken")
	public String mToken;
}
