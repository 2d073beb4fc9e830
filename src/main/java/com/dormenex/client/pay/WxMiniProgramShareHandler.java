/*
 * Adds only a share name to WeChatShare and inherits its behaviour unchanged.
 */
package com.dormenex.client.pay;

public class WxMiniProgramShareHandler extends WeChatShare {

	public static String shareName = "WxMiniProgramShare";

}
