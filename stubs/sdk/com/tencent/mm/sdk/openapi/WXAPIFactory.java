// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: there is no WeChat here; every request is
// answered as WeChat does, by starting the app's wxapi entry activity with the answer in the intent: sign-in and share
// cancelled, pay cancelled (unpaid) unless a test has set another pay answer with setPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String KEY_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

	private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests: the errCode every later pay answers with (BaseResp.ErrCode.ERR_OK: paid). */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
				Intent answer = new Intent().setClassName(context,
						context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
						.putExtra(KEY_TYPE, req.getType())
						.putExtra(KEY_ERR_CODE, pay ? payResult : BaseResp.ErrCode.ERR_USER_CANCEL)
						.putExtra(KEY_TRANSACTION, req.transaction)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(KEY_TYPE)) {
					return false;
				}
				int type = intent.getIntExtra(KEY_TYPE, 0);
				BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
						: type == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp() : new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
