/*
 * Receives WeChat SDK callbacks for login and share requests: on creation and on each new intent
 * the intent is passed to the SDK, which calls back onReq or onResp. onResp reports the outcome to
 * the listener held by ActivityHolder, or sets the share-success flag in UserSession2 when none is
 * held. For an authorization response it exchanges the returned code for an access token and then
 * logs in with the openid and token, posting dialog SHOW and HIDE events on EventBus around that
 * work. Each branch of onResp finishes the activity, and a held listener is cleared afterwards.
 */
package com.elderio.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.LoginUnionTask;
import com.dormenex.api.request.WeixinAccessTokenTask;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WeiXinToken;
import com.dormenex.api.result.WxDialogStateBean;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.ActivityHolder;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.log.Logger;
import com.elderio.ui.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/** 微信的各种API 实例 **/
	private IWXAPI wxApi;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        
        try {
			// Any exception thrown while the SDK dispatches the intent is caught and ignored, so
			// no callback runs for that intent.
			wxApi.handleIntent(this.getIntent(), this);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery instead of the launch
		// intent.
		setIntent(intent);

		try {
			wxApi.handleIntent(intent, this);
		} catch (Exception e) {
	
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.log("WXEntryActivity", req.toString());
		// Requests sent from WeChat are only logged; both known command types fall through with no
		// action.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 微信发送过来的消息 
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 显示第三方传过来的消息
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.log("WXEntryActivity", resp.toString());
		
		// The listener may be null, in which case results are only recorded in the session or
		// logged.
		ShareChannel.ShareListener listener = ActivityHolder.getActivity();
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				
				// Success is reported before the response type is checked, so auth and share
				// responses both reach onSuccess.
				if (listener != null) {
					listener.onSuccess();
				}else{
					UserSession2.setShareSuccess(true);
				}
				
				// 获取AccessToken
				if (resp instanceof SendAuth.Resp) {
					Logger.log("WXEntryActivity", "(resp instanceof SendAuth.Resp)  ---> true");
				
					// The SHOW event goes out before the token request starts; each callback path
					// below posts the matching HIDE event.
					showWxDialogNotify();
					// Exchanges the one-time code from the auth response for an access token using
					// the app id, app secret and the authorization_code grant type; the raw JSON
					// reply arrives in onData.
					new WeixinAccessTokenTask(
							"YOUR_WECHAT_APP_ID",
							"YOUR_WECHAT_APP_SECRET",
							((SendAuth.Resp) resp).code,
							"authorization_code").execute(
							this.getApplicationContext(),
							new TaskCallback<String>() {
								
								@Override
								public void onData(String t) {
									
									// Finishing here does not stop the login request below from
									// running and calling back.
									finish();
									try {
										JSONObject jsonObject = new JSONObject(t);
										WeiXinToken token = JsonUtils.fromJson(jsonObject, WeiXinToken.class);
										// openid is copied to a final local so the anonymous login
										// callback can pass it on.
										final String openid = token.mOpenId;
                                        LoginUnionTask loginTask = new LoginUnionTask(token.mOpenId,token.mAccessToken,"weixin");
                                        new ApiRequest<>(loginTask).request(new ResultCallback<LoginInfoResult>(){
                                            
                                            @Override
                                            public void onUIResult(RootResult<LoginInfoResult> result) {
                                                hideWxDialogNotify();
                                                // The transport check comes first, then the business
                                                // result; either failure shows the server's error
                                                // message as a toast.
                                                if (RootResult.isCommunicationOk(result)) {
                                                    if (RootResult.isBusinessOk(result)) {
                                                            // A user whose mIsBindMobile flag is true goes to
                                                            // the third-party login screen with nickname, image,
                                                            // new-user flag and openid; otherwise the user info
                                                            // is posted on EventBus for its subscribers.
                                                            if (result.mData.mUserInfo.mIsBindMobile) {
                                                                Navigator.toThirdPartyLogin(WXEntryActivity.this,
                                                                        result.mData.mUserInfo.mNickName,result.mData.mUserInfo.mUserImage, result.mData.mUserInfo.mIsNewUser,
                                                                        openid,"weixin","",2);
                                                            }else {
                                                                EventBus.post(result.mData.mUserInfo);
                                                            }
                                                    } else {
                                                        ToastHelper.showText(RootResult.getErrorMessage(result));
                                                    }
                                                } else {
                                                    ToastHelper.showText(RootResult.getErrorMessage(result));
                                                }
                                            }
                                            
                                            @Override
                                            public void onUIError(int stystemErrorCode, String systemErrorMessage) {
                                                hideWxDialogNotify();
                                                ToastHelper.showResIdShort(R.string.error_timeout);
                                                
                                            }
                                        }, LoginInfoResult.class);
	                                    } catch (Exception e) {
                                            hideWxDialogNotify();
                                            Logger.logException(e);
										}
								}

								@Override
								public void onError(int stystemErrorCode,
										String systemErrorMessage) {
									
									// The toast is posted through runOnUiThread, while the HIDE
									// event is posted from the calling thread.
									WXEntryActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastHelper.showResIdShort(R.string.error_timeout);
										}
									});
									hideWxDialogNotify();
								}
							});

					// 微信分享
				} else if (resp instanceof SendMessageToWX.Resp) {
				}

				// This log line runs for every successful response, whatever its type.
				Logger.log("WXEntryActivity", "(resp instanceof SendMessageToWX.Resp)  ---> true");
				// The guard skips finish when one has already been requested for this activity.
				if (!isFinishing()) {
					finish();
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				
				// A denied authorization is passed on with the SDK's code and message; without a
				// listener it is only logged.
				if (listener != null) {
					listener.onError(resp.errCode, resp.errStr);
				}
				
				Logger.log("WXEntryActivity", "BaseResp.ErrCode.ERR_AUTH_DENIED  ---> Denied ");
				if (!isFinishing()) {
					finish();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				
				if (listener != null) {
					listener.onCancel();
				}
				
				Logger.log("WXEntryActivity", "BaseResp.ErrCode.ERR_USER_CANCEL  ---> Cancel ");
				if (!isFinishing()) {
					finish();
				}
				break;
			default:
				Logger.log("WXEntryActivity", " case : default:   ---> Unknow ");
				if (!isFinishing()) {
					finish();
				}
				break;
		}
		
		// The holder is cleared after any response, so the next response finds no listener unless
		// one is set again.
		if (listener != null) {
			ActivityHolder.clearActivity();
		}
	}

	/**
	 * This only posts a SHOW state; whichever EventBus subscriber handles WxDialogStateBean does
	 * the showing.
	 */
	public void showWxDialogNotify() {
		WxDialogStateBean dialogState = new WxDialogStateBean();
		dialogState.dialogState = WxDialogStateBean.DialogState.SHOW;
		EventBus.post(dialogState);
	}

	public void hideWxDialogNotify() {
		WxDialogStateBean dialogState = new WxDialogStateBean();
		dialogState.dialogState = WxDialogStateBean.DialogState.HIDE;
		EventBus.post(dialogState);
	}
	
}
