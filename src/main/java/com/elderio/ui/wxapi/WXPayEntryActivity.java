/*
 * Receives WeChat payment results from the SDK, turns them into a PositionHolder code posted on
 * EventBus, then closes. For pay responses position becomes 1 on success, 3 on user cancel and 2
 * for any other error code; responses of other types post nothing.
 */
package com.elderio.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.PositionHolder;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调界面Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is only used to dispatch the incoming intent to this handler.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
			wxApi.handleIntent(this.getIntent(), this);
		} catch (Exception e) {
		}
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		try {
			wxApi.handleIntent(intent, this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onReq(BaseReq req) {	
	}
	
	/**
	 * 微信支付回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		PositionHolder holder = new PositionHolder();
	 	  switch (resp.errCode) {
	 	  case BaseResp.ErrCode.ERR_OK:
	 		//成功
	 		  if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	 			  holder.position = 1;
	 		  }
	 		  break;
	 	  case BaseResp.ErrCode.ERR_USER_CANCEL:
	 		//取消
	 		  if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	 			  holder.position = 3;
	 		  }
	 		  break;
	 	  default:
	 		  break;
	 	  }
	 	  // A position still 0 here means neither case set it, as with ERR_AUTH_DENIED, so it
	 	  // becomes 2.
	 	  if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	 	      // any other outcome counts as a failure
	 	      if(holder.position == 0){
	 	      	holder.position = 2;
	 	      }
			  EventBus.post(holder);
			  }
	 	  // finish runs for every response, including non-pay types that post no event.
	 	  finish();
	}
}
