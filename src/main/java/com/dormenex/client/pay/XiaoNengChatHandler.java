/*
 * Opens a customer-service chat about a product. ResultDispatcher parses the JSON into
 * WapCallXiaoNengInfo, and because requiresLogin is false, onResult runs with no login step.
 * onResult copies the product id, name, price, image and detail URL into a ChatParamsBody. It then
 * installs the shared XiaoNengHelper SDK listener and starts the chat for the info's receive
 * group.
 */
package com.dormenex.client.pay;

import android.app.Activity;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.dormenex.client.bean.WapCallXiaoNengInfo;
import com.dormenex.client.login.ResultDispatcher;
import com.dormenex.client.util.XiaoNengHelper;

/**
 * Waps - 客服
 */
public class XiaoNengChatHandler extends ResultDispatcher<WapCallXiaoNengInfo> {

	public XiaoNengChatHandler(Activity activity) {
		super(activity);
	}

	@Override
	public boolean requiresLogin() {
		return false;
	}

	@Override
	public void onResult(WapCallXiaoNengInfo wi) {

		// No chat opens when the info or the activity handed to the dispatcher is null.
		if (null == wi || null == activity)
			return;

		ChatParamsBody clientInfo = new ChatParamsBody();
		clientInfo.itemparams.goods_id = String.valueOf(wi.productId);
		clientInfo.itemparams.goods_name = wi.productName;
		clientInfo.itemparams.goods_price = wi.price;
		clientInfo.itemparams.goods_image = wi.productMainImage;
		clientInfo.itemparams.goods_url = wi.detailUrl;
		clientInfo.startPageTitle = wi.productName;
		clientInfo.startPageUrl = wi.detailUrl;
		clientInfo.itemparams.itemparam = wi.itemparam;
		Ntalker.getInstance().setSDKListener(XiaoNengHelper.sdkListener);
		XiaoNengHelper.startChat2(activity, null, wi.receiveGroupId, null, clientInfo);
	}
}
